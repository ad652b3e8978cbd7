/*
 * Console lines that set up and drive the Blacksmith's orders and copper smithing (issue 9):
 *   order VILLAGE ITEM N [keep]          a stock order on the Stock tab (once, or kept in stock with "keep")
 *   orders VILLAGE                       the village's orders: wanted, made, delivered
 *   forge ITEM...                        the villages mod's answers: forge item, order info, recycler salvage
 *   forgelist | products                 the order picker's forge items; the Blacksmith's product rows
 *   setting NAME KEY VALUE|ID on|off     a villager's setting: a number, or one entry of an allow list
 *   archerrow                            ZenteTra Additions' Archer settings with its Weapon row (1 = crossbow)
 *   wear NAME head|chest|legs|feet|hand|SLOT ITEM [DAMAGE]   what a villager wears, holds or carries
 *   chestdamage X Y Z SLOT DAMAGE        wears down a stack in the chest there
 *   door VILLAGE KIND X Y Z              the door of the village's first room of that kind
 *   sounds                               the sounds played since the last look
 */
package net.zentetra.host;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.building.Building;
import com.alex.test.village.building.StorageContainers;
import com.alex.test.village.building.StorageInventory;
import com.alex.test.village.economy.StockReserves;
import com.alex.test.village.villagers.blacksmith.ForgeRecycling;
import com.alex.test.village.villagers.blacksmith.behavior.BlacksmithActivity;
import com.alex.test.village.villagers.blacksmith.settings.BlacksmithSettingsSchema;
import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.settings.ProfessionSettings;
import com.alex.test.village.villagers.settings.SettingsSchema;
import com.alex.test.village.villagers.settings.SettingsSchemaRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

final class ForgeLines implements Console.Lines {
    @Override
    public boolean run(String[] w, String line) {
        switch (w[0]) {
            case "order" -> StockReserves.get(Game.server()).rows(Console.village(w[1]).getVillageId())
                    .add(new StockReserves.Row(Console.item(w[2]), Integer.parseInt(w[3]), !line.endsWith(" keep")));
            case "orders" -> {
                for (StockReserves.Row r : StockReserves.get(Game.server()).rows(Console.village(w[1]).getVillageId())) {
                    Game.out.accept("order " + r.item + ": " + r.count() + " wanted, " + r.made() + " made, "
                            + r.delivered() + " delivered");
                }
            }
            case "forge" -> {
                for (int i = 1; i < w.length; i++) {
                    Item item = Console.item(w[i]);
                    Game.out.accept(w[i] + ": forge item " + StockReserves.isForgeItem(item) + ", made by "
                            + StockReserves.producerOf(item) + ", order " + BlacksmithActivity.orderInfo(item)
                            + ", salvage " + ForgeRecycling.salvageOf(item));
                }
            }
            case "forgelist" -> Game.out.accept("forge items " + StockReserves.forgeItems());
            case "products" -> {
                List<String> rows = new ArrayList<>();
                for (SettingsSchema.AllowListEntry e : BlacksmithSettingsSchema.productEntries()) {
                    rows.add(e.id() + (e.defaultOn() ? " on" : " off"));
                }
                Game.out.accept("products " + rows);
            }
            case "setting" -> {
                NpcEntity npc = npc(w[1]);
                SettingsSchema schema = SettingsSchemaRegistry.forProfession(npc.getProfession()).orElseThrow();
                ProfessionSettings s = ProfessionSettings.of(npc, schema);
                if (w.length > 4) s.setAllowed(w[2], w[3], w[4].equals("on"));
                else s.setInt(w[2], Integer.parseInt(w[3]));
            }
            case "archerrow" -> SettingsSchemaRegistry.register(Profession.ARCHER, new SettingsSchema(List.of(
                    SettingsSchema.Row.numericStepper("additions.archer_weapon", "Weapon", 0, 0, 1, 1))));
            case "wear" -> wear(w);
            case "chestdamage" -> {
                StorageInventory inv = StorageContainers.inventory(Game.level(),
                        new BlockPos(i(w[1]), i(w[2]), i(w[3])));
                inv.peek(i(w[4])).setDamageValue(i(w[5]));
            }
            case "door" -> {
                for (Building b : Console.village(w[1]).getBuildings()) {
                    if (b.getClass().getSimpleName().toLowerCase(Locale.ROOT).startsWith(w[2])) {
                        b.setDoorPos(new BlockPos(i(w[3]), i(w[4]), i(w[5])));
                        return true;
                    }
                }
                throw new IllegalArgumentException("No " + w[2] + " in " + w[1]);
            }
            case "sounds" -> {
                for (String s : Game.level().sounds) Game.out.accept("[host] sound " + s);
                Game.level().sounds.clear();
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    /** wear NAME head|chest|legs|feet|hand|SLOT ITEM [DAMAGE]: an armour slot, the main hand or a pack slot. */
    private static void wear(String[] w) {
        NpcEntity npc = npc(w[1]);
        ItemStack s = new ItemStack(Console.item(w[3]));
        if (w.length > 4) s.setDamageValue(i(w[4]));
        switch (w[2]) {
            case "head" -> npc.setItemSlot(EquipmentSlot.HEAD, s);
            case "chest" -> npc.setItemSlot(EquipmentSlot.CHEST, s);
            case "legs" -> npc.setItemSlot(EquipmentSlot.LEGS, s);
            case "feet" -> npc.setItemSlot(EquipmentSlot.FEET, s);
            case "hand" -> npc.setItemSlot(EquipmentSlot.MAINHAND, s);
            default -> npc.getInventory().setSlot(i(w[2]), s);
        }
    }

    private static NpcEntity npc(String name) {
        if (Console.entity(name) instanceof NpcEntity npc) return npc;
        throw new IllegalArgumentException(name + " is no villager");
    }

    private static int i(String s) {
        return Integer.parseInt(s);
    }
}
