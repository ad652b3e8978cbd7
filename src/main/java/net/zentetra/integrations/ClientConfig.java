/*
 * Declares a single client-side toggle under an "other" section and builds the spec from it once,
 * in the static initializer. Callers read the toggle through on() rather than calling get()
 * directly.
 */
package net.zentetra.integrations;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Settings that only matter on the client. Currently just whether Couriers show a Sophisticated
 * Backpack.
 */
public final class ClientConfig {

    private static final ModConfigSpec.Builder B = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue COURIER_BACKPACKS;
    public static final ModConfigSpec SPEC;

    static {
        B.comment("Other mods").push("other");
        COURIER_BACKPACKS = B
                .comment("Show the Sophisticated Backpack a Courier wears on its back")
                .translation("zentetra_integrations.configuration.other.show_courier_backpacks")
                .define("show_courier_backpacks", true);
        B.pop();
        SPEC = B.build();
    }

    /** Whether the toggle is on, falling back to its default while the config isn't loaded yet. */
    public static boolean on(ModConfigSpec.BooleanValue v) {
        // Reading a value before the spec is loaded throws IllegalStateException. Catching it
        // gives early callers the declared default (here true) instead of a failure.
        try {
            return v.get();
        } catch (IllegalStateException e) {
            return v.getDefault();
        }
    }

    private ClientConfig() {}
}
