/* Stand-in for the villages mod's com.alex.test.village.villagers.farmer.behavior.GetShearsActivity: only what ZenteTra Integrations uses
   (its first anonymous class, GetShearsActivity$1, is a mixin target). */
package com.alex.test.village.villagers.farmer.behavior;

import com.alex.test.village.brain.Activity;
import com.alex.test.village.villagers.farmer.FarmerShearsUtils;
import com.alex.test.village.villagers.tools.ToolRequest;

import java.util.Set;

import net.minecraft.world.item.Item;

public class GetShearsActivity implements Activity {
    public final ToolRequest request = new ToolRequest() {
        @Override
        public Set<Item> allowedTools(Activity.Context ctx) {
            return FarmerShearsUtils.ALLOWED_SHEARS;
        }
    };
}
