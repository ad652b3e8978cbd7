/* Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor: sends payloads; here to a sink the host sets. */
package net.neoforged.neoforge.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PacketDistributor {
    /** Where payloads bound for the server go; the host sets it (nothing is sent until then). */
    public static volatile Consumer<CustomPacketPayload> toServer = payload -> {
    };

    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        toServer.accept(payload);
        for (CustomPacketPayload p : payloads) {
            toServer.accept(p);
        }
    }
}
