/* Stand-in for the villages mod's com.alex.test.village.economy.away.AwayFarm: a farm's plots as
   worked while no player is near, and what a harvest drops. */
package com.alex.test.village.economy.away;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.villagers.farmer.crops.CropDefinition;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class AwayFarm {
    /** One farmed spot: the soil, the plant on it and its crop. */
    public static class Plot {
        private final BlockPos pos;
        private BlockState soil;
        private BlockState state;
        private CropDefinition crop;

        public Plot(BlockPos pos, BlockState soil, BlockState state, CropDefinition crop) {
            this.pos = pos;
            this.soil = soil;
            this.state = state;
            this.crop = crop;
        }

        public BlockPos pos() { return pos; }
        public BlockState soil() { return soil; }
        public BlockState state() { return state; }
        public CropDefinition crop() { return crop; }

        public void plant(BlockState state, CropDefinition crop) {
            this.state = state;
            this.crop = crop;
        }

        public void harvest() {
            this.state = null;
            this.crop = null;
        }

        public void toDirt() {
            this.soil = Blocks.DIRT.defaultBlockState();
        }
    }

    private final List<Plot> plots = new ArrayList<>();
    /** What each plant drops when harvested, by item and amount; the host fills it (else its own item). */
    public static final Map<net.minecraft.world.level.block.Block, Map<Item, Double>> LOOT = new HashMap<>();

    public List<Plot> plots() { return plots; }

    public Map<Item, Double> drops(BlockState state, BlockPos pos, ItemStack tool, NpcEntity npc) {
        Map<Item, Double> out = new HashMap<>();
        if (state != null) out.putAll(LOOT.getOrDefault(state.getBlock(), Map.of(state.getBlock().asItem(), 1.0)));
        return out;
    }
}
