/* Stand-in for FTB Teams' dev.ftb.mods.ftbteams.api.TeamManager: the known teams and lookups over them. */
package dev.ftb.mods.ftbteams.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

public class TeamManager {
    private final List<Team> teams = new ArrayList<>();

    public List<Team> getTeams() {
        return teams;
    }

    public Optional<Team> getTeamByID(UUID teamId) {
        return teams.stream().filter(t -> t.getId().equals(teamId)).findFirst();
    }

    public Optional<Team> getTeamForPlayerID(UUID player) {
        Optional<Team> party = teams.stream()
                .filter(t -> t.isPartyTeam() && t.getMembers().contains(player)).findFirst();
        return party.isPresent() ? party
                : teams.stream().filter(t -> t.getMembers().contains(player)).findFirst();
    }
}
