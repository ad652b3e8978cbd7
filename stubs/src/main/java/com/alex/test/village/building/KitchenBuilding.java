/* Stand-in for the villages mod's com.alex.test.village.building.KitchenBuilding: the cook's room,
   its crafting tables and heat sources (its scanFunctionalBlocks, which the host runs, fills the sets). */
package com.alex.test.village.building;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.BlastFurnaceBlock;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;

public class KitchenBuilding extends Building implements KitchenStations {
    public enum HeatSource { FURNACE, SMOKER, BLAST_FURNACE, CAMPFIRE }

    private final Set<BlockPos> craftingTableBlocks = new HashSet<>();
    private final Map<HeatSource, Set<BlockPos>> heatBlocks = new EnumMap<>(HeatSource.class);

    public Set<BlockPos> getCraftingTableBlocks() { return craftingTableBlocks; }

    public Set<BlockPos> getHeatBlocks(HeatSource heat) {
        return heatBlocks.computeIfAbsent(heat, h -> new HashSet<>());
    }

    public static HeatSource heatSourceOf(BlockState state) {
        if (state == null) return null;
        if (state.getBlock() instanceof BlastFurnaceBlock) return HeatSource.BLAST_FURNACE;
        if (state.getBlock() instanceof CampfireBlock) return HeatSource.CAMPFIRE;
        return null;
    }

    /** Sorts the room's heat sources (by heatSourceOf) and crafting tables; a kitchen needs both. */
    @Override
    public boolean scanFunctionalBlocks(ServerLevel level) {
        forEachBlock(level, (p, s) -> {
            HeatSource heat = heatSourceOf(s);
            if (heat != null) {
                getHeatBlocks(heat).add(p);
                functionalBlocks.add(p);
            }
            if (s.getBlock() == net.minecraft.world.level.block.Blocks.CRAFTING_TABLE) craftingTableBlocks.add(p);
        });
        return !craftingTableBlocks.isEmpty() && !functionalBlocks.isEmpty();
    }
}
