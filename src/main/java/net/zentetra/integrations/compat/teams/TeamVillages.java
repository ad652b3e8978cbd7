/*
 * Keeps each village claim's roster in step with the party team of the village's owner, driven by
 * a dirty flag that FTB Teams events raise and sync clears. For each village, sync builds the
 * wanted ranks from wanted and compares them with the live claim members and with
 * IntegrationData.teamRanks. That record holds the save name of each rank this code last wrote,
 * and sync only touches members whose current rank still equals it. Players who left the team are
 * then pruned from the record, and changed villages and the integration data are marked dirty.
 */
package net.zentetra.integrations.compat.teams;

import com.alex.test.village.VillageManager;
import com.alex.test.village.claims.ClaimRank;
import com.alex.test.village.claims.VillageClaim;
import com.mojang.authlib.GameProfile;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.event.TeamEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.zentetra.integrations.Config;
import net.zentetra.integrations.IntegrationData;
import net.zentetra.integrations.Villages;

/**
 * FTB Teams ↔ villages: the party-team members of a village's owner are put
 * on the village claim's roster — a team officer as an Officer (when enabled
 * in the config), anyone else as a Friend.
 *
 * <p>Only members whose rank this class wrote last ({@link IntegrationData#teamRanks})
 * are changed or removed later; a rank changed by hand is left alone.
 */
public final class TeamVillages {

    /** Set by team events; cleared when {@link #sync} runs. */
    public static volatile boolean dirty = true;

    /** Marks the rosters dirty on team changes. */
    public static void init() {
        // Each listener only raises the flag; the roster work happens later in sync, not inside
        // the event callbacks.
        TeamEvent.PLAYER_JOINED_PARTY.register(e -> dirty = true);
        TeamEvent.PLAYER_LEFT_PARTY.register(e -> dirty = true);
        TeamEvent.DELETED.register(e -> dirty = true);
        TeamEvent.OWNERSHIP_TRANSFERRED.register(e -> dirty = true);
        TeamEvent.CREATED.register(e -> dirty = true);
    }

