/* Stand-in for the villages mod's com.alex.test.village.villagers.lumberjack.data.TreeJudge: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.lumberjack.data;

public final class TreeJudge {
    private TreeJudge() {}

    public enum Verdict { TREE }

    public enum Reason { OK }
}
