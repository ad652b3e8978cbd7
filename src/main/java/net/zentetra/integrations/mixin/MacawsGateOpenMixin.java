/*
 * Cancels RouteDoorHandler.setOpen at its head for any block that MacawsBlocks calls a gate, and
 * opens or closes the gate here instead; other blocks go through the base code unchanged. It finds
 * the lowest gate block, returns if OPEN already matches, tries the reflected fenceGate method,
 * then sets OPEN on the bottom block and the one above wherever it still differs. A sound and a
 * game event are sent only if something changed. The reflected method is looked up once and cached
 * in static fields that every call shares.
 */
package net.zentetra.integrations.mixin;

import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.gameevent.GameEvent;
import net.zentetra.integrations.compat.macaws.MacawsBlocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Opening Macaw's gates from RouteDoorHandler.setOpen: for a Macaw's gate
 * the handler's own code is skipped, the gate's lower block is found, the
 * Macaw's DoubleGate.fenceGate method is called through reflection when
 * available, both halves get the wanted OPEN value, and a sound and game
 * event are sent.
 */
@Mixin(targets = "com.alex.test.village.RouteDoorHandler", remap = false)
abstract class MacawsGateOpenMixin {

    /**
     * Cached fenceGate method, or null when none was found.
     */
    private static Method zentetraIntegrations$fenceGate;
    /**
     * Set once a lookup reaches the DoubleGate class, so later calls reuse the cache even when it
     * holds null.
     */
    private static boolean zentetraIntegrations$looked;

    @Inject(method = "setOpen", at = @At("HEAD"), cancellable = true,
            remap = false)
    private static void zentetraIntegrations$macawsGate(
            ServerLevel level, BlockPos pos, boolean open, PathfinderMob mob,
            CallbackInfo ci) {
        try {
            BlockState state = level.getBlockState(pos);
            if (!MacawsBlocks.isGate(state.getBlock())) {
                return;
            }
            // Cancelled before any further check, so a Macaw's gate never reaches the base code,
            // even when nothing ends up changing.
            ci.cancel();
            // Walk down to the gate's lowest block, at most two blocks below pos.
            BlockPos bottom = pos;
            // For example, with pos at y 70 and gates at 69 and 68, bottom moves to 69, then to
            // 68, and stops there because 68 is not greater than 68.
            while (MacawsBlocks.isGate(
                    level.getBlockState(bottom.below()).getBlock())
                    && bottom.getY() > pos.getY() - 2) {
                bottom = bottom.below();
            }
            BlockState base = level.getBlockState(bottom);
            // With no OPEN property, or with OPEN already at the wanted value, nothing changes and
            // no sound plays, but the base code stays cancelled.
            if (!base.hasProperty(BlockStateProperties.OPEN)
                    || base.getValue(BlockStateProperties.OPEN) == open) {
                return;
            }
            boolean done = false;
            Direction facing = base.hasProperty(HorizontalDirectionalBlock.FACING)
                    ? base.getValue(HorizontalDirectionalBlock.FACING) : null;
            // The reflected call needs both a method and a facing; without either, only the state
            // loop below runs.
            Method m = zentetraIntegrations$method(base.getBlock().getClass());
            if (m != null && facing != null) {
                try {
                    // A failure in the reflected call is caught here, so done stays false and the
                    // state loop decides.
                    m.invoke(base.getBlock(), level, bottom, open, facing);
                    done = true;
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    // fall back to setting the state below
                }
            }
            // Set OPEN on both halves where it still differs.
            for (int i = 0; i < 2; i++) {
                // i = 0 is the bottom block and i = 1 the block above it; blocks higher up are not
                // touched.
                BlockPos at = bottom.above(i);
                BlockState s = level.getBlockState(at);
                if (MacawsBlocks.isGate(s.getBlock())
                        && s.hasProperty(BlockStateProperties.OPEN)
                        && s.getValue(BlockStateProperties.OPEN) != open) {
                    level.setBlock(at, s.setValue(
                            BlockStateProperties.OPEN, open), 10);
                    // done also becomes true when fenceGate ran but left a half out of step and
                    // this loop corrected it.
                    done = true;
                }
            }
            // When neither path changed anything, no sound or game event is sent.
            if (!done) {
                return;
            }
            // Metal gates sound like iron trapdoors, the others like fence gates.
            boolean metal = BuiltInRegistries.BLOCK
                    .getKey(base.getBlock()).getPath().contains("metal");
            SoundEvent sound = metal
                    ? (open ? SoundEvents.IRON_TRAPDOOR_OPEN
                    : SoundEvents.IRON_TRAPDOOR_CLOSE)
                    : (open ? SoundEvents.FENCE_GATE_OPEN
                    : SoundEvents.FENCE_GATE_CLOSE);
            // The pitch is random, from 0.9 up to but not including 1.0.
            level.playSound(null, bottom, sound, SoundSource.BLOCKS, 1.0F,
                    level.getRandom().nextFloat() * 0.1F + 0.9F);
            // The mob passed to setOpen is given as the source of the event.
            level.gameEvent(mob, open ? GameEvent.BLOCK_OPEN
                    : GameEvent.BLOCK_CLOSE, bottom);
        } catch (RuntimeException | LinkageError ignored) {
            // never break the door handler over a Macaw's gate
        }
    }

    /**
     * The search runs until a call's class extends DoubleGate; from then on its result, null
     * included, is returned for every later class.
     */
    private static Method zentetraIntegrations$method(Class<?> type) {
        if (zentetraIntegrations$looked) {
            return zentetraIntegrations$fenceGate;
        }
        // Walks the class and its superclasses, matching by name, so no compile-time reference to
        // the Macaw's class is needed.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            if (c.getName().equals(
                    "com.mcwfences.kikoz.objects.DoubleGate")) {
                zentetraIntegrations$looked = true;
                try {
                    Method m = c.getDeclaredMethod("fenceGate",
                            Level.class, BlockPos.class, boolean.class,
                            Direction.class);
                    // setAccessible allows fenceGate to be invoked even if it is not public.
                    m.setAccessible(true);
                    zentetraIntegrations$fenceGate = m;
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    // stays null: state-only opening
                }
            }
        }
        return zentetraIntegrations$fenceGate;
    }
}
