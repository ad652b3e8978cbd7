/* Stand-in for the villages mod's com.alex.test.village.brain.CraftingStation: a work block in a
   building and where a villager stands to use it. */
package com.alex.test.village.brain;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.building.Building;
import net.minecraft.core.BlockPos;

public class CraftingStation {
    private final BlockPos pos;

    public CraftingStation(BlockPos pos) {
        this.pos = pos;
    }

    public BlockPos pos() { return pos; }

    public BlockPos standFor(Activity.Context ctx, Building building) {
        if (building == null) return pos;
        return building.getWalkTargetBeside(pos, ctx.mgr().getGraph(), ctx.npc().blockPosition());
    }

    public static void face(NpcEntity npc, BlockPos pos) {
        npc.getLookControl().setLookAt(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
    }
}
