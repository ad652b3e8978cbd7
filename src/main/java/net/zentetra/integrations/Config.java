/*
 * Builds one ModConfigSpec that holds every integration setting, and keeps each entry as a static
 * handle that other code reads through get(). A single static initializer walks the shared builder
 * through named sections: it pushes a section, defines its entries with comment text, a
 * translation key and a default or range, then pops it, and finally builds SPEC. The text order of
 * that block, not the order of the field declarations, sets the order of sections and keys in the
 * generated file. Because get() throws IllegalStateException before the config has loaded, the
 * accessors at the bottom catch it and fall back to built-in values. One entry exists only when a
 * given mod is loaded at class initialisation, which is why on() accepts null.
 */
package net.zentetra.integrations;

import java.util.List;

import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.zentetra.integrations.compat.trees.ExtraTrees;

/**
 * ZenteTra Integrations' own settings, one group per integration.
 */
public final class Config {

    /**
     * Shared by every define call in the static block. Its current push depth decides which
     * section a key lands in, so each push needs its pop before the next section starts, or every
     * later key path changes. After build() at the end of the block it has no further use.
     */
    private static final ModConfigSpec.Builder B = new ModConfigSpec.Builder();

    // --- FTB Teams (needs FTB Teams) --------------------------------
    public static final ModConfigSpec.BooleanValue TEAMS_ON;
    /**
     * Key ftb_teams.officers_from_team_officers, default true. Like every handle here it is
     * assigned once in the static block and read with get(), which throws until the config is
     * loaded.
     */
    public static final ModConfigSpec.BooleanValue TEAMS_OFFICERS;
    /**
     * Key ftb_teams.tell_players, default true. Nothing in this class reads it, so reads elsewhere
     * must expect the exception get() throws before load.
     */
    public static final ModConfigSpec.BooleanValue TEAMS_TELL;

    // --- Diorama Claims (needs Diorama Addons Claims) ----------------
    public static final ModConfigSpec.BooleanValue CLAIMS_BYPASS_ON;

    // --- Supplementaries (needs Supplementaries) ---------------------
    public static final ModConfigSpec.BooleanValue WAY_SIGNS_ON;

    // --- Modded trees (needs the trees' mod to be installed) ---------
    public static final ModConfigSpec.BooleanValue TREES_ON;
    // Dynamic Trees trees: lumberjacks fell them and replant their sapling.
    public static final ModConfigSpec.BooleanValue DT_ON;
    // Villagers jump clear of a falling Dynamic Trees tree and are never
    // crushed by one.
    public static final ModConfigSpec.BooleanValue DT_SAFETY;
    // A dynamic tree stands until it's worth at least this many logs (what
    // Jade shows), so lumberjacks give young trees time to grow up. Bigger
    // trees are felled first.
    public static final ModConfigSpec.IntValue DT_MIN_LOGS;
    // Old setting, no longer read: idle_planting_mode replaced it.
    public static final ModConfigSpec.BooleanValue IDLE_PLANT_ON;
    /**
     * Key modded_trees.idle_planting_max, range 1 to 200, default 24. idlePlantingMax() returns 24
     * while the config is unloaded, so the fallback and the default agree.
     */
    public static final ModConfigSpec.IntValue IDLE_PLANT_MAX;
    // How far from the village's nearest building a tree is still felled
    // (and saplings planted); 0 = no limit.
    public static final ModConfigSpec.IntValue TREE_RANGE;
    // How far from any building lumberjacks plant new saplings with Dynamic
    // Trees installed, since its trees fall. Without Dynamic Trees the gap
    // is 3 blocks.
    public static final ModConfigSpec.IntValue IDLE_PLANT_TOWN_GAP;
    /**
     * Key modded_trees.idle_planting_mode, default AUTO. Callers should go through
     * idlePlantingOn(), which turns the three-way mode into a yes or no and uses
     * ExtraTrees.dynamicTreesActive() to settle AUTO.
     */
    public static ModConfigSpec.EnumValue<PlantMode> IDLE_PLANT_MODE;

    // --- Tree growth while a village was dormant ---------------------
    public static final ModConfigSpec.BooleanValue TREE_GROWTH_ON;
    /**
     * Key tree_growth.max_days, range 1 to 100, default 10. Reached through treeGrowthMaxDays(),
     * which also returns 10 before load.
     */
    public static final ModConfigSpec.IntValue TREE_GROWTH_DAYS;
    /**
     * Key tree_growth.radius, range 16 to 256, default 96. Reached through treeGrowthRadius(),
     * which returns 96 before load.
     */
    public static final ModConfigSpec.IntValue TREE_GROWTH_RADIUS;

    // --- Raid rewards (needs Artifacts and/or Relics) ----------------
    public static final ModConfigSpec.BooleanValue RAID_REWARDS_ON;
    /**
     * The flawless, victory and costly chances are whole percents from 0 to 100 under
     * raid_rewards. Their defaults are 50, 30 and 10.
     */
    public static final ModConfigSpec.IntValue REWARD_FLAWLESS;
    public static final ModConfigSpec.IntValue REWARD_VICTORY;
    public static final ModConfigSpec.IntValue REWARD_COSTLY;
    /**
     * Key raid_rewards.bad_omen_bonus_per_level, range 0 to 100, default 10. The range bounds the
     * per-level step only, not any total built from it.
     */
    public static final ModConfigSpec.IntValue REWARD_OMEN_BONUS;
    /**
     * Key raid_rewards.item_tags. It defaults to two tag ids, may be emptied because it is defined
     * with defineListAllowEmpty, and rejects any element that is not a String.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> REWARD_TAGS;

    /**
     * Values of idle_planting_mode. defineEnum matches them by constant name, so renaming or
     * removing a constant leaves existing files holding a name the spec no longer accepts.
     */
    public enum PlantMode { AUTO, ON, OFF }

    // --- FTB Quests (needs FTB Quests) -------------------------------
    // A ready-made quest chapter, added once on the first start.
    public static final ModConfigSpec.BooleanValue QUEST_CHAPTER_ON;
    // Modded work stations count: ZenteTra accepts only vanilla ones.
    public static final ModConfigSpec.BooleanValue MODDED_TABLES_ON;
    /**
     * Key workstations.iron_furnaces, default true.
     */
    public static final ModConfigSpec.BooleanValue IRON_FURNACES_ON;
    /**
     * Key workstations.refurbished_furniture, default true.
     */
    public static final ModConfigSpec.BooleanValue REFURBISHED_ON;
    /**
     * Key workstations.farmers_delight, default true. It shares its last key part with entries in
     * nomad_tips, trader_supplies and cooking, which stay distinct only because each sits in its
     * own section.
     */
    public static final ModConfigSpec.BooleanValue FARMERS_DELIGHT_ON;

    // --- Nomad tips (needs ZenteTra Additions) ----------------------------
    public static final ModConfigSpec.BooleanValue NOMAD_TIPS_FD_ON;

    // --- Trader supplies (needs ZenteTra Additions) ----------------------
    // Wandering Traders and ZenteTra's visiting Merchants carry farm supplies
    // on their Buy supplies tab when these mods are installed.
    public static final ModConfigSpec.BooleanValue TRADER_LOTS_ON;

