/*
 * Console lines that set up and drive the Cook and Farmer's Delight (issues 13 and 14):
 *   mods ID...                       the optional mods counted as loaded from the next start on (as Play.start does)
 *   modfile ID DIR [NAME...]         a loaded mod's files: a folder holding data/<ns>/recipe/*.json (read at the next start)
 *   fd                               Farmer's Delight's blocks: cooking_pot, skillet, cutting_board (with their items)
 *   food ID NUTRITION [bowl]         a food item (eaten into a bowl with "bowl")
 *   pie ID | feast ID SERVING        a whole pie block, or a feast block served out as SERVING
 *   rule VILLAGE KEY on|off          a Menu Expander village toggle's value (MenuExpanderApi)
 *   allows NAME ITEM...              whether the villager's CookSettings (made now) allow cooking each item, and
 *                                    whether its Recipes row is on
 *   offer ITEM...                    the storage room's order menu opens listing these dishes (StorageRoomMenu: the
 *                                    server's, and on a client also the one built from its buffer)
 *   orderstatus VILLAGE ITEM...      the storage room's order status (StockOrderStatus.build), then per item its
 *                                    producer, blocker and what is missing
 *   setaside NAME                    what a villager about to eat sets aside per pack slot (EatActivity.setAside)
 *   logdeposit NAME                  a Lumberjack's activity starts its deposit (LumberjackActivity.startDeposit);
 *                                    then the pack
 *   cookaway NAME                    an away shift (CookAway.Shift) over the villager's pack counts: its pantry, the
 *                                    plan, the dishes made; then the pack
 *   cook NAME [TICKS|stop]           the villages mod's brain runs the villager's CookActivity: chooseNext, then the
 *                                    walk (the villager is put at each walk target, printed) and tickProcessing until done,
 *                                    at most TICKS (3000) ticks (the level's clock moves on), or until it goes to
 *                                    storage (for a tool, or to gather a plan's ingredients); then its diary and
 *                                    pack. "stop" interrupts it (doStop)
 */
package net.zentetra.host;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillagerModel;
import com.alex.test.ui.StorageRoomMenu;
import com.alex.test.village.brain.Activity;
import com.alex.test.village.brain.EatActivity;
import com.alex.test.village.economy.StockOrderStatus;
import com.alex.test.village.economy.StockReserves;
import com.alex.test.village.brain.FetchFromStorageActivity;
import com.alex.test.village.economy.away.jobs.CookAway;
import com.alex.test.village.villagers.cook.CookPlanner;
import com.alex.test.village.villagers.cook.VillageKitchens;
import com.alex.test.village.villagers.lumberjack.behavior.LumberjackActivity;
import com.alex.test.village.villagers.cook.behavior.CookActivity;
import com.alex.test.village.villagers.cook.settings.CookSettings;
import com.alex.test.village.villagers.cook.settings.CookSettingsSchema;
import com.alex.test.village.villagers.settings.ProfessionSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.fml.ModList;
import net.neoforged.neoforgespi.language.IModFileInfo;
import net.zentetra.menuexpander.api.MenuExpanderApi;
import vectorwing.farmersdelight.common.block.CookingPotBlock;
import vectorwing.farmersdelight.common.block.CuttingBoardBlock;
import vectorwing.farmersdelight.common.block.FeastBlock;
import vectorwing.farmersdelight.common.block.PieBlock;
import vectorwing.farmersdelight.common.block.SkilletBlock;

