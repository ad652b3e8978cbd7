/*
 * Changes two steps of the farmer's harvestCrop. A HEAD injection takes over when the targeted
 * block is a ripe tomato crop from the farmersdelight namespace. It picks that block and every
 * ripe tomato segment stacked above it, resets each picked block to age 0 instead of breaking it,
 * and reports the harvest as done so the original never runs. A wrapper around
 * FarmBlock.turnToDirt lets the original turn the soil to dirt, then turns it straight back into
 * farmland when the villager carries a hoe and the block above is air.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.brain.Activity;
import com.alex.test.village.villagers.farmer.FarmerManager;
import com.alex.test.village.villagers.farmer.behavior.FarmerActivity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.zentetra.integrations.Config;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * <p><b>Modded crops.</b> Zwei Eingriffe in die Ernte des Bauern.</p>
 *
 * <p>Der erste pflueckt reife Tomaten (Farmer's Delight) samt der reifen
 * Fruechte weiter oben an der Ranke, statt die Pflanze abzuernten; die Pflanze
 * bleibt stehen und faengt wieder bei Stufe 0 an.</p>
 *
 * <p>Der zweite bestellt Ackerland, das bei der Ernte zu Erde wurde, sofort
 * wieder, sofern der Bauer eine Hacke dabei hat.</p>
 */
@Mixin(value = FarmerActivity.class, remap = false)
abstract class FarmerHarvestMixin {

