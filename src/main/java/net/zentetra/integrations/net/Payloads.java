/*
 * Defines the wire format of the modpack ping that a client sends to the server, plus a plain
 * Marker record that has no codec here. PackInfo writes its name and then its version as capped
 * UTF strings, and reads them back in the same order. The register method binds that codec to a
 * handler which hands each decoded ping to ModpackCheck.received.
 */
package net.zentetra.integrations.net;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.zentetra.integrations.ModpackCheck;
import net.zentetra.integrations.ZenteTraIntegrations;

/** Network payloads: the client -> server {@link PackInfo} ping and the {@link Marker} data record. */
public final class Payloads {

    /** Shared string guard: null becomes empty, over-long text is cut with an ellipsis, then written as UTF. */
    private static void put(FriendlyByteBuf buf, String s, int maxChars) {
        if (s == null) s = "";
        // Keep the result within maxChars, including the trailing ellipsis
        if (s.length() > maxChars) {
            // With maxChars 64, a 70-character string keeps its first 63 characters plus the
            // ellipsis, giving exactly 64.
            s = s.substring(0, maxChars - 1) + "\u2026";
        }
        // The truncation above keeps the string within the cap that writeUtf enforces, so encoding
        // does not fail on long input.
        buf.writeUtf(s, maxChars);
    }

    /**
     * A plain data record: it is not a CustomPacketPayload and has no type or codec in this class.
     */
    public record Marker(String id, String dimension, BlockPos pos, String icon, String title, int color, List<String> lines, boolean area, int x1, int z1, int x2, int z2, boolean showIcon) {
    }

    /** Client -> server ping carrying the client's modpack name and version. */
    public record PackInfo(String name, String version) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<PackInfo> TYPE = new CustomPacketPayload.Type<>(ZenteTraIntegrations.id("pack_info"));
        public static final StreamCodec<FriendlyByteBuf, PackInfo> CODEC = CustomPacketPayload.codec(
                (p, buf) -> p.write(buf),
                buf -> read(buf));

        private void write(FriendlyByteBuf buf) {
            put(buf, name, 64);
            put(buf, version, 64);
        }

        private static PackInfo read(FriendlyByteBuf buf) {
            // Reads in the order that write uses, name then version, with the same 64 limit, so
            // any pair the writer sends decodes.
            return new PackInfo(buf.readUtf(64), buf.readUtf(64));
        }

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Registers the payloads on an optional registrar, so a counterpart without the mod can still connect. */
    public static void register(RegisterPayloadHandlersEvent event) {
        // Both sides register under version string "1".
        PayloadRegistrar r = event.registrar("1").optional();
        // Handled on the main thread; only server players are passed on
        r.playToServer(PackInfo.TYPE, PackInfo.CODEC, (p, ctx) ->
                ctx.enqueueWork(() -> {
                    Player player = ctx.player();
                    // The pattern match also drops a null player, since instanceof is false for
                    // null.
                    if (player instanceof ServerPlayer sp) ModpackCheck.received(sp, p);
                }));
    }

    /**
     * Only static members, so the class is never instantiated.
     */
    private Payloads() {
    }
}
