/*
 * Issue 14, jobs 3 and 4: a Cook sets aside what her orders still owe before eating, and chef-made modded dishes
 * keep their own food, are re-stamped when old, and taste by their ingredient kinds.
 */
package net.zentetra.integrations.cook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;
import com.alex.test.village.economy.StockReserves;
import com.alex.test.village.stats.FoodCatalog;
import com.alex.test.village.tokens.VillageFood;
import com.alex.test.village.tokens.VillageTokenBinding;
import com.alex.test.village.villagers.cook.behavior.CookActivity;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.zentetra.host.Console;
import net.zentetra.host.Game;
import net.zentetra.integrations.Play;

class FoodTest {

    @Test
    void orderDishesAndTheirMaterialsAreSetAsideUnlessStarving() {
        StationsTest.kitchen();
        Item stew = Console.item("farmersdelight:beef_stew");
        StockReserves.MATERIALS.put(stew, Map.of(Items.BEEF, 1, Items.BOWL, 1));
        Play.run("pack Cora 4 farmersdelight:beef_stew 3", "order oakford farmersdelight:beef_stew 4",
                "offer farmersdelight:beef_stew");
        VillageManager v = VillageManagerRegistry.get(Game.server()).all().iterator().next();
        StockReserves.get(Game.server()).onMade(v.getVillageId(), null, null, stew, 2);
        // Two stews made but not delivered, and beef and bowls for the two still to make.
        assertTrue(Play.run("setaside Cora").contains("Cora sets aside [2, 0, 0, 2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0]"));
        assertTrue(Play.run("/villager hunger 0 Cora", "setaside Cora").get(1).matches("Cora sets aside \\[(0, )*0\\]"));
        StockReserves.MATERIALS.remove(stew);
    }

    @Test
    void chefDishesKeepTheirFoodAndTasteByKinds() {
        Kitchen.start("farmersdelight");
        Play.run("village oakford 0 64 0");
        Item stew = Console.item("farmersdelight:beef_stew");
        ItemStack made = new ItemStack(stew);
        CookActivity.applyProducedFoodProperties(made);
        assertEquals(Optional.of(Items.BOWL), made.get(DataComponents.FOOD).usingConvertsTo().map(ItemStack::getItem));
        // An old bound chef stack is stamped again; an unbound one is left as it is.
        ItemStack old = new ItemStack(stew);
        ItemStack loose = new ItemStack(stew);
        for (ItemStack s : List.of(old, loose)) {
            s.set(DataComponents.FOOD, new FoodProperties(3, 0F, false, 1.6F, Optional.empty(), List.of()));
            VillageFood.markChefMade(s);
        }
        VillageTokenBinding.bind(old, VillageManagerRegistry.get(Game.server()).all().iterator().next());
        VillageFood.normalize(old);
        VillageFood.normalize(loose);
        assertEquals(made.get(DataComponents.FOOD), old.get(DataComponents.FOOD));
        assertEquals(3, loose.get(DataComponents.FOOD).nutrition());
        // Three kinds (beef, carrot, potato) make it fine, two (sauce, wheat) hearty; one is left to the villages mod.
        assertEquals(FoodCatalog.Tier.FINE, tier("farmersdelight:beef_stew"));
        assertEquals(FoodCatalog.Tier.HEARTY, tier("kitchenaddon:pasta"));
        assertEquals(FoodCatalog.Tier.PLAIN, tier("farmersdelight:tomato_sauce"));
        Play.run("config cooking.keep_effects false");
        ItemStack plain = new ItemStack(stew);
        CookActivity.applyProducedFoodProperties(plain);
        assertEquals(Optional.empty(), plain.get(DataComponents.FOOD).usingConvertsTo());
    }

    static FoodCatalog.Tier tier(String id) {
        ItemStack s = new ItemStack(Console.item(id));
        return FoodCatalog.tier(s, s.get(DataComponents.FOOD));
    }
}
