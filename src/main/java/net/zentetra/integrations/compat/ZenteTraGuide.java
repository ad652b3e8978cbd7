/*
 * Holds static reference tables of the village's buildings and jobs. Items are kept as plain id
 * strings, so nothing touches the registry until a caller asks: token() turns a path into an item
 * stack and ingredient() turns a Slot into an Ingredient. A Building lists the slots it must have
 * and the slots it may have. A Job names the building tokens it works at, the slots it uses and
 * makes, and a description. Each Slot is one set of alternatives, so the kitchen's heat-source
 * slot and its crafting-table slot are two separate entries. Both tables are immutable List.of
 * values built once, when the class loads.
 */
package net.zentetra.integrations.compat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Guide data for Town Topia's buildings and jobs: what each building needs, what each
 * job works at, uses and makes, and a short description.
 *
 * <p>A slot accepts any of its items.
 */
public final class ZenteTraGuide {
    /** One requirement: any of these items (ids, or {@code #namespace:tag}) will do. */
    public record Slot(List<String> items) {
        /**
         * Copies the ids into an immutable list. List.of throws on a null entry, so every id must
         * be a non-null string. An entry starting with # names an item tag, and any other entry
         * names a single item.
         */
        public static Slot of(String... ids) {
            return new Slot(List.of(ids));
        }
    }

    /** @param text a short description of the building. */
    public record Building(String token, String name,
                           List<Slot> needs, List<Slot> optional, String text) { }

    /** @param text how the job works. */
    public record Job(String token, String name, List<String> workplaces,
                      List<Slot> tools, List<Slot> makes, String text) { }

    /**
     * Used as a needed slot by the houses and barracks and as an optional slot elsewhere. Because
     * it is a tag, any bed in the tag meets it.
     */
    private static final Slot BEDS = Slot.of("#minecraft:beds");
    /**
     * One slot, not three: any one of these containers meets it.
     */
    private static final Slot STORAGE = Slot.of("minecraft:chest", "minecraft:barrel",
            "minecraft:trapped_chest");
    /**
     * Opening text for every building that must be an enclosed room. It ends in a space so the
     * building's own sentence follows directly. The stall, ranch, archery range, mine, guard post
     * and watchtower write their own text instead, because they are open-air areas or markers.
     */
    private static final String ROOM = "A closed room (walls, roof, a door with two blocks of headroom). "
            + "Hang the token in an item frame above or beside the door. ";

