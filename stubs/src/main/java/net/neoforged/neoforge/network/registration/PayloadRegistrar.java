/* Stand-in for NeoForge's net.neoforged.neoforge.network.registration.PayloadRegistrar: records the payload types a mod registers, with codec and handler. */
package net.neoforged.neoforge.network.registration;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private final String version;
    private final boolean optional;
    private final List<Registration<?>> registrations;

    public PayloadRegistrar(String version) {
        this(version, false, new ArrayList<>());
    }

    private PayloadRegistrar(String version, boolean optional, List<Registration<?>> registrations) {
        this.version = version;
        this.optional = optional;
        this.registrations = registrations;
    }

    public PayloadRegistrar optional() {
        return new PayloadRegistrar(version, true, registrations);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        // This only appends to a list shared with every registrar made by optional(), whereas
        // NeoForge registers the payload type, codec and handler with its network layer.
        registrations.add(new Registration<>(type, codec, handler, version, optional, true));
        return this;
    }

    /** Everything registered through this registrar and the ones made from it. */
    public List<Registration<?>> registrations() {
        return registrations;
    }

    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, String version,
            boolean optional, boolean toServer) {
    }
}
