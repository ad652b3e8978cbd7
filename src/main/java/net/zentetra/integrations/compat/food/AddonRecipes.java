/*
 * Scans the recipe JSON shipped inside installed mod files, picks out modded dishes, and turns
 * each into a flexible recipe that a cook can resolve against what it has on hand. raws() reads
 * and caches the recipe files once; found() filters them into Found dishes over six passes, then
 * portions() adds feast servings and pie or cake slices. install() indexes how pieces are cut,
 * smelted and crafted (trace, traceLogs, traceWholes), builds one Flex per dish and records which
 * tools any recipe needs. The index maps cuts, smelted and crafted are static state read by ways()
 * and options(), so build() is only meaningful after trace() has run inside install(). raws and
 * found are computed once and never reset, while FLEX, toolsUsed, kitchenLogs and wholeCuts are
 * rebuilt on every install() call.
 */
package net.zentetra.integrations.compat.food;

import com.alex.test.village.villagers.cook.CookPlanner;
import com.alex.test.village.villagers.cook.behavior.CookActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.CakeBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.neoforged.fml.ModList;
import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;
import net.zentetra.integrations.Config;
import net.zentetra.integrations.ZenteTraIntegrations;

public final class AddonRecipes {
	/**
	 * Static members only; the private constructor keeps the class from being instantiated.
	 */
	private AddonRecipes() { }

	/** Food items that are ingredients rather than dishes. */
	private static final Set<String> NOT_DISHES = Set.of(
			"dog_food", "horse_feed", "pie_crust", "wheat_dough", "milk_bottle", "raw_pasta",
			"batter", "cooking_oil", "honey_glazed_ham_block", "smoked_ham", "ham");

	/** Ingredients that make a dish precious. */
	private static final Set<String> PRECIOUS = Set.of(
			"gold_ingot", "gold_nugget", "gold_block", "golden_apple", "enchanted_golden_apple",
			"golden_carrot", "glistering_melon_slice", "diamond", "emerald", "netherite_scrap",
			"netherite_ingot", "nether_star", "totem_of_undying");

	/** A recipe as it sat in the &lt;mod&gt;.jar file. */
	private record Raw(ResourceLocation id, String type, JsonObject json, String mod) { }

	/** A dish found in the recipes. {@link #whole} is set for a portion cut or served out of a whole dish; {@link #served} is set on a whole dish that is split into portions. */
	public record Found(ResourceLocation recipe, Item result, String mod, String needs,
						boolean feast, boolean precious, Raw raw, int nutrition,
						Item whole, int pieces, Item container, boolean cut, boolean served) {
		/**
		 * Shorthand for a plain dish: no whole, no pieces, no container, and neither cut nor
		 * served.
		 */
		Found(ResourceLocation recipe, Item result, String mod, String needs,
			  boolean feast, boolean precious, Raw raw, int nutrition) {
			this(recipe, result, mod, needs, feast, precious, raw, nutrition, null, 0, null, false, false);
		}

		/**
		 * Shorthand for a portion, which is never itself marked as served; portions() uses it for
		 * the slice or serving and the full constructor for the whole.
		 */
		Found(ResourceLocation recipe, Item result, String mod, String needs,
			  boolean feast, boolean precious, Raw raw, int nutrition,
			  Item whole, int pieces, Item container, boolean cut) {
			this(recipe, result, mod, needs, feast, precious, raw, nutrition, whole, pieces, container, cut, false);
		}

		/** Only made to order: feasts, dishes of precious things, and wholes split into portions. */
		public boolean orderOnly() { return feast || precious || (served && portionsOn()); }
		/** Made out of a whole dish. */
		public boolean portion() { return whole != null; }
	}

	/** Reads the recipes of Farmer's Delight and its add-ons, once. */
	private static synchronized List<Raw> raws() {
		// Once set, the list is returned as it is, even when empty, so a first read that found
		// nothing is never repeated.
		if (raws != null) return raws;
		List<Raw> out = new ArrayList<>();
		Set<String> mods = new LinkedHashSet<>();
		try {
			for (IModFileInfo info : ModList.get().getModFiles()) {
				// Each mod file is read on its own, so an error in one file only loses that file's
				// recipes; errors, LinkageError included, are logged and the scan moves on.
				try { read(info, out, mods); }
				catch (Exception | LinkageError ex) {
					ZenteTraIntegrations.LOG.warn("[ZenteTra Integrations] Couldn't read recipes from {}: {}", info.getFile().getFileName(), ex.toString());
				}
			}
		} catch (RuntimeException | LinkageError ex) {
			// A failure of the mod list itself ends the scan with whatever was read so far.
			ZenteTraIntegrations.LOG.warn("[ZenteTra Integrations] Couldn't read the mods' recipes: {}", ex.toString());
		}
		if (!out.isEmpty())
			ZenteTraIntegrations.LOG.info("[ZenteTra Integrations] Read {} recipe(s) of Farmer's Delight and its add-ons: {}", out.size(), String.join(", ", mods));
		// The method is synchronized on the class, so two callers never scan at once and the
		// second sees the stored list.
		return raws = out;
	}
	/**
	 * Cache for raws(); null until the first call.
	 */
	private static List<Raw> raws;

	private static void read(IModFileInfo info, List<Raw> out, Set<String> mods) throws IOException {
		// The first mod's id stands for the whole file; files of the game, the loader, or any mod
		// id starting with zentetra are skipped.
		if (info.getMods().isEmpty()) return;
		String main = info.getMods().get(0).getModId();
		if (main.equals("minecraft") || main.equals("neoforge") || main.startsWith("zentetra")) return;

		Path data = info.getFile().findResource("data");
		if (data == null || !Files.isDirectory(data)) return;
		// Only Farmer's Delight, mods depending on it, and mods shipping cooking or cutting recipes.
		boolean family = main.equals("farmersdelight");
		// Any mod in the file that declares a dependency on farmersdelight, of whatever kind,
		// admits the file.
		for (IModInfo m : info.getMods()) for (var d : m.getDependencies()) family |= d.getModId().equals("farmersdelight");

		List<Path> roots = new ArrayList<>();
		// Each namespace folder under data/ that has a recipe folder becomes a root; a cooking or
		// cutting subfolder in any of them also admits the file.
		try (DirectoryStream<Path> spaces = Files.newDirectoryStream(data)) {
			for (Path ns : spaces) {
				Path r = ns.resolve("recipe");
				if (!Files.isDirectory(r)) continue;
				roots.add(r);
				family |= Files.isDirectory(r.resolve("cooking")) || Files.isDirectory(r.resolve("cutting"));
			}
		}
		// All roots are listed before this test, so the cooking or cutting check has seen every
		// namespace.
		if (!family) return;

		for (Path root : roots) {
			String ns = root.getParent().getFileName().toString().replace("/", "");
			List<Path> files;
			try (Stream<Path> walk = Files.walk(root)) {
				// Files are sorted by path, so the read order, and with it every first-wins choice
				// made later, is the same on each run.
				files = walk.filter(f -> f.toString().endsWith(".json")).sorted().toList();
			}
			for (Path p : files) {
				try {
					String text = Files.readString(p);
					// Drop a byte order mark.
					if (text.startsWith("\uFEFF")) text = text.substring(1);
					JsonElement e = JsonParser.parseString(text);
					if (!e.isJsonObject()) continue;
					JsonObject o = e.getAsJsonObject();
					if (!o.has("type")) continue;
					// Recipes whose load conditions fail are dropped here, so later stages never
					// see them.
					if (!conditions(o)) continue;
					// The recipe id is its path under recipe/, without ".json".
					String path = root.relativize(p).toString().replace('\\', '/');
					// For example data/ns/recipe/cooking/stew.json gives the id ns:cooking/stew,
					// the five dropped characters being the .json suffix; the mod's display name
					// is kept, not its id.
					out.add(new Raw(ResourceLocation.fromNamespaceAndPath(ns, path.substring(0, path.length() - 5)), o.get("type").getAsString(), o, info.getMods().get(0).getDisplayName()));
					// mods is a linked set, so each display name is logged once, in the order
					// first read.
					mods.add(info.getMods().get(0).getDisplayName());
				} catch (Exception skip) {
					// An unreadable file is skipped.
				}
			}
		}
	}