    /**
     * The token strings are the same ones Job workplaces refer to, such as mine, ranch or
     * barracks, so renaming a token here means renaming it in JOBS too. An empty needs list, as
     * for the town hall, stall, mine and guard post, leaves only the placement described in the
     * text. The list keeps the order written here. Tag entries such as #c:stripped_logs depend on
     * that tag existing; ingredient() keeps them without checking.
     */
    public static final List<Building> BUILDINGS = List.of(
            new Building("town_hall", "Town Hall", List.of(), List.of(BEDS),
                    ROOM + "One per village; beds are for the Mayor."),
            new Building("2_bed_house", "2 Bed House", List.of(BEDS), List.of(),
                    ROOM + "Two villagers live here; extra beds are ignored."),
            new Building("4_bed_house", "4 Bed House", List.of(BEDS), List.of(),
                    ROOM + "Four villagers live here; extra beds are ignored."),
            new Building("6_bed_house", "6 Bed House", List.of(BEDS), List.of(),
                    ROOM + "Six villagers live here; extra beds are ignored."),
            new Building("storage_room", "Storage", List.of(STORAGE),
                    List.of(Slot.of("minecraft:crafting_table"), Slot.of("minecraft:furnace"),
                            Slot.of("minecraft:composter")),
                    ROOM + "The village's shared chests. A furnace lets villagers make charcoal "
                            + "for torches."),
            new Building("kitchen", "Kitchen", List.of(
                    Slot.of("minecraft:smoker", "minecraft:furnace",
                            "minecraft:campfire", "minecraft:blast_furnace"),
                    Slot.of("minecraft:crafting_table")), List.of(),
                    ROOM + "Needs a heat source and a crafting table. A smoker cooks twice as "
                            + "fast; a campfire half as fast but needs no fuel."),
            new Building("forge", "Forge",
                    List.of(Slot.of("#minecraft:anvil"),
                            Slot.of("minecraft:furnace", "minecraft:blast_furnace")),
                    List.of(Slot.of("minecraft:smithing_table")),
                    ROOM + "A blast furnace smelts twice as fast; a smithing table allows netherite."),
            new Building("tavern", "Tavern", List.of(Slot.of("minecraft:note_block", "minecraft:jukebox")),
                    List.of(BEDS, STORAGE),
                    ROOM + "The note block or jukebox is the Bard's stage. Beds become guest beds."),
            new Building("library", "Library", List.of(Slot.of("minecraft:enchanting_table")),
                    List.of(Slot.of("minecraft:bookshelf")),
                    ROOM + "The Enchanter's workplace. Bookshelves make stronger books."),
            new Building("school", "School", List.of(Slot.of("minecraft:lectern")), List.of(),
                    ROOM + "The Teacher needs a free floor tile beside each lectern."),
            new Building("barracks", "Barracks",
                    List.of(Slot.of("minecraft:armor_stand"), BEDS), List.of(),
                    ROOM + "One armor stand per guard, beds for up to 10 defenders (one is the "
                            + "Captain's). Comes with a free Captain token."),
            new Building("butchery", "Butchery", List.of(Slot.of("#c:stripped_logs",
                    "#c:stripped_woods")), List.of(),
                    ROOM + "The chopping block is a stripped log or wood with free floor beside "
                            + "it for the butcher, and one more tile for the animal."),
            new Building("mage_tower", "Mage Tower",
                    List.of(Slot.of("minecraft:enchanting_table", "minecraft:lectern"),
                            Slot.of("minecraft:bookshelf"),
                            Slot.of("minecraft:amethyst_block", "minecraft:amethyst_cluster",
                                    "minecraft:large_amethyst_bud", "minecraft:medium_amethyst_bud",
                                    "minecraft:small_amethyst_bud")),
                    List.of(BEDS),
                    ROOM + "A study spot, at least 3 bookshelves (up to 15 study faster) and an "
                            + "amethyst focus crystal. Beds for up to 8 mages."),
            new Building("stall", "Merchant Stall", List.of(), List.of(Slot.of("minecraft:barrel")),
                    "A room beside a door, or open air: the 5x5 square in front of the token, with "
                            + "at least 6 walkable tiles. A barrel makes a counter."),
            new Building("ranch", "Ranch", List.of(Slot.of("#minecraft:fences"),
                    Slot.of("#minecraft:fence_gates")), List.of(),
                    "A fenced pen with no gaps (up to 512 tiles) and a fence gate; hang the token "
                            + "on the fence next to the gate. Each animal needs 8 tiles; at least 2 "
                            + "of each kind."),
            new Building("archery_range", "Archery Range", List.of(Slot.of("minecraft:target")),
                    List.of(Slot.of("minecraft:fletching_table"), Slot.of("minecraft:hay_block"),
                            Slot.of("#minecraft:fences")),
                    "A fenced yard (with a gate) or a closed room. Targets need 6 to 12 blocks of "
                            + "open floor in front. A fletching table makes 6 arrows at a time."),
            new Building("mine", "Mine", List.of(), List.of(),
                    "No room needed: hang the token on any solid block. The Miner digs a 2-high "
                            + "tunnel away from it."),
            new Building("guard_post", "Guard Post", List.of(), List.of(),
                    "A marker: hang it at any open spot villagers can walk to, and guards patrol there."),
            new Building("watchtower", "Watchtower",
                    List.of(Slot.of("minecraft:ladder", "#minecraft:stairs")),
                    List.of(Slot.of("minecraft:bell"), Slot.of("#minecraft:fences")),
                    "A platform at least 5 blocks above the ground, reached by a ladder or stairs, "
                            + "with the token near the middle. Every 2 extra blocks of height adds sight."));

