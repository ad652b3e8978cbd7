/* Stand-in for the villages mod's com.alex.test.village.villagers.lumberjack.behavior.LumberjackActivity: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.lumberjack.behavior;

import com.alex.test.village.brain.Activity;
import com.alex.test.village.brain.WorkActivity;
import com.alex.test.village.knowledge.KnowledgeBase;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;

public class LumberjackActivity extends WorkActivity {
    private boolean treeSearchUnfinished;
    private int treesChopped;
    private BlockPos targetTree;

    private boolean startNextTree(Activity.Context ctx) {
        BlockPos from = ctx.npc().blockPosition();
        List<BlockPos> candidates = new ArrayList<>(ctx.mgr().getKnowledge().get(KnowledgeBase.Category.TREE));
        candidates.sort(Comparator.comparingDouble(p -> p.distSqr(from)));
        targetTree = candidates.isEmpty() ? null : candidates.get(0);
        return targetTree != null;
    }

    private Activity.Status doTick(Activity.Context ctx) {
        // A fresh pick is walked to from the next tick on.
        if (targetTree == null) return startNextTree(ctx) ? Activity.Status.RUNNING : Activity.Status.DONE;
        if (moveTo(ctx, targetTree, 0.55F)) {
            treesChopped++;
            targetTree = null;
            resetMove();
        }
        return Activity.Status.RUNNING;
    }

    private void doStop(Activity.Context ctx) {
        targetTree = null;
        resetMove();
    }

    private Activity.Status startDeposit(Activity.Context ctx, boolean finish) {
        return finish ? Activity.Status.DONE : Activity.Status.RUNNING;
    }
}
