/* Stand-in for the villages mod's com.alex.test.village.villagers.cook.CookMoves: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.cook;

public final class CookMoves {
    private CookMoves() {}

    public enum Station { TABLE, FURNACE, SMOKER, CAMPFIRE }
}
