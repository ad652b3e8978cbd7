/* Stand-in for the villages mod's tool-fetching rule in com.alex.test.village.villagers.tools: the shape that
   GetShearsActivity$1 and ButcherSword$1 (anonymous classes the mixins target) implement. */
package com.alex.test.village.villagers.tools;

import com.alex.test.village.brain.Activity;

import java.util.Set;

import net.minecraft.world.item.Item;

public interface ToolRequest {
    Set<Item> allowedTools(Activity.Context ctx);
}