    /**
     * Job tokens all end in _token and differ from building tokens, while workplaces hold building
     * tokens. An empty workplaces list marks a job tied to no building, such as the lumberjack,
     * farmer, druid or builder. Empty tools or makes lists mean nothing is listed for that side. A
     * job can list more than one workplace, and an item can appear as both a tool and a product,
     * as the archer's arrow does. Descriptions with numbers, such as skill levels 25, 50 and 75,
     * are display text only; nothing here enforces them.
     */
    public static final List<Job> JOBS = List.of(
            new Job("lumberjack_token", "Lumberjack", List.of(),
                    List.of(Slot.of("#minecraft:axes")),
                    List.of(Slot.of("#minecraft:logs"), Slot.of("minecraft:stick"),
                            Slot.of("minecraft:apple"), Slot.of("#minecraft:saplings")),
                    "Chops trees and replants them. Thick trees need an iron axe or better."),
            new Job("farmer_token", "Farmer", List.of(),
                    List.of(Slot.of("#minecraft:hoes")),
                    List.of(Slot.of("minecraft:wheat"), Slot.of("minecraft:carrot"),
                            Slot.of("minecraft:potato"), Slot.of("minecraft:beetroot"),
                            Slot.of("minecraft:melon_slice"), Slot.of("minecraft:pumpkin"),
                            Slot.of("minecraft:sugar_cane"), Slot.of("minecraft:sweet_berries"),
                            Slot.of("minecraft:cocoa_beans"), Slot.of("minecraft:glow_berries")),
                    "Farms any tilled land with water near the village; no building needed."),
            new Job("miner_token", "Miner", List.of("mine"),
                    List.of(Slot.of("#minecraft:pickaxes")),
                    List.of(Slot.of("minecraft:cobblestone"), Slot.of("minecraft:coal"),
                            Slot.of("minecraft:raw_iron"), Slot.of("minecraft:raw_copper"),
                            Slot.of("minecraft:raw_gold"), Slot.of("minecraft:redstone"),
                            Slot.of("minecraft:lapis_lazuli"), Slot.of("minecraft:diamond")),
                    "Digs tunnels from the Mine token and lights them with torches."),
            new Job("rancher_token", "Rancher", List.of("ranch"),
                    List.of(Slot.of("minecraft:shears")),
                    List.of(Slot.of("#minecraft:wool"), Slot.of("minecraft:milk_bucket"),
                            Slot.of("minecraft:egg"), Slot.of("minecraft:leather")),
                    "Shears, milks, collects eggs and breeds the Ranch's animals."),
            new Job("butcher_token", "Butcher", List.of("butchery"),
                    List.of(Slot.of("minecraft:wooden_sword"), Slot.of("minecraft:lead")),
                    List.of(Slot.of("minecraft:beef"), Slot.of("minecraft:porkchop"),
                            Slot.of("minecraft:mutton"), Slot.of("minecraft:chicken")),
                    "Leads spare animals from the Ranch to the Butchery."),
            new Job("cook_token", "Cook", List.of("kitchen"),
                    List.of(),
                    List.of(Slot.of("minecraft:cooked_beef"), Slot.of("minecraft:bread"),
                            Slot.of("minecraft:baked_potato"), Slot.of("minecraft:cookie"),
                            Slot.of("minecraft:mushroom_stew"), Slot.of("minecraft:pumpkin_pie"),
                            Slot.of("minecraft:cake"), Slot.of("minecraft:dried_kelp"),
                            Slot.of("minecraft:golden_carrot"), Slot.of("minecraft:golden_apple")),
                    "Cooks meals for the village. Golden carrots and apples from skill level 50."),
            new Job("blacksmith_token", "Blacksmith", List.of("forge"),
                    List.of(),
                    List.of(Slot.of("minecraft:iron_ingot"), Slot.of("minecraft:gold_ingot"),
                            Slot.of("minecraft:iron_pickaxe"), Slot.of("minecraft:iron_sword"),
                            Slot.of("minecraft:shield"), Slot.of("minecraft:iron_chestplate"),
                            Slot.of("minecraft:diamond_pickaxe"), Slot.of("minecraft:netherite_sword")),
                    "Smelts ore and makes tools, weapons and armour. Diamond from level 25, "
                            + "netherite from level 75 (with a smithing table)."),
            new Job("enchanter_token", "Enchanter", List.of("library"),
                    List.of(),
                    List.of(Slot.of("minecraft:enchanted_book"), Slot.of("minecraft:book"),
                            Slot.of("minecraft:paper")),
                    "Writes enchanted books for the village's tools."),
            new Job("tradesman_token", "Tradesman", List.of("stall"),
                    List.of(),
                    List.of(Slot.of("minecraft:emerald")),
                    "Sells the village's spare goods to the travelling merchant for the emeralds "
                            + "the Mayor takes."),
            new Job("bard_token", "Bard", List.of("tavern"),
                    List.of(), List.of(),
                    "Plays at the Tavern and cheers up villagers nearby."),
            new Job("teacher_token", "Teacher", List.of("school"),
                    List.of(), List.of(),
                    "Teaches children, who then learn every job faster."),
            new Job("cleric_token", "Cleric", List.of("town_hall"),
                    List.of(), List.of(),
                    "Prays at the Town Hall each morning; heals, feeds and cheers villagers and "
                            + "blesses guards."),
            new Job("druid_token", "Druid", List.of(),
                    List.of(), List.of(),
                    "Speeds up crops and saplings and turns dug-out mine tunnels back into rock."),
            new Job("builder_token", "Builder", List.of(),
                    List.of(), List.of(),
                    "Builds what you order at the Builder's desk (copied buildings, or .schem "
                            + "/ .litematic / .nbt files) with blocks from storage, crafting "
                            + "missing ones, and re-checks the village's buildings."),
            new Job("guard_token", "Guard", List.of("guard_post", "barracks"),
                    List.of(Slot.of("#minecraft:swords"), Slot.of("minecraft:shield")),
                    List.of(),
                    "Patrols and defends the village."),
            new Job("captain_token", "Captain", List.of("barracks"),
                    List.of(Slot.of("#minecraft:swords")),
                    List.of(),
                    "Leads the defenders; one per Barracks."),
            new Job("archer_token", "Archer", List.of("archery_range", "watchtower"),
                    List.of(Slot.of("minecraft:bow"), Slot.of("minecraft:arrow")),
                    List.of(Slot.of("minecraft:arrow")),
                    "Shoots raiders; makes its own arrows at the Archery Range."),
            new Job("mage_token", "Mage", List.of("mage_tower", "barracks"),
                    List.of(Slot.of("minecraft:amethyst_shard"), Slot.of("minecraft:lapis_lazuli")),
                    List.of(),
                    "Casts spells using amethyst shards (and lapis for bigger spells) from storage."));