    // --- Cooking (needs Farmer's Delight) ---------------------------------
    // ZenteTra only knows vanilla dishes; these teach its Cooks FD's.
    public static final ModConfigSpec.BooleanValue COOKING_FD_ON;
    // Farmer's Delight's Cooking Pot/Skillet/Cutting Board recipes: on,
    // the Cook needs a knife and can make what those are for.
    public static final ModConfigSpec.BooleanValue COOK_STATIONS_ON;
    // Cook-made food gets ZenteTra's own food values, which drop other mods'
    // food effects (FD's Nourishment/Comfort). Copy them over.
    public static final ModConfigSpec.BooleanValue KEEP_EFFECTS_ON;
    // FD soups and stews that need nothing chopped can be cooked on a
    // furnace, smoker or campfire when the Kitchen has no Cooking Pot over
    // heat. On: they can; off: only in a pot.
    public static final ModConfigSpec.BooleanValue POT_OPTIONAL_ON;
    // Pies, cakes and feasts as slices and servings (in bowls for a feast)
    // for the shelves; villagers can't eat a placed pie or feast.
    public static final ModConfigSpec.BooleanValue PORTIONS_ON;
    // The Cook cuts whole pies, cakes, cheeses, tarts and cobblers stashed in
    // Storage into slices with her knife (one use per whole, and a Cutting
    // Board in the Kitchen) for the shelves, while they're short, instead of
    // baking more. Wholes a Stock row keeps are left whole.
    public static final ModConfigSpec.BooleanValue CUT_STORED_WHOLES_ON;
    /**
     * Key cooking.cinnamon_stick_keep, range 0 to 2048, default 32. It counts single sticks,
     * unlike KITCHEN_LOGS_KEPT, which counts logs' worth.
     */
    public static final ModConfigSpec.IntValue CINNAMON_KEEP;

    // --- Kitchen trees (needs Expanded Delight) ---------------------------
    // Lumberjacks keep the village in kitchen logs: with a working Cook in the
    // village they cut those trees first until Storage holds kitchen_logs_kept
    // logs' worth, and split the logs into sticks themselves before putting
    // them away.
    public static final ModConfigSpec.BooleanValue KITCHEN_LOGS_ON;
    /**
     * Key cooking.kitchen_logs_kept, range 1 to 1000, default 20. The entry's own text counts a
     * log as 4 sticks, so the default stands for 20 × 4 = 80 sticks' worth.
     */
    public static final ModConfigSpec.IntValue KITCHEN_LOGS_KEPT;
    // Kitchen trees aren't cut for wood, only for the Kitchen (kitchen_logs,
    // with a working Cook).
    public static final ModConfigSpec.BooleanValue KITCHEN_TREES_KEPT_ON;

    // --- Macaw's (needs Macaw's Fences and Walls, and/or Macaw's Stairs) --
    // Villagers use Macaw's gates like normal gates (open them, pens and
    // yards can be closed with them) and Macaw's stairs like stairs.
    public static final ModConfigSpec.BooleanValue MACAWS_ON;
    // --- Rechiseled (needs Rechiseled) -------------------------------------
    // Chiseled dirt is building material, not ground: Farmers won't farm it,
    // Lumberjacks won't plant saplings on it, and the Builder's copy keeps it.
    public static final ModConfigSpec.BooleanValue RECHISELED_ON;

    // --- Sophisticated Backpacks (needs it and ZenteTra Professions
    // Expanded, whose Couriers these equip) ----------------------------------
    // The Courier gets more carry space by putting on a Leather, Copper or
    // Iron Backpack (3, 6 or 9 more slots). Given by hand (sneak, empty hand,
    // to take it back), or taken from the village's own backpacks in the
    // Storage room.
    public static final ModConfigSpec.BooleanValue BACKPACKS_ON;
    // The Blacksmith makes those backpacks for Couriers below Iron from the
    // village's own materials, into Storage.
    public static final ModConfigSpec.BooleanValue BACKPACK_SMITHING_ON;

    // --- Safety (always available; vanilla hazards only) -------------------
    // Villagers steer clear of fire, lit campfires, magma and lava.
    public static final ModConfigSpec.BooleanValue HAZARDS_ON;

    // --- Modded items (vanilla behaviour untouched) ------------------------
    // ZenteTra's villagers only know vanilla tools, ores, crops and chests;
    // these let them use other mods' too.
    public static final ModConfigSpec.BooleanValue MODDED_TOOLS_ON;
    /**
     * Key modded_items.armour, default true.
     */
    public static final ModConfigSpec.BooleanValue MODDED_ARMOUR_ON;
    /**
     * Key modded_items.forge_orders, default true. It is defined right after the optional copper
     * entry, so when that entry exists it sits just above this key in the file.
     */
    public static final ModConfigSpec.BooleanValue FORGE_ORDERS_ON;
    // Leaf's Copper Backport: available only when it is installed.
    public static final ModConfigSpec.BooleanValue COPPER_SMITHING_ON;
    /**
     * Key modded_items.ores, default true.
     */
    public static final ModConfigSpec.BooleanValue MODDED_ORES_ON;
    /**
     * Key modded_items.crops, default true. moddedCropsOn() reads it and treats an unloaded config
     * as on.
     */
    public static final ModConfigSpec.BooleanValue MODDED_CROPS_ON;
    /**
     * Key modded_items.ripe_crops, default true.
     */
    public static final ModConfigSpec.BooleanValue RIPE_CROPS_ON;
    /**
     * Key modded_items.retill_at_once. The handle name and the key differ, so search by the key
     * when matching a file entry to this field.
     */
    public static final ModConfigSpec.BooleanValue RETILL_ON;
    // Cranberries (Expanded Delight) on still water: the Farmer picks them
    // when ripe; the plant stays and grows again, so they're never planted.
    public static final ModConfigSpec.BooleanValue CRANBERRIES_ON;
    // Chests/barrels only tagged as items (c:chests, c:barrels) count as
    // storage.
    public static final ModConfigSpec.BooleanValue MODDED_STORAGE_ON;

    // --- Pack check (switched off by default: on only once the pack that's
    // out has the modpack file with its version, or everyone gets the
    // message) ---------------------------------------------------------------
    public static final ModConfigSpec.BooleanValue PACK_ON;
    /**
     * Key modpack_check.warn_unknown, default true. In the file it comes after latest_version,
     * because it is defined after it in the static block.
     */
    public static final ModConfigSpec.BooleanValue PACK_UNKNOWN;
    /**
     * Key modpack_check.latest_version, a free-form string. The spec does no check on its format.
     */
    public static final ModConfigSpec.ConfigValue<String> PACK_LATEST;
    /**
     * Key modpack_check.download_link, a free-form string.
     */
    public static final ModConfigSpec.ConfigValue<String> PACK_LINK;
    /**
     * Key modpack_check.discord_link, a free-form string.
     */
    public static final ModConfigSpec.ConfigValue<String> PACK_DISCORD;
    /**
     * Key modpack_check.message. Each list element is one chat line, elements must be Strings, and
     * the list may be emptied.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> PACK_MESSAGE;
    /**
     * Key modpack_check.delay_seconds, in seconds, range 1 to 120, default 5.
     */
    public static final ModConfigSpec.IntValue PACK_DELAY;

    // --- Christmas ----------------------------------------------------------
    public static final ModConfigSpec.BooleanValue GOLEM_SANTA_HATS;
    /**
     * Key christmas.golem_hats_without_mod, default false. GOLEM_SANTA_HATS beside it defaults to
     * true.
     */
    public static final ModConfigSpec.BooleanValue GOLEM_HAT_DISPLAYS;

