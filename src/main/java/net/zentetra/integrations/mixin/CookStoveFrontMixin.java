/*
 * Changes where the cook stands at some stations. startWalkToStation's call to getWalkTargetBeside
 * is wrapped, and the original spot is always computed first. If the station's block is in the
 * front_facing_stations tag and has a horizontal facing, that spot is swapped for the feet
 * position of the nav node one block out on the facing side. The block state is read from the
 * activity context's level at call time, so the tag decides which stations are affected.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.NavGraph;
import com.alex.test.village.NavNode;
import com.alex.test.village.brain.Activity;
import com.alex.test.village.building.KitchenBuilding;
import com.alex.test.village.villagers.cook.behavior.CookActivity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.zentetra.integrations.ZenteTraIntegrations;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * {@link CookActivity} — stations tagged {@code #zentetra_integrations:front_facing_stations}
 * are approached from the front: the cook walks to the graph node just off the facing side.
 * When the station, graph or context is missing, the block isn't tagged or has no facing, or
 * there is no node there, the original spot beside the station is kept.
 */
@Mixin(value = CookActivity.class, remap = false)
abstract class CookStoveFrontMixin {

	/** Stations that are used from the front. */
	private static final TagKey<Block> FRONT_FACING = TagKey.create(Registries.BLOCK,
			ZenteTraIntegrations.id("front_facing_stations"));

	@WrapOperation(
			method = "startWalkToStation",
			at = @At(value = "INVOKE", remap = false,
					target = "Lcom/alex/test/village/building/KitchenBuilding;getWalkTargetBeside(Lnet/minecraft/core/BlockPos;Lcom/alex/test/village/NavGraph;Lnet/minecraft/core/BlockPos;)Lnet/minecraft/core/BlockPos;"),
			remap = false,
			require = 0)
	private BlockPos zentetraIntegrations$standInFront(KitchenBuilding kitchen, BlockPos station, NavGraph graph,
			BlockPos from, Operation<BlockPos> original, @Local(argsOnly = true) Activity.Context ctx) {
		// Called before any checks, so this result is the fallback for every early return and for
		// any error.
		BlockPos beside = original.call(kitchen, station, graph, from);
		try {
			if (station == null || graph == null || ctx == null) return beside;
			// Reads the live block at the station position, so a block that has been replaced or
			// rotated is seen as it is now.
			BlockState state = ctx.level().getBlockState(station);
			if (!state.is(FRONT_FACING) || !state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) return beside;
			// Example: a stove at (10, 64, 5) facing north gives a front of (10, 64, 4).
			BlockPos front = station.relative(state.getValue(BlockStateProperties.HORIZONTAL_FACING));
			NavNode node = graph.nodeAt(front.getX(), front.getY(), front.getZ());
			// nodeAt returns null where the graph has no node, and then the spot beside the
			// station is kept.
			return node != null ? node.feetPos() : beside;
		} catch (RuntimeException | LinkageError e) {
			return beside;
		}
	}
}
