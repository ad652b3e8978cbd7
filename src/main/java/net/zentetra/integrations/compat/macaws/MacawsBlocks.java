/*
 * Classifies a block as a Macaw's double gate, metal fence or loft stair by matching fully
 * qualified class names along its superclass chain, so those mods' classes never need to be
 * present. Results are cached per class, and a config switch can turn every match into false.
 */
package net.zentetra.integrations.compat.macaws;

import net.minecraft.world.level.block.Block;
import net.zentetra.integrations.Config;

/**
 * Recognises Macaw's blocks without a compile-time dependency: walks the block's
 * class hierarchy and compares class names. Every query returns false for blocks
 * that are not Macaw's or when the config switch is off.
 */
public final class MacawsBlocks {
    private MacawsBlocks() {}

    enum Kind { NONE, GATE, FENCE, STAIR }

    /**
     * ClassValue computes each block class's kind once and reuses it. The walk stops at Block or
     * Object, so a subclass of a matched class inherits its kind.
     */
    private static final ClassValue<Kind> KINDS = new ClassValue<>() {
        @Override
        protected Kind computeValue(Class<?> type) {
            for (Class<?> c = type; c != null && c != Block.class && c != Object.class; c = c.getSuperclass()) {
                switch (c.getName()) {
                    case "com.mcwfences.kikoz.objects.DoubleGate" -> { return Kind.GATE; }
                    case "com.mcwfences.kikoz.objects.MetalFence",
                         "com.mcwfences.kikoz.objects.MetalFenceMiddle" -> { return Kind.FENCE; }
                    case "com.mcwstairs.kikoz.objects.stair_types.LoftStairs" -> { return Kind.STAIR; }
                    default -> {}
                }
            }
            return Kind.NONE;
        }
    };

    private static Kind kind(Object block) {
        // Any non-Block argument, including null, is NONE.
        if (!(block instanceof Block)) return Kind.NONE;
        Kind k = KINDS.get(block.getClass());
        if (k == Kind.NONE) return Kind.NONE;
        // Honor the config switch; if the config is not readable yet, trust detection.
        try {
            // The config is read only after a match, so ordinary blocks never touch it. A
            // RuntimeException from reading it, such as before the config loads, keeps the
            // detected kind.
            return Config.MACAWS_ON.get() ? k : Kind.NONE;
        } catch (RuntimeException ignored) {
            return k;
        }
    }

    /** Macaw's double gate. */
    public static boolean isGate(Object block) {
        return kind(block) == Kind.GATE;
    }

    /** Macaw's metal fences. */
    public static boolean isFence(Object block) {
        return kind(block) == Kind.FENCE;
    }

    /** Macaw's loft stairs. */
    public static boolean isStair(Object block) {
        return kind(block) == Kind.STAIR;
    }
}
