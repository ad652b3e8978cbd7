/*
 * Console lines that set up and drive FTB Teams and FTB Quests (issue 5), and the plain part of
 * those mods the host plays when they count as loaded: FTB Teams' manager loaded at server start
 * and its team events fired on team changes, FTB Quests' "/ftbquests reload" (logs the chapter
 * files it finds) and its auto-submit of tasks on the player tick.
 *   team NAME PLAYER owner|officer|member|none     a party team and a member's rank
 *   claim VILLAGE max N                           the claim's member limit
 *   roster VILLAGE                                the claim's members and the saved team_ranks, sorted
 *   bounties PLAYER DONE BEST                     ZenteTra Additions' bounty stats of a player
 *   building VILLAGE CLASS [invalid]              a building of that villages-mod class
 *   quest ID KIND [count N] [job J] [building B]  a task of type zentetra_integrations:KIND, read from that data
 *   progress                                      each team's progress on each task
 *   editor ID                                     the task's editor values and its saved data
 */
package net.zentetra.host;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.alex.test.village.VillageManager;
import com.alex.test.village.building.Building;

import dev.architectury.event.Event;
import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.config.ConfigValue;
import dev.ftb.mods.ftblibrary.config.EnumConfig;
import dev.ftb.mods.ftblibrary.config.LongConfig;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbquests.quest.task.TaskTypes;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;
import dev.ftb.mods.ftbteams.api.TeamRank;
import dev.ftb.mods.ftbteams.api.event.TeamEvent;

import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.zentetra.additions.api.BountyStats;

final class FtbLines implements Console.Lines {
    private static final Map<String, Team> teams = new HashMap<>();
    /** Script names of the teams' players, by id. */
    private static final Map<UUID, String> names = new HashMap<>();
    private static final Map<Long, Task> tasks = new LinkedHashMap<>();
    /** Each team's quest progress, by team id (a player without a party team is a team of one). */
    private static final Map<UUID, TeamData> progress = new LinkedHashMap<>();
    private static int ticks;

