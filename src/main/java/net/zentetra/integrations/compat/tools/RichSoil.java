/*
 * Decides whether a block counts as farmland: while the modded-crops setting is on, a check for
 * vanilla farmland also accepts any FarmBlock, including subclasses from other mods.
 */
package net.zentetra.integrations.compat.tools;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.zentetra.integrations.Config;

/**
 * Widens farmland checks: when modded crops are on, any {@code FarmBlock}
 * counts where {@code Blocks.FARMLAND} was asked for.
 */
public final class RichSoil {

    private RichSoil() {}

    /**
     * The result of a farmland check against {@code asked}, given the
     * original result {@code vanilla}.
     */
    public static boolean farmland(BlockState state, Block asked, boolean vanilla) {
        // A true result and checks for other blocks pass through, so this can only turn false into
        // true.
        if (vanilla || asked != Blocks.FARMLAND) return vanilla;
        try {
            // Vanilla farmland is itself a FarmBlock, so the widened test covers it as well.
            return Config.moddedCropsOn() && state.getBlock() instanceof FarmBlock;
        } catch (RuntimeException | LinkageError e) {
            return false;                       // on failure, keep the original answer
        }
    }
}
