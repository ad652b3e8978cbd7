/*
 * Console lines that set up and drive workers' modded tools and armour (issue 10):
 *   tool ID DURABILITY [tag TAG ...]                       a modded tool item with that durability
 *   modarmour ID helmet|chestplate|leggings|boots B,L,C,H [toughness T] [tag TAG ...]
 *                                                          modded armour of a material with those defences
 *   tags reload                                            posts TagsUpdatedEvent (after tags changed)
 *   allowed guard [except ITEM...]|butcher|lumberjack|farmer-axes|farmer-hoes|miner|shears|head|chest|legs|feet
 *                                                          asks the villages mod's allow-list, prints its modded members
 *   rate ITEM                                              the tool rules (rank, quality, speed, swings, damage) or
 *                                                          armour quality, as the villages mod answers them
 *   shears ITEM...                                         a farmer's pack holding these: the shears slots found
 *   gear ITEM is PENALTY | gear ITEM [bound VILLAGE]       marks player gear / asks PlayerGear about the item
 *   ore BLOCK                                              whether the miner counts the block as ore
 */
package net.zentetra.host;

import com.alex.test.entity.inventory.InventoryManager;
import com.alex.test.village.tokens.PlayerGear;
import com.alex.test.village.tokens.VillageTokenBinding;
import com.alex.test.village.villagers.butcher.ButcherSword;
import com.alex.test.village.villagers.farmer.FarmerShearsUtils;
import com.alex.test.village.villagers.farmer.behavior.GetShearsActivity;
import com.alex.test.village.villagers.farmer.settings.FarmerSettings;
import com.alex.test.village.villagers.guard.GuardArmorUtils;
import com.alex.test.village.villagers.guard.GuardSwordUtils;
import com.alex.test.village.villagers.guard.settings.GuardSettings;
import com.alex.test.village.villagers.lumberjack.settings.LumberjackSettings;
import com.alex.test.village.villagers.miner.MinerBalance;
import com.alex.test.village.villagers.miner.behavior.MinerActivity;
import com.alex.test.village.villagers.tools.ToolSelectionHelper;
import com.alex.test.village.villagers.tools.ToolSpeed;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;

final class ToolLines implements Console.Lines {
    @Override
    public boolean run(String[] w, String line) {
        switch (w[0]) {
            case "tool" -> {
                register(w[1], new Item(new Item.Properties().durability(Integer.parseInt(w[2]))));
                tags(w, 3);
            }
            case "modarmour" -> {
                ArmorItem.Type type = ArmorItem.Type.valueOf(w[2].toUpperCase(Locale.ROOT));
                String[] d = w[3].split(",");
                Map<ArmorItem.Type, Integer> defence = new EnumMap<>(ArmorItem.Type.class);
                ArmorItem.Type[] order = {ArmorItem.Type.BOOTS, ArmorItem.Type.LEGGINGS, ArmorItem.Type.CHESTPLATE,
                        ArmorItem.Type.HELMET};
                for (int i = 0; i < order.length; i++) defence.put(order[i], Integer.parseInt(d[i]));
                int t = java.util.List.of(w).indexOf("toughness");
                float toughness = t < 0 ? 0F : Float.parseFloat(w[t + 1]);
                // This material is built from only the defences, enchantment value, toughness and
                // knockback resistance. The game's ArmorMaterial also takes an equip sound, a
                // repair ingredient and texture layers.
                register(w[1], new ArmorItem(Holder.direct(new ArmorMaterial(defence, 10, toughness, 0F)), type,
                        new Item.Properties().durability(100)));
                tags(w, 4);
            }
            case "tags" -> NeoForge.EVENT_BUS.post(new TagsUpdatedEvent());
            case "allowed" -> allowed(w);
            case "rate" -> rate(Console.item(w[1]));
            case "shears" -> {
                InventoryManager pack = new InventoryManager();
                for (int i = 1; i < w.length; i++) pack.setSlot(i - 1, new ItemStack(Console.item(w[i])));
                Game.out.accept("shears: first slot " + FarmerShearsUtils.findUsableShearsSlot(pack) + ", best slot "
                        + FarmerShearsUtils.findBestUsableShearsSlot(pack));
            }
            case "gear" -> {
                Item item = Console.item(w[1]);
                if (w.length > 3 && w[2].equals("is")) {
                    PlayerGear.GEAR.put(item, PlayerGear.Penalty.valueOf(w[3].toUpperCase(Locale.ROOT)));
                    return true;
                }
                ItemStack stack = new ItemStack(item);
                if (w.length > 3 && w[2].equals("bound")) VillageTokenBinding.bind(stack, Console.villages.get(w[3]));
                Game.out.accept(w[1] + ": penalty " + PlayerGear.penalty(stack) + ", player gear "
                        + PlayerGear.isPlayerGear(stack));
            }
            case "ore" -> Game.out.accept(w[1] + ": ore " + MinerActivity.isOre(Console.block(w[1]).defaultBlockState()));
            default -> {
                return false;
            }
        }
        return true;
    }

