/*
 * The host's game: plays the dedicated or integrated server (and, on a client run, the client's
 * side of login and rendering) around the booted mod. It posts the events the mod listens to at
 * the moments the game does, runs commands, passes payloads through their codec, keeps saved data
 * across a restart within one run, and prints what players are told.
 */
package net.zentetra.host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;
import com.tom.storagemod.block.entity.InventoryConnectorBlockEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.IronGolemRenderer;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class Game {
    private Game() {}

    /** Where printed lines go: standard output by default, a test may collect them. */
    public static Consumer<String> out = System.out::println;

    private static MinecraftServer server;
    private static RegisterPayloadHandlersEvent payloads;
    private static EntityRenderersEvent.AddLayers renderers;
    private static final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    private static final Map<Player, Integer> shown = new HashMap<>();
    /** The overworld's saved data as it was at the last stop, loaded again by the next start. */
    private static final Map<String, CompoundTag> saved = new HashMap<>();

    public static MinecraftServer server() {
        return server;
    }

    public static ServerLevel level() {
        return server.overworld();
    }

    /**
     * Starts the server: the registries are filled, the mod-bus registration events are posted
     * once per run, then the server's own start events and a tag load.
     */
    public static MinecraftServer start() {
        if (server != null) throw new IllegalStateException("The server is already running");
        // Touching the holders fills the vanilla registries before anything looks an id up.
        Items.AIR.hashCode();
        Blocks.AIR.hashCode();
        EntityType.IRON_GOLEM.hashCode();
        if (payloads == null) {
            payloads = new RegisterPayloadHandlersEvent();
            Host.modBus().post(payloads);
        }
        if (Host.client() && renderers == null) {
            ClientLines.loadLanguage();
            Map<EntityType<?>, EntityRenderer<?>> map = new LinkedHashMap<>();
            map.put(EntityType.IRON_GOLEM, new IronGolemRenderer(null));
            renderers = new EntityRenderersEvent.AddLayers(map);
            Host.modBus().post(renderers);
        }
        // As in the game, the server config is read from its file at each start.
        for (ModConfig c : Host.container().getConfigs()) {
            if (c.getType() == ModConfig.Type.SERVER) ConfigFiles.load(c);
        }
        Console.villages.clear();
        server = new MinecraftServer(new RegistryAccess());
        ServerLevel overworld = server.addLevel(new ServerLevel(server, Level.OVERWORLD));
        overworld.getDataStorage().stored().putAll(saved);
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent());
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        Host.LOG.info("[host] Server started");
        return server;
    }

    /** Stops the server: players leave, the saved data is written, ServerStoppedEvent is posted. */
    public static void stop() {
        for (String name : List.copyOf(players.keySet())) logout(name);
        ServerLevel overworld = server.overworld();
        overworld.getDataStorage().save();
        saved.clear();
        saved.putAll(overworld.getDataStorage().stored());
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        server = null;
        Host.LOG.info("[host] Server stopped");
    }

    /** Runs n server ticks: the levels tick, then ServerTickEvent.Post and each entity's tick. */
    public static void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer(() -> true);
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(() -> true, server));
            for (ServerLevel level : server.getAllLevels()) {
                // The block entities that tick: Tom's Storage connectors.
                for (BlockEntity be : level.blockEntities()) {
                    if (be instanceof InventoryConnectorBlockEntity c) c.updateServer();
                }
                for (Entity e : level.getAllEntities()) {
                    NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
                }
            }
        }
        flush();
    }

    public static ServerPlayer player(String name) {
        ServerPlayer p = players.get(name);
        if (p == null) throw new IllegalArgumentException("No player called " + name + " is online");
        return p;
    }

    /**
     * A player joins at a position, as an operator or not. On a client run the first player is
     * the local one: its client logs in too and its payloads reach the server through their codec.
     */
    public static ServerPlayer login(String name, boolean op, double x, double y, double z) {
        ServerLevel level = server.overworld();
        UUID id = Console.playerId(name);
        ServerPlayer p = new ServerPlayer(server, level, new GameProfile(id, name));
        p.setPermissionLevel(op ? 4 : 0);
        p.setPos(x, y, z);
        players.put(name, p);
        server.getProfileCache().add(p.getGameProfile());
        server.getPlayerList().placeNewPlayer(p);
        level.addFreshEntity(p);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        if (Host.client() && players.size() == 1) {
            PacketDistributor.toServer = payload -> deliver(p, payload);
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        }
        flush();
        return p;
    }

    public static void logout(String name) {
        ServerPlayer p = player(name);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        server.getPlayerList().remove(p);
        p.discard();
        players.remove(name);
        shown.remove(p);
    }

    /**
     * A payload from a player's client: encoded and decoded with its registered codec, then handed
     * to its handler on the server.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void deliver(ServerPlayer from, CustomPacketPayload payload) {
        for (PayloadRegistrar r : payloads.registrars()) {
            for (PayloadRegistrar.Registration reg : r.registrations()) {
                if (!reg.type().equals(payload.type())) continue;
                RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(server.registryAccess());
                reg.codec().encode(buf, payload);
                CustomPacketPayload decoded = (CustomPacketPayload) reg.codec().decode(buf);
                ((IPayloadHandler) reg.handler()).handle(decoded, new IPayloadContext() {
                    @Override
                    public Player player() {
                        return from;
                    }

                    @Override
                    public CompletableFuture<Void> enqueueWork(Runnable task) {
                        task.run();
                        return CompletableFuture.completedFuture(null);
                    }
                });
                return;
            }
        }
        Host.LOG.warn("[host] No handler for payload {}", payload.type().id());
    }

    /** What the renderers registered on a client run (null on a server). */
    public static EntityRenderersEvent.AddLayers renderers() {
        return renderers;
    }

    /** Runs a command as the console, or as the named player when name is not null. */
    public static void command(String name, String command) {
        CommandSourceStack source;
        if (name == null) {
            source = server.createCommandSourceStack();
        } else {
            ServerPlayer p = player(name);
            CommandSource sink = new CommandSource() {
                @Override
                public void sendSystemMessage(Component message) {
                    p.sendSystemMessage(message);
                }

                @Override
                public boolean acceptsSuccess() {
                    return true;
                }

                @Override
                public boolean acceptsFailure() {
                    return true;
                }

                @Override
                public boolean shouldInformAdmins() {
                    return true;
                }
            };
            source = new CommandSourceStack(sink, new Vec3(p.getX(), p.getY(), p.getZ()), p.serverLevel(),
                    p.hasPermissions(4) ? 4 : 0, name, p.getName(), server, p);
        }
        server.getCommands().performPrefixedCommand(source, command);
        flush();
    }

    /**
     * A message as text, with what a click on a part does after it in braces. Example: a line
     * whose link opens a page prints "Download it at example.com{open_url https://example.com}".
     */
    public static String show(Component c) {
        StringBuilder b = new StringBuilder();
        show(c, b);
        return b.toString();
    }

    private static void show(Component c, StringBuilder b) {
        if (!(c instanceof MutableComponent m)) {
            b.append(c.getString());
            return;
        }
        b.append(m.getContents());
        for (Component s : m.getSiblings()) show(s, b);
        ClickEvent click = m.getStyle().clickEvent();
        if (click != null) b.append('{').append(click.action().name().toLowerCase()).append(' ').append(click.value()).append('}');
    }

    /** Prints what each player was told since the last flush. */
    public static void flush() {
        for (ServerPlayer p : players.values()) {
            List<Component> all = p.getMessages();
            int from = shown.getOrDefault(p, 0);
            for (Component c : new ArrayList<>(all.subList(Math.min(from, all.size()), all.size()))) {
                out.accept("[to " + p.getGameProfile().getName() + (p.isActionBar(c) ? ", action bar] " : "] ")
                        + show(c));
            }
            shown.put(p, all.size());
        }
    }
}
