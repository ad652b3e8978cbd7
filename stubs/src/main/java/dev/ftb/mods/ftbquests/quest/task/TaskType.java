/* Stand-in for FTB Quests' dev.ftb.mods.ftbquests.quest.task.TaskType: a registered kind of task and its factory. */
package dev.ftb.mods.ftbquests.quest.task;

import java.util.function.Supplier;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftbquests.quest.Quest;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class TaskType {
    public final ResourceLocation id;
    public final Provider provider;
    private Component displayName;

    /**
     * Drops the icon supplier, which FTB Quests' TaskType keeps for the type's icon.
     */
    public TaskType(ResourceLocation id, Provider provider, Supplier<Icon> iconSupplier) {
        this.id = id;
        this.provider = provider;
    }

    public TaskType setDisplayName(Component name) {
        displayName = name;
        return this;
    }

    public Component getDisplayName() {
        return displayName;
    }

    @FunctionalInterface
    public interface Provider {
        Task create(long id, Quest quest);
    }
}
