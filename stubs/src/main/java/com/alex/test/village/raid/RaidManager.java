/* Stand-in for the villages mod's com.alex.test.village.raid.RaidManager: a village's raids, their
   stage, fame and past results. */
package com.alex.test.village.raid;

import com.alex.test.village.VillageManager;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class RaidManager {
    public enum Stage { IDLE, WARNING, CAMP, ASSAULT }

    public record Record(RaidFaction faction, int omenLevel, RaidResult result) {
    }

    private final VillageManager village;
    private final List<Record> record = new ArrayList<>();
    private Stage stage = Stage.IDLE;
    private RaidFaction faction;
    private int omenLevel;
    private int fame;

    public RaidManager(VillageManager village) {
        this.village = village;
    }

    public VillageManager village() { return village; }
    public Stage stage() { return stage; }
    public void setStage(Stage stage) { this.stage = stage; }
    public RaidFaction faction() { return faction; }
    public int fame() { return fame; }
    public List<Record> records() { return record; }

    public void startOmen(ServerLevel level, ServerPlayer rival, int desired) {
        faction = RaidFaction.CHALLENGE;
        omenLevel = desired;
        stage = Stage.WARNING;
    }

    public void beginWarning(ServerLevel level, long day, int size, RaidFaction f) {
        faction = f;
        stage = Stage.WARNING;
    }

    public void awardTrophy(ServerLevel level, RaidFaction rolled) {
        fame = Math.min(100, fame + 1);
    }

    public void endRaid(long day) {
        stage = Stage.IDLE;
        faction = null;
        omenLevel = 0;
    }

    public void finish(ServerLevel level, long day, boolean broke, RaidResult forced) {
        RaidResult result = forced != null ? forced : broke ? RaidResult.DEFEAT : RaidResult.VICTORY;
        record.add(0, new Record(faction, omenLevel, result));
        if (result.isWin()) awardTrophy(level, faction);
        endRaid(day);
    }
}
