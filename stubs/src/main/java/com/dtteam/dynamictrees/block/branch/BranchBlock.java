/* Stand-in for Dynamic Trees' com.dtteam.dynamictrees.block.branch.BranchBlock: a tree branch whose
   state carries its radius (1 to 8); a tree is the branches joined to each other. */
package com.dtteam.dynamictrees.block.branch;

import java.util.ArrayDeque;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

import com.dtteam.dynamictrees.api.network.BranchDestructionData;
import com.dtteam.dynamictrees.api.network.MapSignal;
import com.dtteam.dynamictrees.api.network.NodeInspector;
import com.dtteam.dynamictrees.systems.nodemapper.NetVolumeNode;
import com.dtteam.dynamictrees.tree.family.Family;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class BranchBlock extends Block {
    public static final IntegerProperty RADIUS = IntegerProperty.create("radius", 1, 8);

    private final Family family;
    private Block primitiveLog;

    public BranchBlock(Family family, Block.Properties properties) {
        super(properties);
        this.family = family;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(RADIUS);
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
        return state.getValue(RADIUS);
    }

    /** The branch blocks joined to pos (face to face), pos first. */
    private static Set<BlockPos> joined(LevelAccessor level, BlockPos pos) {
        Set<BlockPos> seen = new LinkedHashSet<>();
        ArrayDeque<BlockPos> todo = new ArrayDeque<>();
        todo.add(pos.immutable());
        while (!todo.isEmpty() && seen.size() < 4096) {
            BlockPos p = todo.poll();
            if (!(level.getBlockState(p).getBlock() instanceof BranchBlock) || !seen.add(p)) continue;
            for (Direction d : Direction.values()) todo.add(p.relative(d));
        }
        return seen;
    }

    /** Visits every joined branch with each of the signal's inspectors. */
    public MapSignal analyse(BlockState state, LevelAccessor level, BlockPos pos, Direction fromDir, MapSignal signal) {
        // Dynamic Trees follows branch connections from node to node. This stub instead visits
        // every face-adjacent branch block of any family, stops after 4096 of them, and passes the
        // caller's fromDir to every node.
        for (BlockPos p : joined(level, pos)) {
            for (NodeInspector i : signal.nodeInspectors) i.run(level.getBlockState(p), level, p, fromDir);
        }
        return signal;
    }

    /** Removes the joined branches (the whole tree) and reports their volume and species. */
    public BranchDestructionData destroyBranchFromNode(Level level, BlockPos cutPos, Direction toolDir, boolean wholeTree,
                                                       LivingEntity entity) {
        NetVolumeNode volume = new NetVolumeNode();
        analyse(level.getBlockState(cutPos), level, cutPos, toolDir, new MapSignal(volume));
        // Dynamic Trees removes only the part beyond the cut unless wholeTree is set. This stub
        // ignores wholeTree and entity and sets every joined branch to air.
        for (BlockPos p : joined(level, cutPos)) level.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
        return new BranchDestructionData(family.getCommonSpecies(), volume.getVolume());
    }
}
