/* Stand-in for the villages mod's com.alex.test.animation.VillagerAnimationState: the NPC's
   current animation. */
package com.alex.test.animation;

public enum VillagerAnimationState {
    IDLE,
    COOK_CHOP_STIR
}
