/*
 * Extends the storage-room menu once it is constructed. For each kitchen log whose split item
 * counts as a stock piece and is not yet among the menu's dishes, it adds a dish line. Each added
 * line yields log.pieces() of the split item from exactly one log. The list returned by dishes()
 * is changed in place. If anything throws, the loop stops, and logs not yet handled stay unlisted.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.entity.mayor.MayorEntity;
import com.alex.test.ui.StorageRoomMenu;
import com.alex.test.village.building.StorageBuilding;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.zentetra.integrations.compat.food.AddonRecipes;
import net.zentetra.integrations.compat.food.KitchenLogs;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * {@link StorageRoomMenu} — adds a dish line for each kitchen-log stock piece that isn't
 * listed yet, made from one log.
 */
@Mixin(value = StorageRoomMenu.class, remap = false)
abstract class CookStockPiecesMenuMixin {

	@Shadow(remap = false)
	public abstract List<StorageRoomMenu.Dish> dishes();

	@Inject(method = "<init>(ILnet/minecraft/world/entity/player/Inventory;Lcom/alex/test/village/building/StorageBuilding;Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/BlockPos;Lcom/alex/test/entity/mayor/MayorEntity;)V",
			at = @At("RETURN"), remap = false, require = 0)
	private void zentetraIntegrations$sticks(int containerId, Inventory inventory, StorageBuilding storage,
			ServerLevel level, BlockPos preselect, MayorEntity mayor, CallbackInfo ci) {
		try {
			// Read once, so lines added earlier in the loop count for later listed checks. Two
			// logs with the same split therefore produce only one line.
			List<StorageRoomMenu.Dish> dishes = dishes();
			for (AddonRecipes.KitchenLog log : AddonRecipes.kitchenLogs()) {
				if (!KitchenLogs.isStockPiece(log.split())) continue;
				// Items are compared by identity, which works because each registry item is a
				// single shared instance.
				boolean listed = dishes.stream().anyMatch(d -> d.result() == log.split());
				// Example: a log whose split gives 4 pieces adds Dish(split, 4, {log: 1}).
				if (!listed) dishes.add(new StorageRoomMenu.Dish(log.split(), log.pieces(),
						Map.of(log.log(), 1)));
			}
		} catch (RuntimeException | LinkageError ignored) {
		}
	}
}
