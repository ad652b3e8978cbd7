/*
 * Adds mixin hooks to the village cook's CookActivity so that dishes with ModdedCooking needs get
 * extra prep phases before the usual cooking: a board (with a knife, mallet or axe) and a skillet,
 * and after that a pot when one applies. Before the brain chooses a task, a missing tool is
 * fetched from storage and a remembered dish is resumed; startCooking restores that dish's prep
 * progress. beginProcessing and tickProcessing then run the prep as timed units and walk the cook
 * on to the next station. The extra state lives in @Unique fields on the activity instance, and
 * CookKit.remember stores the recipe, done mask and batches on the NPC when a dish is dropped or
 * the activity stops. The deposit rule keeps tools and the inputs of the remembered or gathered
 * recipe. Every hook uses require = 0, and most catch RuntimeException and LinkageError so that a
 * failure leaves the original behaviour in place.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.animation.VillagerAnimationState;
import com.alex.test.entity.NpcEntity;
import com.alex.test.village.ClaimsRegistry;
import com.alex.test.village.NavGraph;
import com.alex.test.village.brain.Activity;
import com.alex.test.village.brain.CraftingStation;
import com.alex.test.village.brain.FetchFromStorageActivity;
import com.alex.test.village.building.Building;
import com.alex.test.village.building.KitchenBuilding;
import com.alex.test.village.building.StorageBuilding;
import com.alex.test.village.economy.StockReserves;
import com.alex.test.village.villagers.cook.CookMoves;
import com.alex.test.village.villagers.cook.CookPlanner;
import com.alex.test.village.villagers.cook.VillageKitchens;
import com.alex.test.village.villagers.cook.behavior.CookActivity;
import com.alex.test.village.villagers.cook.settings.CookSettings;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.zentetra.integrations.compat.food.AddonRecipes;
import net.zentetra.integrations.compat.food.CookKit;
import net.zentetra.integrations.compat.food.ModdedCooking;
import net.zentetra.integrations.compat.food.StoredWholes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Teaches the village COOK the modded kitchen stations: boards, skillets and
 * pots, and the knife, mallet and axe used at a board.
 * See {@link ModdedCooking} for the recipes and {@link CookKit} for the stations.
 */
@Mixin(value = CookActivity.class, remap = false)
abstract class CookStationsMixin {

    /**
     * These are CookActivity's own fields, shared with the original methods. Writes here, such as
     * to plannedBatches, itemsToProcess or workTimer, change what the original processing does
     * next.
     */
    @Shadow(remap = false) private CookActivity.Recipe recipe;
    @Shadow(remap = false) private KitchenBuilding.HeatSource heat;
    @Shadow(remap = false) private int plannedBatches;
    @Shadow(remap = false) private StockReserves.Want order;
    @Shadow(remap = false) private Activity sub;
    /**
     * workTimer counts down during work. batchTicks holds the starting value, so the elapsed ticks
     * are batchTicks minus workTimer.
     */
    @Shadow(remap = false) private int workTimer;
    @Shadow(remap = false) private int itemsToProcess;
    /**
     * The block the cook works at. The stand and tick hooks read it rather than an argument.
     */
    @Shadow(remap = false) private BlockPos station;
    @Shadow(remap = false) private int batchTicks;

    /** Bitmask of the prep phases this dish has finished (1 = board, 2 = pan). */
    @Unique private int zentetraIntegrations$done;
    /** How many batches the prepped ingredients are good for. */
    @Unique private int zentetraIntegrations$batches;
    /**
     * True while the prep loop has taken over tickProcessing. It is set in prepare and cleared
     * when prep ends, when prep is abandoned for lack of needs or station, or when the activity
     * stops.
     */
    @Unique private boolean zentetraIntegrations$prepping;
    /** Total prep units this round. */
    @Unique private int zentetraIntegrations$units;
    /**
     * The number of prep units finished so far. It also indexes n.toolFor to choose the tool for
     * the next board unit, and it gives the batch count when prep ends.
     */
    @Unique private int zentetraIntegrations$unitsDone;
    /** Game time before which storage is not searched for a tool again. */
    @Unique private long zentetraIntegrations$knifeAt;
    /** Game time before which a remembered (interrupted) dish is not resumed yet. */
    @Unique private long zentetraIntegrations$resumeAt;
    /**
     * Counts the resume attempts made from chooseNext that got a status. Above 8 the dish is
     * forgotten; a startCooking that picks up the remembered dish resets the count to 0.
     */
    @Unique private int zentetraIntegrations$tries;
    /** The recipe being prepared this round, kept while "recipe" is nulled out. */
    @Unique private CookActivity.Recipe zentetraIntegrations$roundRecipe;

    /**
     * Shadowed CookActivity methods. Calls here reach the target class's private methods with
     * these signatures, and these bodies are not run once the mixin applies.
     */
    @Shadow(remap = false) private Activity.Status pursue(Activity.Context ctx,
                                                           VillageKitchens kitchen, CookPlanner.Pantry pantry,
                                                           CookSettings settings, CookPlanner.Plan plan) {
        throw new AssertionError();
    }