	/** Checks the common NeoForge load conditions; other types count as met. */
	private static boolean conditions(JsonObject o) {
		JsonElement c = o.get("neoforge:conditions");
		// A missing or non-array conditions field means the recipe always loads.
		if (c == null || !c.isJsonArray()) return true;
		for (JsonElement e : c.getAsJsonArray())
			if (e.isJsonObject() && !condition(e.getAsJsonObject())) return false;
		return true;
	}

	private static boolean condition(JsonObject c) {
		// A condition without a type falls to the default branch and counts as met.
		String t = c.has("type") ? c.get("type").getAsString() : "";
		switch (t) {
			case "neoforge:mod_loaded" -> { return ModList.get().isLoaded(c.get("modid").getAsString()); }
			// not, and, or recurse, so nested conditions are evaluated depth first; and stops at
			// the first false, or at the first true.
			case "neoforge:not" -> { return !condition(c.getAsJsonObject("value")); }
			case "neoforge:false" -> { return false; }
			case "neoforge:and" -> {
				for (JsonElement e : c.getAsJsonArray("values")) if (!condition(e.getAsJsonObject())) return false;
				return true;
			}
			case "neoforge:or" -> {
				for (JsonElement e : c.getAsJsonArray("values")) if (condition(e.getAsJsonObject())) return true;
				return false;
			}
			// Any other type counts as met, so a recipe is only dropped by the types listed above.
			default -> { return true; }
		}
	}

	private static Item item(String id) {
		// tryParse gives null for a malformed id instead of throwing.
		ResourceLocation rl = ResourceLocation.tryParse(id);
		if (rl == null) return null;
		Item i = BuiltInRegistries.ITEM.get(rl);
		// The item registry answers AIR for an unknown id; it is turned into null so callers test
		// a single value.
		return i == Items.AIR ? null : i;
	}

	/** Whether Farmer's Delight is present. */
	static boolean ready() { return item("farmersdelight:cooking_pot") != null; }

	private static boolean pot(Raw r) { return r.type.equals("farmersdelight:cooking"); }
	private static boolean crafting(Raw r) { return r.type.equals("minecraft:crafting_shaped") || r.type.equals("minecraft:crafting_shapeless"); }
	/**
	 * Smoking, campfire and furnace recipes all count as smelting; found() and describe() treat
	 * them alike.
	 */
	private static boolean smelting(Raw r) { return r.type.equals("minecraft:smoking") || r.type.equals("minecraft:campfire_cooking") || r.type.equals("minecraft:smelting"); }

	/** The result item's id, written either as a string, an "id" or an "item". */
	private static String resultId(Raw r) {
		// Returns null when there is no result or it is neither a string nor an object, such as
		// the array results that cutting recipes use.
		JsonElement e = r.json.get("result");
		if (e == null) return null;
		if (e.isJsonPrimitive()) return e.getAsString();
		if (!e.isJsonObject()) return null;
		JsonObject o = e.getAsJsonObject();
		// An id field wins over item; an item that is itself an object is not followed here.
		return o.has("id") ? o.get("id").getAsString() : (o.has("item") && o.get("item").isJsonPrimitive()) ? o.get("item").getAsString() : null;
	}

	private static int resultCount(Raw r) {
		JsonElement e = r.json.get("result");
		// The count is raised to at least 1, so a zero or negative count still yields one; a
		// string or missing result gives 1.
		return e != null && e.isJsonObject() && e.getAsJsonObject().has("count") ? Math.max(1, e.getAsJsonObject().get("count").getAsInt()) : 1;
	}

	/** Whether the item's block is one of the named Farmer's Delight block classes, checked by class name up the hierarchy. */
	private static boolean blockIs(Item i, String... classes) {
		// Items that are not block items never match.
		if (!(i instanceof BlockItem b)) return false;
		// Walks superclasses until Block or Object, so a subclass of a named class still matches;
		// names are compared as strings, so the named classes need not be present.
		for (Class<?> c = b.getBlock().getClass(); c != null && c != Block.class && c != Object.class; c = c.getSuperclass())
			for (String n : classes) if (c.getName().equals("vectorwing.farmersdelight.common.block." + n)) return true;
		return false;
	}

	private static boolean feast(Item i) { return blockIs(i, "FeastBlock"); }
	private static boolean pie(Item i) { return blockIs(i, "PieBlock"); }

	/** The hunger a dish restores: 0 for feasts and harmful food, 12 for a pie or cake without food of its own. */
	private static int nutrition(Item i) {
		// A feast restores nothing directly; its servings are scored on their own in portions().
		if (feast(i)) return 0;
		FoodProperties f = new ItemStack(i).get(DataComponents.FOOD);
		// An item with no food data counts only when its block is a pie or cake, at a fixed 12.
		if (f == null) return pie(i) || cake(i) ? 12 : 0;
		for (FoodProperties.PossibleEffect e : f.effects()) {
			var effect = e.effect().getEffect();
			// Any chance of hunger or poison gives 0, whatever the chance, which also makes dish()
			// reject the item.
			if (effect.is(MobEffects.HUNGER) || effect.is(MobEffects.POISON)) return 0;
		}
		return f.nutrition();
	}

	/** Whether the item is a modded dish to eat, not an ingredient or a drink. */
	private static boolean dish(Item i) {
		ResourceLocation id = BuiltInRegistries.ITEM.getKey(i);
		String p = id.getPath();
		// Items of the minecraft namespace are never dishes.
		if (id.getNamespace().equals("minecraft") || NOT_DISHES.contains(p)) return false;
		// Name patterns drop raw foods, doughs, crusts, batters and cut slices; for example an id
		// ending in _slice is dropped before the food checks run.
		if (p.startsWith("raw_") || p.contains("dough") || p.endsWith("_crust") || p.endsWith("batter")
				|| p.endsWith("_slice") || p.endsWith("_slices")) return false;
		if (p.endsWith("_beans")) return false;
		// Feasts are accepted here because nutrition() gives them 0.
		if (feast(i)) return true;
		// Drinks are excluded by their use animation, so a filling drink is still not a dish.
		return nutrition(i) > 0 && new ItemStack(i).getUseAnimation() != UseAnim.DRINK;
	}

	/** Whether any ingredient is something precious. */
	private static boolean precious(Raw r) {
		for (JsonElement e : ingredients(r)) {
			// Only object entries are checked; array entries are passed over.
			JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : null;
			if (o == null) continue;
			String id = o.has("item") && o.get("item").isJsonPrimitive() ? o.get("item").getAsString()
					: o.has("tag") ? o.get("tag").getAsString() : "";
			// The name starts after the later of the colon and the last slash:
			// minecraft:gold_ingot gives gold_ingot, and an empty id gives an empty name that
			// matches nothing.
			String path = id.substring(Math.max(id.indexOf(':'), id.lastIndexOf('/')) + 1);
			if (PRECIOUS.contains(path)) return true;
		}
		return false;
	}

	/** Whether the recipe uses a modded piece that a knife cuts out of something. */
	private static boolean fromPiece(Raw r) {
		// Every knife cutting recipe is checked against every ingredient, so the cost grows with
		// both counts.
		for (Raw c : raws()) {
			if (!c.type.equals("farmersdelight:cutting") || !c.json.has("result")
					|| !String.valueOf(c.json.get("tool")).contains("knife")) continue;
			for (JsonElement e : ingredients(r)) {
				// The item is taken as its JSON text, quotation marks included, and searched for
				// inside the cutting result's JSON; the quoted minecraft: prefix test leaves
				// vanilla pieces out.
				String id = e.isJsonObject() && e.getAsJsonObject().has("item") ? e.getAsJsonObject().get("item").toString() : "";
				if (!id.isEmpty() && !id.startsWith("\"minecraft:") && c.json.get("result").toString().contains(id)) return true;
			}
		}
		return false;
	}

