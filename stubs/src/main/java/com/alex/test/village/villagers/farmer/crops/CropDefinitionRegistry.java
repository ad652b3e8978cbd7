/* Stand-in for the villages mod's com.alex.test.village.villagers.farmer.crops.CropDefinitionRegistry: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.farmer.crops;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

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

    /** Host side: the installed definitions. */
    public static synchronized List<CropDefinition> all() {
        return List.copyOf(DEFINITIONS.values());
    }

    /** A crop block at its maximum age, or another plant whose "age" is at its highest value. */
    public static boolean isMature(BlockState state, CropDefinition def) {
        if (state.getBlock() instanceof CropBlock crop) return crop.isMaxAge(state);
        for (Property<?> p : state.getProperties()) {
            if (p.getName().equals("age") && p instanceof IntegerProperty age) {
                return state.getValue(age) >= Collections.max(age.getPossibleValues());
            }
        }
        return false;
    }

    public static boolean isMature(BlockGetter level, BlockPos pos, BlockState state, CropDefinition def) {
        if (def != null && def.maturity() instanceof CropMaturity.StackHeight) {
            return def.matchesCropBlock(level.getBlockState(pos.above()).getBlock());
        }
        return isMature(state, def);
    }
}
