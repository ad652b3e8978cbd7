/* Stand-in for Dynamic Trees' com.dtteam.dynamictrees.tree.species.Species: a species' leaves, sapling and drops. */
package com.dtteam.dynamictrees.tree.species;

import java.util.List;
import java.util.Optional;

import com.dtteam.dynamictrees.block.leaves.DynamicLeavesBlock;
import com.dtteam.dynamictrees.block.sapling.DynamicSaplingBlock;
import com.dtteam.dynamictrees.systems.nodemapper.NetVolumeNode;
import com.dtteam.dynamictrees.tree.family.Family;
import com.dtteam.dynamictrees.util.LogsAndSticks;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Species {
    public static final Species NULL_SPECIES = new Species(null, null);

    private final ResourceLocation registryName;
    private final Family family;
    private DynamicLeavesBlock leavesBlock;
    private DynamicSaplingBlock sapling;

    public Species(ResourceLocation registryName, Family family) {
        this.registryName = registryName;
        this.family = family;
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }

    public Family getFamily() {
        return family;
    }

    public Optional<DynamicLeavesBlock> getLeavesBlock() {
        return Optional.ofNullable(leavesBlock);
    }

    public void setLeavesBlock(DynamicLeavesBlock leavesBlock) {
        this.leavesBlock = leavesBlock;
    }

    public Optional<DynamicSaplingBlock> getSapling() {
        return Optional.ofNullable(sapling);
    }

    public void setSapling(DynamicSaplingBlock sapling) {
        this.sapling = sapling;
    }

    public NetVolumeNode.Volume processVolume(NetVolumeNode.Volume volume) {
        return volume;
    }

    public LogsAndSticks getLogsAndSticks(NetVolumeNode.Volume volume, boolean silkTouch, int fortuneLevel) {
        return new LogsAndSticks(List.of(), 0);
    }

    public List<ItemStack> getBranchesDrops(Level level, NetVolumeNode.Volume volume) {
        return List.of();
    }
}