    // --- Born in Chaos (needs Born in Chaos) -------------------------------
    // Its mobs stay in its own structures and in Chaos raids, which each
    // village turns on for itself.
    public static final ModConfigSpec.BooleanValue BIC_ON;
    /**
     * Key born_in_chaos.block_natural_spawns, default true.
     */
    public static final ModConfigSpec.BooleanValue BIC_BLOCK_NATURAL;
    public static final ModConfigSpec.BooleanValue BIC_STRUCTURE_MOBS;
    public static final ModConfigSpec.BooleanValue BIC_NO_GRIEF;
    public static final ModConfigSpec.BooleanValue BIC_RAIDS;
    public static final ModConfigSpec.BooleanValue BIC_BAD_OMEN;
    public static final ModConfigSpec.BooleanValue BIC_ANNOUNCE;
    /**
     * Key born_in_chaos.ordinary_raid_chance. It is a probability from 0.0 to 1.0, not a percent
     * like the raid reward chances, and defaults to 0.0.
     */
    public static final ModConfigSpec.DoubleValue BIC_NORMAL_CHANCE;
    /**
     * Key born_in_chaos.share_of_raiders, a fraction from 0.0 to 1.0, default 0.5. For example,
     * 0.5 applied to a wave of 8 raiders is 4.
     */
    public static final ModConfigSpec.DoubleValue BIC_SHARE;
    /**
     * Key born_in_chaos.health_multiplier, range 0.1 to 10.0, default 0.75. At 0.75 a mob with 20
     * health ends at 15.
     */
    public static final ModConfigSpec.DoubleValue BIC_HEALTH_MULT;
    /**
     * Key born_in_chaos.damage_multiplier, same range 0.1 to 10.0 and same default 0.75 as the
     * health multiplier.
     */
    public static final ModConfigSpec.DoubleValue BIC_DAMAGE_MULT;
    /**
     * Key born_in_chaos.health_cap, range 1 to 2000, default 30. The entry's text compares it
     * against health before the multiplier.
     */
    public static final ModConfigSpec.IntValue BIC_HEALTH_CAP;
    /**
     * Key born_in_chaos.health_cap_per_omen_level, default 10. By the entry text, at Bad Omen III
     * the defaults give a cap of 30 + 2 × 10 = 50.
     */
    public static final ModConfigSpec.IntValue BIC_HEALTH_CAP_STEP;
    /**
     * Key born_in_chaos.extra_emeralds, range 0 to 1000, default 8. The per-level step below
     * defaults to 4.
     */
    public static final ModConfigSpec.IntValue BIC_EMERALDS;
    public static final ModConfigSpec.IntValue BIC_EMERALDS_STEP;
    /**
     * Key born_in_chaos.extra_fame, range 0 to 100, default 3.
     */
    public static final ModConfigSpec.IntValue BIC_FAME;
    /**
     * Key born_in_chaos.mod_ids. It is defined with defineList rather than defineListAllowEmpty,
     * and each element must be a String.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BIC_MOD_IDS;
    /**
     * Key born_in_chaos.excluded_mobs, a list of entity ids whose default holds 22 entries.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BIC_EXCLUDED;
    /**
     * Key born_in_chaos.only_mobs. It defaults to an empty list, which the entry text treats as no
     * restriction.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BIC_ONLY;

    static {
        // Opens the ftb_teams section. Every comment string passed to comment() becomes its own
        // comment line above the section in the file.
        B.comment(
                "FTB Teams (needs FTB Teams): the members of your party team become Friends of every village a teammate owns,",
                "and team officers become Officers. Leaving the team takes those ranks away again.",
                "Ranks set by hand in ZenteTra's claim menu are never changed.").push("ftb_teams");
        // define() returns the handle for the key just described. The translation key names the
        // label a config screen can show in place of the raw key.
        TEAMS_ON = B.comment("On or off")
                .translation("zentetra_integrations.configuration.ftb_teams.enabled")
                .define("enabled", true);
        TEAMS_OFFICERS = B.comment("Team officers (and the team owner) become village Officers instead of Friends")
                .translation("zentetra_integrations.configuration.ftb_teams.officers_from_team_officers")
                .define("officers_from_team_officers", true);
        TEAMS_TELL = B.comment("Tell players when they're added to (or taken off) a teammate's village")
                .translation("zentetra_integrations.configuration.ftb_teams.tell_players")
                .define("tell_players", true);
        // Closes ftb_teams so the next push starts at top level. Without this pop, every later
        // section would nest inside ftb_teams and change its key path.
        B.pop();

        B.comment(
                "Diorama Claims (needs Diorama Addons Claims): its land protection has its own admin switch, so an operator with",
                "ZenteTra's village bypass on was still stopped at doors and chests on land claimed with it.").push("diorama_claims");
        // Two comment strings give two comment lines above follow_village_bypass, default true.
        CLAIMS_BYPASS_ON = B.comment("Switching the village bypass on or off (/village bypass, /villager claim bypass) switches Diorama Claims' admin bypass",
                "(/claims admin bypass) to match")
                .translation("zentetra_integrations.configuration.diorama_claims.follow_village_bypass")
                .define("follow_village_bypass", true);
        // Closes diorama_claims before the supplementaries section opens.
        B.pop();

        B.comment(
                "Supplementaries (needs Supplementaries): right-click an arm of a way sign with a bell to point it to the nearest village",
                "you know of (yours, ones you belong to or have walked into), with its name on it; sneak-right-click to point it to your own village.").push("supplementaries");
        // Key supplementaries.way_signs, default true.
        WAY_SIGNS_ON = B.comment("On or off")
                .translation("zentetra_integrations.configuration.supplementaries.way_signs")
                .define("way_signs", true);
        B.pop();

        // Opens modded_trees. Its keys appear in the file in the order defined below, which
        // differs from the order the fields are declared in.
        B.comment(
                "Modded trees for ZenteTra's lumberjack: Biomes O' Plenty and Twilight Forest trees that ZenteTra doesn't recognise",
                "by itself (ones that borrow another tree's logs), and every Dynamic Trees tree. Changes need a server restart.").push("modded_trees");
        // Reached through treesOn(), which returns true while the config is unloaded.
        TREES_ON = B.comment("Biomes O' Plenty and Twilight Forest trees")
                .translation("zentetra_integrations.configuration.modded_trees.enabled")
                .define("enabled", true);
        // Reached through dynamicTreesOn(), which returns true while the config is unloaded.
        DT_ON = B.comment("Dynamic Trees trees: lumberjacks fell them, get normal logs, and replant Dynamic Trees saplings")
                .translation("zentetra_integrations.configuration.modded_trees.dynamic_trees")
                .define("dynamic_trees", true);
        // Reached through dtVillagerSafety(), which returns true while the config is unloaded.
        DT_SAFETY = B.comment("Dynamic Trees: villagers jump clear of a falling tree (one a player chopped, or burnt or blown up) and are never",
                "crushed by one. A lumberjack's own felling never drops a falling tree")
                .translation("zentetra_integrations.configuration.modded_trees.dt_villager_safety")
                .define("dt_villager_safety", true);
        // Values outside 1 to 64 fail the range check. dtMinLogs() mirrors the default 4 for reads
        // before load, so changing one of them means changing the other too.
        DT_MIN_LOGS = B.comment("Dynamic Trees: lumberjacks leave a tree standing until it's worth at least this many logs (what Jade shows),",
                "so young trees grow up first. Bigger trees are felled first.")
                .translation("zentetra_integrations.configuration.modded_trees.dt_min_logs")
                .defineInRange("dt_min_logs", 4, 1, 64);
        IDLE_PLANT_ON = B.comment("Old setting, no longer used: see idle_planting_mode")
                .translation("zentetra_integrations.configuration.modded_trees.idle_planting")
                .define("idle_planting", true);
        // defineEnum takes the accepted type from the default PlantMode.AUTO, so only the three
        // PlantMode names pass validation.
        IDLE_PLANT_MODE = B.comment("A lumberjack with no tree ready to fell plants saplings near the village's trees (the kind of tree he",
                "last felled), a few at a time, so there's more to cut later. AUTO = only when Dynamic Trees is installed (owner,",
                "2026-11-18: players found saplings planted all over their towns), ON = always, OFF = never")
                .translation("zentetra_integrations.configuration.modded_trees.idle_planting_mode")
                .defineEnum("idle_planting_mode", PlantMode.AUTO);
        // The lower bound 3 equals the fixed gap idlePlantingGap() uses when dynamic trees are
        // inactive, so a configured gap can never be smaller than that fallback.
        IDLE_PLANT_TOWN_GAP = B.comment("With Dynamic Trees, saplings are only planted at least this many blocks from any building (its trees fall,",
                "and a falling tree can kill a villager). Without Dynamic Trees the gap is 3 blocks")
                .translation("zentetra_integrations.configuration.modded_trees.idle_planting_town_gap")
                .defineInRange("idle_planting_town_gap", 16, 3, 128);
        // 0 is inside the range and stands for no limit. treeRange() hands it back unchanged, so
        // callers must treat 0 as no limit rather than as a distance.
        TREE_RANGE = B.comment("Lumberjacks only fell trees (and plant saplings) within this many blocks of the village's nearest building,",
                "so they don't wander far into the wild. 0 = no limit")
                .translation("zentetra_integrations.configuration.modded_trees.tree_range")
                .defineInRange("tree_range", 64, 0, 512);
        // Defined last, so idle_planting_max comes after tree_range in the file even though its
        // field is declared higher up.
        IDLE_PLANT_MAX = B.comment("Idle planting stops while this many of the saplings lumberjacks planted haven't grown into trees yet")
                .translation("zentetra_integrations.configuration.modded_trees.idle_planting_max")
                .defineInRange("idle_planting_max", 24, 1, 200);
        // Closes modded_trees; the tree_growth section opens next at top level.
        B.pop();

        B.comment(
                "Tree growth while a village was dormant: when someone comes back and ZenteTra catches the village up, saplings and",
                "Dynamic Trees trees around it get the growth that time would have brought (vanilla, Biomes O' Plenty, Dynamic Trees or any",
                "mod's saplings, all by the same rule: random ticks, a 1 in 7 chance each while lit, the sapling's own growth).").push("tree_growth");
        TREE_GROWTH_ON = B.comment("On or off")
                .translation("zentetra_integrations.configuration.tree_growth.enabled")
                .define("enabled", true);
        // Range 1 to 100 with default 10. treeGrowthMaxDays() must keep returning 10 on fallback
        // to match it.
        TREE_GROWTH_DAYS = B.comment("At most this many Minecraft days of growth (20 minutes each), however long the village was dormant")
                .translation("zentetra_integrations.configuration.tree_growth.max_days")
                .defineInRange("max_days", 10, 1, 100);
        // Range 16 to 256 with default 96, mirrored by treeGrowthRadius().
        TREE_GROWTH_RADIUS = B.comment("Blocks around the village's bell where trees grow (only loaded chunks)")
                .translation("zentetra_integrations.configuration.tree_growth.radius")
                .defineInRange("radius", 96, 16, 256);
        B.pop();

        B.comment(
                "Work stations: ZenteTra only counts the vanilla crafting table and vanilla furnaces in a Kitchen, Forge or Storage room.",
                "These make modded ones count too. Rooms pick up a change the next time ZenteTra scans them.").push("workstations");
        // Key workstations.modded_crafting_tables, default true. Three comment strings give three
        // lines above it.
        MODDED_TABLES_ON = B.comment("Modded crafting tables count as crafting tables: Visual Workbench's tables, anything in the",
                "c:player_workstations/crafting_tables tag, and anything you add to the zentetra_integrations:crafting_tables block tag")
                .translation("zentetra_integrations.configuration.workstations.modded_crafting_tables")
                .define("modded_crafting_tables", true);
        IRON_FURNACES_ON = B.comment("Iron Furnaces (needs Iron Furnaces): its furnaces count as furnaces; with a Smoking Augment as a smoker",
                "(fastest for the Cook), with a Blasting Augment as a blast furnace (fastest for the Blacksmith)")
                .translation("zentetra_integrations.configuration.workstations.iron_furnaces")
                .define("iron_furnaces", true);
        REFURBISHED_ON = B.comment("Refurbished Furniture (needs Refurbished Furniture): its stoves count as a furnace and its grills as a campfire",
                "for the Cook in a Kitchen. Its workbench counts as a crafting table through modded_crafting_tables.")
                .translation("zentetra_integrations.configuration.workstations.refurbished_furniture")
                .define("refurbished_furniture", true);
        FARMERS_DELIGHT_ON = B.comment("Farmer's Delight (needs Farmer's Delight): its stove counts as a smoker for the Cook in a Kitchen (so do Vanilla Delight's stoves)")
                .translation("zentetra_integrations.configuration.workstations.farmers_delight")
                .define("farmers_delight", true);
        B.pop();

        B.comment(
                "Nomad tips (needs ZenteTra Additions 0.13.6 or newer): nomads who slept in a tavern guest bed may also leave modded food.",
                "Read when the server starts.").push("nomad_tips");
        // Key nomad_tips.farmers_delight. The section comment says it is read at server start, so
        // a change made while running is not picked up until a restart.
        NOMAD_TIPS_FD_ON = B.comment("Farmer's Delight crops and meat cuts (raw) and cooked cuts")
                .translation("zentetra_integrations.configuration.nomad_tips.farmers_delight")
                .define("farmers_delight", true);
        B.pop();

        B.comment(
                "Traders' supplies (needs ZenteTra Additions 0.10.2 or newer): Wandering Traders and ZenteTra's visiting Merchants also bring",
                "modded seeds, crops and farm supplies on their Buy supplies tab. Read when the server starts.").push("trader_supplies");
        // Key trader_supplies.farmers_delight, default true.
        TRADER_LOTS_ON = B.comment("Farmer's Delight (and Farmer's O' Plenty) seeds, crops and farm supplies")
                .translation("zentetra_integrations.configuration.trader_supplies.farmers_delight")
                .define("farmers_delight", true);
        B.pop();

        B.comment(
                "Cooking: ZenteTra's Cook only knows vanilla dishes (bread, baked potatoes, cooked meat, stews, cake...).",
                "These teach her other mods' dishes from the village's own crops. Read when the server starts.").push("cooking");
        // Opens the cooking entries. Here the handle is assigned and its key defined in the same
        // statement, so every handle that is never defined stays unassigned and the class fails to
        // compile.
        COOKING_FD_ON = B.comment("Farmer's Delight dishes (needs Farmer's Delight): tomato sauce, cooked and fried rice, soups, stews, salads and",
                "cabbage rolls, made from Farmer's Delight and vanilla ingredients. She makes vanilla dishes first when she can.")
                .translation("zentetra_integrations.configuration.cooking.farmers_delight")
                .define("farmers_delight", true);
        COOK_STATIONS_ON = B.comment("Cooks use Farmer's Delight's Cooking Pot, Skillet and Cutting Board (with a knife, which wears out) for the dishes that",
                "need them. Off: those dishes aren't made")
                .translation("zentetra_integrations.configuration.cooking.stations")
                .define("stations", true);
        // Defined between stations and keep_effects, so cinnamon_stick_keep sits there in the file
        // even though its field is declared after CUT_STORED_WHOLES_ON.
        CINNAMON_KEEP = B.comment("Cinnamon sticks the Tradesman keeps back from the Merchant until a player sets its own number on the Sale items tab")
                .translation("zentetra_integrations.configuration.cooking.cinnamon_stick_keep")
                .defineInRange("cinnamon_stick_keep", 32, 0, 2048);
        KEEP_EFFECTS_ON = B.comment("A dish a Cook makes keeps its mod's food effects (Farmer's Delight's Nourishment and Comfort, Speed...) for the players",
                "who eat it. ZenteTra gives Cook-made food its own food values, which dropped them")
                .translation("zentetra_integrations.configuration.cooking.keep_effects")
                .define("keep_effects", true);
        POT_OPTIONAL_ON = B.comment("Farmer's Delight's soups and stews that need nothing chopped can also be cooked on a furnace, smoker or campfire when the",
                "Kitchen has no Cooking Pot over heat (a pot is used when there is one). Off: they need a Cooking Pot")
                .translation("zentetra_integrations.configuration.cooking.pot_optional")
                .define("pot_optional", true);
        PORTIONS_ON = B.comment("Pies, cakes and feasts are served: the Cook makes pie and cake slices (cut on a Cutting Board with a knife) and feast servings",
                "(in bowls) for the shelves, since villagers can't eat a placed pie or feast. Whole ones are still made when ordered")
                .translation("zentetra_integrations.configuration.cooking.portions")
                .define("portions", true);
        CUT_STORED_WHOLES_ON = B.comment("The Cook cuts whole pies, cakes, cheese wheels, tarts and cobblers waiting in Storage into slices (with its knife, one use",
                "per whole, and a Cutting Board in the Kitchen) while the slices are short, instead of baking more. Wholes a Stock row keeps are left whole")
                .translation("zentetra_integrations.configuration.cooking.cut_stored_wholes")
                .define("cut_stored_wholes", true);
        KITCHEN_LOGS_ON = B.comment("Lumberjacks keep the village in kitchen logs (Expanded Delight's cinnamon): with a working Cook in the village they cut",
                "those trees first until Storage holds kitchen_logs_kept logs' worth, and split the logs into cinnamon sticks themselves before putting them",
                "away. A cinnamon stick row on the Cook's page of the Stock tab replaces kitchen_logs_kept. Off: trees are cut nearest first")
                .translation("zentetra_integrations.configuration.cooking.kitchen_logs")
                .define("kitchen_logs", true);
        // Range 1 to 1000, default 20. The lower bound 1 means the kept amount is never zero.
        KITCHEN_LOGS_KEPT = B.comment("How much cinnamon the Lumberjack keeps in Storage, in logs' worth (a log is 4 sticks; sticks and cinnamon count too),",
                "when there's no cinnamon stick row on the Stock tab")
                .translation("zentetra_integrations.configuration.cooking.kitchen_logs_kept")
                .defineInRange("kitchen_logs_kept", 20, 1, 1000);
        // Key cooking.kitchen_trees_kept, default true. It is the last entry before the cooking
        // section closes.
        KITCHEN_TREES_KEPT_ON = B.comment("Lumberjacks leave kitchen trees standing (Expanded Delight's cinnamon): they aren't cut for wood, only for the Kitchen",
                "(kitchen_logs, with a working Cook). Off: they're cut for wood like any other tree")
                .translation("zentetra_integrations.configuration.cooking.kitchen_trees_kept")
                .define("kitchen_trees_kept", true);
        B.pop();

        B.comment(
                "Macaw's mods (needs Macaw's Fences and Walls or Macaw's Stairs). Villagers use Macaw's curved and metal gates like gates",
                "(they open them, and pens and yards can be closed with them), its metal fences count as fences, and Macaw's stairs as stairs.").push("macaws");
        // Key macaws.enabled, default true.
        MACAWS_ON = B.comment("On or off")
                .translation("zentetra_integrations.configuration.macaws.enabled")
                .define("enabled", true);
        B.pop();

        B.comment(
                "Rechiseled (needs Rechiseled). Its chiseled dirt (dirt bricks, cobbled dirt and their slabs and stairs) is building",
                "material, not ground: Farmers don't farm it, Lumberjacks don't plant saplings on it, and the Builder's copy keeps it.").push("rechiseled");
        // Key rechiseled.enabled, default true.
        RECHISELED_ON = B.comment("On or off")
                .translation("zentetra_integrations.configuration.rechiseled.enabled")
                .define("enabled", true);
        B.pop();

        B.comment(
                "Sophisticated Backpacks (needs Sophisticated Backpacks and ZenteTra Professions Expanded). Right-click a Courier with a",
                "Leather, Copper or Iron Backpack to give it to them: they carry 3, 6 or 9 more slots on each round. Sneak-right-click with an empty hand to take it back.",
                "A Courier in the Storage room also takes the best of the village's own backpacks there and puts its old one back.").push("sophisticated_backpacks");
        BACKPACKS_ON = B.comment("On or off")
                .translation("zentetra_integrations.configuration.sophisticated_backpacks.enabled")
                .define("enabled", true);
        // Key sophisticated_backpacks.blacksmith_makes, default true. Its handle name and key
        // differ.
        BACKPACK_SMITHING_ON = B.comment("The Blacksmith makes backpacks for Couriers below Iron (Leather, then Copper, then Iron) from the village's own",
                "materials at the recipe cost, into Storage. Iron is the highest.")
                .translation("zentetra_integrations.configuration.sophisticated_backpacks.blacksmith_makes")
                .define("blacksmith_makes", true);
        B.pop();

        B.comment(
                "Safety: villagers keep away from fire, lit campfires, magma and lava. Their paths don't cross lit campfires or magma,",
                "a villager about to step into fire or lava stops and finds another way, and one caught in fire or lava steps out.").push("safety");
        // Key safety.avoid_hazards. hazardsOn() treats an unloaded config as on, matching the
        // default.
        HAZARDS_ON = B.comment("On or off")
                .translation("zentetra_integrations.configuration.safety.avoid_hazards")
                .define("avoid_hazards", true);
        B.pop();

        B.comment(
                "Modded items: ZenteTra's villagers only know vanilla tools, ores, crops and chests. These let them use other mods' too.",
                "A modded tool counts as the vanilla tool of the same tier (judged by its durability): allowed when that tier is allowed,",
                "and picked and mining like it.").push("modded_items");
        // The modded_items section comment covers tools, armour, ores, crops, retilling,
        // cranberries and storage together.
        MODDED_TOOLS_ON = B.comment("Modded swords, axes, pickaxes, shovels, hoes and shears (the minecraft: and c:tools/ tags) for Guards,",
                "Butchers, Lumberjacks, Farmers and Miners. A tool between two tiers (by durability) is picked over the",
                "lower tier's tool and mines a little faster than it")
                .translation("zentetra_integrations.configuration.modded_items.tools")
                .define("tools", true);
        // Four comment strings give four comment lines above armour. The defence totals quoted
        // there are text only and are not checked by the spec.
        MODDED_ARMOUR_ON = B.comment("Guards wear modded armour (the minecraft: head/chest/leg/foot armour tags). It counts as the vanilla armour",
                "of the same tier, judged by the set's total defence (leather 7, gold 11, chainmail 12, iron 15, diamond 20), and is picked",
                "over that tier's own armour when it's better. Guards only: Archers and Mages stay on leather and a stone sword at most",
                "(Additions' ranged kit)")
                .translation("zentetra_integrations.configuration.modded_items.armour")
                .define("armour", true);
        // Offered only when Leaf's Copper Backport is installed; null otherwise.
        COPPER_SMITHING_ON = !ModList.get().isLoaded("leafscopperbackport") ? null : B.comment(
                "Leaf's Copper Backport: the Blacksmith forges copper armour from the village's copper ingots when Guards",
                "wear leather or nothing and Storage has nothing as good (one piece every 2 minutes at most)")
                .translation("zentetra_integrations.configuration.modded_items.copper_smithing")
                .define("copper_smithing", true);
        // The copper entry just above is defined only when the mod id is loaded while this class
        // initialises. Without that mod, no copper_smithing key is written and COPPER_SMITHING_ON
        // stays null, so it must be read through on(). Installing the mod later takes effect only
        // once the class is initialised again.
        FORGE_ORDERS_ON = B.comment("Modded items on the Blacksmith's order list (Storage room > Stock > Blacksmith): Sophisticated Backpacks'",
                "Leather, Copper and Iron backpacks and Copper Backport's copper tools and armour (each only when its mod is installed).",
                "The Blacksmith makes one ordered item every 30 seconds from the materials in Storage")
                .translation("zentetra_integrations.configuration.modded_items.forge_orders")
                .define("forge_orders", true);
        // Key modded_items.ores, default true.
        MODDED_ORES_ON = B.comment("Miners count modded ores (the c:ores tag) as ore")
                .translation("zentetra_integrations.configuration.modded_items.ores")
                .define("ores", true);
        MODDED_CROPS_ON = B.comment("Farmers grow modded farmland crops (any seed that plants a crop block, like Supplementaries' flax).",
                "Read when data packs load (server start or /reload)")
                .translation("zentetra_integrations.configuration.modded_items.crops")
                .define("crops", true);
        RIPE_CROPS_ON = B.comment("Farmers notice a crop in their field as soon as it ripens, even one a player planted by hand or grew with",
                "bone meal (ZenteTra only notices those when it next rescans the field, which can take a long time)")
                .translation("zentetra_integrations.configuration.modded_items.ripe_crops")
                .define("ripe_crops", true);
        RETILL_ON = B.comment("When a harvest turns the farmland to dirt (ZenteTra does this now and then, less often as a Farmer gets better),",
                "a Farmer with a hoe tills it straight back instead of leaving the dirt until the village has seed for it")
                .translation("zentetra_integrations.configuration.modded_items.retill")
                .define("retill_at_once", true);
        CRANBERRIES_ON = B.comment("Farmers pick cranberries (Expanded Delight) growing on still water in the village when they're ripe, as a player",
                "does: the plant stays and grows again, so Farmers never plant them. Cranberries are on the Farmer's crop list (Harvest only or Leave)")
                .translation("zentetra_integrations.configuration.modded_items.cranberries")
                .define("cranberries", true);
        // Key modded_items.storage, default true, and the last entry before modded_items closes.
        MODDED_STORAGE_ON = B.comment("Modded chests and barrels that are only tagged as items (c:chests, c:barrels) count as storage. Ender chests never do")
                .translation("zentetra_integrations.configuration.modded_items.storage")
                .define("storage", true);
        B.pop();

        B.comment(
                "FTB Quests (needs FTB Quests): a ready-made \"ZenteTra\" quest chapter (found a village, hire jobs, build, defend raids),",
                "added to config/ftbquests/quests once, on the first start. You can change or delete it afterwards and it isn't added again;",
                "\"/zentetra_integrations quests install\" puts the original back.").push("ftb_quests");
        // Key ftb_quests.add_quest_chapter, default true.
        QUEST_CHAPTER_ON = B.comment("Add the chapter on the first start")
                .translation("zentetra_integrations.configuration.ftb_quests.add_quest_chapter")
                .define("add_quest_chapter", true);
        B.pop();

        B.comment(
                "Raid rewards (needs Artifacts and/or Relics): when a village wins a raid, each of its people (owner, officers, friends)",
                "in or near the village has a chance of an artifact or relic. Chances are in percent.").push("raid_rewards");
        RAID_REWARDS_ON = B.comment("On or off")
                .translation("zentetra_integrations.configuration.raid_rewards.enabled")
                .define("enabled", true);
        REWARD_FLAWLESS = B.comment("Chance after a flawless win")
                .translation("zentetra_integrations.configuration.raid_rewards.chance_flawless")
                .defineInRange("chance_flawless", 50, 0, 100);
        REWARD_VICTORY = B.comment("Chance after a victory")
                .translation("zentetra_integrations.configuration.raid_rewards.chance_victory")
                .defineInRange("chance_victory", 30, 0, 100);
        REWARD_COSTLY = B.comment("Chance after a costly win")
                .translation("zentetra_integrations.configuration.raid_rewards.chance_costly_win")
                .defineInRange("chance_costly_win", 10, 0, 100);
        REWARD_OMEN_BONUS = B.comment("Extra chance for each Bad Omen level of a won Bad Omen raid")
                .translation("zentetra_integrations.configuration.raid_rewards.bad_omen_bonus_per_level")
                .defineInRange("bad_omen_bonus_per_level", 10, 0, 100);
        // defineListAllowEmpty gets the default list, a supplier for new elements, and a validator
        // that only accepts String elements.
        REWARD_TAGS = B.comment("Item tags the rewards come from; one is picked at random, then an item from it. Tags of mods that aren't installed are skipped.")
                .translation("zentetra_integrations.configuration.raid_rewards.item_tags")
                .defineListAllowEmpty("item_tags",
                        List.of("artifacts:artifacts", "relics:relic"),
                        () -> "", o -> o instanceof String);
        B.pop();

        B.comment(
                "Born in Chaos (needs Born in Chaos): its mobs stay in its own structures and in Chaos raids, which each village chooses",
                "to have. A village's owner or an officer turns Chaos raids on at the Mayor (sneak-right-click, empty hand). Then drinking a",
                "Bad Omen potion (or ominous bottle) and walking into that village starts ZenteTra's Bad Omen raid with Born in Chaos mobs in it.",
                "Every setting below can make it gentler or more brutal; the defaults are on the easy side.").push("born_in_chaos");
        // Key born_in_chaos.enabled, default true. It is defined before the other entries, so it
        // heads the section.
        BIC_ON = B.comment("On or off (off: Born in Chaos behaves as it normally does)")
                .translation("zentetra_integrations.configuration.born_in_chaos.enabled")
                .define("enabled", true);
        // Unlike the list entries defined with defineListAllowEmpty, this call passes no supplier
        // for new elements, only the default and the String check.
        BIC_MOD_IDS = B.comment("The mod ids whose mobs this covers")
                .translation("zentetra_integrations.configuration.born_in_chaos.mod_ids")
                .defineList("mod_ids", List.of("born_in_chaos_v1"),
                        o -> o instanceof String);
        BIC_BLOCK_NATURAL = B.comment("Its mobs don't appear out in the world on their own (natural spawns, night and seasonal events).",
                "Off: they spawn everywhere as Born in Chaos normally makes them (a much harder world). Spawn eggs and /summon always work.")
                .translation("zentetra_integrations.configuration.born_in_chaos.block_natural_spawns")
                .define("block_natural_spawns", true);
        BIC_STRUCTURE_MOBS = B.comment("Its mobs still spawn in and around its own structures (and from spawners), so the structures aren't empty")
                .translation("zentetra_integrations.configuration.born_in_chaos.structure_mobs")
                .define("structure_mobs", true);
        BIC_NO_GRIEF = B.comment("Its mobs can't break, place or blow up blocks (their explosions still hurt). Strongly recommended.")
                .translation("zentetra_integrations.configuration.born_in_chaos.no_griefing")
                .define("no_griefing", true);
        BIC_RAIDS = B.comment("Chaos raids at all (each village still has to turn them on)")
                .translation("zentetra_integrations.configuration.born_in_chaos.chaos_raids")
                .define("chaos_raids", true);
        BIC_BAD_OMEN = B.comment("A Bad Omen raid on a village with Chaos raids on becomes a Chaos raid")
                .translation("zentetra_integrations.configuration.born_in_chaos.bad_omen_starts_chaos_raid")
                .define("bad_omen_starts_chaos_raid", true);
        // A double range from 0.0 to 1.0 with default 0.0. A value outside it, such as 1.5 or
        // -0.1, fails the range check.
        BIC_NORMAL_CHANCE = B.comment("Chance that an ordinary (not Bad Omen) raid on a village with Chaos raids on is a Chaos raid too. 0 = never (brutal: 0.25+)")
                .translation("zentetra_integrations.configuration.born_in_chaos.ordinary_raid_chance")
                .defineInRange("ordinary_raid_chance", 0.0, 0.0, 1.0);
        // Key share_of_raiders, range 0.0 to 1.0, default 0.5.
        BIC_SHARE = B.comment("Share of each wave's raiders that are Born in Chaos mobs (the rest stay ZenteTra's raiders). 1.0 = all of them")
                .translation("zentetra_integrations.configuration.born_in_chaos.share_of_raiders")
                .defineInRange("share_of_raiders", 0.5, 0.0, 1.0);
        // An integer range from 1 to 2000 with default 30. The comment's example value of 20 is
        // text only.
        BIC_HEALTH_CAP = B.comment("Only mobs with at most this much health (before the multiplier below) take part at Bad Omen I (20 = a zombie)")
                .translation("zentetra_integrations.configuration.born_in_chaos.health_cap")
                .defineInRange("health_cap", 30, 1, 2000);
        BIC_HEALTH_CAP_STEP = B.comment("The health cap grows by this much for each Bad Omen level above I")
                .translation("zentetra_integrations.configuration.born_in_chaos.health_cap_per_omen_level")
                .defineInRange("health_cap_per_omen_level", 10, 0, 2000);
        // Range 0.1 to 10.0, so a multiplier of 0 cannot be set.
        BIC_HEALTH_MULT = B.comment("Their health is multiplied by this (0.75 = a quarter weaker; 2.0 = brutal)")
                .translation("zentetra_integrations.configuration.born_in_chaos.health_multiplier")
                .defineInRange("health_multiplier", 0.75, 0.1, 10.0);
        BIC_DAMAGE_MULT = B.comment("Their damage is multiplied by this")
                .translation("zentetra_integrations.configuration.born_in_chaos.damage_multiplier")
                .defineInRange("damage_multiplier", 0.75, 0.1, 10.0);
        BIC_EXCLUDED = B.comment("Mobs that never take part in Chaos raids (bosses, flyers, swimmers, summoned helpers and mounts are left out anyway)")
                .translation("zentetra_integrations.configuration.born_in_chaos.excluded_mobs")
                .defineList("excluded_mobs", List.of(
                        "born_in_chaos_v1:fallen_chaos_knight",
                        "born_in_chaos_v1:scarlet_persecutor",
                        "born_in_chaos_v1:mother_spider",
                        "born_in_chaos_v1:krampus",
                        "born_in_chaos_v1:lifestealer",
                        "born_in_chaos_v1:nightmare_stalker",
                        "born_in_chaos_v1:spiritof_chaos",
                        "born_in_chaos_v1:supreme_bonescaller",
                        "born_in_chaos_v1:sir_pumpkinhead",
                        "born_in_chaos_v1:lord_pumpkinhead",
                        "born_in_chaos_v1:missioner",
                        "born_in_chaos_v1:pumpkin_bomb",
                        "born_in_chaos_v1:missionary_raider",
                        "born_in_chaos_v1:dire_hound_leader",
                        "born_in_chaos_v1:infernal_spirit",
                        "born_in_chaos_v1:pumpkin_bruiser",
                        "born_in_chaos_v1:corpse_fly",
                        "born_in_chaos_v1:bloody_gadfly",
                        "born_in_chaos_v1:dark_vortex",
                        "born_in_chaos_v1:maggot",
                        "born_in_chaos_v1:swarmer",
                        "born_in_chaos_v1:diamond_termite"),
                        o -> o instanceof String);
        // Empty by default and allowed to stay empty. Like the other lists, it rejects any element
        // that is not a String.
        BIC_ONLY = B.comment("If not empty, only these mobs take part (the health cap still applies)")
                .translation("zentetra_integrations.configuration.born_in_chaos.only_mobs")
                .defineListAllowEmpty("only_mobs", List.of(), () -> "", o -> o instanceof String);
        BIC_EMERALDS = B.comment("Extra emeralds into the village's Storage when a Chaos raid is beaten")
                .translation("zentetra_integrations.configuration.born_in_chaos.extra_emeralds")
                .defineInRange("extra_emeralds", 8, 0, 1000);
        BIC_EMERALDS_STEP = B.comment("...plus this many per Bad Omen level above I")
                .translation("zentetra_integrations.configuration.born_in_chaos.extra_emeralds_per_omen_level")
                .defineInRange("extra_emeralds_per_omen_level", 4, 0, 1000);
        // Key born_in_chaos.extra_fame, range 0 to 100, default 3.
        BIC_FAME = B.comment("Extra fame when a Chaos raid is beaten")
                .translation("zentetra_integrations.configuration.born_in_chaos.extra_fame")
                .defineInRange("extra_fame", 3, 0, 100);
        // Defined last, so announce closes the born_in_chaos section in the file.
        BIC_ANNOUNCE = B.comment("Tell the village's people when a Chaos raid starts and when it's beaten")
                .translation("zentetra_integrations.configuration.born_in_chaos.announce")
                .define("announce", true);
        B.pop();

        B.comment(
                "Modpack check, for servers with their own modpack: players whose pack is older than latest_version get a chat",
                "message a few seconds after joining. The pack says its version in config/zentetra_integrations-modpack.txt",
                "(lines name=... and version=..., set by the pack maker, not by players). Only players with this mod in their game",
                "can say their version. Links in the message can be clicked.").push("modpack_check");
        // The only switch defined with default false. A fresh file therefore starts with the
        // modpack check off.
        PACK_ON = B.comment("On or off. Only switch it on once the pack that's out has the modpack file with its version,",
                        "or everyone gets the message")
                .translation("zentetra_integrations.configuration.modpack_check.enabled")
                .define("enabled", false);
        // Plain string with no validator. The version comparison the entry text describes is not
        // done in this class.
        PACK_LATEST = B.comment("The newest pack version, e.g. 1.8. Older versions get the message (1.10 counts as newer than 1.9)")
                .translation("zentetra_integrations.configuration.modpack_check.latest_version")
                .define("latest_version", "");
        PACK_UNKNOWN = B.comment("Also tell players whose game didn't say a version (packs from before the check, or no modpack file)")
                .translation("zentetra_integrations.configuration.modpack_check.warn_unknown")
                .define("warn_unknown", true);
        PACK_LINK = B.comment("Where to get the pack, e.g. example.com/modpack (fills in {link}; a line with {link} is left out while this is empty)")
                .translation("zentetra_integrations.configuration.modpack_check.download_link")
                .define("download_link", "");
        PACK_DISCORD = B.comment("Your Discord invite or link (fills in {discord}; a line with {discord} is left out while this is empty)")
                .translation("zentetra_integrations.configuration.modpack_check.discord_link")
                .define("discord_link", "");
        // Key modpack_check.message, defined with defineListAllowEmpty, so an emptied list is
        // accepted.
        PACK_MESSAGE = B.comment("The message, one chat line each. {version} = theirs, {latest} = latest_version, {link}, {discord}")
                .translation("zentetra_integrations.configuration.modpack_check.message")
                .defineListAllowEmpty("message", List.of(
                        "⚠ Your modpack is out of date (you have {version}, the newest is {latest}).",
                        "Update it in the CurseForge app, or download it at {link}",
                        "Need help? Join our Discord: {discord}"), () -> "", o -> o instanceof String);
        // Range 1 to 120 seconds, default 5.
        PACK_DELAY = B.comment("Seconds after joining before the message, so it isn't lost among the join messages")
                .translation("zentetra_integrations.configuration.modpack_check.delay_seconds")
                .defineInRange("delay_seconds", 5, 1, 120);
        B.pop();

        B.comment("Christmas: iron golems wear a Santa hat all December. Players with this mod see it drawn on the golem's head.").push("christmas");
        // Key christmas.golem_santa_hats, default true.
        GOLEM_SANTA_HATS = B.comment("Santa hats on iron golems in December")
                .translation("zentetra_integrations.configuration.christmas.golem_santa_hats")
                .define("golem_santa_hats", true);
        // Key christmas.golem_hats_without_mod, default false. The entry text puts its cost at 12
        // extra entities per golem, so 10 golems would mean 120.
        GOLEM_HAT_DISPLAYS = B.comment("Also build the hat out of display blocks, so players without this mod see it too.",
                        "Costs the server 12 extra entities per golem: leave it off when every player has the mod (a modpack).")
                .translation("zentetra_integrations.configuration.christmas.golem_hats_without_mod")
                .define("golem_hats_without_mod", false);
        B.pop();

        // Freezes the layout. Every define must come before this line, and SPEC, being final, must
        // be assigned exactly once.
        SPEC = B.build();
    }
    /**
     * Declared after the static block but assigned inside it. Java allows a simple assignment to a
     * static field declared later; only reading it there would be an illegal forward reference.
     */
    public static final ModConfigSpec SPEC;

