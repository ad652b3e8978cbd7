/*
 * Widens the village manager's tree judging to cover dynamic trees from ExtraTrees. After
 * judgeTree returns, a missing tree, or a tree whose base is a thick dynamic trunk, is looked up
 * again as a dynamic tree; if one is found it is reported as a tree verdict. After
 * isTreeStructureStillSafe returns false, the structure counts as safe again if a dynamic tree
 * still stands at its base. Both injections use require = 0, so a missing target method skips them
 * instead of failing.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.VillageManager;
import com.alex.test.village.villagers.lumberjack.data.TreeJudge;
import com.alex.test.village.villagers.lumberjack.data.TreeStructure;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.zentetra.integrations.compat.trees.ExtraTrees;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets ZenteTra's tree-judging ({@code VillageManager#judgeTree}) accept dynamic trees:
 * when the original found no tree, or found one standing on a thick dynamic trunk, the
 * dynamic tree found by {@link ExtraTrees} is judged a tree instead.
 */
@Mixin(value = VillageManager.class, remap = false)
abstract class VillageTreeJudgeMixin {

    @Inject(method = "judgeTree", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private void zentetraIntegrations$thickDynamicTree(BlockPos pos,
                                                       CallbackInfoReturnable<TreeStructure.Inspection> cir) {
        try {
            TreeStructure.Inspection got = cir.getReturnValue();
            ServerLevel level = ((VillageManager) (Object) this).getLevel();
            // The original already found a tree: only step in when its base is a thick
            // dynamic trunk.
            if (got != null && got.tree() != null
                    && !ExtraTrees.thickDynamicTrunk(level, got.tree().base())) return;

            // The search starts from the found tree's base when there is one, otherwise from the
            // judged position.
            TreeStructure tree = ExtraTrees.dynamicTree(level, got != null && got.tree() != null
                    ? got.tree().base() : pos);
            // If no dynamic tree is found, the original inspection stays, which may be null or a
            // non-tree verdict.
            if (tree == null) return;

            // The log count fills two argument slots of the new inspection.
            int logs = tree.logs().size();
            cir.setReturnValue(new TreeStructure.Inspection(TreeJudge.Verdict.TREE, TreeJudge.Reason.OK,
                    null, tree, null, 0, null, logs, logs));
        } catch (RuntimeException | LinkageError ignored) {
        }
    }

    @Inject(method = "isTreeStructureStillSafe", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private void zentetraIntegrations$thickDynamicTreeSafe(TreeStructure tree,
                                                            CallbackInfoReturnable<Boolean> cir) {
        try {
            // Only a false or null result is reconsidered.
            if (Boolean.TRUE.equals(cir.getReturnValue()) || tree == null) return;
            if (ExtraTrees.dynamicTree(((VillageManager) (Object) this).getLevel(), tree.base()) != null)
                cir.setReturnValue(true);
        } catch (RuntimeException | LinkageError ignored) {
        }
    }
}
