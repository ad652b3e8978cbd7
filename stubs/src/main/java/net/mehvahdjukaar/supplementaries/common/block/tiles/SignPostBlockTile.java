/* Stand-in for Supplementaries' net.mehvahdjukaar.supplementaries.common.block.tiles.SignPostBlockTile: a post with an upper and a lower sign. */
package net.mehvahdjukaar.supplementaries.common.block.tiles;

import net.mehvahdjukaar.moonlight.api.block.TextHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class SignPostBlockTile extends BlockEntity {
    private final Sign signUp = new Sign();
    private final Sign signDown = new Sign();
    private boolean waxed;

    public SignPostBlockTile(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public Sign getSignUp() {
        return signUp;
    }

    public Sign getSignDown() {
        return signDown;
    }

    /** The upper sign for a hit on the block's top half, the lower one otherwise. */
    public Sign getClickedSign(Vec3 hit) {
        return hit.y - getBlockPos().getY() >= 0.5 ? signUp : signDown;
    }

    public boolean isWaxed() {
        return waxed;
    }

    public void setWaxed(boolean waxed) {
        this.waxed = waxed;
    }

    public static class Sign {
        public boolean active;
        public boolean left;
        public float yaw;
        public final TextHolder text = new TextHolder(1);

        public boolean active() {
            return active;
        }

        public float yaw() {
            return yaw;
        }

        /** Turns the sign to face from myPos toward targetPos (degrees about Y). */
        public void pointToward(BlockPos myPos, BlockPos targetPos) {
            double dx = targetPos.getX() - myPos.getX();
            double dz = targetPos.getZ() - myPos.getZ();
            yaw = (float) Math.toDegrees(Math.atan2(dx, dz));
        }
    }
}
