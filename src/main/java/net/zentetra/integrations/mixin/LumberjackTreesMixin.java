/*
 * Adds two behaviours to LumberjackActivity through hooks that share the @Unique planting fields.
 * In startNextTree the list sort is wrapped so that ExtraTrees re-ranks the already sorted list in
 * place. In doTick the call to startNextTree is wrapped: when a finished search found no tree and
 * nothing has been chopped, an idle planting round is set up by filling the spot queue. The HEAD
 * hook on doTick then takes over every tick while that queue is non-null, walking to each spot and
 * planting there, and doStop closes the round. A non-null spot queue is the only sign that a round
 * is active.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.brain.Activity;
import com.alex.test.village.brain.VillagerDiary;
import com.alex.test.village.brain.WorkActivity;
import com.alex.test.village.villagers.lumberjack.behavior.LumberjackActivity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.zentetra.integrations.compat.trees.ExtraTrees;
import net.zentetra.integrations.compat.trees.IdlePlanting;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Extra trees in the lumberjack loop: after the base's nearest-first sort
 * the found trees are re-ranked, and a lumberjack who finds no tree to
 * fell may run a planting round, walking to a few spots and planting
 * saplings there before he reports done.
 */
@Mixin(value = LumberjackActivity.class, remap = false)
abstract class LumberjackTreesMixin extends WorkActivity {

    /**
     * Shadowed base fields, read only to decide whether idle planting may start.
     */
    @Shadow(remap = false) private boolean treeSearchUnfinished;
    @Shadow(remap = false) private int treesChopped;

    /** Remaining spots of the active planting round, null when none runs. */
    @Unique private ArrayDeque<BlockPos[]> zentetraIntegrations$spots;
    /**
     * Sapling block chosen when the round started; it is planted at every spot of that round.
     */
    @Unique private Block zentetraIntegrations$sapling;
    /**
     * Saplings actually placed in this round, used only in the closing diary line.
     */
    @Unique private int zentetraIntegrations$planted;
    /**
     * Game time when walking to the current head spot began; 0 means not yet stamped, so the next
     * tick sets it.
     */
    @Unique private long zentetraIntegrations$spotSince;

    /**
     * The base sort runs first so ranking starts from the nearest-first order; require = 0 leaves
     * startNextTree untouched if this call site is absent.
     */
    @WrapOperation(method = "startNextTree", require = 0, remap = false,
            at = @At(value = "INVOKE",
                    target = "Ljava/util/List;sort(Ljava/util/Comparator;)V"))
    private void zentetraIntegrations$rankTrees(
            List<BlockPos> trees, Comparator<BlockPos> nearestFirst,
            Operation<Void> original,
            @Local(argsOnly = true) Activity.Context ctx) {
        original.call(trees, nearestFirst);
        try {
            // If ranking throws, the list keeps whatever order it had reached, which is at least
            // the base sort.
            if (ctx != null) {
                ExtraTrees.rankTrees(ctx.level(), ctx.npc(), trees,
                        ctx.mgr());
            }
        } catch (RuntimeException | LinkageError ignored) {
            // Never break treefelling over a ranking failure.
        }
    }

    @WrapOperation(
            method = "doTick", require = 0, remap = false,
            at = @At(value = "INVOKE", remap = false,
                    target = "Lcom/alex/test/village/villagers/lumberjack/behavior/"
                            + "LumberjackActivity;startNextTree"
                            + "(Lcom/alex/test/village/brain/Activity$Context;)Z"))
    private boolean zentetraIntegrations$plantWhenIdle(
            LumberjackActivity self, Activity.Context ctx,
            Operation<Boolean> original) {
        boolean found =
                original.call(self, ctx);
        // Plant only when a finished search found no tree and nothing has
        // been chopped yet.
        if (found || treeSearchUnfinished || treesChopped > 0) {
            return found;
        }
        try {
            if (!IdlePlanting.mayPlant(ctx)) {
                // Returns false so the base sees no tree, and no round is set up.
                return false;
            }
            Block sapling = IdlePlanting.saplingFor(ctx);
            // A null sapling yields an empty list, which is handled the same as finding no spot:
            // the round is closed through roundDone.
            List<BlockPos[]> spots = sapling == null
                    ? List.of()
                    : IdlePlanting.findSpots(ctx, sapling, IdlePlanting.PER_ROUND);
            if (spots.isEmpty()) {
                IdlePlanting.roundDone(ctx);
                return false;
            }
            // Filling the queue starts the round; from the next doTick the HEAD hook runs in place
            // of the base tick.
            zentetraIntegrations$spots = new ArrayDeque<>(spots);
            zentetraIntegrations$sapling = sapling;
            zentetraIntegrations$planted = 0;
            zentetraIntegrations$spotSince = 0L;
            // resetMove clears the base move state before the first spot is walked to.
            resetMove();
            ctx.brain().diary().log(VillagerDiary.ts(ctx.level())
                    + " plant no tree ready to fell: planting "
                    + spots.size() + " sapling(s)");
            // Returns true to the base doTick, as if a tree had been found.
            return true;
        } catch (RuntimeException | LinkageError ignored) {
            // A failure during setup drops any partly built round, so the HEAD hook stays
            // inactive.
            zentetraIntegrations$spots = null;
            return false;
        }
    }

