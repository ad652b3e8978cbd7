/* Stand-in for the villages mod's com.alex.test.village.villagers.farmer.crops.CropDefinitionRegistry: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.farmer.crops;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class CropDefinitionRegistry {
    private static final Map<ResourceLocation, CropDefinition> DEFINITIONS = new LinkedHashMap<>();

    private CropDefinitionRegistry() {}

    public static synchronized void install(Map<ResourceLocation, CropDefinition> defs) {
        DEFINITIONS.clear();
        DEFINITIONS.putAll(defs);
    }

    public static synchronized CropDefinition byCropBlock(Block block) {
        for (CropDefinition d : DEFINITIONS.values()) {
            if (d.matchesCropBlock(block)) return d;
        }
        return null;
    }

    public static boolean isMature(BlockState state, CropDefinition def) {
        return state.getBlock() instanceof CropBlock crop && crop.isMaxAge(state);
    }

    public static boolean isMature(BlockGetter level, BlockPos pos, BlockState state, CropDefinition def) {
        if (def != null && def.maturity() instanceof CropMaturity.StackHeight) {
            return def.matchesCropBlock(level.getBlockState(pos.above()).getBlock());
        }
        return isMature(state, def);
    }
}
