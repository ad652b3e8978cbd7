/* Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadContext: what a payload handler learns about the payload's arrival. */
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    CompletableFuture<Void> enqueueWork(Runnable task);
}