	/** How many different ingredients the recipe uses. */
	private static int distinct(Raw r) {
		Set<String> s = new HashSet<>();
		// Ingredients are compared by their JSON text, so the same item written twice counts once,
		// but an item and a tag holding it count as two.
		for (JsonElement e : ingredients(r)) s.add(e.toString());
		return s.size();
	}

	/** Everything a recipe uses, in the order it asks for it. */
	private static List<JsonElement> ingredients(Raw r) {
		List<JsonElement> out = new ArrayList<>();
		// Shaped recipes are read row by row through the key, one entry per filled cell; spaces
		// and characters missing from the key are skipped. For example rows AA and B with keys A
		// and B give A, A, B.
		if (r.json.has("pattern") && r.json.has("key")) {
			JsonObject key = r.json.getAsJsonObject("key");
			for (JsonElement line : r.json.getAsJsonArray("pattern"))
				for (char ch : line.getAsString().toCharArray())
					if (ch != ' ' && key.has(String.valueOf(ch))) out.add(key.get(String.valueOf(ch)));
		} else if (r.json.has("ingredients")) {
			// Otherwise an ingredients array is taken whole, or else a single ingredient; with
			// none of these the list is empty.
			for (JsonElement e : r.json.getAsJsonArray("ingredients")) out.add(e);
		} else if (r.json.has("ingredient")) {
			out.add(r.json.get("ingredient"));
		}
		return out;
	}

	/** The dishes found in the recipes, and each one's recipe. */
	static synchronized List<Found> found(Set<String> skip) {
		// The first call's result is kept for good, so the skip set of later calls has no effect.
		if (found != null) return found;
		// Without the farmersdelight cooking pot item nothing is cached, so a later call tries
		// again.
		if (!ready()) return List.of();
		// Keyed by result item, so the first recipe seen for an item wins; insertion order also
		// feeds the stable sort below.
		Map<Item, Found> out = new LinkedHashMap<>();
		// Pot, crafting and smelting recipes in turn; the first three passes take only results of the recipe's own namespace.
		for (int pass = 0; pass < 6; pass++) {
			for (Raw r : raws()) {
				// pass % 3 selects the kind, 0 pot, 1 crafting, 2 smelting, so an own-namespace
				// crafting recipe is preferred over a foreign-namespace pot recipe.
				if (pass % 3 == 0 ? !pot(r) : pass % 3 == 1 ? !crafting(r) : !smelting(r)) continue;
				String id = resultId(r);
				// A result in the recipe's namespace is taken only in passes 0 to 2, any other
				// only in passes 3 to 5; for example ns:stew from the recipe ns:cooking/stew is
				// taken in pass 0.
				if (id == null || pass < 3 != id.startsWith(r.id.getNamespace() + ":")) continue;
				Item i = id == null || skip.contains(id) ? null : item(id);
				if (i == null || out.containsKey(i) || !dish(i)) continue;
				// A crafting recipe needs at least two different ingredients, so repacking one
				// item does not count as making the dish.
				if (pass % 3 == 1 && distinct(r) < 2) continue;
				// A smelted dish is passed over when its recipe uses a knife-cut modded piece.
				if (pass % 3 == 2 && fromPiece(r)) continue;
				// An error while describing or scoring one recipe drops only that recipe.
				try { out.put(i, new Found(r.id, i, r.mod, describe(r, resultCount(r)), feast(i), precious(r), r, nutrition(i))); }
				catch (RuntimeException ignore) { }
			}
		}
		// Portions are added after all passes, so they never displace a dish that has a recipe of
		// its own.
		portions(out);
		List<Found> list = new ArrayList<>(out.values());
		// List.sort is stable, so dishes keep their pass order within a mod.
		list.sort(Comparator.comparing(Found::mod));
		return found = List.copyOf(list);
	}
	private static List<Found> found;

	/** What the recipe needs and how it is made, as text. */
	private static String describe(Raw r, int count) {
		Map<String, Integer> parts = new LinkedHashMap<>();
		// Repeats of an ingredient, by readable name, are merged into a count; for example two
		// eggs and a milk bottle give 2 egg and milk bottle.
		for (JsonElement e : ingredients(r)) parts.merge(words(e), 1, Integer::sum);
		List<String> list = new ArrayList<>();
		parts.forEach((w, n) -> list.add(n > 1 ? n + " " + w : w));
		// Joins one name as is, two as a and b, and more as a, b and c.
		String needs = "Needs " + (list.size() < 2 ? String.join("", list)
				: String.join(", ", list.subList(0, list.size() - 1)) + " and " + list.get(list.size() - 1)) + ". ";
		// Any recipe that is neither pot nor crafting gets the smelting wording.
		needs += pot(r) ? "Cooked in a Cooking Pot over heat." : crafting(r) ? "Made at a crafting table." : "Cooked on a smoker, furnace or campfire.";
		return needs + (count > 1 ? " Makes " + count + " at once." : "");
	}

	/** A readable name for an ingredient. */
	private static String words(JsonElement e) {
		// An array of alternatives is named after its first entry; an empty one reads nothing.
		if (e.isJsonArray()) return e.getAsJsonArray().isEmpty() ? "nothing" : words(e.getAsJsonArray().get(0));
		if (e.isJsonPrimitive()) return name(e.getAsString());
		JsonObject o = e.getAsJsonObject();
		if (o.has("item") && o.get("item").isJsonPrimitive()) return name(o.get("item").getAsString());
		// A tag reads any plus its last path part, so c:foods/raw_beef gives any raw beef.
		if (o.has("tag")) return "any " + name(o.get("tag").getAsString());
		if (o.has("base")) return words(o.get("base"));
		// Compound ingredients are named after their first child.
		if (o.has("children") && !o.getAsJsonArray("children").isEmpty()) return words(o.getAsJsonArray("children").get(0)) + " or the like";
		return "something";
	}

	/** The last path part of an id, with spaces for underscores. */
	private static String name(String id) {
		// For example farmersdelight:tomato_sauce gives tomato sauce; an id without a colon is
		// used whole.
		String p = id.substring(id.indexOf(':') + 1);
		return p.substring(p.lastIndexOf('/') + 1).replace('_', ' ');
	}

	/** Tool bits a recipe part may need. */
	public static final int KNIFE = 1, MALLET = 2, AXE = 4;

	/**
	 * Union of tool bits over installed recipes, written once at the end of install(); volatile,
	 * so other threads read the finished value.
	 */
	private static volatile int toolsUsed;

	/** Whether any installed recipe needs the tool. */
	public static boolean usesTool(int tool) { return (toolsUsed & tool) != 0; }

	/** An item, how much of it, and the tools working it needs. */
	private record Part(Item item, double amount, int tools) {
		/**
		 * Any tool bit means the part has to be worked before use.
		 */
		boolean chop() { return tools != 0; }
	}

	/** One way to meet an ingredient, and whether it needs frying. */
	private record Option(List<Part> parts, boolean fry) {
		/**
		 * Returns new parts scaled by n with the tool bit added, leaving this option as it was;
		 * for example 1 log times 0.25 with KNIFE becomes 0.25 log that needs a knife. Once any
		 * step fries, fry stays set.
		 */
		Option times(double n, int tool, boolean fried) {
			List<Part> out = new ArrayList<>();
			for (Part p : parts) out.add(new Part(p.item, p.amount * n, p.tools | tool));
			return new Option(out, fry || fried);
		}
	}

