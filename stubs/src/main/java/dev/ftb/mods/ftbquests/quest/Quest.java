/* Stand-in for FTB Quests' dev.ftb.mods.ftbquests.quest.Quest: the quest a task belongs to. */
package dev.ftb.mods.ftbquests.quest;

public class Quest {
    public final long id;

    public Quest(long id) {
        this.id = id;
    }
}
