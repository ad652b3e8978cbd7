/* Stand-in for the villages mod's com.alex.test.village.brain.WorkActivity: base of the job
   activities, with the walking helpers they share. */
package com.alex.test.village.brain;

import net.minecraft.core.BlockPos;

public abstract class WorkActivity implements Activity {
    protected BlockPos moveTarget;

    protected WorkActivity() {
    }

    protected boolean moveTo(Activity.Context ctx, BlockPos target, float speed) {
        moveTarget = target;
        return ctx.npc().blockPosition().distSqr(target) <= 4.0;
    }

    protected boolean moveFailed(Activity.Context ctx, BlockPos target) {
        return false;
    }

    protected void resetMove() {
        moveTarget = null;
    }
}