    /**
     * cancellable is required because setting the return value cancels the base doTick for that
     * tick.
     */
    @Inject(method = "doTick", at = @At("HEAD"), cancellable = true,
            remap = false, require = 0)
    private void zentetraIntegrations$plantingRound(
            Activity.Context ctx,
            CallbackInfoReturnable<Activity.Status> cir) {
        if (zentetraIntegrations$spots == null) {
            return;
        }
        try {
            cir.setReturnValue(zentetraIntegrations$plantTick(ctx));
        } catch (RuntimeException | LinkageError ignored) {
            // On failure the round is dropped and the activity reports DONE, without calling
            // roundDone.
            zentetraIntegrations$spots = null;
            cir.setReturnValue(Activity.Status.DONE);
        }
    }

    @Unique
    private Activity.Status zentetraIntegrations$plantTick(
            Activity.Context ctx) {
        // Each spot pairs the planting position at index 0 with the position walked to at index 1.
        BlockPos[] spot = zentetraIntegrations$spots.peek();
        // An empty queue ends the round: the count is logged, roundDone is called, the queue is
        // cleared and DONE is returned.
        if (spot == null) {
            ctx.brain().diary().log(VillagerDiary.ts(ctx.level())
                    + " plant planted " + zentetraIntegrations$planted
                    + " sapling(s) for later");
            IdlePlanting.roundDone(ctx);
            zentetraIntegrations$spots = null;
            resetMove();
            return Activity.Status.DONE;
        }
        long now = ctx.level().getGameTime();
        if (zentetraIntegrations$spotSince == 0L) {
            zentetraIntegrations$spotSince = now;
        }
        boolean arrived =
                moveTo(ctx, spot[1], 0.55F);
        // Give up on a spot the villager cannot reach or has walked to for too long.
        boolean stuck = moveFailed(ctx, spot[1])
                || now - zentetraIntegrations$spotSince > 1200L;
        if (!arrived && !stuck) {
            return Activity.Status.RUNNING;
        }
        // Planting needs the villager within a squared distance of 16, that is 4 blocks, of
        // spot[0]; a stuck spot is skipped without planting.
        if (!stuck
                && ctx.npc().blockPosition().distSqr(spot[0]) <= 16
                && IdlePlanting.plant(ctx, spot[0], zentetraIntegrations$sapling)) {
            zentetraIntegrations$planted++;
        }
        // The spot is removed whether or not planting worked, and the timer and move are reset, so
        // the next tick starts the next spot. RUNNING is returned even after the last spot; the
        // empty queue is handled on the following tick.
        zentetraIntegrations$spots.poll();
        zentetraIntegrations$spotSince = 0L;
        resetMove();
        return Activity.Status.RUNNING;
    }

    /**
     * Runs only when a round is active; otherwise the base doStop proceeds as usual.
     */
    @Inject(method = "doStop", at = @At("HEAD"), remap = false,
            require = 0)
    private void zentetraIntegrations$stopPlanting(Activity.Context ctx,
                                                    CallbackInfo ci) {
        if (zentetraIntegrations$spots == null) {
            return;
        }
        try {
            // A round that is cut short is still closed through roundDone, and the queue is
            // cleared even if that call throws.
            IdlePlanting.roundDone(ctx);
        } catch (RuntimeException | LinkageError ignored) {
            // stopping must not fail
        }
        zentetraIntegrations$spots = null;
    }

}
