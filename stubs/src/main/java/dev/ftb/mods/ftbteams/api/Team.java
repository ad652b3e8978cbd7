/* Stand-in for FTB Teams' dev.ftb.mods.ftbteams.api.Team: a team's id, kind and player ranks. */
package dev.ftb.mods.ftbteams.api;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Team {
    private final UUID id;
    private final boolean party;
    public final Map<UUID, TeamRank> ranks = new LinkedHashMap<>();

    public Team(UUID id, boolean party) {
        this.id = id;
        this.party = party;
    }

    public UUID getId() {
        return id;
    }

    public boolean isPartyTeam() {
        return party;
    }

    public Set<UUID> getMembers() {
        Set<UUID> out = new LinkedHashSet<>();
        ranks.forEach((player, rank) -> {
            if (rank.isMemberOrBetter()) out.add(player);
        });
        return out;
    }

    public TeamRank getRankForPlayer(UUID player) {
        return ranks.getOrDefault(player, TeamRank.NONE);
    }
}