	/** One ingredient slot of a recipe, the ways it can be met, and how many times it is asked for. */
	private record Slot(List<Option> options, int n) { }

	/** A dish whose ingredients can be met in several ways, resolved against what the cook has. */
	public static final class Flex {
		final Item result;
		/**
		 * Results of one making, after the batch multiplier.
		 */
		final int count;
		/**
		 * heat asks for a heat source and pot for a cooking pot; feast receives the dish's
		 * orderOnly() value.
		 */
		final boolean heat, pot, feast;
		final int nutrition;
		/**
		 * Each slot lists the ways to meet one distinct ingredient and how many times the recipe
		 * asks for it.
		 */
		final List<Slot> slots;
		/** How many times the recipe is made at once, and how many cuts of the whole it takes. */
		final int batch, cuts;
		/**
		 * Lets any heat replace the pot when build() finds nothing to work or fry.
		 */
		final boolean potOptional;

		/** The recipe made of each slot's first way. */
		CookActivity.Recipe first;

		/**
		 * Shorthand with no cuts and the pot required.
		 */
		Flex(Item result, int count, boolean heat, boolean pot, boolean feast, int nutrition, List<Slot> slots) {
			this(result, count, heat, pot, feast, nutrition, slots, 0, false);
		}

		Flex(Item result, int count, boolean heat, boolean pot, boolean feast, int nutrition, List<Slot> slots, int cuts, boolean potOptional) {
			this.result = result; this.heat = heat; this.pot = pot; this.feast = feast; this.nutrition = nutrition;
			this.slots = slots; this.cuts = cuts; this.potOptional = potOptional;
			// The smallest batch of up to four that uses whole items, within eight results and twelve of any item.
			int chosen = 1;
			for (int t : new int[] {1, 2, 3, 4}) {
				// Stops before a size whose results exceed eight; a count of 3 allows sizes 1 and
				// 2.
				if (t > 1 && count * t > 8) break;
				double waste = 0;
				Map<Item, Double> sum = new HashMap<>();
				for (Slot s : slots) for (Part p : s.options.get(0).parts)
						sum.merge(p.item, p.amount * s.n * t, Double::sum);
				boolean big = false;
				// waste is what rounding up leaves unused, and 1e-6 keeps a sum like 2.0000001
				// from rounding to 3. For a 0.25 milk part waste runs 0.75, 0.5, 0.25 and 0 over
				// sizes 1 to 4, so 4 is chosen.
				for (double d : sum.values()) { waste += Math.ceil(d - 1e-6) - d; big |= d > 12; }
				// A size needing more than twelve of any item is refused, keeping the last
				// accepted size.
				if (t > 1 && big) break;
				// Each accepted size replaces the last, so when every size leaves some over, the
				// largest allowed one wins.
				chosen = t;
				if (waste < 1e-3) break;  // nothing left over
			}
			this.batch = chosen;
			// For example 2 results per recipe at a batch of 3 gives 6.
			this.count = count * chosen;
		}

		/** The recipe for one choice of way per slot, with the work its parts need. */
		private CookActivity.Recipe build(int[] choice) {
			// Sums each item over all chosen ways, scaled by the slot's repeats and the batch.
			Map<Item, Double> sum = new LinkedHashMap<>();
			// One map per tool bit: index 0 knife, 1 mallet, 2 axe, matching bit values 1, 2 and
			// 4.
			List<Map<Item, Double>> worked = List.of(new HashMap<>(), new HashMap<>(), new HashMap<>());
			boolean fry = false;
			for (int i = 0; i < choice.length; i++) {
				Option o = slots.get(i).options.get(choice[i]);
				fry |= o.fry;
				for (Part p : o.parts) {
					double amount = p.amount * slots.get(i).n * batch;
					sum.merge(p.item, amount, Double::sum);
					// A part that needs several tools is counted under each of them.
					for (int t = 0; t < 3; t++) if ((p.tools & 1 << t) != 0) worked.get(t).merge(p.item, amount, Double::sum);
				}
			}
			Map<Item, Integer> in = new LinkedHashMap<>();
			// Each item is rounded up once, after summing, so two 0.5 parts cost one item, not
			// two.
			sum.forEach((k, v) -> in.put(k, (int) Math.ceil(v - 1e-6)));
			int[] units = new int[3];
			// Work units are rounded per item, so a quarter of a log to cut still counts as one
			// cut.
			for (int t = 0; t < 3; t++) for (double v : worked.get(t).values()) units[t] += (int) Math.ceil(v - 1e-6);
			// Cutting a whole adds cuts for each batch to the knife units.
			units[0] += cuts * batch;
			// Any heat will do instead of a pot when nothing needs working or frying.
			boolean anyHeat = potOptional && units[0] == 0 && units[1] == 0 && units[2] == 0 && !fry && potOptionalOn();
			CookActivity.Recipe r = new CookActivity.Recipe(result, count, Collections.unmodifiableMap(in), heat, nutrition);
			// The needs are passed to ModdedCooking.remember with the recipe object; the pot is
			// asked for only when anyHeat does not hold.
			ModdedCooking.remember(r, new CookKit.Needs(pot && !anyHeat, anyHeat, units[0], fry, feast, units[1], units[2]));
			return r;
		}

		/**
		 * The whole dish a portion is cut from; while null, resolve() never offers a cut.
		 */
		Item whole;

		// Built once, so the same recipe object is handed out each time.
		private CookActivity.Recipe cutWhole;

		private CookActivity.Recipe cutWhole() {
			CookActivity.Recipe r = cutWhole;
			// Makes count divided by batch results, at least one, from cuts wholes; for example
			// count 8, batch 2 and cuts 2 give 4 slices from 2 wholes.
			if (r == null) { cutWhole = r = new CookActivity.Recipe(result, Math.max(1, count / Math.max(1, batch)), Map.of(whole, cuts), false, nutrition); }
			// The needs are passed on every call, not just when the recipe is first built.
			ModdedCooking.remember(r, new CookKit.Needs(false, false, cuts, false, false, 0, 0));
			return r;
		}

		/** Whether it needs cutting, or a slot can only be met by working or frying. */
		boolean needsPrep() {
			if (cuts > 0) return true;
			for (Slot s : slots) {
				boolean all = true;
				// A slot forces prep only when every one of its ways fries or chops; one plain way
				// avoids it, while a slot with no ways counts as forcing it.
				for (Option o : s.options) all &= o.fry || o.parts.stream().anyMatch(Part::chop);
				if (all) return true;
			}
			return false;
		}

		/** Every item any way of this dish can use. */
		Set<Item> items() {
			Set<Item> out = new LinkedHashSet<>();
			for (Slot s : slots) for (Option o : s.options) for (Part p : o.parts) out.add(p.item);
			return out;
		}