final class CookLines implements Console.Lines {
    @Override
    public boolean run(String[] w, String line) {
        switch (w[0]) {
            case "mods" -> {
                List<String> ids = new ArrayList<>(List.of("minecraft", "neoforge", Host.MOD_ID));
                ids.addAll(Arrays.asList(w).subList(1, w.length));
                ModList.get().setLoaded(ids);
            }
            case "modfile" -> {
                List<IModFileInfo> files = new ArrayList<>(ModList.get().getModFiles());
                String name = w.length > 3 ? String.join(" ", Arrays.copyOfRange(w, 3, w.length)) : w[1];
                files.add(new ModFolder(w[1], name, Path.of(w[2]).toAbsolutePath(), List.of()));
                ModList.get().setModFiles(files);
            }
            case "fd" -> {
                block("farmersdelight:cooking_pot", CookingPotBlock::new);
                block("farmersdelight:skillet", SkilletBlock::new);
                block("farmersdelight:cutting_board", CuttingBoardBlock::new);
            }
            case "food" -> {
                FoodProperties.Builder f = new FoodProperties.Builder().nutrition(Integer.parseInt(w[2]));
                if (w.length > 3 && w[3].equals("bowl")) f.usingConvertsTo(Items.BOWL);
                register(w[1], new Item(new Item.Properties().food(f.build())));
            }
            case "pie" -> block(w[1], PieBlock::new);
            case "rule" -> MenuExpanderApi.setVillageBool(Game.server(), Console.villages.get(w[1]).getVillageId(), w[2],
                    w[3].equals("on"));
            case "allows" -> {
                NpcEntity npc = (NpcEntity) Console.entity(w[1]);
                CookSettings settings = new CookSettings(npc);
                for (int i = 2; i < w.length; i++) {
                    Game.out.accept(w[1] + " may cook " + w[i] + ": " + settings.allowsRecipe(Console.item(w[i]))
                            + ", row " + (ProfessionSettings.of(npc, CookSettingsSchema.SCHEMA).isAllowed("allowed_recipes", w[i]) ? "on" : "off"));
                }
            }
            case "offer" -> {
                StorageRoomMenu.DISHES.clear();
                for (int i = 1; i < w.length; i++) StorageRoomMenu.DISHES.add(new StorageRoomMenu.Dish(Console.item(w[i]), 1, Map.of()));
                // The server builds the menu for the player; a client builds its own copy from the buffer.
                new StorageRoomMenu(1, null, null, Game.level(), null, null);
                if (net.neoforged.fml.loading.FMLEnvironment.dist == net.neoforged.api.distmarker.Dist.CLIENT)
                    new StorageRoomMenu(1, null, new RegistryFriendlyByteBuf(Game.server().registryAccess()));
            }
            case "orderstatus" -> {
                VillageManager v = Console.villages.get(w[1]);
                StockOrderStatus.build(Game.level(), v, UUID.randomUUID());
                for (int i = 2; i < w.length; i++) {
                    Item item = Console.item(w[i]);
                    Game.out.accept(w[i] + ": made by " + StockReserves.producerOf(item) + ", blocked: "
                            + StockOrderStatus.blocker(v, Game.level(), item) + ", missing: " + StockOrderStatus.missing(v, Game.level(), item));
                }
            }
            case "setaside" -> Game.out.accept(w[1] + " sets aside " + Arrays.toString(EatActivity.setAside(context(w[1]))));
            case "logdeposit" -> {
                call(new LumberjackActivity(), "startDeposit", context(w[1]), true);
                Game.out.accept(w[1] + " carries " + pack(context(w[1]).npc()));
            }
            case "cookaway" -> {
                Activity.Context ctx = context(w[1]);
                Map<Item, Integer> stock = new HashMap<>();
                for (ItemStack s : ctx.npc().getInventory().getSlots()) if (!s.isEmpty()) stock.merge(s.getItem(), s.getCount(), Integer::sum);
                CookAway.Shift shift = new CookAway.Shift(ctx.npc(), ctx.mgr(), stock);
                CookPlanner.Pantry pantry = (CookPlanner.Pantry) call(shift, "pantry");
                CookPlanner.Plan plan = CookPlanner.plan(new VillageKitchens(ctx.mgr()), pantry, CookSettings.of(ctx.npc()), 0);
                Game.out.accept(w[1] + " away " + (plan == null ? "plans nothing" : "makes " + call(shift, "cook", plan, pantry)
                        + " " + BuiltInRegistries.ITEM.getKey(plan.recipe().result())) + ", carries " + pack(ctx.npc()));
            }
            case "cook" -> cook(w[1], w.length > 2 && w[2].equals("stop"), w.length > 2 && !w[2].equals("stop") ? Integer.parseInt(w[2]) : 3000);
            case "feast" -> block(w[1], p -> new FeastBlock(p, () -> Console.item(w[2])));
            default -> {
                return false;
            }
        }
        return true;
    }

