/*
 * Decides whether a block state belongs to Rechiseled by checking its block class and superclasses
 * against the Rechiseled package. It uses that result to make such blocks fail the dirt-tag check
 * while the rechiseled option is on.
 */
package net.zentetra.integrations.compat.rechiseled;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.zentetra.integrations.Config;

/** Helpers for Rechiseled blocks, gated behind the {@code rechiseled.on} option.
 *
 *  <p>Rechiseled blocks are identified by the package prefix of their block class (or a superclass). */
public final class RechiseledBlocks {
    private RechiseledBlocks() {}

    /// Rechiseled's block classes all live under this package.
    private static final String PREFIX = "com.supermartijn642.rechiseled.blocks.";

    // Per-class result: does this block subclass a Rechiseled block? (Cheap after the first call.)
    private static final ClassValue<Boolean> RECHISELED = new ClassValue<>() {
        @Override protected Boolean computeValue(Class<?> type) {
            // Walks up the hierarchy and stops at Block or Object, so a block counts when any
            // class between it and Block is in the Rechiseled package.
            for (Class<?> c = type; c != null && c != Block.class && c != Object.class; c = c.getSuperclass())
                if (c.getName().startsWith(PREFIX)) return true;
            return false;
        }
    };

    private static boolean on() {
        try { return Config.RECHISELED_ON.get(); } catch (RuntimeException ex) { return true; } // default when the config can't be read
    }

    /** True if {@code state}'s block is a Rechiseled block. */
    public static boolean isRechiseled(BlockState state) {
        // A null state is never Rechiseled.
        return state != null && RECHISELED.get(state.getBlock().getClass());
    }

    /** Returns {@code original}, except that for the dirt tag a Rechiseled block doesn't count
     *  while {@code rechiseled.on} is set. */
    public static boolean is(BlockState state, TagKey<Block> tag, boolean original) {
        // Only a true result for the DIRT constant itself is changed, compared by reference. It
        // becomes false only for a Rechiseled block with the option on; false results are never
        // turned true.
        if (original && tag == BlockTags.DIRT) return !isRechiseled(state) || !on();
        return original;
    }

    /** The {@code BlockState.is(DIRT)} check with Rechiseled blocks handled as in {@link #is}. */
    public static boolean isDirt(BlockState state) {
        return is(state, BlockTags.DIRT, state.is(BlockTags.DIRT));
    }
}