    /**
     * Returning without touching cir lets the original harvestCrop run, while setting the return
     * value to true cancels it. With require = 0, a missing harvestCrop target does not fail the
     * mixin load.
     */
    @Inject(method = "harvestCrop", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void zentetraIntegrations$pickTomatoes(Activity.Context ctx, FarmerManager.Job job, CallbackInfoReturnable<Boolean> cir) {
        try {
            // A disabled modded-crops setting, or a missing context or job, leaves the harvest
            // entirely to the original.
            if (!Config.moddedCropsOn() || ctx == null || job == null) return;

            ServerLevel level = ctx.level();
            BlockPos pos = job.target();
            net.minecraft.world.level.block.state.BlockState state = level.getBlockState(pos);
            if (!zentetraIntegrations$ripeVine(state)) return; // keine reife Tomatenpflanze: Vanilla
            // If the base block cannot be picked, nothing in the world has changed yet and the
            // original harvest still runs.
            if (!zentetraIntegrations$pick(ctx, level, pos, state)) return;

            // Die Ranke hinauf (hoechstens 8 Bloecke), solange sie weitergeht; reife Fruechte mitnehmen.
            for (int up = 1; up <= 8; up++) {
                BlockPos p = pos.above(up);
                net.minecraft.world.level.block.state.BlockState s = level.getBlockState(p);
                // The climb stops at the first block that is not a tomato vine, but unripe
                // segments do not end it. So a vine ripe at heights 0 and 3 but unripe at 1 and 2
                // still gets both ripe blocks picked.
                if (!zentetraIntegrations$vine(s)) break;
                if (zentetraIntegrations$ripeVine(s)) zentetraIntegrations$pick(ctx, level, p, s);
            }
            // Only reached after the base block was picked, so the original never also breaks the
            // plant.
            cir.setReturnValue(true);
        } catch (RuntimeException | LinkageError ignored) {
            // bei Fehlern laeuft das Original weiter
        }
    }

    @Unique
    private static boolean zentetraIntegrations$vine(net.minecraft.world.level.block.state.BlockState s) {
        net.minecraft.resources.ResourceLocation id =
                net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(s.getBlock());
        return id.getNamespace().equals("farmersdelight")
                && (id.getPath().equals("tomatoes") || id.getPath().equals("tomatoes_on_rope"))
                && s.getBlock() instanceof net.minecraft.world.level.block.CropBlock;
    }

    /**
     * Ripe means the CropBlock age has reached its maximum, and the >= also accepts any age above
     * it.
     */
    @Unique
    private static boolean zentetraIntegrations$ripeVine(net.minecraft.world.level.block.state.BlockState s) {
        return zentetraIntegrations$vine(s)
                && s.getBlock() instanceof net.minecraft.world.level.block.CropBlock vine
                && vine.getAge(s) >= vine.getMaxAge();
    }

    /**
     * Returns true only after the block was reset and the yield handed out, and false means
     * nothing was changed.
     */
    @Unique
    private static boolean zentetraIntegrations$pick(Activity.Context ctx, ServerLevel level, BlockPos pos,
                                                      net.minecraft.world.level.block.state.BlockState state) {
        // Yields one or two tomatoes, since nextInt(2) returns 0 or 1.
        net.minecraft.world.item.ItemStack tomatoes = new net.minecraft.world.item.ItemStack(
                net.minecraft.core.registries.BuiltInRegistries.ITEM.get(
                        net.minecraft.resources.ResourceLocation.parse("farmersdelight:tomato")),
                1 + level.random.nextInt(2));
        // An AIR stack means the tomato id did not resolve to a real item, so picking is skipped
        // rather than handing out nothing.
        if (tomatoes.is(net.minecraft.world.item.Items.AIR) || !(state.getBlock() instanceof net.minecraft.world.level.block.CropBlock)) {
            return false;
        }
        // Die Pflanze bleibt stehen, nur ihr Alter wird auf 0 gesetzt.
        net.minecraft.world.level.block.state.properties.IntegerProperty age = null;
        // Searches the properties by name and keeps the last IntegerProperty called age. When none
        // is found, the fallback uses getStateForAge(0) instead.
        for (net.minecraft.world.level.block.state.properties.Property<?> p : state.getProperties()) {
            if (p.getName().equals("age") && p instanceof net.minecraft.world.level.block.state.properties.IntegerProperty ip) age = ip;
        }
        // Rohtyp, weil die Eigenschaft erst zur Laufzeit gefunden wird.
        @SuppressWarnings({"unchecked", "rawtypes"})
        net.minecraft.world.level.block.state.BlockState fresh = age != null
                ? (net.minecraft.world.level.block.state.BlockState) state.setValue((net.minecraft.world.level.block.state.properties.Property) age, 0)
                : ((net.minecraft.world.level.block.CropBlock) state.getBlock()).getStateForAge(0);
        // Flag 2 sends the change to clients without a neighbour block update.
        level.setBlock(pos, fresh, Block.UPDATE_CLIENTS);

        // Ertrag dem Dorf zuschreiben; passt er nicht ins Inventar, wird er fallen gelassen.
        net.minecraft.world.item.ItemStack owned = com.alex.test.village.tokens.VillageItemOwnership.produce(tomatoes, ctx.mgr());
        // An empty result from produce hands out nothing, and only addItem returning false
        // triggers the drop.
        if (!owned.isEmpty() && !ctx.npc().getInventory().addItem(owned)) {
            ctx.npc().spawnAtLocation(owned);
        }
        level.playSound(null, pos, net.minecraft.sounds.SoundEvents.SWEET_BERRY_BUSH_PICK_BERRIES, net.minecraft.sounds.SoundSource.BLOCKS, 1.0F, 0.8F + level.random.nextFloat() * 0.4F);
        return true;
    }

    /**
     * <p><b>Sofort wieder bestellen.</b> Wird bei der Ernte Ackerland zu Erde,
     * macht der Bauer daraus gleich wieder Ackerland - sofern darueber frei ist
     * und er eine Hacke traegt. Die Feuchtigkeit des alten Bodens bleibt.</p>
     */
    @com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation(
            method = "harvestCrop",
            at = @At(value = "INVOKE", remap = false,
                    target = "Lnet/minecraft/world/level/block/FarmBlock;turnToDirt(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;)V"),
            remap = false,
            require = 0)
    private void zentetraIntegrations$retillAtOnce(net.minecraft.world.entity.Entity farmer,
                                                    net.minecraft.world.level.block.state.BlockState soil,
                                                    net.minecraft.world.level.Level level, BlockPos pos,
                                                    com.llamalad7.mixinextras.injector.wrapoperation.Operation<Void> original,
                                                    @com.llamalad7.mixinextras.sugar.Local(argsOnly = true) Activity.Context ctx) {
        original.call(farmer, soil, level, pos); // immer erst das Vanilla-Verhalten
        try {
            // Checked only after the original call, so with retilling off or no context the soil
            // stays as the original left it. ctx is captured from harvestCrop's own parameters
            // through @Local.
            if (!Config.on(Config.RETILL_ON) || ctx == null) return;
            if (!level.getBlockState(pos).is(net.minecraft.world.level.block.Blocks.DIRT)) return; // keine Erde geworden: nichts zu tun
            // Nur bestellen, wenn darueber frei ist.
            if (!level.getBlockState(pos.above()).isAir()) return;
            // Ohne Hacke keine Erde bestellen.
            boolean hoe = false;
            com.alex.test.entity.inventory.InventoryManager inv = ctx.npc().getInventory();
            // Scans every inventory slot, skipping null entries, for an item in the HOES tag. The
            // hoe is only looked for, not used or damaged.
            for (net.minecraft.world.item.ItemStack st : inv.getSlots()) {
                if (st != null && st.is(net.minecraft.tags.ItemTags.HOES)) { hoe = true; break; }
            }
            if (!hoe) return;
            // Copies MOISTURE from the soil state handed to turnToDirt, or uses 0 if that state
            // lacked the property. Flag 3 also updates neighbours. Example: farmland at moisture 7
            // comes back as farmland at moisture 7.
            level.setBlock(pos, net.minecraft.world.level.block.Blocks.FARMLAND.defaultBlockState()
                    .setValue(net.minecraft.world.level.block.FarmBlock.MOISTURE,
                            soil.hasProperty(net.minecraft.world.level.block.FarmBlock.MOISTURE)
                                    ? soil.getValue(net.minecraft.world.level.block.FarmBlock.MOISTURE) : 0), Block.UPDATE_ALL);
            level.playSound(null, pos, net.minecraft.sounds.SoundEvents.HOE_TILL,
                    net.minecraft.sounds.SoundSource.BLOCKS, 1.0F, 1.0F);
        } catch (RuntimeException | LinkageError e) {
            // Erde bleibt Erde - kein Schaden, nur ein Feld weniger bestellt.
        }
    }
}
