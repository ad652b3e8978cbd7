/* Stand-in for the villages mod's com.alex.test.village.raid.warlord.WarlordPoundGoal: a raid
   boss breaking through gates; only the gate test the mod hooks. */
package com.alex.test.village.raid.warlord;

import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;

public class WarlordPoundGoal {
    public static boolean isDoor(BlockState state) {
        return state.getBlock() instanceof FenceGateBlock;
    }
}
