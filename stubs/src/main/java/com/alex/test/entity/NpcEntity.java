/* Stand-in for the villages mod's com.alex.test.entity.NpcEntity: a village NPC with its id, job,
   pack, brain data, village link and work animation. */
package com.alex.test.entity;

import com.alex.test.animation.VillagerAnimationState;
import com.alex.test.entity.inventory.InventoryManager;
import com.alex.test.village.VillagerVillageLink;
import com.alex.test.village.villagers.core.Profession;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import software.bernie.geckolib.animatable.GeoAnimatable;

public class NpcEntity extends PathfinderMob implements GeoAnimatable {
    private UUID npcId = UUID.randomUUID();
    private Profession profession;
    private final InventoryManager inventory = new InventoryManager();
    private final CompoundTag brainData = new CompoundTag();
    private VillagerVillageLink villageLink;
    private VillagerAnimationState animation = VillagerAnimationState.IDLE;
    private float animationSpeed = 1.0f;
    private ItemStack cookProp = ItemStack.EMPTY;

    public NpcEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public UUID getNpcId() { return npcId; }
    public Profession getProfession() { return profession; }
    public void setProfession(Profession profession) { this.profession = profession; }
    public InventoryManager getInventory() { return inventory; }
    public CompoundTag getBrainData() { return brainData; }
    public VillagerVillageLink getVillageLink() { return villageLink; }
    public void setVillageLink(VillagerVillageLink link) { this.villageLink = link; }

    public void setAnimation(VillagerAnimationState state) {
        this.animation = state;
        this.animationSpeed = 1.0f;
    }

    public void startWorkAnimation(VillagerAnimationState state, float speed) {
        this.animation = state;
        this.animationSpeed = speed;
    }

    public void setCookProp(ItemStack stack) {
        this.cookProp = stack == null ? ItemStack.EMPTY : stack;
    }

    public boolean fenceGateBeside(BlockPos pos) {
        for (int[] d : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
            if (level().getBlockState(pos.offset(d[0], 0, d[1])).getBlock() instanceof FenceGateBlock) return true;
        }
        return false;
    }

    public boolean isStairAt(BlockPos pos) {
        return level().getBlockState(pos).getBlock() instanceof StairBlock;
    }

    public static class LadderAwareMoveControl extends MoveControl {
        private final Mob owner;

        public LadderAwareMoveControl(Mob mob) {
            super(mob);
            this.owner = mob;
        }

        public boolean isShutGateOnlyJump(BlockPos pos) {
            BlockState state = owner.level().getBlockState(pos);
            return state.getBlock() instanceof FenceGateBlock
                    && state.hasProperty(BlockStateProperties.OPEN)
                    && !state.getValue(BlockStateProperties.OPEN);
        }
    }
}
