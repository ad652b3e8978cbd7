/* Stand-in for FTB Quests' dev.ftb.mods.ftbquests.quest.task.TaskTypes: the task type registry. */
package dev.ftb.mods.ftbquests.quest.task;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import dev.ftb.mods.ftblibrary.icon.Icon;
import net.minecraft.resources.ResourceLocation;

public final class TaskTypes {
    public static final Map<ResourceLocation, TaskType> TYPES = new LinkedHashMap<>();

    private TaskTypes() {
    }

    public static TaskType register(ResourceLocation name, TaskType.Provider provider, Supplier<Icon> iconSupplier) {
        return TYPES.computeIfAbsent(name, id -> new TaskType(id, provider, iconSupplier));
    }
}
