/* Stand-in for the villages mod's com.alex.test.village.villagers.cook.settings.CookSettings: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.cook.settings;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.villagers.settings.ProfessionSettings;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

public class CookSettings {
    private final ProfessionSettings values;

    public CookSettings(NpcEntity cook) {
        this.values = ProfessionSettings.of(cook, CookSettingsSchema.SCHEMA);
    }

    public static CookSettings of(NpcEntity cook) {
        return new CookSettings(cook);
    }

    public boolean works() {
        return values.getBool("work_enabled");
    }

    public boolean allowsRecipe(Item recipe) {
        return values.isAllowed("allowed_recipes", BuiltInRegistries.ITEM.getKey(recipe).toString());
    }

    public int stockTarget(Item dish) {
        return values.getInt(CookSettingsSchema.stockId(BuiltInRegistries.ITEM.getKey(dish).toString()));
    }
}
