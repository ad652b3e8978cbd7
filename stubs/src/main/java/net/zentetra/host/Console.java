/*
 * The host program's console: boots the mod (Host), starts the server (Game) and reads lines from
 * a script file or standard input. A line is a command ("/..." as the console, "as NAME /..." as a
 * player), a game event (tick, login, logout, use), or one of the few lines that set up a world
 * (block, golem, village, member, villager, show). Arguments:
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class Console {
    private Console() {}

    /** The villages mod's villager entity type, registered as zentetra:npc. */
    public static final EntityType<NpcEntity> NPC = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("zentetra", "npc"),
            new EntityType<>(NpcEntity::new, MobCategory.CREATURE, 0.6F, 1.95F));

    /** Villages by the short name a script gives them. */
    private static final Map<String, VillageManager> villages = new TreeMap<>();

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
            case "block" -> {
                Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(w[4]));
                Game.level().setBlockAndUpdate(pos(w, 1), block.defaultBlockState());
            }
            case "golem" -> {
                IronGolem g = EntityType.IRON_GOLEM.create(Game.level());
                g.setPos(d(w[1]), d(w[2]), d(w[3]));
                Game.level().addFreshEntity(g);
            }
            case "village" -> village(w);
            case "member" -> {
                VillageManager v = village(w[1]);
                UUID id = playerId(w[2]);
                v.claim().setMember(id, w[2], ClaimRank.valueOf(w[3].toUpperCase(Locale.ROOT)));
            }
            case "villager" -> villager(w);
            case "show" -> show(w);
            default -> throw new IllegalArgumentException("Unknown line: " + line);
        }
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
        level.setBlockAndUpdate(bell, BuiltInRegistries.BLOCK.get(ResourceLocation.parse("minecraft:bell")).defaultBlockState());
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

    private static VillageManager village(String name) {
        VillageManager v = villages.get(name);
        if (v == null) throw new IllegalArgumentException("No village called " + name);
        return v;
    }

    static UUID playerId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private static BlockPos pos(String[] w, int i) {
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
