/*
 * Applies three wraps inside the shift's harvest method: the drops lookup, Plot.harvest and
 * Plot.toDirt. Each wrap runs the same picks test on its own, and each falls back to the original
 * call when the test fails or anything throws. The drops wrap tests its state argument, while the
 * other two read plot.state(). A replanted first-stage state is still the same tomato block, so
 * all three agree whatever order harvest calls them in.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.economy.away.AwayFarm;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.zentetra.integrations.Config;
import net.zentetra.integrations.compat.food.RottenTomatoes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * An away farmer's shift picks tomato plants instead of harvesting them: the drops become a fixed
 * amount of tomatoes, the plant resets to its first stage and the soil is not turned to dirt.
 * Every other crop keeps the unmodded behaviour.
 *
 * <p>The plant resets to its "age" property at 0 if it has one, otherwise to the crop block's
 * age 0 state.</p>
 */
@Mixin(targets = "com.alex.test.village.economy.away.jobs.FarmerAway$Shift", remap = false)
abstract class TomatoAwayPickMixin {

    /**
     * The tomato item is looked up by registry id, so no compile-time link to the providing mod is
     * needed.
     */
    @Unique private static final ResourceLocation TOMATO =
            ResourceLocation.fromNamespaceAndPath("farmersdelight", "tomato");
    // tomatoes yielded by one pick
    @Unique private static final double PICKED = 1.5;

    /**
     * When picking applies, the drops result is replaced by a new map and the original drops
     * method is not called at all.
     */
    @WrapOperation(method = "harvest", remap = false, require = 0,
            at = @At(value = "INVOKE", remap = false,
                     target = "Lcom/alex/test/village/economy/away/AwayFarm;drops(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/item/ItemStack;Lcom/alex/test/entity/NpcEntity;)Ljava/util/Map;"))
    private Map<Item, Double> zentetraIntegrations$pickedTomatoes(AwayFarm farm, BlockState state, BlockPos pos,
            ItemStack tool, NpcEntity npc, Operation<Map<Item, Double>> original) {
        try {
            if (zentetraIntegrations$picks(state)) {
                Item tomato = BuiltInRegistries.ITEM.get(TOMATO);
                // A missing id makes the defaulted item registry return AIR, and the original
                // drops are then used. For example, each pick yields {tomato: 1.5}.
                if (tomato != Items.AIR) return new HashMap<>(Map.of(tomato, PICKED)); // mutable copy
            }
        } catch (RuntimeException | LinkageError ignored) {
        }
        return original.call(farm, state, pos, tool, npc);
    }

    @WrapOperation(method = "harvest", remap = false, require = 0,
            at = @At(value = "INVOKE", remap = false, target = "Lcom/alex/test/village/economy/away/AwayFarm$Plot;harvest()V"))
    private void zentetraIntegrations$vineStays(AwayFarm.Plot plot, Operation<Void> original) {
        try {
            BlockState state = plot.state();
            // A plot with a null crop falls back to the original harvest rather than being
            // replanted without one.
            if (zentetraIntegrations$picks(state) && plot.crop() != null) {
                // Returning skips the original Plot.harvest entirely, so the plot keeps its crop
                // at the first-stage state.
                plot.plant(zentetraIntegrations$firstStage(state), plot.crop());
                return;
            }
        } catch (RuntimeException | LinkageError ignored) {
        }
        original.call(plot);
    }

    @WrapOperation(method = "harvest", remap = false, require = 0,
            at = @At(value = "INVOKE", remap = false, target = "Lcom/alex/test/village/economy/away/AwayFarm$Plot;toDirt()V"))
    private void zentetraIntegrations$soilStays(AwayFarm.Plot plot, Operation<Void> original) {
        try {
            // The test reads plot.state() at call time. If the plot was already replanted, the
            // first-stage state still passes, so toDirt stays skipped.
            if (zentetraIntegrations$picks(plot.state())) return;
        } catch (RuntimeException | LinkageError ignored) {
        }
        original.call(plot);
    }

    @Unique
    private static boolean zentetraIntegrations$picks(BlockState state) {
        // All four conditions must hold. Requiring a CropBlock is what makes the getStateForAge
        // fallback in firstStage valid.
        return state != null && Config.moddedCropsOn() && RottenTomatoes.tomatoPlant(state)
                && state.getBlock() instanceof CropBlock;
    }

    @Unique
    private static BlockState zentetraIntegrations$firstStage(BlockState state) {
        // Properties are matched by the name "age" instead of by CropBlock's own property object,
        // so, for example, age=7 becomes age=0. The raw Property cast lets the wildcard-typed
        // property accept the int 0.
        for (Property<?> p : state.getProperties()) {
            if (p.getName().equals("age") && p instanceof IntegerProperty age)
                return state.setValue((Property) age, 0);
        }
        // This line is reached only when there is no integer age property. The picks test has
        // already shown the block is a CropBlock, so the cast holds.
        return ((CropBlock) state.getBlock()).getStateForAge(0);
    }
}
