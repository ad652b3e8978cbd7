/* Stand-in for the villages mod's com.alex.test.village.villagers.farmer.crops.CropDefinition: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.farmer.crops;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public record CropDefinition(ResourceLocation id,
                             ItemMatcher plantingItem,
                             BlockMatcher cropBlock,
                             CropMaturity maturity,
                             CropPlantingStrategy planting,
                             CropHarvestStrategy harvest,
                             HarvestTool tool) {
    public boolean matchesCropBlock(Block block) {
        return cropBlock.matches(block);
    }

    public boolean matchesPlantingItem(Item item) {
        return plantingItem.matches(item);
    }

    public Optional<Block> representativeCropBlock() {
        return cropBlock.representative();
    }
}
