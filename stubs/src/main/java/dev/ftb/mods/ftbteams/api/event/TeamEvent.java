/* Stand-in for FTB Teams' dev.ftb.mods.ftbteams.api.event.TeamEvent: a team event and the team events the mod listens to. */
package dev.ftb.mods.ftbteams.api.event;

import java.util.function.Consumer;

import dev.architectury.event.Event;
import dev.ftb.mods.ftbteams.api.Team;

public class TeamEvent {
    public static final Event<Consumer<TeamEvent>> CREATED = new Event<>();
    public static final Event<Consumer<TeamEvent>> DELETED = new Event<>();
    public static final Event<Consumer<TeamEvent>> PLAYER_JOINED_PARTY = new Event<>();
    public static final Event<Consumer<TeamEvent>> PLAYER_LEFT_PARTY = new Event<>();
    public static final Event<Consumer<TeamEvent>> OWNERSHIP_TRANSFERRED = new Event<>();

    public TeamEvent(Team team) {
    }
}
