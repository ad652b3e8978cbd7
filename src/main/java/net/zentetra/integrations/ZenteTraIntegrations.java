/*
 * Sets the mod up at load time. NeoForge calls the constructor with the mod's own event bus and
 * container. The constructor registers the server and client configs, the network payloads on the
 * mod bus, and the game-bus handlers for ServerEvents and the always-on features. Client setup
 * runs only on the client distribution, and a final log line reports which optional mods were
 * found. loaded is also what ServerEvents checks on every tick.
 */
package net.zentetra.integrations;

import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.zentetra.integrations.client.ClientSetup;
import net.zentetra.integrations.compat.VillagerStatsCommand;
import net.zentetra.integrations.compat.backpacks.CourierBackpacks;
import net.zentetra.integrations.compat.chaos.ChaosRaids;
import net.zentetra.integrations.compat.food.CookPlainMeat;
import net.zentetra.integrations.compat.food.ModdedCooking;
import net.zentetra.integrations.compat.quests.QuestTasks;
import net.zentetra.integrations.compat.safety.VillagerHazards;
import net.zentetra.integrations.compat.supplementaries.VillageWaySigns;
import net.zentetra.integrations.compat.teams.TeamVillages;
import net.zentetra.integrations.compat.tools.RipeCrops;
import net.zentetra.integrations.compat.trades.NomadTipsCompat;
import net.zentetra.integrations.compat.trades.SupplyLotsCompat;
import net.zentetra.integrations.compat.trees.DynamicTreesCompat;
import net.zentetra.integrations.net.Payloads;

import org.slf4j.Logger;

// Entry point: registers configs, payloads and listeners; bridges to optional
// mods are only wired when ZenteTraIntegrations.loaded reports the mod present.
@Mod(ZenteTraIntegrations.ID)
public final class ZenteTraIntegrations {

    public static final String ID = "zentetra_integrations";
    public static final Logger LOG = LogUtils.getLogger();

    /** A resource location in our namespace. */
    public static ResourceLocation id(String path) {
        // Example: id("foo") gives zentetra_integrations:foo.
        return ResourceLocation.fromNamespaceAndPath(ID, path);
    }

    /** Whether an optional mod is present. */
    public static boolean loaded(String modId) {
        // Asks the mod list on every call instead of caching the answer; ServerEvents calls this
        // at least once per tick.
        return ModList.get().isLoaded(modId);
    }

    public ZenteTraIntegrations(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.SERVER, Config.SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
        // Payload registration is a mod-bus event, unlike the game-bus listeners that follow it.
        modBus.addListener(Payloads::register);
        // Registering the class rather than an instance subscribes its static @SubscribeEvent
        // methods.
        NeoForge.EVENT_BUS.register(ServerEvents.class);
        NeoForge.EVENT_BUS.addListener(VillagerHazards::onTick);
        NeoForge.EVENT_BUS.addListener(SupplyLotsCompat::onServerStarting);
        NeoForge.EVENT_BUS.addListener(NomadTipsCompat::onServerStarting);
        NeoForge.EVENT_BUS.addListener(ModdedCooking::onServerStarting);
        NeoForge.EVENT_BUS.addListener(VillagerStatsCommand::register);
        NeoForge.EVENT_BUS.addListener(RipeCrops::onBonemeal);
        NeoForge.EVENT_BUS.addListener(RipeCrops::onTick);
        // Each optional bridge is initialised only when its mod is present, so code that touches
        // that mod never runs without it.
        if (loaded("ftbteams")) {
            TeamVillages.init();
        }
        if (loaded("ftbquests")) {
            QuestTasks.init();
        }
        if (loaded("supplementaries")) {
            VillageWaySigns.init();
        }
        // Runs unconditionally, unlike the bridges around it.
        CookPlainMeat.init();
        // Courier support needs both mods present; the interact and death listeners are added only
        // in that case.
        if (loaded("sophisticatedbackpacks") && loaded("zentetra_professions")) {
            CourierBackpacks.init();
            // HIGH: runs ahead of normal-priority interact handlers.
            NeoForge.EVENT_BUS.addListener(
                    EventPriority.HIGH,
                    CourierBackpacks::onInteract);
            NeoForge.EVENT_BUS.addListener(
                    CourierBackpacks::onDeath);
        }
        if (loaded("dynamictrees")) {
            DynamicTreesCompat.init();
        }
        if (loaded("born_in_chaos_v1")) {
            // Its @SubscribeEvent methods join the game bus only when the mod is present; its
            // commands are registered separately in ServerEvents.onCommands.
            NeoForge.EVENT_BUS.register(ChaosRaids.class);
        }
        // Client-only setup is skipped on a dedicated server, where client classes are not
        // available.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientSetup.init(modBus, container);
        }
        LOG.info("[ZenteTra Integrations] FTB Teams {}, FTB Quests {}, Supplementaries {}, "
                        + "Biomes O' Plenty {}, Twilight Forest {}, Dynamic Trees {}, "
                        + "Visual Workbench {}, Iron Furnaces {}, Refurbished Furniture {}, "
                        + "Crafting Station {}, Another Furniture {}, Born in Chaos {}, "
                        + "Macaw's Fences {}, Macaw's Stairs {}",
                on("ftbteams"), on("ftbquests"), on("supplementaries"),
                on("biomesoplenty"), on("twilightforest"), on("dynamictrees"),
                on("visualworkbench"), on("ironfurnaces"), on("refurbished_furniture"),
                on("craftingstation"), on("another_furniture"), on("born_in_chaos_v1"),
                on("mcwfences"), on("mcwstairs"));
    }

    /**
     * Used only to fill in the startup log line.
     */
    private static String on(String modId) {
        return loaded(modId) ? "on" : "not installed";
    }
}
