/* Stand-in for Dynamic Trees' com.dtteam.dynamictrees.block.branch.BranchBlock: a tree branch of some radius. */
package com.dtteam.dynamictrees.block.branch;

import java.util.Optional;

import com.dtteam.dynamictrees.api.network.BranchDestructionData;
import com.dtteam.dynamictrees.api.network.MapSignal;
import com.dtteam.dynamictrees.tree.family.Family;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BranchBlock extends Block {
    private final Family family;
    private Block primitiveLog;
    public int radius = 1;

    public BranchBlock(Family family, Block.Properties properties) {
        super(properties);
        this.family = family;
    }

    public Family getFamily() {
        return family;
    }

    public Optional<Block> getPrimitiveLog() {
        return Optional.ofNullable(primitiveLog);
    }

    public void setPrimitiveLog(Block primitiveLog) {
        this.primitiveLog = primitiveLog;
    }

    public int getRadius(BlockState state) {
        return radius;
    }

    public MapSignal analyse(BlockState state, LevelAccessor level, BlockPos pos, Direction fromDir, MapSignal signal) {
        return signal;
    }

    public BranchDestructionData destroyBranchFromNode(Level level, BlockPos cutPos, Direction toolDir, boolean wholeTree,
                                                       LivingEntity entity) {
        return null;
    }
}