    FtbLines() {
        NeoForge.EVENT_BUS.addListener(ServerAboutToStartEvent.class, e -> {
            teams.clear();
            tasks.clear();
            progress.clear();
            BountyStats.DONE.clear();
            BountyStats.BEST_LEVEL.clear();
            FTBTeamsAPI.api().setManager(ModList.get().isLoaded("ftbteams") ? new TeamManager() : null);
        });
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, e -> {
            if (!ModList.get().isLoaded("ftbquests")) return;
            e.getDispatcher().register(Commands.literal("ftbquests").requires(s -> s.hasPermission(2))
                    .then(Commands.literal("reload").executes(ctx -> reload())));
        });
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, e -> autoSubmit(e.getServer()));
    }

    @Override
    public boolean run(String[] w, String line) {
        switch (w[0]) {
            case "team" -> {
                names.put(Console.playerId(w[2]), w[2]);
                team(w[1], Console.playerId(w[2]), TeamRank.valueOf(w[3].toUpperCase()));
            }
            case "claim" -> Console.villages.get(w[1]).claim().setMaxMembers(Integer.parseInt(w[3]));
            case "roster" -> roster(w[1]);
            case "bounties" -> {
                BountyStats.DONE.put(Console.playerId(w[1]), Integer.parseInt(w[2]));
                BountyStats.BEST_LEVEL.put(Console.playerId(w[1]), Integer.parseInt(w[3]));
            }
            case "building" -> building(w);
            case "quest" -> quest(w);
            case "progress" -> progress.forEach((team, data) -> tasks.values().forEach(t -> Game.out.accept(
                    "quest " + t.id + " \"" + t.getAltTitle().getString() + "\" team " + name(team) + ": "
                            + data.getProgress(t) + "/" + t.getMaxProgress())));
            case "editor" -> editor(tasks.get(Long.parseLong(w[1])));
            default -> {
                return false;
            }
        }
        return true;
    }

    /** Sets a player's rank in a party team, firing the team events FTB Teams fires. */
    private static void team(String name, UUID player, TeamRank rank) {
        Team team = teams.get(name);
        if (team == null) {
            team = new Team(UUID.nameUUIDFromBytes(("team:" + name).getBytes(StandardCharsets.UTF_8)), true);
            teams.put(name, team);
            FTBTeamsAPI.api().getManager().getTeams().add(team);
            fire(TeamEvent.CREATED, team);
        }
        TeamRank before = team.ranks.get(player);
        if (rank == TeamRank.NONE) {
            team.ranks.remove(player);
            fire(TeamEvent.PLAYER_LEFT_PARTY, team);
        } else {
            team.ranks.put(player, rank);
            if (before == null) fire(TeamEvent.PLAYER_JOINED_PARTY, team);
        }
    }

    private static void fire(Event<Consumer<TeamEvent>> event, Team team) {
        for (Consumer<TeamEvent> l : event.listeners()) l.accept(new TeamEvent(team));
    }

    private static void roster(String village) {
        VillageManager v = Console.villages.get(village);
        String members = v.claim().members().entrySet().stream()
                .map(e -> e.getValue().name() + " " + e.getValue().rank().saveName()).sorted().collect(Collectors.joining(", "));
        // The mod's saved data as an autosave writes it.
        var storage = Game.level().getDataStorage();
        storage.save();
        CompoundTag saved = storage.stored().getOrDefault("zentetra_integrations", new CompoundTag());
        CompoundTag given = saved.getCompound("data").getCompound("team_ranks").getCompound(v.getVillageId().toString());
        Game.out.accept(village + " roster: " + members + "; team_ranks: " + given.getAllKeys().stream()
                .map(k -> name(UUID.fromString(k)) + " " + given.getString(k)).sorted().collect(Collectors.joining(", ")));
    }

    /** A player's or team's script name from its id. */
    private static String name(UUID id) {
        for (Map.Entry<String, Team> t : teams.entrySet()) if (t.getValue().getId().equals(id)) return t.getKey();
        for (ServerPlayer p : Game.server().getPlayerList().getPlayers()) if (p.getUUID().equals(id)) return p.getGameProfile().getName();
        return names.getOrDefault(id, id.toString());
    }

    private static void building(String[] w) {
        try {
            Building b = (Building) Class.forName("com.alex.test.village.building." + w[2]).getConstructor().newInstance();
            b.setValid(w.length < 4 || !w[3].equals("invalid"));
            Console.villages.get(w[1]).getBuildings().add(b);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No building class " + w[2]);
        }
    }

    /** A task as FTB Quests makes it from a chapter entry: the registered type's factory, then readData. */
    private static void quest(String[] w) {
        long id = Long.parseLong(w[1]);
        var type = TaskTypes.TYPES.get(ResourceLocation.fromNamespaceAndPath("zentetra_integrations", w[2]));
        if (type == null) throw new IllegalArgumentException("No task type zentetra_integrations:" + w[2]);
        Task task = type.provider.create(id, new Quest(id));
        CompoundTag nbt = new CompoundTag();
        for (int i = 3; i + 1 < w.length; i += 2) {
            if (w[i].equals("count")) nbt.putLong("count", Long.parseLong(w[i + 1]));
            else nbt.putString(w[i], w[i + 1]);
        }
        task.readData(nbt, null);
        tasks.put(id, task);
    }

    private static void editor(Task task) {
        ConfigGroup group = new ConfigGroup("task");
        task.fillConfigGroup(group);
        for (ConfigValue<?> v : group.values) {
            String range = v instanceof LongConfig l ? " (" + l.min + ".." + l.max + ")" : "";
            if (v instanceof EnumConfig<?> e) range = " of " + choices(e);
            Game.out.accept("editor " + v.id + " = " + v.value + range + " [" + v.getNameKey() + "]");
        }
        CompoundTag nbt = new CompoundTag();
        task.writeData(nbt, null);
        Game.out.accept("saved " + nbt);
    }

    private static <E> String choices(EnumConfig<E> e) {
        return e.nameMap.values.stream().map(e.nameMap::getName).collect(Collectors.joining(","));
    }

    /** FTB Quests' player tick: tasks that ask for it are submitted for each online player. */
    private static void autoSubmit(MinecraftServer server) {
        ticks++;
        if (!ModList.get().isLoaded("ftbquests")) return;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            TeamManager m = FTBTeamsAPI.api().getManager();
            UUID team = m == null ? p.getUUID() : m.getTeamForPlayerID(p.getUUID()).map(Team::getId).orElse(p.getUUID());
            TeamData data = progress.computeIfAbsent(team, TeamData::new);
            for (Task t : tasks.values()) {
                if (t.autoSubmitOnPlayerTick() > 0 && ticks % t.autoSubmitOnPlayerTick() == 0) t.submitTask(data, p, ItemStack.EMPTY);
            }
        }
    }

    /** FTB Quests' reload: reads the chapter files again. */
    private static int reload() {
        Path chapters = FMLPaths.CONFIGDIR.get().resolve("ftbquests/quests/chapters");
        try (Stream<Path> files = Files.isDirectory(chapters) ? Files.list(chapters) : Stream.empty()) {
            Host.LOG.info("[FTB Quests] Reloaded quests: {}", files.map(f -> f.getFileName().toString()).sorted().toList());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return 1;
    }
}
