/* Stand-in for Minecraft's net.minecraft.commands.CommandSource: where a command's replies go (a player, the console, a test sink). */
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void sendSystemMessage(Component message);

    boolean acceptsSuccess();

    boolean acceptsFailure();

    boolean shouldInformAdmins();
}
