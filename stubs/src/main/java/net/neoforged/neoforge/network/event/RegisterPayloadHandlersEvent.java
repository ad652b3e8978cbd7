/* Stand-in for NeoForge's net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent: mod-bus event in which mods register their network payloads. */
package net.neoforged.neoforge.network.event;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    private final List<PayloadRegistrar> registrars = new ArrayList<>();

    public RegisterPayloadHandlersEvent() {
    }

    public PayloadRegistrar registrar(String version) {
        PayloadRegistrar registrar = new PayloadRegistrar(version);
        registrars.add(registrar);
        return registrar;
    }

    /** The registrars handed out so far, to read what was registered. */
    public List<PayloadRegistrar> registrars() {
        return registrars;
    }
}