    /**
     * Holds only static data and helpers, so it is never instantiated.
     */
    private ZenteTraGuide() { }

    /** The Town Topia item with this path — EMPTY if there is none. */
    public static ItemStack token(String path) {
        // The lookup always uses the zentetra namespace, so a path is given without a namespace.
        // A path with characters not allowed in a resource location makes fromNamespaceAndPath
        // throw instead of returning EMPTY.
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("zentetra", path));
        // The item registry gives AIR for an unregistered id, so AIR is treated as "none". For
        // example, token("mine") returns a one-item stack if that item is registered, and an
        // unknown path returns EMPTY.
        return item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item);
    }

    /**
     * The slot as an {@link Ingredient}: {@code #namespace:tag} entries become tag values,
     * item ids become item values, and unknown item ids are skipped.
     */
    public static Ingredient ingredient(Slot slot) {
        // Collects the Ingredient's alternatives in slot order. An Ingredient accepts a stack that
        // fits any one value, which matches a Slot accepting any one of its entries.
        List<Ingredient.Value> values = new ArrayList<>();
        for (String id : slot.items()) {
            // Tag entries are added without checking that the tag exists or has any items.
            // ResourceLocation.parse throws on a malformed id, so a bad entry fails here instead
            // of being skipped.
            if (id.startsWith("#")) {
                values.add(new Ingredient.TagValue(TagKey.create(
                        Registries.ITEM, ResourceLocation.parse(id.substring(1)))));
                continue;
            }
            // Unknown item ids resolve to AIR and are dropped. A slot made only of unknown item
            // ids therefore gives an Ingredient with no values.
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
            if (item != Items.AIR) {
                values.add(new Ingredient.ItemValue(new ItemStack(item)));
            }
        }
        // For example, Slot.of("#minecraft:anvil") becomes one tag value, and the kitchen's
        // heat-source slot becomes up to four item values, one for each id that is registered.
        return Ingredient.fromValues(values.stream());
    }
}