		/** The recipe to make from what the pantry and kit hold, or null if it can't be made. */
		CookActivity.Recipe resolve(CookPlanner.Pantry pantry, CookKit.Kit kit) {
			// Cutting a held whole comes first and needs a knife plus at least cuts wholes in the
			// pantry.
			if (whole != null && cuts > 0 && CookKit.hasTools(kit, KNIFE) && pantry.count(whole) >= cuts) return cutWhole();
			// Next, a recipe the kit is already gathering for this dish is kept while the pantry
			// still covers it.
			if (kit != null && kit.gathering() != null && kit.gathering().result() == result && CookKit.enough(kit, pantry, kit.gathering())) return kit.gathering();

			// Amounts claimed by earlier slots, so two slots never count the same stock twice.
			Map<Item, Double> used = new HashMap<>();
			int[] choice = new int[slots.size()];
			for (int i = 0; i < slots.size(); i++) {
				Slot s = slots.get(i);
				int best = -1; double bestHas = 0;
				for (int k = 0; k < s.options.size(); k++) {
					Option o = s.options.get(k);
					// Frying needs a skillet.
					if (o.fry && (kit == null || kit.skillets().isEmpty())) continue;
					// has is how many batches this way could cover: the least, over its parts, of
					// stock left divided by the part's rounded need.
					double has = Double.MAX_VALUE;
					ok: for (Part p : o.parts) {
						// A part needing a tool the kit lacks makes the whole way unusable.
						if (p.chop() && !CookKit.hasTools(kit, p.tools)) { has = 0; break ok; }
						// Stock is the pantry count plus CookKit.canMakeItself, minus earlier
						// claims and CookKit.leaveOf.
						double left = pantry.count(p.item) + CookKit.canMakeItself(pantry, p.item) - used.getOrDefault(p.item, 0.0) - CookKit.leaveOf(kit, p.item);
						// The need is rounded up, with a floor of 1e-6 against dividing by zero; 5
						// left against a need of 2 gives 2.5. A way must cover one batch, and a
						// later one replaces the best only with over 25 percent more, so 2 loses
						// to 2.6 but not to 2.4.
						has = Math.min(has, left / Math.max(1e-6, Math.ceil(p.amount * s.n * batch - 1e-6)));
					}
					// A later way wins only with clearly more on hand.
					if (has >= 1 && (best < 0 || has > bestHas * 1.25)) { best = k; bestHas = has; }
				}
				// A slot with no usable way means the dish can't be made now.
				if (best < 0) return null;
				choice[i] = best;
				// Claims are rounded up per part, matching the rounding used in the test above.
				for (Part p : s.options.get(best).parts) used.merge(p.item, Math.ceil(p.amount * s.n * batch - 1e-6), Double::sum);
			}
			return build(choice);
		}
	}

	/**
	 * One flexible recipe per dish item, cleared and refilled by install().
	 */
	private static final Map<Item, Flex> FLEX = new ConcurrentHashMap<>();

	/**
	 * Null for items install() did not build, and before it has run.
	 */
	public static Flex flex(Item dish) { return FLEX.get(dish); }

	/** A cutting-board recipe: what is cut, how many pieces it gives, and the tool. */
	private record Cut(JsonElement whole, int pieces, int tool) { }

	private static int tool(JsonElement t) {
		// A list of tools is never matched here; knifeCut() reads lists.
		if (t == null || t.isJsonArray()) return 0;
		String s = t.toString();
		// Decided by substrings of the JSON text, knife first; a tag naming a knife gives KNIFE,
		// minecraft:axes gives AXE, anything else 0.
		return s.contains("knife") ? KNIFE : s.contains("crushing_tools") || s.contains("mallet") ? MALLET : s.contains("minecraft:axes") ? AXE : 0;
	}
	/**
	 * The three index maps are replaced by trace() and read by ways(); until then they are empty.
	 */
	private static Map<Item, Cut> cuts = Map.of();
	private static Map<Item, JsonElement> smelted = Map.of();
	private static Map<Item, Raw> crafted = Map.of();

	/** Indexes how modded items are cut, smelted and crafted. */
	private static void trace(Set<Item> dishes) {
		// Fresh maps on each run, so entries from an earlier install() never carry over.
		cuts = new HashMap<>(); smelted = new HashMap<>(); crafted = new HashMap<>();
		for (Raw r : raws()) {
			if (r.type.equals("farmersdelight:cutting")) {
				int tool = tool(r.json.get("tool"));
				// Cuts with an unrecognised tool are not indexed.
				if (tool == 0) continue;
				if (tool == AXE) tool = KNIFE;  // axe cuts count as knife cuts
				JsonElement res = r.json.get("result");
				JsonArray ins = r.json.has("ingredients") ? r.json.getAsJsonArray("ingredients") : null;
				// Only results given as a non-empty array, from exactly one ingredient, are
				// indexed.
				if (res == null || !res.isJsonArray() || res.getAsJsonArray().isEmpty() || ins == null || ins.size() != 1) continue;
				JsonObject first = res.getAsJsonArray().get(0).getAsJsonObject();
				// A first result with a chance is no sure yield, so the recipe is skipped.
				if (first.has("chance")) continue;
				// The result may wrap its id in an item object or carry the id itself.
				JsonObject output = first.has("item") && first.get("item").isJsonObject() ? first.getAsJsonObject("item") : first;
				Item out = output.has("id") ? item(output.get("id").getAsString()) : null;
				// Vanilla pieces are not indexed, so ways() only has them as they are.
				if (out == null || BuiltInRegistries.ITEM.getKey(out).getNamespace().equals("minecraft")) continue;
				// Cutting wild plants is not a way to get the piece.
				if (items(ins.get(0)).stream().allMatch(w -> BuiltInRegistries.ITEM.getKey(w).getPath().startsWith("wild_") || w instanceof BlockItem b && b.getBlock() instanceof BushBlock)) continue;
				int n = output.has("count") ? output.get("count").getAsInt() : 1;
				// A knife cut is kept over another tool's, and a raw whole over a cooked one.
				Cut had = cuts.get(out);
				// A knife cut always replaces another tool's; with the same tool, the new cut wins
				// only when the held whole is cooked and the new one is not; otherwise the first
				// indexed cut stays.
				if (had != null && (had.tool == KNIFE || tool != KNIFE) && (had.tool != tool || !cookedCut(had.whole) || cookedCut(ins.get(0)))) continue;
				cuts.put(out, new Cut(ins.get(0), Math.max(1, n), tool));
			} else if (smelting(r)) {
				Item out = item(String.valueOf(resultId(r)));
				if (out == null || BuiltInRegistries.ITEM.getKey(out).getNamespace().equals("minecraft")) continue;
				if (!r.json.has("ingredient")) continue;
				// Only food outputs are indexed; the first smelting recipe seen for an item wins.
				if (new ItemStack(out).has(DataComponents.FOOD)) smelted.putIfAbsent(out, r.json.get("ingredient"));
			} else if (crafting(r) || pot(r)) {
				Item out = item(String.valueOf(resultId(r)));
				// Dishes are left out, so ways() never breaks a dish down into its own recipe.
				if (out == null || dishes.contains(out)) continue;
				if (BuiltInRegistries.ITEM.getKey(out).getNamespace().equals("minecraft")) continue;
				// Block items are not indexed as crafted.
				if (out instanceof BlockItem) continue;
				if (crafting(r) && distinct(r) < 2) continue;
				crafted.putIfAbsent(out, r);
			}
		}
	}

	/** A log that is cut into pieces, what each piece is worth in logs, and what one split gives. */
	public record KitchenLog(Item log, Map<Item, Double> worth, Item split, int pieces,
							 List<ItemStack> extras) {
		/** What cutting one log gives. */
		public List<ItemStack> splitOne() {
			List<ItemStack> out = new ArrayList<>();
			// Extras are copied, so callers may change the returned stacks without touching the
			// record.
			out.add(new ItemStack(split, pieces));
			for (ItemStack e : extras) out.add(e.copy());
			return out;
		}
	}

	/**
	 * Replaced whole by traceLogs(); volatile, so readers see either the old or the new list.
	 */
	private static volatile List<KitchenLog> kitchenLogs = List.of();

	public static List<KitchenLog> kitchenLogs() { return kitchenLogs; }

