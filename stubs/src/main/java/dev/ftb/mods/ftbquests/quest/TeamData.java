/* Stand-in for FTB Quests' dev.ftb.mods.ftbquests.quest.TeamData: one team's task progress. */
package dev.ftb.mods.ftbquests.quest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import dev.ftb.mods.ftbquests.quest.task.Task;

public class TeamData {
    private final UUID teamId;
    private final Map<Long, Long> progress = new HashMap<>();

    public TeamData(UUID teamId) {
        this.teamId = teamId;
    }

    public UUID getTeamId() {
        return teamId;
    }

    public long getProgress(Task task) {
        return progress.getOrDefault(task.id, 0L);
    }

    /**
     * Only stores the clamped value; FTB Quests also syncs it and fires completion.
     */
    public void setProgress(Task task, long value) {
        progress.put(task.id, Math.max(0L, Math.min(value, task.getMaxProgress())));
    }

    public boolean isCompleted(Task task) {
        return getProgress(task) >= task.getMaxProgress();
    }
}
