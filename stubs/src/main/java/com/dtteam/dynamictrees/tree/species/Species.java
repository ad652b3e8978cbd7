/* Stand-in for Dynamic Trees' com.dtteam.dynamictrees.tree.species.Species: a species' leaves, sapling and the logs its wood drops. */
package com.dtteam.dynamictrees.tree.species;

import java.util.ArrayList;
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
import net.minecraft.world.level.block.Block;

public class Species {
    /**
     * Here NULL_SPECIES has a null family, so getFamily() on it returns null, unlike Dynamic
     * Trees, where the null species carries a null-object family.
     */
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

    /** One primitive log per whole block of wood, in stacks of 64; the rest as sticks (eight to a log). */
    public LogsAndSticks getLogsAndSticks(NetVolumeNode.Volume volume, boolean silkTouch, int fortuneLevel) {
        List<ItemStack> logs = new ArrayList<>();
        int n = (int) Math.floor(volume.getVolume() + 1e-9);
        Block log = family == null ? null : family.getPrimitiveLog().orElse(null);
        for (int left = n; log != null && left > 0; left -= 64) logs.add(new ItemStack(log.asItem(), Math.min(64, left)));
        return new LogsAndSticks(logs, (int) ((volume.getVolume() - n) * 8));
    }

    public List<ItemStack> getBranchesDrops(Level level, NetVolumeNode.Volume volume) {
        return getLogsAndSticks(volume, false, 0).logs;
    }
}