	/** Finds the logs among the cut items and the pieces they are cut into. */
	private static void traceLogs() {
		List<KitchenLog> out = new ArrayList<>();
		// Maps each whole to the pieces cut from it, the reverse of cuts.
		Map<Item, List<Item>> from = new HashMap<>();
		for (var e : cuts.entrySet())
			for (Item w : items(e.getValue().whole))
				from.computeIfAbsent(w, k -> new ArrayList<>()).add(e.getKey());
		for (var e : cuts.entrySet())
			for (Item log : items(e.getValue().whole))
				if (log instanceof BlockItem b && b.getBlock().defaultBlockState().is(BlockTags.LOGS)
						&& !out.stream().anyMatch(k -> k.log() == log)) {
					// Worth is in logs, found breadth first; a log cut into 4 planks and a plank
					// into 2 sticks gives plank 0.25 and stick 0.125, each divisor being the
					// piece's own indexed cut.
					Map<Item, Double> worth = new LinkedHashMap<>();
					worth.put(log, 1.0);
					ArrayDeque<Item> todo = new ArrayDeque<>(List.of(log));
					// The walk stops once eight items have a worth.
					while (!todo.isEmpty() && worth.size() < 8) {
						Item at = todo.poll();
						for (Item piece : from.getOrDefault(at, List.of()))
							if (!worth.containsKey(piece)) {
								worth.put(piece, worth.get(at) / Math.max(1, cuts.get(piece).pieces));
								todo.add(piece);
							}
					}
					// A log with no valued pieces is dropped.
					if (worth.size() < 2) continue;
					// The split is the first piece listed for the log in from.
					Item split = from.getOrDefault(log, List.of()).stream().findFirst().orElse(null);
					if (split == null) continue;
					out.add(new KitchenLog(log, Map.copyOf(worth), split, Math.max(1, cuts.get(split).pieces), extrasOf(log, split)));
				}
		kitchenLogs = List.copyOf(out);
	}

	/** The other items the cutting recipe that splits this log gives. */
	private static List<ItemStack> extrasOf(Item log, Item split) {
		for (Raw r : raws()) {
			if (!r.type.equals("farmersdelight:cutting") || !r.json.has("ingredients") || !r.json.has("result")) continue;
			JsonArray ins = r.json.getAsJsonArray("ingredients");
			// Only single-ingredient recipes that take this log and list their results are
			// checked.
			if (ins.size() != 1 || !items(ins.get(0)).contains(log) || !r.json.get("result").isJsonArray()) continue;
			List<ItemStack> out = new ArrayList<>();
			boolean hasSplit = false;
			for (JsonElement el : r.json.getAsJsonArray("result")) {
				if (!el.isJsonObject()) continue;
				JsonObject first = el.getAsJsonObject();
				if (first.has("chance")) continue;  // chance drops are not counted
				JsonObject output = first.has("item") && first.get("item").isJsonObject() ? first.getAsJsonObject("item") : first;
				Item i = output.has("id") ? item(output.get("id").getAsString()) : null;
				if (i == null) continue;
				// The split itself is not an extra; it only marks that this recipe is the right
				// one.
				if (i == split) { hasSplit = true; continue; }
				out.add(new ItemStack(i, output.has("count") ? Math.max(1, output.get("count").getAsInt()) : 1));
			}
			// Only a recipe whose sure results include the split is used; otherwise the search
			// goes on.
			if (hasSplit) return List.copyOf(out);
		}
		return List.of();
	}

	/** A pie or cake and the slices a knife cuts it into. */
	public record WholeCut(Item whole, Item slice, int pieces) { }
	/**
	 * Replaced whole by traceWholes(); volatile for readers on other threads.
	 */
	private static volatile List<WholeCut> wholeCuts = List.of();
	public static List<WholeCut> wholeCuts() { return wholeCuts; }

	private static void traceWholes() {
		List<WholeCut> out = new ArrayList<>();
		Set<Item> seen = new HashSet<>();
		for (Raw c : raws()) { try {
			// Unlike slices() by default, a knife named inside a tool list is accepted here.
			if (!c.type.equals("farmersdelight:cutting") || !knifeCut(c.json.get("tool")) || !c.json.has("ingredients")) continue;
			JsonArray ins = c.json.getAsJsonArray("ingredients");
			// Only a single ingredient given directly by item id is considered, not a tag.
			if (ins.size() != 1 || !ins.get(0).isJsonObject() || !ins.get(0).getAsJsonObject().has("item")) continue;
			Item whole = item(ins.get(0).getAsJsonObject().get("item").getAsString());
			// seen keeps one entry per whole, however many cutting recipes it has.
			if (whole == null || !(pie(whole) || cake(whole)) || !seen.add(whole)) continue;
			// slices() finds the slice from the first matching cutting recipe it meets.
			var slice = slices(whole, true);
			if (slice != null) out.add(new WholeCut(whole, slice.getKey(), slice.getValue()));
		} catch (RuntimeException ignore) { } }
		// Errors in one recipe only skip that recipe.
		wholeCuts = List.copyOf(out);
	}

	/** Whether a cutting recipe uses a knife, as its tool or as a tag in a list of tools. */
	private static boolean knifeCut(JsonElement t) {
		if (tool(t) == KNIFE) return true;
		if (t == null || !t.isJsonArray()) return false;
		// A knife tag anywhere in the list is enough.
		for (JsonElement e : t.getAsJsonArray())
			if (e.isJsonObject() && e.getAsJsonObject().has("tag") && e.getAsJsonObject().get("tag").getAsString().contains("knife"))
				return true;
		return false;
	}

	/**
	 * Matched on the JSON text, so any id or tag containing cooked counts.
	 */
	private static boolean cookedCut(JsonElement e) { return e.toString().contains("cooked"); }

	/** The ways an item can be had: cut, smelted or crafted from something else, or as it is. */
	private static List<Option> ways(Item i, int depth) {
		// Water needs nothing.
		if (i == Items.WATER_BUCKET) return List.of(new Option(List.of(), false));

		ResourceLocation id = BuiltInRegistries.ITEM.getKey(i);
		// Dough is counted as one wheat.
		if (id.getNamespace().equals("farmersdelight") && id.getPath().equals("wheat_dough")) return List.of(new Option(List.of(new Part(Items.WHEAT, 1, 0)), false));
		// Milk is counted in quarters of a bucket.
		if (id.getPath().equals("milk_bottle")) return List.of(new Option(List.of(new Part(Items.MILK_BUCKET, 0.25, 0)), false));
		// A milk bucket of any namespace is counted in quarters too.
		if (id.getPath().endsWith("milk_bucket")) return List.of(new Option(List.of(new Part(i, 0.25, 0)), false));
		// Rice from the panicle, or as it is.
		if (id.getNamespace().equals("farmersdelight") && id.getPath().equals("rice")) {
			// The panicle comes first, so it is the default way; plain rice is the fallback.
			Item panicle = item("farmersdelight:rice_panicle");
			if (panicle != null) return List.of(new Option(List.of(new Part(panicle, 1, 0)), false), new Option(List.of(new Part(i, 1, 0)), false));
		}

		List<Option> out = new ArrayList<>();
		// Past depth 4 an item is only had as it is, which bounds the recursion on cyclic recipes.
		if (depth < 4) {
			Cut c = cuts.get(i);
			if (c != null) for (Item w : items(c.whole)) {
				// A cut of an item from itself is skipped.
				if (w == i) continue;
				for (Option o : ways(w, depth + 1)) {
					// Each way of the whole is scaled by one over the pieces, so a whole giving 4
					// pieces makes each piece cost 0.25 whole; at most four ways are kept.
					if (out.size() < 4) out.add(o.times(1.0 / c.pieces, c.tool, false));
				}
			}
			JsonElement raw = smelted.get(i);
			// Smelting is tried only when no cut gave a way, and marks its ways as fried.
			if (raw != null) if (out.isEmpty()) for (Item w : items(raw)) {
				if (w == i) continue;
				for (Option o : ways(w, depth + 1))
					if (out.size() < 4) out.add(o.times(1, 0, true));
			}
			Raw made = crafted.get(i);
			// Crafting is tried only when neither cutting nor smelting gave a way.
			if (made != null) if (out.isEmpty()) { Option o = craft(made, depth + 1); if (o != null) out.add(o); }
		}
		// The item as it is always comes last, so the list is never empty.
		out.add(new Option(List.of(new Part(i, 1, 0)), false));
		return out;
	}