    /**
     * Returns the tree setting, or true if get() throws because the config is not loaded yet; true
     * matches the entry's default.
     */
    public static boolean treesOn() {
        try { return TREES_ON.get(); } catch (IllegalStateException e) { return true; }
    }

    /**
     * Returns the tree_growth switch, falling back to true, its default, before load.
     */
    public static boolean treeGrowthOn() {
        try { return TREE_GROWTH_ON.get(); } catch (IllegalStateException e) { return true; }
    }

    /**
     * Returns dt_min_logs, or 4 before load. The 4 must track the default in defineInRange.
     */
    public static int dtMinLogs() {
        try { return DT_MIN_LOGS.get(); } catch (IllegalStateException e) { return 4; }
    }

    /**
     * Combines the idle_planting_mode setting with whether dynamic trees are active. ON gives
     * true, OFF gives false, and AUTO gives true only when ExtraTrees.dynamicTreesActive() is
     * true.
     */
    public static boolean idlePlantingOn() {
        PlantMode m;
        // Before load the mode counts as AUTO, the entry's default, so planting then still depends
        // on dynamic trees being active.
        try { m = IDLE_PLANT_MODE.get(); } catch (IllegalStateException e) { m = PlantMode.AUTO; }
        // Worked cases: ON with dynamic trees inactive gives true; AUTO with them inactive gives
        // false; OFF never reaches the ExtraTrees call, because both sides of the OR are false for
        // it.
        return m == PlantMode.ON
                || (m == PlantMode.AUTO && ExtraTrees.dynamicTreesActive());
    }