    /** Each villager's CookActivity, kept from one cook line to the next as the brain keeps it. */
    private static final Map<String, CookActivity> COOKS = new HashMap<>();

    private static Activity.Context context(String name) {
        NpcEntity npc = (NpcEntity) Console.entity(name);
        for (VillageManager v : Console.villages.values()) {
            VillagerModel m = v.getModel(npc.getNpcId());
            if (m != null) return new Activity.Context(Game.level(), v, npc, m, m.brain());
        }
        throw new IllegalArgumentException(name + " belongs to no village");
    }

    private static void cook(String name, boolean stop, int ticks) {
        Activity.Context ctx = context(name);
        NpcEntity npc = ctx.npc();
        CookActivity job = COOKS.computeIfAbsent(name, k -> new CookActivity());
        int seen = ctx.brain().diary().lines().size();
        if (stop) {
            call(job, "doStop", ctx);
        } else {
            set(job, "sub", null); // a fetch sent for last time has ended
            Object status = call(job, "chooseNext", ctx);
            for (int t = 0; t < ticks && status != Activity.Status.DONE && get(job, "sub") == null; t++) {
                BlockPos target = (BlockPos) get(job, "moveTarget");
                if (get(job, "recipe") == null) break;
                if (target != null && npc.blockPosition().distSqr(target) > 4.0) {
                    npc.setPos(target.getX() + 0.5, target.getY(), target.getZ() + 0.5);
                    Game.out.accept(name + " walks to " + target.toShortString());
                    status = call(job, "startWalkToStation", ctx, new VillageKitchens(ctx.mgr()));
                } else {
                    status = call(job, "tickProcessing", ctx);
                }
                Game.level().tick(() -> true);
            }
            if (get(job, "sub") instanceof FetchFromStorageActivity f) {
                Game.out.accept(name + " goes to storage: " + f.reason() + " " + BuiltInRegistries.ITEM.getKey(f.sample().getItem()));
            }
        }
        List<String> diary = ctx.brain().diary().lines();
        for (String l : diary.subList(seen, diary.size())) Game.out.accept(name + " diary: " + l);
        Game.out.accept(name + " carries " + pack(npc));
    }

    private static List<String> pack(NpcEntity npc) {
        List<String> pack = new ArrayList<>();
        for (ItemStack s : npc.getInventory().getSlots()) {
            if (!s.isEmpty()) pack.add(s.getCount() + " " + BuiltInRegistries.ITEM.getKey(s.getItem())
                    + (s.isDamageableItem() ? " (damage " + s.getDamageValue() + ")" : ""));
        }
        return pack;
    }

    private static Object call(Object o, String method, Object... args) {
        for (Method m : o.getClass().getDeclaredMethods()) {
            if (!m.getName().equals(method) || m.getParameterCount() != args.length) continue;
            try {
                m.setAccessible(true);
                return m.invoke(o, args);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No method " + method);
    }

    private static void set(Object o, String field, Object value) {
        try {
            Field f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Object o, String field) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // looked up in the superclass next
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    private static void register(String id, Item item) {
        ResourceLocation rl = ResourceLocation.parse(id);
        if (!BuiltInRegistries.ITEM.containsKey(rl)) Registry.register(BuiltInRegistries.ITEM, rl, item);
    }

    private static void block(String id, Function<BlockBehaviour.Properties, Block> make) {
        ResourceLocation rl = ResourceLocation.parse(id);
        if (BuiltInRegistries.BLOCK.containsKey(rl)) return;
        Block b = Registry.register(BuiltInRegistries.BLOCK, rl, make.apply(BlockBehaviour.Properties.of()));
        register(id, new BlockItem(b, new Item.Properties()));
    }
}