    private static void register(String id, Item item) {
        ResourceLocation rl = ResourceLocation.parse(id);
        // The id is registered straight into the built-in item registry while the game runs, and
        // an id that is already there keeps its first item, so repeating a tool or modarmour line
        // only adds tags. The game itself freezes this registry once startup ends and refuses
        // later entries.
        if (!BuiltInRegistries.ITEM.containsKey(rl)) Registry.register(BuiltInRegistries.ITEM, rl, item);
    }

    /** The "tag TAG" pairs from w[i] on, as the shared item line takes them. */
    private static void tags(String[] w, int i) {
        for (; i + 1 < w.length; i++) {
            if (w[i].equals("tag")) Console.run("tag item " + w[i + 1] + " " + w[1]);
        }
    }

    private static void allowed(String[] w) {
        String who = w[1];
        Set<Item> set = switch (who) {
            case "guard" -> {
                GuardSettings guard = new GuardSettings();
                // The vanilla swords the guard allows, less the ones the line names.
                Set<Item> swords = new java.util.HashSet<>();
                for (Item i : guard.getAllowedSwords()) if (!modded(i)) swords.add(i);
                for (int i = 3; i < w.length; i++) swords.remove(Console.item(w[i]));
                guard.setAllowedSwords(swords);
                yield guard.getAllowedSwords();
            }
            case "butcher" -> ButcherSword.SWORD.allowedTools(null);
            case "lumberjack" -> new LumberjackSettings().getAllowedAxes();
            case "farmer-axes" -> new FarmerSettings().getAllowedAxes();
            case "farmer-hoes" -> new FarmerSettings().getAllowedHoes();
            case "miner" -> MinerActivity.allowedPickaxes(null);
            case "shears" -> new GetShearsActivity().request.allowedTools(null);
            default -> GuardArmorUtils.allowedArmorFor(EquipmentSlot.valueOf(who.toUpperCase(Locale.ROOT)));
        };
        Set<String> modded = new TreeSet<>();
        for (Item i : set) {
            if (modded(i)) modded.add(i.toString());
        }
        Game.out.accept("allowed " + who + ": " + (set.size() - modded.size()) + " vanilla, modded " + modded);
    }

    private static boolean modded(Item i) {
        return !"minecraft".equals(BuiltInRegistries.ITEM.getKey(i).getNamespace());
    }

    private static void rate(Item item) {
        ItemStack stack = new ItemStack(item);
        if (item instanceof ArmorItem) {
            Game.out.accept(item + ": armour quality " + GuardArmorUtils.quality(stack));
            return;
        }
        Game.out.accept(item + ": rank " + ToolSelectionHelper.rank(item) + ", quality " + ToolSelectionHelper.quality(stack)
                + ", speed bonus " + ToolSpeed.materialBonus(item) + ", miner speed " + MinerBalance.toolSpeed(item)
                + ", swings " + MinerBalance.baseSwings(item) + ", guard damage " + GuardSwordUtils.baseDamage(item));
    }
}
