/* Stand-in for Dynamic Trees' com.dtteam.dynamictrees.systems.nodemapper.NetVolumeNode: collects a tree's wood
   volume, counted in whole blocks of wood (a branch of radius r holds r*r/64 of one). */
package com.dtteam.dynamictrees.systems.nodemapper;

import com.dtteam.dynamictrees.api.network.NodeInspector;
import com.dtteam.dynamictrees.block.branch.BranchBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public class NetVolumeNode implements NodeInspector {
    private final Volume volume = new Volume();

    public Volume getVolume() {
        return volume;
    }

    @Override
    public boolean run(BlockState state, LevelAccessor level, BlockPos pos, Direction fromDir) {
        if (state.getBlock() instanceof BranchBlock b) {
            int r = b.getRadius(state);
            volume.addVolume(r * r / 64.0);
        }
        return false;
    }

    public static class Volume {
        private double volume;

        public double getVolume() {
            return volume;
        }

        public void addVolume(double amount) {
            volume += amount;
        }
    }
}