	/** The first way of each ingredient, shared over the recipe's output count; null if an ingredient can't be met. */
	private static Option craft(Raw r, int depth) {
		List<Part> parts = new ArrayList<>();
		boolean fry = false;
		// Spreads the cost over the results; a recipe making 4 gives each part a quarter.
		double share = 1.0 / resultCount(r);
		for (JsonElement e : ingredients(r)) {
			List<Option> o = options(e, depth);
			// An ingredient with no way fails the whole craft.
			if (o.isEmpty()) return null;
			// Only each ingredient's first way is kept, so a crafted item has one fixed way.
			Option first = o.get(0).times(share, 0, false);
			parts.addAll(first.parts);
			fry |= first.fry;
		}
		return new Option(parts, fry);
	}

	/** The items an ingredient accepts: vanilla first, then Farmer's Delight, then the rest. */
	private static List<Item> items(JsonElement e) {
		Set<Item> out = new LinkedHashSet<>();
		collect(e, out);
		List<Item> list = new ArrayList<>(out);
		// The sort is stable, so within each group collect()'s order is kept.
		list.sort(Comparator.comparingInt(i -> {
			String ns = BuiltInRegistries.ITEM.getKey(i).getNamespace();
			return ns.equals("minecraft") ? 0 : ns.equals("farmersdelight") ? 1 : 2;
		}));
		return list;
	}

	private static void collect(JsonElement e, Set<Item> out) {
		if (e == null || e.isJsonNull()) return;
		if (e.isJsonArray()) { for (JsonElement x : e.getAsJsonArray()) collect(x, out); return; }
		// A string is an item id, or a tag when it starts with #.
		if (e.isJsonPrimitive()) { one(e.getAsString(), out); return; }
		JsonObject o = e.getAsJsonObject();
		// item may be a plain id or a nested ingredient.
		if (o.has("item") && o.get("item").isJsonPrimitive()) one(o.get("item").getAsString(), out);
		else if (o.has("item")) collect(o.get("item"), out);
		else if (o.has("tag")) one("#" + o.get("tag").getAsString(), out);
		else if  (o.has("base")) {
			// A difference ingredient keeps the base items that are not subtracted.
			Set<Item> base = new LinkedHashSet<>(), minus = new HashSet<>();
			collect(o.get("base"), base);
			collect(o.get("subtracted"), minus);
			base.removeAll(minus);
			out.addAll(base);
		}
		else if (o.has("children")) {
			// An intersection keeps only what every child accepts.
			if (String.valueOf(o.get("type")).contains("intersection")) {
				// both starts null so the first child seeds it; with no children nothing is added.
				Set<Item> both = null;
				for (JsonElement x : o.getAsJsonArray("children")) {
					Set<Item> s = new LinkedHashSet<>();
					collect(x, s);
					if (both == null) both = s; else both.retainAll(s);
				}
				if (both != null) out.addAll(both);
			} else for (JsonElement x : o.getAsJsonArray("children")) collect(x, out);
		}
		else if (o.has("items")) collect(o.get("items"), out);
		else if (o.has("id")) one(o.get("id").getAsString(), out);
	}

	private static void one(String s, Set<Item> out) {
		// Unknown item ids are dropped.
		if (!s.startsWith("#")) { Item i = item(s); if (i != null) out.add(i); return; }
		ResourceLocation id = ResourceLocation.tryParse(s.substring(1));
		if (id == null) return;
		// An unknown tag adds nothing.
		for (Holder<Item> h : BuiltInRegistries.ITEM.getTagOrEmpty(TagKey.create(Registries.ITEM, id))) out.add(h.value());
	}

	/** The most ways kept for one ingredient. */
	private static final int MAX_OPTIONS = 32;

	private static List<Option> options(JsonElement e, int depth) {
		List<Option> out = new ArrayList<>();
		for (Item i : items(e))
			for (Option o : ways(i, depth))
				if (out.size() < MAX_OPTIONS && !out.contains(o)) out.add(o);
		return out;
	}

	/** The flexible recipe for a found dish, or null if it can't be built. */
	private static Flex build(Found f) {
		Raw r = f.raw();
		// Identical ingredients, compared by JSON text, become one slot with a repeat count; by
		// keeps their first-seen order.
		Map<String, Integer> count = new TreeMap<>();
		Map<String, JsonElement> by = new LinkedHashMap<>();
		for (JsonElement e : ingredients(r)) {
			count.merge(e.toString(), 1, Integer::sum);
			by.putIfAbsent(e.toString(), e);
		}
		List<Slot> slots = new ArrayList<>();
		for (var e : by.entrySet()) {
			List<Option> o = new ArrayList<>(options(e.getValue(), 0));
			// A dish is not made out of itself.
			o.removeIf(x -> x.parts.stream().anyMatch(p -> p.item == f.result()));
			// A slot left with no way means the dish cannot be built.
			if (o.isEmpty()) return null;
			// A slot that needs nothing is left out.
			if (o.size() == 1 && o.get(0).parts.isEmpty()) continue;
			slots.add(new Slot(List.copyOf(o), count.get(e.getKey())));
		}
		// A recipe whose every slot needs nothing is not built.
		if (slots.isEmpty()) return null;
		if (pot(r)) {
			// The container the dish is served in, from the recipe or from what the food leaves behind.
			Item holder = null;
			// The recipe's container may be a string or an object with an id; anything else
			// resolves to nothing.
			if (r.json.has("container")) {
				JsonElement c = r.json.get("container");
				holder = item(c.isJsonPrimitive() ? c.getAsString() : c.getAsJsonObject().has("id") ? c.getAsJsonObject().get("id").getAsString() : "");
			}
			// Failing that, what the food turns into when eaten, or its crafting remainder, is
			// taken as the container.
			if (holder == null) {
				ItemStack s = new ItemStack(f.result());
				FoodProperties food = s.get(DataComponents.FOOD);
				if (food != null && food.usingConvertsTo().isPresent()) holder = food.usingConvertsTo().get().getItem();
				else if (s.hasCraftingRemainingItem()) holder = s.getCraftingRemainingItem().getItem();
			}
			// Block containers are dropped, except the pumpkin.
			if (holder instanceof BlockItem && holder != Items.PUMPKIN) holder = null;
			// Not added again when an ingredient already asks for it.
			if (holder != null) {
				Item h = holder;
				if (slots.stream().anyMatch(x -> x.options.stream().anyMatch(o -> o.parts.stream().anyMatch(p -> p.item == h)))) holder = null;
			}
			// One container per result, so a recipe making 2 asks for 2 containers.
			if (holder != null && holder != Items.AIR) slots.add(new Slot(List.of(new Option(List.of(new Part(holder, resultCount(r), 0)), false)), 1));
		}
		// Any heat is offered only for the farmersdelight namespace's own non-feast whole dishes.
		boolean optional = pot(r) && BuiltInRegistries.ITEM.getKey(f.result()).getNamespace().equals("farmersdelight") && f.whole() == null && !f.feast();
		// A whole dish passes orderOnly() as its feast flag.
		if (f.whole() == null) return new Flex(f.result(), resultCount(r), pot(r) || smelting(r), pot(r), f.orderOnly(), f.nutrition(), List.copyOf(slots), 0, optional);
		// A portion: made from the whole dish's recipe, times its pieces, plus a container for each.
		int wholes = resultCount(r);
		// One container per portion: 1 feast served into 4 portions asks for 4 containers.
		if (f.container() != null) slots.add(new Slot(List.of(new Option(List.of(new Part(f.container(), wholes * f.pieces(), 0)), false)), 1));
		// Cut portions take one cut per whole, served ones none; one pie into 4 slices gives a
		// count of 4.
		Flex flex = new Flex(f.result(), wholes * f.pieces(), pot(r) || smelting(r), pot(r), false, f.nutrition(), List.copyOf(slots), f.cut() ? wholes : 0, false);
		flex.whole = f.whole();
		return flex;
	}

