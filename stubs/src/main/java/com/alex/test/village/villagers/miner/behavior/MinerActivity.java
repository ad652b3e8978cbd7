/* Stand-in for the villages mod's com.alex.test.village.villagers.miner.behavior.MinerActivity: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.miner.behavior;

import com.alex.test.village.brain.Activity;
import com.alex.test.village.brain.WorkActivity;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

public class MinerActivity extends WorkActivity {
    public static boolean isOre(BlockState state) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return "minecraft".equals(id.getNamespace()) && id.getPath().endsWith("_ore");
    }

    public static Set<Item> allowedPickaxes(Activity.Context ctx) {
        return Set.of(Items.WOODEN_PICKAXE, Items.STONE_PICKAXE, Items.IRON_PICKAXE, Items.DIAMOND_PICKAXE,
                Items.NETHERITE_PICKAXE);
    }
}
