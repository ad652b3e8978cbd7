/* Stand-in for the villages mod's com.alex.test.village.ClaimsRegistry: which villager holds which
   work spot. */
package com.alex.test.village;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;

public class ClaimsRegistry {
    private final Map<BlockPos, UUID> holders = new HashMap<>();

    public UUID holder(BlockPos pos) { return holders.get(pos); }
    public void claim(BlockPos pos, UUID npcId) { holders.put(pos, npcId); }
    public void release(BlockPos pos) { holders.remove(pos); }
}
