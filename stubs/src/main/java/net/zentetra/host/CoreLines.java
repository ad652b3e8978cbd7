/*
 * Console lines that set up and drive villages' core jobs: modpack check, golem hats, saved data, job cache, upkeep, raids (issue 4).
 *   config PATH VALUE...        a server config value until the next start (lists: items split by " | "; an enum by its
 *                               constant's name)
 *   wait SECONDS                real time passes
 *   suggest /COMMAND            the console's completions at the command's end (a last word "_" is an empty word)
 *   modpack NAME VERSION | modpack none   writes (or removes) the client's config/zentetra_integrations-modpack.txt
 *   hats                        each living iron golem's hat pieces and head turn, and loose hat pieces
 *   turn N YAW | kill N         the N-th living iron golem turns its head, or dies
 *   raid VILLAGE STAGE          the village's raid stage (IDLE, WARNING, CAMP, ASSAULT)
 *   townhall VILLAGE up|down    the village gets a standing town hall, or its town hall is broken
 *   unload VILLAGER             the villager's entity unloads (the village keeps its record)
 *   forget VILLAGE              the village is gone
 *   data                        saves the level's data (as an autosave) and shows the mod's, ids shown as names
 */
package net.zentetra.host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;
import com.alex.test.village.VillagerModel;
import com.alex.test.village.building.Building;
import com.alex.test.village.building.TownHallBuilding;
import com.alex.test.village.raid.RaidManager;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.IronGolem;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

final class CoreLines implements Console.Lines {
    @Override
    public boolean run(String[] w, String line) {
        switch (w[0]) {
            case "config" -> config(w[1], line.substring(line.indexOf(w[1]) + w[1].length()).strip());
            case "wait" -> {
                try {
                    Thread.sleep((long) (Double.parseDouble(w[1]) * 1000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            case "modpack" -> modpack(w);
            case "suggest" -> suggest(line.substring(line.indexOf('/') + 1));
            case "hats" -> hats();
            case "turn" -> golem(w[1]).setYHeadRot(Float.parseFloat(w[2]));
            case "kill" -> golem(w[1]).discard();
            case "raid" -> raid(Console.village(w[1])).setStage(RaidManager.Stage.valueOf(w[2].toUpperCase(Locale.ROOT)));
            case "townhall" -> townHall(Console.village(w[1]), w[2].equals("up"));
            case "unload" -> unload(w[1]);
            case "forget" -> VillageManagerRegistry.get(Game.server()).remove(Console.village(w[1]).getVillageId());
            case "data" -> data();
            default -> {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void config(String path, String value) {
        for (ModConfig c : Host.container().getConfigs()) {
            if (c.getType() != ModConfig.Type.SERVER) continue;
            for (ModConfigSpec.ConfigValue v : c.getSpec().getValues()) {
                if (!String.join(".", v.getPath()).equals(path)) continue;
                Object d = v.getDefault();
                v.set(d instanceof Boolean ? Boolean.valueOf(value) : d instanceof Integer ? Integer.valueOf(value)
                        : d instanceof Double ? Double.valueOf(value)
                        : d instanceof Enum e ? Enum.valueOf(e.getDeclaringClass(), value)
                        : d instanceof List ? (value.isEmpty() ? List.of() : Arrays.asList(value.split(" \\| "))) : value);
                return;
            }
        }
        throw new IllegalArgumentException("No server config value " + path);
    }

    private static void suggest(String command) {
        if (command.endsWith(" _")) command = command.substring(0, command.length() - 1);
        var dispatcher = Game.server().getCommands().getDispatcher();
        var parse = dispatcher.parse(command, Game.server().createCommandSourceStack());
        List<String> out = new ArrayList<>();
        for (var s : dispatcher.getCompletionSuggestions(parse).join().getList()) out.add(s.getText());
        Game.out.accept("suggestions: " + String.join(", ", out));
    }

    private static void modpack(String[] w) {
        Path file = FMLPaths.CONFIGDIR.get().resolve(Host.MOD_ID + "-modpack.txt");
        try {
            if (w[1].equals("none")) {
                Files.deleteIfExists(file);
            } else {
                Files.createDirectories(file.getParent());
                Files.writeString(file, "name=" + w[1] + "\nversion=" + (w.length > 2 ? w[2] : "") + "\n");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<IronGolem> golems() {
        List<IronGolem> out = new ArrayList<>();
        for (Entity e : Game.level().getAllEntities()) if (e instanceof IronGolem g) out.add(g);
        return out;
    }

    private static IronGolem golem(String n) {
        return golems().get(Integer.parseInt(n) - 1);
    }

    private static void hats() {
        int n = 0;
        for (IronGolem g : golems()) {
            List<String> pieces = new ArrayList<>();
            for (Entity p : g.getPassengers()) {
                if (p.getTags().contains("ttadd_santa_hat")) pieces.add(String.valueOf(p.getYRot()));
            }
            Game.out.accept("golem " + ++n + " (head " + g.getYHeadRot() + "): " + pieces.size() + " hat pieces"
                    + (pieces.isEmpty() ? "" : ", turned " + String.join(" ", new java.util.TreeSet<>(pieces))));
        }
        int loose = 0;
        for (Entity e : Game.level().getAllEntities()) {
            if (e.getTags().contains("ttadd_santa_hat") && !(e.getVehicle() instanceof IronGolem)) loose++;
        }
        Game.out.accept("loose hat pieces: " + loose);
    }

    private static RaidManager raid(VillageManager v) {
        if (v.raids() == null) v.setRaids(new RaidManager(v));
        return v.raids();
    }

    private static void townHall(VillageManager v, boolean up) {
        for (Building b : v.getBuildings()) {
            if (b instanceof TownHallBuilding) {
                b.setValid(up);
                return;
            }
        }
        if (up) v.getBuildings().add(new TownHallBuilding());
    }

    private static void unload(String name) {
        for (VillageManager v : Console.villages.values()) {
            for (VillagerModel m : v.getVillagers()) {
                if (m.puppet() != null && m.puppet().getName().getString().equals(name)) {
                    NAMES.put(m.npcId, name);
                    m.puppet().discard();
                    m.setPuppet(null);
                    return;
                }
            }
        }
        throw new IllegalArgumentException("No loaded villager called " + name);
    }

    /** Names of the villages and villagers seen, unloaded and gone ones too, to show their ids by. */
    private static final java.util.Map<java.util.UUID, String> NAMES = new java.util.HashMap<>();

    private static void data() {
        // As at an autosave: the level's data storage writes what changed, then the stored tag is shown.
        Game.level().getDataStorage().save();
        String s = String.valueOf(Game.level().getDataStorage().stored().get(Host.MOD_ID));
        for (var e : Console.villages.entrySet()) {
            NAMES.put(e.getValue().getVillageId(), e.getKey());
            for (VillagerModel m : e.getValue().getVillagers()) {
                if (m.puppet() != null) NAMES.put(m.npcId, m.puppet().getName().getString());
            }
        }
        for (var e : NAMES.entrySet()) s = s.replace(e.getKey().toString(), e.getValue());
        Game.out.accept("data " + s);
    }
}