    @Shadow(remap = false) private Activity.Status startWalkToStation(Activity.Context ctx, VillageKitchens kitchen) {
        throw new AssertionError();
    }

    @Shadow(remap = false) private void abandonRecipe(Activity.Context ctx) {
        throw new AssertionError();
    }

    @Shadow(remap = false) private void releaseStation(Activity.Context ctx) {
        throw new AssertionError();
    }

    /**
     * findKitchen can return null; every caller here checks for that before using the kitchen.
     */
    @Shadow(remap = false) private static VillageKitchens findKitchen(Activity.Context ctx) {
        throw new AssertionError();
    }

    @Shadow(remap = false) private static CookPlanner.Pantry pantry(Activity.Context ctx) {
        throw new AssertionError();
    }

    @Shadow(remap = false) private static int craftableBatches(Activity.Context ctx,
                                                                CookActivity.Recipe recipe, int cap, boolean ignoreReserve) {
        throw new AssertionError();
    }

    @Shadow(remap = false) private static boolean canContinueRecipe(Activity.Context ctx,
                                                                     CookActivity.Recipe recipe, StockReserves.Want order) {
        throw new AssertionError();
    }

    @Shadow(remap = false) private static StorageBuilding storageWithItem(Activity.Context ctx, Item item) {
        throw new AssertionError();
    }

    @Shadow(remap = false) private static ItemStack ingredientSample(Activity.Context ctx, Item item) {
        throw new AssertionError();
    }

    @Shadow(remap = false) private static void diary(Activity.Context ctx, String message) {
        throw new AssertionError();
    }

    @Unique
    private static String zentetraIntegrations$why(Activity.Context ctx, CookActivity.Recipe r) {
        // Counts the empty slots among the first 27 inventory slots, for the diary message only.
        int free = 0;
        for (int i = 0; i < 27; i++) {
            if (ctx.npc().getInventory().getSlot(i).isEmpty()) free++;
        }
        // Batches are counted with a cap of 9 and with reserves ignored, and "wanted" is
        // canContinueRecipe with no order, so the message describes the stock rather than the
        // current plan.
        return "ingredients for " + craftableBatches(ctx, r, 9, true)
                + ", " + free + " free slots, wanted " + canContinueRecipe(ctx, r, null);
    }

    @Unique
    private CookKit.Needs zentetraIntegrations$needs() {
        // Null when there is no active recipe or when ModdedCooking gives it no needs. A null here
        // makes the hooks below fall back to the original behaviour.
        return recipe == null ? null : ModdedCooking.needs(recipe);
    }

    /** Where the current dish is in its extra prep: 1 = board, 2 = pan, 0 = done. */
    @Unique
    private int zentetraIntegrations$phase() {
        CookKit.Needs n = zentetraIntegrations$needs();
        if (n == null) return 0;
        // For example, with board() = 2, fry() true and done = 1, the board bit is set, so 2 is
        // returned. Once the pan is finished, done becomes 3 and the result is 0.
        if (n.board() > 0 && (zentetraIntegrations$done & 1) == 0) return 1;
        return n.fry() && (zentetraIntegrations$done & 2) == 0 ? 2 : 0;
    }

    // ---- pantry and plans -------------------------------------------------

    /** Attaches the cook's kit to every pantry built for it. */
    @Inject(method = "pantry", at = @At("RETURN"), remap = false, require = 0)
    private static void zentetraIntegrations$kit(Activity.Context ctx, CallbackInfoReturnable<CookPlanner.Pantry> cir) {
        // Runs on the returned object after pantry finishes, so every caller of pantry sees the
        // kit. On failure the pantry stays as built.
        try {
            CookKit.attachCook(cir.getReturnValue(), ctx.npc());
        } catch (RuntimeException | LinkageError ignored) { }
    }

    /** Drops a plan from carried items that the kit cannot make exactly. */
    @ModifyReturnValue(method = "firstCraftableFromCarried(Lcom/alex/test/village/brain/Activity$Context;Lcom/alex/test/village/villagers/cook/VillageKitchens;Lcom/alex/test/village/villagers/cook/CookPlanner$Pantry;Lcom/alex/test/village/villagers/cook/settings/CookSettings;Lcom/alex/test/village/building/KitchenBuilding$HeatSource;)Lcom/alex/test/village/villagers/cook/CookPlanner$Plan;",
            at = @At("RETURN"), remap = false, require = 0)
    private static CookPlanner.Plan zentetraIntegrations$carried(CookPlanner.Plan plan,
                                                                   @Local(argsOnly = true) CookPlanner.Pantry pantry) {
        try {
            // A null plan passes through unchanged. On any error the plan is kept rather than
            // dropped.
            return plan == null || CookKit.canMakeExactly(CookKit.kit(pantry), plan.recipe()) ? plan : null;
        } catch (RuntimeException | LinkageError e) {
            return plan;
        }
    }

    // ---- resuming with the right tool in hand -----------------------------

