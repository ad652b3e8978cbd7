/* Stand-in for the villages mod's com.alex.test.village.MoveToCommand: a walking order ticked each
   game tick until it arrives or gets stuck. */
package com.alex.test.village;

import net.minecraft.world.entity.PathfinderMob;

public interface MoveToCommand {
    enum Status { RUNNING, ARRIVED, STUCK }

    Status tick(PathfinderMob mob);
}
