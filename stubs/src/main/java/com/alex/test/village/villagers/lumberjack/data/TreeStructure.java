/* Stand-in for the villages mod's com.alex.test.village.villagers.lumberjack.data.TreeStructure: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.lumberjack.data;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;

public record TreeStructure(BlockPos base, Block sourceLog, ResourceLocation treeTypeId, Set<BlockPos> logs,
                            Set<BlockPos> leaves, BlockPos replantAnchor, boolean twoByTwo) {

    public Block sapling(ServerLevel level) {
        TreeTypeRegistry.TreeType type = TreeTypeRegistry.byId(treeTypeId);
        return type == null ? null : type.sapling();
    }

    public record Inspection(TreeJudge.Verdict verdict, TreeJudge.Reason reason, String detail, TreeStructure tree,
                             BlockPos problemAt, int leafCount, ResourceLocation treeTypeId, int trunkLogs,
                             int logCount) {}
}
