/*
 * Receives game-bus events and routes them to the feature classes. The server tick drives a
 * counter that decides which features run on this tick, from every tick down to every five
 * minutes. Every call goes through safe, so one failing feature neither stops the others nor
 * floods the log. Entity ticks forward only iron golems, and tag reloads make the item-lookup
 * classes resolve their items again. Login and logout feed ModpackCheck, server start and command
 * registration wire in the quest and raid features, and server stop clears per-server state. The
 * tick counter and the failure map are static and are touched only from these handlers.
 */
package net.zentetra.integrations;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.IronGolem;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.zentetra.integrations.compat.backpacks.BackpackSupply;
import net.zentetra.integrations.compat.backpacks.CourierBackpacks;
import net.zentetra.integrations.compat.chaos.ChaosRaids;
import net.zentetra.integrations.compat.food.KitchenStorage;
import net.zentetra.integrations.compat.orders.ModdedForgeOrders;
import net.zentetra.integrations.compat.quests.QuestChapter;
import net.zentetra.integrations.compat.supplementaries.VillageWaySigns;
import net.zentetra.integrations.compat.teams.TeamVillages;
import net.zentetra.integrations.compat.tools.CopperSmithing;
import net.zentetra.integrations.compat.tools.ModdedArmour;
import net.zentetra.integrations.compat.tools.ModdedTools;
import net.zentetra.integrations.compat.trees.TreeGrowth;
import net.zentetra.integrations.compat.workstations.Workstations;

/**
 * NeoForge-bus handlers: the server tick (fans the work out, rate-limited),
 * datapack reloads (re-resolve tagged items), join/leave (modpack check),
 * command registration and server start/stop.
 */
public final class ServerEvents {

    private ServerEvents() {
    }

    /**
     * Counts the server ticks seen since the class loaded and is never reset here, so every
     * cadence below is measured from it. For example, tick 6000 passes the 20, 100, 600, 2400 and
     * 6000 checks all at once.
     */
    private static int ticks;

    @SubscribeEvent
    public static void onTick(ServerTickEvent.Post e) {
        MinecraftServer server = e.getServer();
        ticks++;
        // Per tick. Each feature runs in its own safe() so a failure names which one.
        safe("tree growth", () -> TreeGrowth.tick(server));
        safe("golem hats", () -> GolemHats.tick(server));
        if (ticks % 20 == 0) { // once a second
            if (ZenteTraIntegrations.loaded("supplementaries")) {
                safe("village visits", () -> VillageWaySigns.trackVisits(server));
            }
            safe("raid tracker", () -> RaidTracker.tick(server));
            safe("modpack check", () -> ModpackCheck.tick(server));
        }
        if (ticks % 100 == 0) { // every 5 seconds
            safe("job cache", () -> JobCache.tick(server));
            safe("kitchen storage", () -> KitchenStorage.tick(server));
            // These checks sit inside the 100-tick block, and 6000, 2400 and 600 are all multiples
            // of 100, so the nesting loses none of their firing ticks.
            if (ticks % 6000 == 0) { // every 5 minutes
                safe("data upkeep", () -> DataUpkeep.tick(server));
            }
            if (ticks % 2400 == 0 && ZenteTraIntegrations.loaded("leafscopperbackport")) {
                safe("copper smithing", () -> CopperSmithing.tick(server));
            }
            if (ticks % 600 == 0) { // every 30s
                safe("modded forge orders", () -> ModdedForgeOrders.tick(server));
            }
            // Both mods must be present; the courier and pickup work then runs every 5 seconds
            // along with the outer block.
            if (ZenteTraIntegrations.loaded("sophisticatedbackpacks")
                    && ZenteTraIntegrations.loaded("zentetra_professions")) {
                safe("courier backpacks", () -> CourierBackpacks.tick(server));
                safe("backpack pickup", () -> BackpackSupply.pickup(server));
                if (ticks % 2400 == 0) { // every 2 minutes
                    safe("backpack smithing", () -> BackpackSupply.smith(server));
                }
            }
        }
        // Runs every 10 seconds, or on the next tick after TeamVillages.dirty is set, for example
        // by a player login below.
        if (ZenteTraIntegrations.loaded("ftbteams")
                && (ticks % 200 == 0 || TeamVillages.dirty)) {
            safe("FTB Teams", () -> TeamVillages.sync(server));
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post e) {
        // This event fires for every ticking entity; the type test passes only iron golems to
        // GolemHats.onTick.
        if (e.getEntity() instanceof IronGolem) {
            safe("golem hats", () -> GolemHats.onTick(e));
        }
    }

    /**
     * Run one piece of server-tick work. The first failure of each kind is
     * logged in full, repeats at most once a minute with just the message.
     * LinkageError is caught too, as a missing or changed dependency throws it.
     */
    private static final Map<String, Long> lastFailure = new HashMap<>();

    static void safe(String what, Runnable r) {
        try {
            r.run();
        } catch (RuntimeException | LinkageError ex) {
            long now = System.currentTimeMillis();
            // put stores the new time and returns the previous one, so one map call both reads and
            // updates the failure time.
            Long last = lastFailure.put(what, now);
            if (last == null) {
                ZenteTraIntegrations.LOG.warn(
                        "[ZenteTra Integrations] {} failed (shown once a minute at most)", what, ex);
            } else if (now - last >= 60_000L) {
                ZenteTraIntegrations.LOG.warn(
                        "[ZenteTra Integrations] {} failed again: {}", what, ex.toString());
            } else {
                // On a suppressed repeat the old time is put back, so the minute counts from the
                // last logged failure rather than the latest one. Example: a failure logged at 0s,
                // then a failure at 30s is silent and keeps 0s, and a failure at 61s is logged and
                // 61s becomes the new mark.
                lastFailure.put(what, last);
            }
        }
    }

    @SubscribeEvent
    public static void onTagsUpdated(TagsUpdatedEvent e) {
        // Tag contents change with each datapack reload, so the tagged item lookups are redone
        // here rather than kept from startup.
        Workstations.tagsReloaded();
        ModdedTools.tagsReloaded();
        ModdedArmour.tagsReloaded();
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) {
            ModpackCheck.joined(p);
        }
        if (ZenteTraIntegrations.loaded("ftbteams")) {
            // Forces a team sync on the next server tick instead of waiting up to 200 ticks.
            TeamVillages.dirty = true;
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) {
            ModpackCheck.left(p);
        }
    }

    @SubscribeEvent
    public static void onStarted(ServerStartedEvent e) {
        if (ZenteTraIntegrations.loaded("ftbquests")) {
            QuestChapter.onServerStarted(e.getServer());
        }
    }

    @SubscribeEvent
    public static void onCommands(RegisterCommandsEvent e) {
        if (ZenteTraIntegrations.loaded("ftbquests")) {
            QuestChapter.register(e.getDispatcher());
        }
        if (ZenteTraIntegrations.loaded("born_in_chaos_v1")) {
            ChaosRaids.register(e.getDispatcher());
        }
    }

    @SubscribeEvent
    public static void onStopped(ServerStoppedEvent e) {
        // Static per-server state is dropped here so that a later server started in the same JVM,
        // such as another single-player world, does not inherit it.
        RaidTracker.clear();
        ModpackCheck.clear();
        TreeGrowth.clear();
    }
}
