/* Stand-in for Minecraft's net.minecraft.world.level.gameevent.GameEvent: named world events (vibrations). */
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public record GameEvent(String name) {
    /**
     * These are direct holders of unregistered events, unlike Minecraft, whose game events are
     * registry references.
     */
    public static final Holder<GameEvent> BLOCK_CHANGE = Holder.direct(new GameEvent("block_change"));
    public static final Holder<GameEvent> BLOCK_CLOSE = Holder.direct(new GameEvent("block_close"));
    public static final Holder<GameEvent> BLOCK_OPEN = Holder.direct(new GameEvent("block_open"));

    public record Context(Entity sourceEntity, BlockState affectedState) {
        public static Context of(Entity source, BlockState state) {
            return new Context(source, state);
        }
    }
}
