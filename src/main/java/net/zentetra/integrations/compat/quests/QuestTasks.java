/*
 * Registers one FTB Quests task type per Kind. Each type's factory builds a VillageTask that
 * carries its own Kind, and the type also gets an item icon and a display title. QuestChapter
 * writes task types as "zentetra_integrations:" plus these ids, so the two lists must stay in
 * step.
 */
package net.zentetra.integrations.compat.quests;

import dev.ftb.mods.ftblibrary.icon.ItemIcon;
import dev.ftb.mods.ftbquests.quest.task.TaskType;
import dev.ftb.mods.ftbquests.quest.task.TaskTypes;

import net.minecraft.network.chat.Component;
import net.zentetra.integrations.ZenteTraIntegrations;

/** The FTB Quests task types for the chapter. One class, VillageTask, covers them all. */
public final class QuestTasks {

    /** One task type per ZenteTra fact, registered under the mod's namespace with its id. */
    public enum Kind {
        VILLAGE("village", "minecraft:bell", "ZenteTra: villages"),
        VILLAGERS("villagers", "minecraft:villager_spawn_egg", "ZenteTra: villagers"),
        JOB("job", "minecraft:iron_hoe", "ZenteTra: jobs"),
        BUILDING("building", "minecraft:item_frame", "ZenteTra: buildings"),
        RAIDS("raids", "minecraft:crossbow", "ZenteTra: raids"),
        BOUNTIES("bounties", "minecraft:paper", "ZenteTra: bounties"),
        STANDING("standing", "minecraft:emerald", "ZenteTra: standing");

        final String id;
        final String icon;
        final String title;
        /**
         * Null until init() runs, after which it holds the registered type for this kind.
         */
        TaskType type;

        Kind(String id, String icon, String title) {
            this.id = id;
            this.icon = icon;
            this.title = title;
        }
    }

    public static void init() {
        for (Kind kind : Kind.values()) {
            // The lambda captures the loop's kind, so every task created by this type carries that
            // same Kind.
            kind.type = TaskTypes.register(ZenteTraIntegrations.id(kind.id),
                    (id, quest) -> new VillageTask(id, quest, kind),
                    () -> ItemIcon.getItemIcon(kind.icon));
            kind.type.setDisplayName(Component.literal(kind.title));
        }
    }

    private QuestTasks() {
    }
}
