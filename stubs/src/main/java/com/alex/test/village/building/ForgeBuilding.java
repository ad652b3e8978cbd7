/* Stand-in for the villages mod's com.alex.test.village.building.ForgeBuilding: the blacksmith's
   room with its furnaces (its scanFunctionalBlocks, which the host runs, fills the sets). */
package com.alex.test.village.building;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class ForgeBuilding extends Building {
    private final Set<BlockPos> furnaceBlocks = new HashSet<>();
    private final Set<BlockPos> blastFurnaces = new HashSet<>();

    /** Records the room's anvils and blast furnaces (furnaces too). */
    @Override
    public boolean scanFunctionalBlocks(ServerLevel level) {
        forEachBlock(level, (p, s) -> {
            if (net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(s.getBlock()).getPath().endsWith("anvil")) {
                functionalBlocks.add(p);
            }
            if (s.getBlock() instanceof net.minecraft.world.level.block.BlastFurnaceBlock) {
                blastFurnaces.add(p);
                furnaceBlocks.add(p);
            }
        });
        return !furnaceBlocks.isEmpty() || !blastFurnaces.isEmpty();
    }
}