    /**
     * Returns the minimum distance in blocks between newly planted saplings and any building.
     */
    public static int idlePlantingGap() {
        // Without dynamic trees the gap is fixed at 3 and the configured value is not read at all.
        if (!ExtraTrees.dynamicTreesActive()) return 3;
        // With dynamic trees, returns the configured gap of 3 to 128, or 16, its default, before
        // load.
        try { return IDLE_PLANT_TOWN_GAP.get(); } catch (IllegalStateException e) { return 16; }
    }

    /**
     * Returns tree_range, or 64 before load. A returned 0 means no limit.
     */
    public static int treeRange() {
        try { return TREE_RANGE.get(); } catch (IllegalStateException e) { return 64; }
    }

    /**
     * Returns idle_planting_max, or 24 before load.
     */
    public static int idlePlantingMax() {
        try { return IDLE_PLANT_MAX.get(); } catch (IllegalStateException e) { return 24; }
    }

    /**
     * Returns the tree-growth day cap, or 10 before load.
     */
    public static int treeGrowthMaxDays() {
        try { return TREE_GROWTH_DAYS.get(); } catch (IllegalStateException e) { return 10; }
    }

    /**
     * Returns the tree-growth radius in blocks, or 96 before load.
     */
    public static int treeGrowthRadius() {
        try { return TREE_GROWTH_RADIUS.get(); } catch (IllegalStateException e) { return 96; }
    }