    /** Reconcile every village's roster against FTB Teams. */
    public static void sync(MinecraftServer server) {
        // The flag is cleared before the early returns, so with the integration off or the team
        // manager not loaded, a dirty mark is used up without any roster change.
        dirty = false;
        if (!Config.on(Config.TEAMS_ON) || !FTBTeamsAPI.api().isManagerLoaded()) return;
        IntegrationData data = IntegrationData.get(server);
        boolean saved = false;
        for (VillageManager mgr : Villages.all(server)) {
            VillageClaim claim = mgr.claim();
            if (claim == null) continue; // no claim to manage

            Map<UUID, ClaimRank> want = wanted(mgr);
            // This is the per-village record of ranks written by this code, keyed by player. It is
            // created empty on first visit so later puts land in the stored map.
            Map<UUID, String> given = data.teamRanks.computeIfAbsent(mgr.getVillageId(), k -> new HashMap<>());
            boolean changed = false;

            for (Map.Entry<UUID, ClaimRank> e : want.entrySet()) {
                UUID player = e.getKey();
                ClaimRank rank = e.getValue();
                VillageClaim.Member current = claim.members().get(player);
                String mine = given.get(player);
                // Three cases follow: the player is absent from the roster, present with the rank
                // this code recorded, or present with a rank set some other way.
                if (current == null) {
                    // Not in the roster yet — add with the team's rank, unless the claim is full.
                    if (claim.isFull()) continue;
                    if (claim.setMember(player, nameOf(server, player), rank)) {
                        // The rank is recorded only after setMember succeeds, so a refused add is
                        // tried again on a later sync instead of being tracked.
                        given.put(player, rank.saveName());
                        changed = true;
                        tell(server, player, "You're now " + article(rank) + " of " + Villages.inSentence(mgr) + " (your FTB team).");
                    }
                } else if (mine != null && current.rank().saveName().equals(mine)) {
                    // The team gave this rank; follow the team's current rank.
                    if (current.rank() != rank) {
                        // The stored member name is reused because the player is already on the
                        // roster. For example, a team officer recorded as Officer who is demoted
                        // in the team now wants FRIEND, so the claim rank is rewritten and the
                        // record updated.
                        if (claim.setMember(player, current.name(), rank)) {
                            given.put(player, rank.saveName());
                            changed = true;
                            tell(server, player, "You're now " + article(rank) + " of " + Villages.inSentence(mgr) + " (your FTB team).");
                        }
                    }
                } else if (mine == null) {
                    // Not written by us — left alone.
                } else {
                    // The rank was changed by hand since; stop tracking it.
                    given.remove(player);
                    // Once forgotten, the player falls into the mine == null branch and is outside
                    // the prune loop, so later syncs never overwrite or remove the hand-set rank,
                    // even after they leave the team.
                    changed = true;
                }
            }

            // Drop tracked players who left the team; remove them from the claim
            // only while their rank is still the one we gave.
            Iterator<Map.Entry<UUID, String>> it = given.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<UUID, String> e = it.next();
                // Players still wanted were handled in the loop above; only tracked players
                // missing from the team reach the code below.
                if (want.containsKey(e.getKey())) continue;
                VillageClaim.Member current = claim.members().get(e.getKey());
                // A leftover who is off the roster, or whose claim rank no longer matches the
                // record, is only forgotten, not removed.
                if (current != null && current.rank().saveName().equals(e.getValue())) {
                    claim.removeMember(e.getKey());
                    tell(server, e.getKey(), "You're no longer a member of " + Villages.inSentence(mgr) + " (you left the FTB team).");
                }
                // Removal goes through the iterator so the map can change while it is walked, and
                // the record is dropped in every case.
                it.remove();
                changed = true;
            }

            if (changed) {
                // saved gathers whether any village changed, so the integration data is marked
                // dirty once after the loop.
                mgr.markPersistentDataDirty();
                saved = true;
            }
        }
        if (saved) data.setDirty();
    }

    /** The ranks the owner's party team calls for, for one village (the owner excluded). */
    private static Map<UUID, ClaimRank> wanted(VillageManager mgr) {
        Map<UUID, ClaimRank> out = new HashMap<>();
        UUID owner = Villages.owner(mgr);
        // No owner, or an owner outside a party team, yields an empty map, which makes sync remove
        // every member this code added with an unchanged rank.
        if (owner == null) return out;
        Team team = FTBTeamsAPI.api().getManager().getTeamForPlayerID(owner).orElse(null);
        if (team == null || !team.isPartyTeam()) return out;
        boolean officers = Config.on(Config.TEAMS_OFFICERS);
        for (UUID member : team.getMembers()) {
            if (member.equals(owner)) continue; // the owner is not added as a member
            // With the officers option off every member is a Friend; with it on, team officers and
            // above map to Officer.
            out.put(member, officers && team.getRankForPlayer(member).isOfficerOrBetter()
                    ? ClaimRank.OFFICER : ClaimRank.FRIEND);
        }
        return out;
    }

    /**
     * Prefers the online player's name, then the server's profile cache, and falls back to the
     * literal "Player" when neither has the UUID.
     */
    private static String nameOf(MinecraftServer server, UUID player) {
        ServerPlayer online = server.getPlayerList().getPlayer(player);
        if (online != null) return online.getGameProfile().getName();
        GameProfileCache cache = server.getProfileCache();
        if (cache != null) {
            var p = cache.get(player);
            if (p.isPresent()) return p.map(GameProfile::getName).orElse("Player");
        }
        return "Player";
    }

    private static String article(ClaimRank rank) {
        return rank == ClaimRank.OFFICER ? "an Officer" : "a Friend";
    }

    private static void tell(MinecraftServer server, UUID player, String text) {
        // Messages are gated by the config and reach only players online at that moment; nothing
        // is queued for offline players.
        if (!Config.on(Config.TEAMS_TELL)) return;
        ServerPlayer p = server.getPlayerList().getPlayer(player);
        if (p != null) p.sendSystemMessage(Component.literal(text).withStyle(ChatFormatting.GREEN));
    }

    private TeamVillages() {}
}