	/** Whether any ingredient of the recipe names this item. */
	static boolean usesItem(Found f, Item i) {
		if (f.raw() == null) return false;
		// Only ingredients that write the id itself match; a tag holding the item does not.
		String id = "\"" + BuiltInRegistries.ITEM.getKey(i) + "\"";
		for (JsonElement e : ingredients(f.raw()))
			if (e.toString().contains(id)) return true;
		return false;
	}

	static boolean portionsOn() {
		// When the config can't be read, portions count as on.
		try { return Config.on(Config.PORTIONS_ON); } catch (RuntimeException | LinkageError e) { return true; }
	}

	static boolean potOptionalOn() {
		// When the config can't be read, the pot counts as optional.
		try { return Config.on(Config.POT_OPTIONAL_ON); } catch (RuntimeException | LinkageError e) { return true; }
	}

	private static boolean cake(Item i) { return i instanceof BlockItem b && b.getBlock() instanceof CakeBlock; }

	/** The slice a knife cuts the whole into, and how many. */
	private static Map.Entry<Item, Integer> slices(Item whole) { return slices(whole, false); }

	private static Map.Entry<Item, Integer> slices(Item whole, boolean lists) {
		String id = BuiltInRegistries.ITEM.getKey(whole).toString();
		for (Raw c : raws()) {
			// lists decides whether a knife inside a tool list is accepted.
			if (!c.type.equals("farmersdelight:cutting") || !(lists ? knifeCut(c.json.get("tool")) : tool(c.json.get("tool")) == KNIFE) || !c.json.has("ingredients")) continue;
			JsonArray ins = c.json.getAsJsonArray("ingredients");
			// The single ingredient's JSON text must contain the whole's quoted id.
			if (ins.size() != 1 || !ins.get(0).toString().contains("\"" + id + "\"")) continue;
			JsonElement res = c.json.get("result");
			if (res == null || !res.isJsonArray() || res.getAsJsonArray().isEmpty()) continue;
			JsonObject first = res.getAsJsonArray().get(0).getAsJsonObject();
			JsonObject output = first.has("item") && first.get("item").isJsonObject() ? first.getAsJsonObject("item") : first;
			Item out = output.has("id") ? item(output.get("id").getAsString()) : null;
			// Only a food result other than the whole counts; otherwise the next recipe is tried.
			if (out == null || out == whole || !new ItemStack(out).has(DataComponents.FOOD)) continue;
			return Map.entry(out, output.has("count") ? Math.max(1, output.get("count").getAsInt()) : 1);
		}
		return null;
	}

	/** A feast block's serving item, its number of servings and the container, read by reflection; null if unreadable. */
	private static Object[] servings(Item feast) {
		try {
			// A non-block item fails this cast and ends in the catch, giving null.
			Block b = ((BlockItem) feast).getBlock();
			// Methods are looked up by name on the block's own class, so any block that has them
			// works.
			Integer max = (Integer) b.getClass().getMethod("getMaxServings").invoke(b);
			Method getServing = b.getClass().getMethod("getServingItem", BlockState.class);
			IntegerProperty prop = (IntegerProperty) b.getClass().getMethod("getServingsProperty").invoke(b);
			// The serving is read at full servings and again at one left; the two must match.
			ItemStack full = (ItemStack) getServing.invoke(b, b.defaultBlockState().setValue(prop, max));
			ItemStack last = (ItemStack) getServing.invoke(b, b.defaultBlockState().setValue(prop, 1));
			// Every serving has to be the same food.
			if (full.isEmpty() || full.getItem() != last.getItem() || !full.has(DataComponents.FOOD) || max == null || max < 1) return null;
			// The container is the serving's crafting remainder, else what eating it turns into;
			// air means none.
			Item in = full.hasCraftingRemainingItem() ? full.getCraftingRemainingItem().getItem() : null;
			FoodProperties f = full.get(DataComponents.FOOD);
			if (in == null && f.usingConvertsTo().isPresent()) in = f.usingConvertsTo().get().getItem();
			return new Object[] {full.getItem(), max, in == Items.AIR ? null : in};
		} catch (ReflectiveOperationException | RuntimeException | LinkageError e) { return null; }
	}

	/** Adds the servings of feasts and the slices of pies and cakes as dishes of their own, and marks the wholes as served. */
	private static void portions(Map<Item, Found> out) {
		// Iterates a copy because the loop puts into out.
		for (Found f : List.copyOf(out.values())) {
			// Precious dishes are never split.
			if (f.precious()) continue;
			Item portion; int pieces; Item container = null; boolean cut;
			if (f.feast()) {
				Object[] served = servings(f.result());
				if (served == null) continue;
				portion = (Item) served[0]; pieces = (Integer) served[1]; container = (Item) served[2];
				cut = false;
			}
			else if ((pie(f.result()) || cake(f.result()))) {
				var slice = slices(f.result());
				if (slice == null) continue;
				portion = slice.getKey(); pieces = slice.getValue();
				cut = true;
			} else continue;
			// Skipped when the portion already has a recipe of its own, or restores no hunger.
			if (out.containsKey(portion) || nutrition(portion) <= 0) continue;
			String how = cut
					? " Then cut into " + pieces + " slices on a Cutting Board with a knife."
					: " Then served out into " + pieces + " portions" + (container != null ? ", one " + name(BuiltInRegistries.ITEM.getKey(container).toString()) + " each." : ".");
			// The portion reuses the whole's recipe and needs text, with how it is split appended.
			out.put(portion, new Found(f.recipe(), portion, f.mod(), f.needs() + how, false, false, f.raw(), nutrition(portion), f.result(), pieces, container, cut));
			// Putting the whole again at the same key sets served (and cut, for a pie or cake) and
			// keeps its place in the linked map.
			out.put(f.result(), new Found(f.recipe(), f.result(), f.mod(), f.needs(), f.feast(), f.precious(), f.raw(), f.nutrition(), null, 0, null, cut, true));
		}
	}

	/** Builds the recipes of the found dishes, notes the tools they need, and returns each dish's first recipe. */
	static Map<Found, CookActivity.Recipe> install(Set<String> skip, RecipeManager live) {
		// Cleared first, so dishes dropped since the last call lose their recipes.
		FLEX.clear();
		Map<Found, CookActivity.Recipe> out = new LinkedHashMap<>();
		List<Found> all = found(skip);
		Set<Item> dishes = new HashSet<>();
		for (Found f : all) dishes.add(f.result());
		// The three trace steps must run before build(), because ways() reads the indexes they
		// fill.
		trace(dishes);
		traceLogs();
		traceWholes();
		int tools = 0;
		// Read once, so the setting holds for the whole install.
		boolean portions = portionsOn();
		for (Found f : all) {
			try {
				// Only recipes the game actually loaded.
				if (live != null && live.byKey(f.recipe()).isEmpty()) continue;
				if (f.portion() && !portions) continue;
				Flex flex = build(f);
				if (flex == null) continue;
				// An all-zero choice picks each slot's first way as the default recipe.
				flex.first = flex.build(new int[flex.slots.size()]);
				FLEX.put(f.result(), flex);
				out.put(f, flex.first);
				// A dish cut from a whole needs a knife even when no part does.
				if (flex.cuts > 0) tools |= KNIFE;
				for (Slot s : flex.slots) for (Option o : s.options) for (Part p : o.parts) tools |= p.tools;
			} catch (RuntimeException | LinkageError ex) {
				ZenteTraIntegrations.LOG.warn("[ZenteTra Integrations] Couldn't use the recipe {}: {}", f.recipe(), ex.toString());
			}
		}
		// Published only after the loop, so readers never see a partial set.
		toolsUsed = tools;
		return out;
	}
}
