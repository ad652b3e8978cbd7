/*
 * The host program's console: boots the mod (Host), starts the server (Game) and reads lines from
 * a script file or standard input. A line is a command ("/..." as the console, "as NAME /..." as a
 * player), a game event (tick, login, logout, use, sneak, start, stop), one of the few lines that
 * set up a world (block, item, tag, give, golem, village, member, villager, show), or a line of a
 * feature area (the *Lines classes, tried in turn). Arguments:
 *   [--mods id,id,...] [--dir RUN_DIR] [SCRIPT]
 * with -Dzentetra.host.dist=CLIENT for a client with an integrated server.
 */
package net.zentetra.host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;
import com.alex.test.village.VillagerModel;
import com.alex.test.village.claims.ClaimRank;
import com.alex.test.village.claims.VillageClaim;
import com.alex.test.village.villagers.core.Profession;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.core.MappedRegistry;
import net.minecraft.tags.TagKey;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.BlockState;

public final class Console {
    private Console() {}

    /** The villages mod's villager entity type, registered as zentetra:npc. */
    public static final EntityType<NpcEntity> NPC = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("zentetra", "npc"),
            new EntityType<>(NpcEntity::new, MobCategory.CREATURE, 0.6F, 1.95F));

    /** Villages by the short name a script gives them. */
    static final Map<String, VillageManager> villages = new TreeMap<>();

    public static void main(String[] args) throws IOException {
        // The side is the agent's, so the mixins and the boot agree.
        boolean client = Agent.client();
        Set<String> mods = new LinkedHashSet<>();
        Path dir = Path.of("run");
        Path script = null;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--mods" -> mods.addAll(Arrays.asList(args[++i].split(",")));
                case "--dir" -> dir = Path.of(args[++i]);
                case "" -> { }
                default -> script = Path.of(args[i]);
            }
        }
        Host.boot(dir, client, mods);
        Host.loadMixinTargets();
        Game.start();
        try (BufferedReader in = script != null ? Files.newBufferedReader(script, StandardCharsets.UTF_8)
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.strip();
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (line.equals("quit")) break;
                Game.out.accept("> " + line);
                try {
                    run(line);
                } catch (RuntimeException e) {
                    Game.out.accept("[host] " + e);
                }
            }
        }
        if (Game.server() != null) Game.stop();
    }

    /** Runs one console line. */
    public static void run(String line) {
        if (line.startsWith("/")) {
            Game.command(null, line);
            return;
        }
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "as" -> Game.command(w[1], line.substring(line.indexOf('/')));
            case "tick" -> Game.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "login" -> Game.login(w[1], has(w, "op"), num(w, "at", 0), num(w, "at", 1), num(w, "at", 2));
            case "logout" -> Game.logout(w[1]);
            case "start" -> Game.start();
            case "stop" -> Game.stop();
            case "mixins" -> Host.loadMixinTargets();
            case "block" -> Game.level().setBlockAndUpdate(pos(w, 1), state(w, 4));
            case "item" -> item(w[1], w);
            case "tag" -> tag(w);
            case "give" -> Game.player(w[1]).setItemSlot(EquipmentSlot.MAINHAND, stack(w, 2));
            case "sneak" -> Game.player(w[1]).setShiftKeyDown(!w[2].equals("off"));
            case "golem" -> {
                IronGolem g = EntityType.IRON_GOLEM.create(Game.level());
                g.setPos(d(w[1]), d(w[2]), d(w[3]));
                Game.level().addFreshEntity(g);
            }
            case "use" -> use(w);
            case "village" -> village(w);
            case "member" -> {
                VillageManager v = village(w[1]);
                UUID id = playerId(w[2]);
                v.claim().setMember(id, w[2], ClaimRank.valueOf(w[3].toUpperCase(Locale.ROOT)));
            }
            case "villager" -> villager(w);
            case "show" -> show(w);
            default -> {
                for (Lines area : AREAS) if (area.run(w, line)) return;
                throw new IllegalArgumentException("Unknown line: " + line);
            }
        }
    }

    /** The lines each feature area adds, tried in turn for a word the console itself lacks. */
    public interface Lines {
        /** Runs the line when its first word is this area's, and says whether it was. */
        boolean run(String[] w, String line);
    }

    static final List<Lines> AREAS = List.of(new CoreLines(),
            new FtbLines(),
            new SignLines(),
            new ChaosLines(),
            new CourierLines(),
            new ForgeLines(),
            new ToolLines(),
            new FarmLines(),
            new TreeLines(),
            new CookLines(),
            new RoomLines(),
            new ClientLines());

    /** The item with that id, registered as a plain item when the game does not know it yet. */
    public static Item item(String id) {
        ResourceLocation rl = ResourceLocation.parse(id);
        if (BuiltInRegistries.ITEM.containsKey(rl)) return BuiltInRegistries.ITEM.get(rl);
        return Registry.register(BuiltInRegistries.ITEM, rl, new Item(new Item.Properties().stacksTo(64)));
    }

    /** item ID [food] [tag TAG ...]: a modded item (a food when asked), in the given item tags. */
    private static void item(String id, String[] w) {
        if (List.of(w).contains("food") && !BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(id))) {
            Registry.register(BuiltInRegistries.ITEM, ResourceLocation.parse(id), new Item(new Item.Properties()
                    .food(new FoodProperties.Builder().nutrition(4).saturationModifier(0.3F).build())));
        }
        item(id);
        for (int i = 2; i + 1 < w.length; i++) {
            if (w[i].equals("tag")) tag(new String[] {"tag", "item", w[i + 1], id});
        }
    }

    /** The block with that id, registered with its block item when the game does not know it yet. */
    public static Block block(String id) {
        ResourceLocation rl = ResourceLocation.parse(id);
        if (BuiltInRegistries.BLOCK.containsKey(rl)) return BuiltInRegistries.BLOCK.get(rl);
        Block b = Registry.register(BuiltInRegistries.BLOCK, rl, new Block(BlockBehaviour.Properties.of()));
        if (!BuiltInRegistries.ITEM.containsKey(rl)) Registry.register(BuiltInRegistries.ITEM, rl, new BlockItem(b, new Item.Properties()));
        return b;
    }

    /** tag item|block TAG ID...: puts the ids (made known when new) into the tag. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void tag(String[] w) {
        boolean items = w[1].equals("item");
        List<ResourceLocation> ids = new ArrayList<>();
        for (int i = 3; i < w.length; i++) {
            if (items) item(w[i]); else block(w[i]);
            ids.add(ResourceLocation.parse(w[i]));
        }
        MappedRegistry reg = (MappedRegistry) (items ? BuiltInRegistries.ITEM : BuiltInRegistries.BLOCK);
        reg.bindTag(TagKey.create(reg.key(), ResourceLocation.parse(w[2])), ids);
    }

    /** A block state from "ID [property=value ...]" starting at w[i]. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static BlockState state(String[] w, int i) {
        Block b = block(w[i]);
        BlockState state = b.defaultBlockState();
        for (int k = i + 1; k < w.length && w[k].contains("="); k++) {
            String[] kv = w[k].split("=");
            for (Property p : state.getProperties()) {
                if (!p.getName().equals(kv[0])) continue;
                for (Object v : p.getPossibleValues()) {
                    if (v.toString().equalsIgnoreCase(kv[1])) state = state.setValue(p, (Comparable) v);
                }
            }
        }
        return state;
    }

    /** An item stack from "ID [COUNT]" starting at w[i]. */
    public static ItemStack stack(String[] w, int i) {
        return new ItemStack(item(w[i]), w.length > i + 1 ? Integer.parseInt(w[i + 1]) : 1);
    }

    /** village NAME X Y Z [owner PLAYER]: a village with its bell at X Y Z. */
    private static void village(String[] w) {
        ServerLevel level = Game.level();
        BlockPos bell = pos(w, 2);
        VillageManager v = new VillageManager(UUID.nameUUIDFromBytes(w[1].getBytes(StandardCharsets.UTF_8)), level, bell);
        VillageClaim claim = new VillageClaim();
        int owner = List.of(w).indexOf("owner");
        if (owner > 0) claim.setOwner(playerId(w[owner + 1]), w[owner + 1]);
        v.setClaim(claim);
        level.setBlockAndUpdate(bell, block("minecraft:bell").defaultBlockState());
        VillageManagerRegistry.get(Game.server()).add(v);
        villages.put(w[1], v);
    }

    /** villager VILLAGE NAME PROFESSION X Y Z: a loaded villager of that village. */
    private static void villager(String[] w) {
        VillageManager v = village(w[1]);
        NpcEntity npc = NPC.create(Game.level());
        npc.setCustomName(Component.literal(w[2]));
        npc.setProfession(Profession.valueOf(w[3].toUpperCase(Locale.ROOT)));
        npc.setPos(d(w[4]), d(w[5]), d(w[6]));
        VillagerModel model = new VillagerModel(npc.getNpcId());
        model.setPuppet(npc);
        v.getVillagers().add(model);
        Game.level().addFreshEntity(npc);
    }

    /**
     * use PLAYER on NAME: a right-click on the loaded entity of that name (or type id); use PLAYER
     * block X Y Z: a right-click on the block's top face. Both with what the player holds.
     */
    private static void use(String[] w) {
        ServerPlayer p = Game.player(w[1]);
        if (w[2].equals("block")) {
            BlockPos pos = pos(w, 3);
            Vec3 hit = new Vec3(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5);
            NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND, pos,
                    new BlockHitResult(hit, Direction.UP, pos, false)));
        } else {
            NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(p, InteractionHand.MAIN_HAND, entity(w[3])));
        }
        Game.flush();
    }

    /** The loaded entity with that name, or the first of that type id (e.g. minecraft:iron_golem). */
    public static Entity entity(String name) {
        for (Entity e : Game.level().getAllEntities()) {
            if (e.getName().getString().equals(name) || String.valueOf(e.getType()).equals(name)) return e;
        }
        throw new IllegalArgumentException("No entity called " + name);
    }

    /** show villager NAME: its needs and health. */
    private static void show(String[] w) {
        for (VillageManager v : villages.values()) {
            for (VillagerModel m : v.getVillagers()) {
                NpcEntity npc = m.puppet();
                if (npc == null || !npc.getName().getString().equals(w[2])) continue;
                var needs = m.brain().needs();
                Game.out.accept(w[2] + ": mood " + needs.wellbeing + ", hunger " + needs.hunger + ", health "
                        + npc.getHealth() + "/" + npc.getMaxHealth());
            }
        }
    }

    /** The village a script named. */
    public static VillageManager village(String name) {
        VillageManager v = villages.get(name);
        if (v == null) throw new IllegalArgumentException("No village called " + name);
        return v;
    }

    public static UUID playerId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** The block position given by the three numbers from w[i]. */
    static BlockPos pos(String[] w, int i) {
        return BlockPos.containing(d(w[i]), d(w[i + 1]), d(w[i + 2]));
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    private static boolean has(String[] w, String word) {
        return List.of(w).contains(word);
    }

    /** The n-th number after a word, 0 when the word is absent. */
    private static double num(String[] w, String word, int n) {
        int i = List.of(w).indexOf(word);
        return i < 0 ? 0 : d(w[i + 1 + n]);
    }
}