    /**
     * Before the brain chooses: fetch a missing knife, mallet or axe from
     * storage, and resume a dish remembered from an interruption.
     */
    @Inject(method = "chooseNext", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void zentetraIntegrations$first(Activity.Context ctx, CallbackInfoReturnable<Activity.Status> cir) {
        try {
            // With CookKit off or no modded meals, nothing here applies and the original
            // chooseNext runs.
            if (!CookKit.on() || ModdedCooking.meals().isEmpty()) return;
            NpcEntity npc = ctx.npc();
            VillageKitchens kitchen = findKitchen(ctx);
            // Stations are looked up only when the cook has a kitchen. With no kit, the hook
            // returns and the original runs.
            CookKit.Kit kit = kitchen == null ? null : CookKit.stations(ctx.mgr());
            if (kit == null) return;
            // Cut up stored whole ingredients first.
            try { StoredWholes.cut(ctx.mgr(), ctx.level(), npc, ctx.model().npcId); }
            catch (RuntimeException | LinkageError ignored) { }
            // The game time "now" is compared with both cooldown fields. knifeAt is shared by the
            // knife search and the mallet and axe searches.
            long now = ctx.level().getGameTime();
            // The pantry is built lazily, at most once per call, and only when a later step needs
            // it.
            CookPlanner.Pantry pantry = null;

            // A knife first, if the kitchen has boards and the cook carries none;
            // storage is searched at most once per 600 ticks.
            if (!kit.boards().isEmpty() && CookKit.knifeSlot(npc) < 0 && now >= zentetraIntegrations$knifeAt) {
                // The cooldown is set before the search, so a failed search still waits. For
                // example, a search at tick 1000 blocks the next one until tick 1600.
                zentetraIntegrations$knifeAt = now + 600L;
                pantry = pantry(ctx);
                Item knife = CookKit.bestKnife(npc, pantry);
                if (knife != null && storageWithItem(ctx, knife) != null) {
                    // The station claim is released before switching to the fetch sub-activity.
                    // Setting RUNNING cancels the original chooseNext for this tick.
                    releaseStation(ctx);
                    sub = FetchFromStorageActivity.forItem(ingredientSample(ctx, knife), 1, "fetch_knife");
                    cir.setReturnValue(Activity.Status.RUNNING);
                    return;
                }
            }

            // Mallet (2) and axe (4) the same way, if an addon recipe uses them.
            for (int t : new int[]{AddonRecipes.MALLET, AddonRecipes.AXE}) {
                // A tool is skipped when there are no boards, no addon recipe uses tool t, or the
                // cook already carries one.
                if (kit.boards().isEmpty() || !AddonRecipes.usesTool(t)
                        || CookKit.toolSlot(npc, t) >= 0) continue;
                // break rather than continue: when the knife search just pushed knifeAt forward in
                // this same call, neither the mallet nor the axe is searched.
                if (now < zentetraIntegrations$knifeAt) break;
                if (pantry == null) pantry = pantry(ctx);
                Item tool = CookKit.bestTool(pantry, t);
                if (tool == null || storageWithItem(ctx, tool) == null) continue;
                // Unlike the knife search, the cooldown is only set once the tool is found in
                // storage, so a mallet that storage lacks does not delay the axe check.
                zentetraIntegrations$knifeAt = now + 600L;
                releaseStation(ctx);
                sub = FetchFromStorageActivity.forItem(ingredientSample(ctx, tool), 1, "fetch_tool");
                cir.setReturnValue(Activity.Status.RUNNING);
                return;
            }

            CookActivity.Recipe r = CookKit.rememberedRecipe(npc);
            if (r == null) {
                // A remembered tag whose recipe cannot be resolved is cleared, and the original
                // chooseNext proceeds.
                if (CookKit.remembered(npc) != null) CookKit.forget(npc);
                return;
            }
            if (now < zentetraIntegrations$resumeAt) return;
            if (pantry == null) pantry = pantry(ctx);
            CookSettings settings = CookSettings.of(npc);

            StockReserves.Want want = null;
            // Only the first open order for the dish's result is used as the plan's want.
            for (StockReserves.Want w : pantry.orders()) {
                if (w.item() == r.result()) { want = w; break; }
            }
            // The remembered batch count goes into the plan, raised to at least 1.
            int batches = CookKit.remembered(npc).getInt("batches");
            // The dish counts as wanted when an order exists, or when settings allow the recipe
            // and the planner reports a deficit computed without the items the cook holds.
            boolean wanted = want != null
                || (settings.allowsRecipe(r.result()) && CookPlanner.deficit(pantry.withoutHeld(), settings, r) > 0);
            // Furnace recipes need a heat source. pickHeat is told whether the fuel covers at
            // least one smelt, and a null heat makes the resume impossible.
            KitchenBuilding.HeatSource h = r.needsFurnace()
                    ? CookPlanner.pickHeat(kitchen, r, CookPlanner.fuelSmelts(pantry, settings, r, 1) >= 1.0) : null;
            boolean can = wanted
                    && CookKit.canMakeExactly(CookKit.kit(pantry), r)
                    && (!r.needsFurnace() || h != null);

            // The station is released whether or not pursue is attempted.
            releaseStation(ctx);
            Activity.Status s = can
                    ? pursue(ctx, kitchen, pantry, settings, new CookPlanner.Plan(r, h, Math.max(1, batches), want))
                    : null;
            // A dish that cannot be resumed, or is retried more than eight
            // times, is forgotten.
            if (s == null || ++zentetraIntegrations$tries > 8) {
                zentetraIntegrations$tries = 0;
                if (CookKit.remembered(npc) != null) {
                    diary(ctx, "COOK gives up on the dish it was interrupted in (" + r.result() + ")");
                }
                CookKit.forget(npc);
                if (s == null) return;
            }
            cir.setReturnValue(s);
        } catch (RuntimeException | LinkageError ignored) { }
    }

    /**
     * Carries the prep progress of a remembered dish over when the new plan
     * cooks the same result; any other plan starts with none.
     */
    @Inject(method = "startCooking", at = @At("HEAD"), remap = false, require = 0)
    private void zentetraIntegrations$start(Activity.Context ctx, VillageKitchens kitchen, CookPlanner.Plan plan,
                                             CallbackInfoReturnable<Activity.Status> cir) {
        // The prep state is reset on every startCooking, so a new dish never inherits another
        // dish's phases or batches.
        zentetraIntegrations$done = 0;
        zentetraIntegrations$batches = 0;
        zentetraIntegrations$prepping = false;
        try {
            CookActivity.Recipe r = CookKit.rememberedRecipe(ctx.npc());
            // The match is by result item only, so a different recipe with the same result also
            // takes the saved progress.
            if (r == null || r.result() != plan.recipe().result()) return;
            CompoundTag t = CookKit.remembered(ctx.npc());
            zentetraIntegrations$done = t.getInt("done");
            zentetraIntegrations$batches = t.getInt("batches");
            zentetraIntegrations$tries = 0;
            // The memory is cleared once its progress is copied, so the same dish is not resumed
            // twice.
            CookKit.forget(ctx.npc());
            diary(ctx, "COOK goes back to " + r.result()
                    + (zentetraIntegrations$done != 0 ? " (already prepared)" : ""));
        } catch (RuntimeException | LinkageError ignored) { }
    }

    // ---- where to walk --------------------------------------------------

    /** Sends the cook to the mod's boards, skillets or pots. */
    @WrapOperation(method = {"startCooking", "startWalkToStation"}, remap = false, require = 0,
            at = @At(value = "INVOKE", remap = false,
                    target = "Lcom/alex/test/village/villagers/cook/behavior/CookActivity;stationFor("
                            + "Lcom/alex/test/village/brain/Activity$Context;Lcom/alex/test/village/villagers/cook/VillageKitchens;"
                            + "Lcom/alex/test/village/villagers/cook/behavior/CookActivity$Recipe;"
                            + "Lcom/alex/test/village/building/KitchenBuilding$HeatSource;Lnet/minecraft/core/BlockPos;)Lnet/minecraft/core/BlockPos;"))
    private BlockPos zentetraIntegrations$station(Activity.Context ctx, VillageKitchens kitchen,
                                                    CookActivity.Recipe r, KitchenBuilding.HeatSource h,
                                                    BlockPos current, Operation<BlockPos> original) {
        try {
            // Needs come from the recipe argument, while the phase comes from the recipe field and
            // the done mask.
            CookKit.Needs n = ModdedCooking.needs(r);
            CookKit.Kit kit = n == null ? null : CookKit.stations(ctx.mgr());
            if (kit != null) {
                int phase = zentetraIntegrations$phase();
                // Phase 1 chooses boards and phase 2 skillets, even when that list is empty; pick
                // then returns null. After prep, pots are used when the dish needs a pot, or takes
                // one if any, and pots exist. Otherwise the original stationFor decides.
                List<BlockPos> at = phase == 1 ? kit.boards()
                        : phase == 2 ? kit.skillets()
                        : (n.pot() || n.potIfAny()) && !kit.pots().isEmpty() ? kit.pots() : null;
                if (at != null) return zentetraIntegrations$pick(ctx, at, current);
            }
        } catch (RuntimeException | LinkageError ignored) { }
        return original.call(ctx, kitchen, r, h, current);
    }

    /**
     * Prefers a station this cook already claims, then the nearest free one,
     * then the current one, then the nearest.
     */
    @Unique
    private static BlockPos zentetraIntegrations$pick(Activity.Context ctx, List<BlockPos> at, BlockPos current) {
        // For example, with one station claimed by another cook and two free stations at squared
        // distances 9 and 4, the one at 4 is returned.
        ClaimsRegistry claims = ctx.mgr().getClaims();
        UUID me = ctx.model().npcId;
        BlockPos from = ctx.npc().blockPosition();
        BlockPos free = null;
        BlockPos near = null;
        for (BlockPos p : at) {
            UUID holder = claims.holder(p);
            // The cook's own claim wins at once, whatever its distance or place in the list.
            if (me.equals(holder)) return p;
            // Strict "less than" means the earlier of two equally near stations is kept.
            if (holder == null && (free == null || p.distSqr(from) < free.distSqr(from))) free = p;
            if (near == null || p.distSqr(from) < near.distSqr(from)) near = p;
        }
        // With every station claimed by others, the current station is kept when it is in the
        // list; otherwise the nearest is used. An empty list gives null.
        return free != null ? free : (current != null && at.contains(current)) ? current : near;
    }

    @WrapOperation(method = "startWalkToStation", remap = false, require = 0,
            at = @At(value = "INVOKE", remap = false,
                    target = "Lcom/alex/test/village/villagers/cook/VillageKitchens;kitchenOf(Lnet/minecraft/core/BlockPos;)Lcom/alex/test/village/building/KitchenBuilding;"))
    private KitchenBuilding zentetraIntegrations$kitchenOf(VillageKitchens kitchens, BlockPos pos,
                                                             Operation<KitchenBuilding> original,
                                                             @Local(argsOnly = true) Activity.Context ctx) {
        // The original kitchen lookup wins whenever it is non-null. CookKit supplies the kitchen
        // only for kit stations outside any known kitchen.
        KitchenBuilding k = original.call(kitchens, pos);
        return k == null && zentetraIntegrations$ours(ctx, pos)
                ? CookKit.kitchenOf(ctx.mgr(), pos) : k;
    }

    @Unique
    private static boolean zentetraIntegrations$ours(Activity.Context ctx, BlockPos pos) {
        // True when the position is one of CookKit's stations for this manager. Any error counts
        // as not ours.
        try {
            CookKit.Kit kit = CookKit.stations(ctx.mgr());
            return kit != null && kit.has(pos);
        } catch (RuntimeException | LinkageError ignored) {
            return false;
        }
    }

    @WrapOperation(method = "startWalkToStation", remap = false, require = 0,
            at = @At(value = "INVOKE", remap = false,
                    target = "Lcom/alex/test/village/building/KitchenBuilding;getWalkTargetBeside("
                            + "Lnet/minecraft/core/BlockPos;Lcom/alex/test/village/NavGraph;"
                            + "Lnet/minecraft/core/BlockPos;)Lnet/minecraft/core/BlockPos;"))
    private BlockPos zentetraIntegrations$stand(KitchenBuilding k, BlockPos pos, NavGraph graph, BlockPos from,
                                                  Operation<BlockPos> original,
                                                  @Local(argsOnly = true) Activity.Context ctx) {
        if (zentetraIntegrations$ours(ctx, pos)) {
            // For kit stations, the walk target is first asked for the block below the station,
            // then from CookKit.standAt. The original call with the station position is the last
            // resort.
            BlockPos p = original.call(k, pos.below(), graph, from);
            if (p == null) p = CookKit.standAt(k, pos, graph, from);
            if (p != null) return p;
        }
        return original.call(k, pos, graph, from);
    }

    /** Stands beside the mod's stations instead of asking standFor(). */
    @WrapOperation(method = "startWalkToStation", remap = false, require = 0,
            at = @At(value = "INVOKE", remap = false,
                    target = "Lcom/alex/test/village/brain/CraftingStation;standFor(Lcom/alex/test/village/brain/Activity$Context;"
                            + "Lcom/alex/test/village/building/Building;)Lnet/minecraft/core/BlockPos;"))
    private BlockPos zentetraIntegrations$standTable(CraftingStation s, Activity.Context ctx, Building b,
                                                       Operation<BlockPos> original) {
        // Decides from the station field, not from an argument, and stands beside it. For other
        // buildings or stations, standFor answers.
        if (b instanceof KitchenBuilding k && zentetraIntegrations$ours(ctx, station)) {
            BlockPos p = CookKit.standAt(k, station, ctx.mgr().getGraph(), ctx.npc().blockPosition());
            if (p != null) return p;
        }
        return original.call(s, ctx, b);
    }

    // ---- preparing at the board -------------------------------------------

    /** Runs the board and pan prep phases in place of the usual processing. */
    @Inject(method = "beginProcessing", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void zentetraIntegrations$prepare(Activity.Context ctx, CallbackInfo ci) {
        CookKit.Needs n = zentetraIntegrations$needs();
        // Without needs or a station, the original beginProcessing runs unchanged.
        if (n == null || station == null) return;
        int phase = zentetraIntegrations$phase();
        if (phase != 1) {
            // Every station but a board is lit.
            CookKit.light(ctx.level(), station);
        }
        // The recipe is saved before any abandon, so the RETURN hook can still name it and
        // remember it.
        zentetraIntegrations$roundRecipe = recipe;
        // In phase 0 the original processing runs on the station just lit.
        if (phase == 0) return;
        // Any prep phase cancels the original, so prep replaces the usual processing until it
        // ends.
        ci.cancel();

        // Zero when the recipe can no longer continue; otherwise the craftable batches, capped by
        // plannedBatches. Reserves are ignored when an order is being filled.
        int batches = canContinueRecipe(ctx, recipe, order)
                ? craftableBatches(ctx, recipe, plannedBatches, order != null) : 0;
        // The slot of the tool held at the board, and the tool that is missing.
        int slot = 0;
        String missing = null;
        if (phase == 1) {
            slot = -1;
            // Checks go in the order knife, mallet, axe, and the first tool missing is reported.
            // slot keeps the knife slot when a knife was needed and found.
            if (n.chops() > 0 && (slot = CookKit.knifeSlot(ctx.npc())) < 0) missing = "knife";
            else if (n.crushes() > 0 && CookKit.toolSlot(ctx.npc(), AddonRecipes.MALLET) < 0) missing = "mallet";
            else if (n.splits() > 0 && CookKit.toolSlot(ctx.npc(), AddonRecipes.AXE) < 0) missing = "axe";
            // With no chopping, the held slot is the one holding the tool for the first unit.
            // Outside phase 1, slot stays 0 and is not shown.
            if (slot < 0 && missing == null) slot = CookKit.toolSlot(ctx.npc(), n.toolFor(0));
        }
        if (batches <= 0 || missing != null) {
            if (missing != null) {
                diary(ctx, "COOK has no " + missing + " for " + recipe.result());
                // Resetting knifeAt to 0 lets the next chooseNext search storage at once.
                zentetraIntegrations$knifeAt = 0;
            }
            abandonRecipe(ctx);
            return;
        }

        CraftingStation.face(ctx.npc(), station);
        zentetraIntegrations$prepping = true;
        // For example, 3 batches with board() = 2 give 6 board units and 180 ticks. In the pan
        // phase, 3 batches give 3 units and 180 ticks.
        zentetraIntegrations$units = phase == 1 ? batches * n.board() : batches;
        zentetraIntegrations$unitsDone = 0;
        itemsToProcess = batches;
        // 30 ticks per board unit, 60 per pan unit.
        batchTicks = workTimer = Math.max(1, zentetraIntegrations$units) * (phase == 1 ? 30 : 60);
        ctx.npc().startWorkAnimation(VillagerAnimationState.COOK_CHOP_STIR, 1.0f);
        // Show the tool in hand while working at the board.
        ctx.npc().setCookProp(phase == 1 && slot >= 0 ? ctx.npc().getInventory().getSlot(slot).copy() : ItemStack.EMPTY);
        diary(ctx, "COOK " + (phase == 1 ? "chops " : "fries ") + zentetraIntegrations$units
                + " for " + recipe.result() + " x" + batches + " at " + station.toShortString());
    }

    @Inject(method = "beginProcessing", at = @At("RETURN"), remap = false, require = 0)
    private void zentetraIntegrations$prepared(Activity.Context ctx, CallbackInfo ci) {
        // Needs come from the recipe field, which is null after an abandon, so the batch cap below
        // is skipped then.
        CookKit.Needs n = zentetraIntegrations$needs();
        // A dish dropped after some prep is remembered for later.
        if (recipe == null && zentetraIntegrations$roundRecipe != null && zentetraIntegrations$done != 0
                && !zentetraIntegrations$prepping) {
            // Fires when the recipe is gone, a phase was already done and prep is not running,
            // which is how an abandon in prepare's later phases looks. At least one batch is
            // stored.
            CookKit.remember(ctx.npc(), zentetraIntegrations$roundRecipe, zentetraIntegrations$done,
                    Math.max(1, zentetraIntegrations$batches));
            diary(ctx, "COOK couldn't finish " + zentetraIntegrations$roundRecipe.result()
                    + " yet (" + zentetraIntegrations$why(ctx, zentetraIntegrations$roundRecipe) + ")");
        }
        // Cook no more batches than were prepped.
        if (n != null && n.prep() && !zentetraIntegrations$prepping && workTimer > 0) {
            // Applies only to dishes with prep once the original has started work. For example,
            // itemsToProcess 5 with 3 prepped batches gives 3, and a prepped count of 0 still
            // gives 1.
            itemsToProcess = Math.max(1, Math.min(itemsToProcess, zentetraIntegrations$batches));
        }
    }

    // ---- the prep work --------------------------------------------------

    @Inject(method = "tickProcessing", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void zentetraIntegrations$prep(Activity.Context ctx, CallbackInfoReturnable<Activity.Status> cir) {
        if (!zentetraIntegrations$prepping) return;
        // RUNNING is set first, so every early exit below, including the abandon, reports RUNNING
        // unless the final walk status replaces it.
        cir.setReturnValue(Activity.Status.RUNNING);

        CookKit.Needs n = zentetraIntegrations$needs();
        if (n == null || station == null) {
            zentetraIntegrations$prepping = false;
            abandonRecipe(ctx);
            return;
        }
        int phase = zentetraIntegrations$phase();
        CraftingStation.face(ctx.npc(), station);

        // Counting down here replaces the original tickProcessing's timing while prepping.
        workTimer--;
        // One board unit every 30 ticks, one pan unit every 60.
        int each = phase == 1 ? 30 : 60;
        boolean broke = false;
        // For example, with batchTicks 180 in the board phase, units finish at elapsed ticks 30,
        // 60 and so on up to 180: six in all, the last on the tick workTimer reaches 0.
        if ((batchTicks - workTimer) % each == 0) {
            // Each board unit wears the tool it needs; a broken tool ends the prep.
            int tool = n.toolFor(zentetraIntegrations$unitsDone);
            // Only board units wear a tool. Pan units always count.
            if (phase == 1 && !CookKit.use(ctx.level(), ctx.npc(), tool)) broke = true;
            else {
                zentetraIntegrations$unitsDone++;
                // Mallet units (tool 2) play a stone hit, other board units a strip sound, and pan
                // units a quiet extinguish sound.
                if (phase == 1 && tool == AddonRecipes.MALLET) {
                    ctx.level().playSound(null, station, SoundEvents.STONE_HIT,
                            SoundSource.NEUTRAL, 0.6f, 0.9f);
                } else {
                    ctx.level().playSound(null, station,
                            phase == 1 ? SoundEvents.AXE_STRIP
                                    : SoundEvents.FIRE_EXTINGUISH,
                            SoundSource.NEUTRAL,
                            phase == 1 ? 0.5f : 0.15f, phase == 1 ? 1.4f : 1.8f);
                }
                // Switch the held tool when the next unit needs another one.
                int next = n.toolFor(zentetraIntegrations$unitsDone);
                // next is read after the increment, so it is the tool for the following unit. The
                // prop changes only when that tool differs.
                if (phase == 1 && next != tool) {
                    int s = CookKit.toolSlot(ctx.npc(), next);
                    ctx.npc().setCookProp(s >= 0 ? ctx.npc().getInventory().getSlot(s).copy() : ItemStack.EMPTY);
                }
                // The animation restarts for each unit except the last.
                if (workTimer > 0) ctx.npc().startWorkAnimation(VillagerAnimationState.COOK_CHOP_STIR, 1.0f);
            }
        }
        // Prep goes on while time remains and no tool has broken.
        if (workTimer > 0 && !broke) return;

        zentetraIntegrations$prepping = false;
        workTimer = 0;
        ctx.npc().setCookProp(ItemStack.EMPTY);
        ctx.npc().setAnimation(VillagerAnimationState.IDLE);
        // Board units are divided by board() with integer division, while pan units are one per
        // batch. For example, a break after 5 units with board() = 2 gives 2 batches.
        int batches = phase == 1 ? zentetraIntegrations$unitsDone / Math.max(1, n.board())
                : zentetraIntegrations$unitsDone;
        if (broke) {
            diary(ctx, "COOK's tool broke after " + zentetraIntegrations$unitsDone + " use(s)");
            // Let the cook look for a new tool right away.
            zentetraIntegrations$knifeAt = 0;
        }
        VillageKitchens kitchen = findKitchen(ctx);
        // With no whole batch prepped, or no kitchen, the dish is abandoned and no phase is
        // marked.
        if (batches <= 0 || kitchen == null) {
            abandonRecipe(ctx);
            return;
        }
        // The first prep's output sets the batches; later phases can only lower it.
        zentetraIntegrations$batches = zentetraIntegrations$done == 0 ? batches
                : Math.min(zentetraIntegrations$batches, batches);
        // The phase number equals its bit (1 or 2), so OR-ing it in marks the phase done and the
        // next phase() call moves on.
        zentetraIntegrations$done |= phase;
        // plannedBatches is lowered so that the cooking afterwards plans no more batches than were
        // prepped.
        plannedBatches = Math.min(plannedBatches, zentetraIntegrations$batches);
        releaseStation(ctx);
        // Walks on to the next station. stationFor then sees the new done mask and picks the
        // skillet, the pot or the original station.
        cir.setReturnValue(startWalkToStation(ctx, kitchen));
    }

    // ---- using the station ----------------------------------------------

    /** A heated station of ours takes a fixed 200 ticks per batch. */
    @WrapOperation(method = "startBatch", remap = false, require = 0,
            at = @At(value = "INVOKE", remap = false,
                    target = "Lcom/alex/test/village/villagers/cook/CookPlanner;stationTicks("
                            + "Lcom/alex/test/village/building/KitchenBuilding$HeatSource;)I"))
    private int zentetraIntegrations$potTicks(KitchenBuilding.HeatSource h, Operation<Integer> original,
                                               @Local(argsOnly = true) Activity.Context ctx) {
        // Requires a heat source, prep needs on the activity's recipe and a kit station; otherwise
        // the planner's tick count is used.
        return h != null && zentetraIntegrations$needs() != null && zentetraIntegrations$ours(ctx, station)
                ? 200 : original.call(h);
    }

    /** Plans a heated station of ours as a furnace. */
    @WrapOperation(method = "planMoves", remap = false, require = 0,
            at = @At(value = "INVOKE", remap = false,
                    target = "Lcom/alex/test/village/villagers/cook/behavior/CookActivity;moveStation("
                            + "Lcom/alex/test/village/building/KitchenBuilding$HeatSource;)"
                            + "Lcom/alex/test/village/villagers/cook/CookMoves$Station;"))
    private CookMoves.Station zentetraIntegrations$potMoves(KitchenBuilding.HeatSource h,
                                                             Operation<CookMoves.Station> original,
                                                             @Local(argsOnly = true) Activity.Context ctx) {
        // Uses the same test as the tick count above, so timing and moves agree for kit stations.
        return h != null && zentetraIntegrations$needs() != null && zentetraIntegrations$ours(ctx, station)
                ? CookMoves.Station.FURNACE : original.call(h);
    }

    // ---- rejoining an interrupted dish -----------------------------------

    /**
     * When the activity stops, remembers the dish, the prep phases done and
     * the batches left so the cook can go back to it.
     */
    @Inject(method = "doStop", at = @At("HEAD"), remap = false, require = 0)
    private void zentetraIntegrations$interrupted(Activity.Context ctx, CallbackInfo ci) {
        try {
            CookKit.Needs n = zentetraIntegrations$needs();
            // Needs being non-null means the recipe field is set, so recipe.result() below has a
            // recipe.
            if (n != null && CookKit.on()) {
                // Batches still to cook after finished prep, or the planned ones otherwise.
                int left = !zentetraIntegrations$prepping && zentetraIntegrations$done != 0
                        ? Math.max(1, itemsToProcess > 0 ? Math.min(itemsToProcess, zentetraIntegrations$batches)
                        : zentetraIntegrations$batches) : plannedBatches;
                // Saved even with done = 0, so a dish interrupted before any prep is resumed too.
                CookKit.remember(ctx.npc(), recipe, zentetraIntegrations$done, Math.max(1, left));
                diary(ctx, "COOK was interrupted in " + recipe.result() + " and will go back to it");
            }
        } catch (RuntimeException | LinkageError ignored) { }
        // prepping is cleared even when saving fails, so the next tickProcessing runs the
        // original.
        zentetraIntegrations$prepping = false;
    }

    // ---- what the cook keeps when depositing ------------------------------

    /** True if the item is an ingredient used only by modded recipes. */
    @Unique
    private static boolean zentetraIntegrations$onlyOurs(Item item) {
        boolean ours = false;
        for (CookActivity.Recipe r : CookActivity.recipes()) {
            // Any item not in INGREDIENTS gives false, and since this check is inside the loop, an
            // empty recipe list also gives false.
            if (!CookActivity.INGREDIENTS.contains(item)) return false;
            if (ModdedCooking.needs(r) == null) {
                // A single recipe without needs that takes the item gives false. The result is
                // true only when at least one recipe has needs and no other recipe uses the item.
                if (r.inputsPerBatch().containsKey(item)) return false;
            } else ours = true;
        }
        return ours;
    }

    /** Remembers which recipe, unless a side job, the cook is gathering for. */
    @Inject(method = "pursue", at = @At("HEAD"), remap = false, require = 0)
    private void zentetraIntegrations$gather(Activity.Context ctx, VillageKitchens kitchen,
                                               CookPlanner.Pantry pantry, CookSettings settings,
                                               CookPlanner.Plan plan, CallbackInfoReturnable<Activity.Status> cir) {
        // Side jobs leave the previously recorded gathering recipe in place.
        if (!CookPlanner.isSideJob(plan.recipe().result())) {
            CookKit.gathering(ctx.npc(), plan.recipe());
        }
    }

    @Inject(method = "depositOrFinish", at = @At("HEAD"), remap = false, require = 0)
    private void zentetraIntegrations$gathered(Activity.Context ctx, CallbackInfoReturnable<Activity.Status> cir) {
        // Cleared at the head of depositOrFinish, which ends the keep for the gathered recipe's
        // inputs.
        CookKit.gathering(ctx.npc(), null);
    }

    @ModifyReturnValue(method = "depositKeepRule", at = @At("RETURN"), remap = false, require = 0)
    private static Predicate<ItemStack> zentetraIntegrations$keep(Predicate<ItemStack> keep,
                                                                    @Local(argsOnly = true) Activity.Context ctx) {
        try {
            // Kept: the carried knife, the mallet or axe when an addon recipe uses it, and the
            // inputs of the remembered or gathering recipe. Other items follow the original rule,
            // except ingredients only modded recipes use, which are deposited.
            if (!CookKit.on() || ModdedCooking.meals().isEmpty()) return keep;
            NpcEntity npc = ctx.npc();
            // The items are captured once, when the rule is built. The predicate compares by item,
            // so any stack of the same tool item is kept.
            int slot = CookKit.knifeSlot(npc);
            Item knife = slot < 0 ? null : npc.getInventory().getSlot(slot).getItem();
            int ms = CookKit.toolSlot(npc, AddonRecipes.MALLET), as = CookKit.toolSlot(npc, AddonRecipes.AXE);
            Item mallet = ms >= 0 && AddonRecipes.usesTool(AddonRecipes.MALLET)
                    ? npc.getInventory().getSlot(ms).getItem() : null;
            Item axe = as >= 0 && AddonRecipes.usesTool(AddonRecipes.AXE)
                    ? npc.getInventory().getSlot(as).getItem() : null;
            CookActivity.Recipe r = CookKit.rememberedRecipe(npc);
            CookActivity.Recipe g = CookKit.gathering(npc);
            return s -> (knife != null && s.getItem() == knife)
                    || (mallet != null && s.getItem() == mallet)
                    || (axe != null && s.getItem() == axe)
                    || (r != null && r.inputsPerBatch().containsKey(s.getItem()))
                    || (g != null && g.inputsPerBatch().containsKey(s.getItem()))
                    || (keep.test(s) && !zentetraIntegrations$onlyOurs(s.getItem()));
        } catch (RuntimeException | LinkageError ignored) {
            // On any error the original keep rule is returned unchanged.
            return keep;
        }
    }
}
