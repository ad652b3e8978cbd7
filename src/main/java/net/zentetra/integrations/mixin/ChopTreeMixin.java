/*
 * Hooks four points of the lumberjack's chop activity and hands each to ExtraTrees. start asks for
 * the log count behind the chop time. takeLog first records the log's state and logChance, then
 * uses ExtraTrees to force the roll for branches and to pick the dropped item. prepareCleanup may
 * fell a dynamic tree outright and shrink the tree to its base. plantSpot clears the soil and
 * notes the sapling in IdlePlanting. The takeLog hooks rely on their order: the HEAD record is
 * made before the roll and drop hooks call ExtraTrees later in the same takeLog run.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.VillageManager;
import com.alex.test.village.brain.Activity;
import com.alex.test.village.villagers.lumberjack.data.TreeStructure;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.zentetra.integrations.compat.trees.ExtraTrees;
import net.zentetra.integrations.compat.trees.IdlePlanting;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets the lumberjack handle modded trees: the chop time, the log items and the
 * branch rolls are decided by {@link ExtraTrees}, dynamic trees are felled whole,
 * and the spot is cleared before a sapling is replanted.
 */
@Mixin(targets = "com.alex.test.village.villagers.lumberjack.behavior.ChopTreeActivity", remap = false)
abstract class ChopTreeMixin {

    /**
     * The tree being chopped, handed to ExtraTrees.chopLogs so it can read the tree when deciding
     * the chop time.
     */
    @Shadow(remap = false) @Final private TreeStructure tree;
    /**
     * The chance takeLog works with; passed to ExtraTrees.startTakeLog on every takeLog call.
     */
    @Shadow(remap = false) private double logChance;
    /**
     * Running log count; the whole-tree path below adds the count it felled straight into it.
     */
    @Shadow(remap = false) private int logsCollected;

    /** The log count the chop time is based on, as {@link ExtraTrees} reads the tree. */
    @ModifyArg(
            method = "start",
            at = @At(value = "INVOKE", target = "Lcom/alex/test/village/villagers/lumberjack/LumberjackBalance;chopTicks(IZD)I"),
            index = 0,
            remap = false)
    private int zentetraIntegrations$woodLogs(int logs,
                                               @Local(argsOnly = true) Activity.Context ctx) {
        // Only argument 0 of chopTicks is replaced; its other two arguments stay as the start
        // method computed them.
        return ExtraTrees.chopLogs(ctx.level(), tree, logs);
    }

    /** Record the log's state and chance before {@code takeLog} runs. */
    @Inject(method = "takeLog", at = @At("HEAD"), remap = false)
    private void zentetraIntegrations$remember(Activity.Context ctx, BlockPos pos, BlockState state,
                                                List<ItemStack> footPile, CallbackInfo ci) {
        ExtraTrees.startTakeLog(this, state, logChance);
    }

    /** While a branch is being chopped the roll is 0, so it always counts. */
    @WrapOperation(
            method = "takeLog",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/util/RandomSource;nextDouble()D"),
            remap = false,
            require = 0)
    private double zentetraIntegrations$branchesAlwaysCount(RandomSource random, Operation<Double> original) {
        // For logs that are not branches the real random value is kept. require = 0 means a
        // takeLog without a nextDouble call leaves this hook unapplied instead of failing to load.
        return ExtraTrees.choppingBranch() ? 0.0 : original.call(random);
    }

    /** The item a removed log block drops, as {@link ExtraTrees} decides. */
    @Redirect(
            method = "takeLog",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/block/Block;asItem()Lnet/minecraft/world/item/Item;"),
            remap = false)
    private Item zentetraIntegrations$logItem(Block removed) {
        // A @Redirect replaces every asItem call in takeLog. The block's own item is still
        // computed and passed along, giving ExtraTrees a default.
        return ExtraTrees.logItem(removed, removed.asItem());
    }

    /**
     * Possible results: with no context, the lookup as is; with no vanilla or dynamic tree, null;
     * with a tree fellDynamicTree did not fell (negative count), the found structure; otherwise
     * the logs are counted and a structure with only the base is returned. Example: a fell that
     * removes 14 raises logsCollected by 14.
     */
    @WrapOperation(
            method = "prepareCleanup",
            at = @At(value = "INVOKE",
                     target = "Lcom/alex/test/village/VillageManager;inspectTree(Lnet/minecraft/core/BlockPos;)Lcom/alex/test/village/villagers/lumberjack/data/TreeStructure;"),
            remap = false,
            require = 0)
    private TreeStructure zentetraIntegrations$wholeTree(VillageManager mgr, BlockPos base,
                                                          Operation<TreeStructure> original,
                                                          @Local(argsOnly = true) Activity.Context ctx) {
        TreeStructure structure = original.call(mgr, base);
        // Without a context there is no level to search or fell in, so the vanilla answer is
        // returned untouched.
        if (ctx == null) return structure;

        // Vanilla found no tree here: try a dynamic one.
        if (structure == null) structure = ExtraTrees.dynamicTree(ctx.level(), base);
        if (structure == null) return null;

        int removed = ExtraTrees.fellDynamicTree(ctx, structure.base());
        // A negative count means nothing was felled, so the normal chop goes on over the found
        // structure.
        if (removed < 0) return structure;

        // The tree is already felled: count its logs and leave only the base.
        logsCollected += removed;
        // Base, source log, type id, replant anchor and the twoByTwo flag are kept from the found
        // tree. The first position set holds only the base and the second is empty.
        return new TreeStructure(structure.base(), structure.sourceLog(), structure.treeTypeId(),
                Set.of(structure.base()), Set.of(), structure.replantAnchor(), structure.twoByTwo());
    }

    /** Clear the spot before a sapling is planted there. */
    @Inject(method = "plantSpot", at = @At("HEAD"), remap = false)
    private void zentetraIntegrations$freeSoil(Activity.Context ctx, BlockState sapling, Collection<BlockPos> spot,
                                                BlockPos anchor, CallbackInfoReturnable<Integer> cir) {
        // At HEAD, so the spot is cleared before plantSpot places the sapling.
        ExtraTrees.beforeReplant(ctx.level(), spot);
        // Remember which sapling this village planted.
        try {
            if (sapling != null) {
                // A null sapling is skipped, and errors while recording are swallowed so planting
                // goes on regardless.
                IdlePlanting.rememberSapling(ctx.mgr().getVillageId(), sapling.getBlock());
            }
        } catch (RuntimeException | LinkageError ignored) {}
    }
}