    /**
     * Returns the modded crops switch, falling back to true, its default, before load.
     */
    public static boolean moddedCropsOn() {
        try { return MODDED_CROPS_ON.get(); } catch (IllegalStateException e) { return true; }
    }

    /**
     * Returns the hazard switch, falling back to true, its default, before load.
     */
    public static boolean hazardsOn() {
        try { return HAZARDS_ON.get(); } catch (IllegalStateException e) { return true; }
    }

    /**
     * Returns the villager safety switch, falling back to true, its default, before load.
     */
    public static boolean dtVillagerSafety() {
        try { return DT_SAFETY.get(); } catch (IllegalStateException e) { return true; }
    }

    /**
     * Returns the dynamic-trees switch, falling back to true, its default, before load.
     */
    public static boolean dynamicTreesOn() {
        try { return DT_ON.get(); } catch (IllegalStateException e) { return true; }
    }

    /** Off unless the value loaded and is on; null (the copper setting, which
     *  exists only when its mod is installed) is off. */
    public static boolean on(ModConfigSpec.BooleanValue v) {
        // Covers handles that were never defined, which today means COPPER_SMITHING_ON when its
        // mod is absent.
        if (v == null) return false;
        // Unlike the named accessors, which fall back to true, this falls back to false before
        // load. A switch read through on() is therefore off until the config is loaded.
        try { return v.get(); } catch (IllegalStateException e) { return false; }
    }

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private Config() {}
}
