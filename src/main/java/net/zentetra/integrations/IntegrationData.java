/*
 * Holds the add-on's per-world records in memory and converts them to and from one saved tag.
 * Other classes change the public collections directly and must call setDirty() afterwards for a
 * save to happen. load() rebuilds each known section into maps and sets, skips keys that are not
 * valid UUIDs, and copies every other top-level key into kept. save() writes kept back first and
 * then each known section.
 */
package net.zentetra.integrations;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-world state the add-on keeps in the save.
 */
public final class IntegrationData extends SavedData {

    private static final String NAME = "zentetra_integrations";

    /** village uuid -> player uuid -> rank */
    public final Map<UUID, Map<UUID, String>> teamRanks = new HashMap<>();
    /** player uuid -> villages they have been seen in */
    public final Map<UUID, Set<UUID>> visited = new HashMap<>();
    /** villager uuid -> last known job */
    public final Map<UUID, String> jobs = new HashMap<>();
    /** villages that have chaos turned on */
    public final Set<UUID> chaosOn = new HashSet<>();
    /** village uuid -> active chaos value */
    public final Map<UUID, Integer> chaosActive = new HashMap<>();
    /** village uuid -> raids it has fought off */
    public final Map<UUID, Integer> raidsDefended = new HashMap<>();
    /** village uuid -> when its Town Hall was first seen to be gone (epoch millis). */
    public final Map<UUID, Long> townHallDownSince = new HashMap<>();

    /**
     * Keys this class does not know. They are kept from the loaded tag and written back
     * untouched on save.
     */
    private static final Set<String> KNOWN = Set.of(
            "team_ranks", "visited", "jobs", "chaos_on", "chaos_active", "raids_defended", "town_hall_down_since");
    private CompoundTag kept = new CompoundTag();

    /**
     * computeIfAbsent returns the instance already held by the overworld's data storage, or loads
     * it from the save, or creates an empty one. Every caller gets that same object, so their
     * changes all land in one place.
     */
    public static IntegrationData get(MinecraftServer server) {
        // Stored on the overworld so there is exactly one of it.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(IntegrationData::new, IntegrationData::load, null), NAME);
    }

    public IntegrationData() {}

    /** A bad entry is skipped rather than failing the whole load. */
    private static UUID id(String s) {
        // Returns null for a malformed UUID string; every caller checks for null and drops that
        // entry.
        try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
    }

    private static IntegrationData load(CompoundTag tag, HolderLookup.Provider lookup) {
        IntegrationData d = new IntegrationData();
        // A missing section reads as an empty compound, so a save without it loads with that
        // collection empty.
        CompoundTag teams = tag.getCompound("team_ranks");
        for (String v : teams.getAllKeys()) {
            UUID vid = id(v); if (vid == null) continue;
            CompoundTag ranks = teams.getCompound(v);
            Map<UUID, String> m = new HashMap<>();
            for (String p : ranks.getAllKeys()) {
                // A bad player key drops only that member. The village is still kept, even if its
                // map ends up empty.
                UUID pid = id(p); if (pid != null) m.put(pid, ranks.getString(p));
            }
            d.teamRanks.put(vid, m);
        }
        CompoundTag vis = tag.getCompound("visited");
        for (String p : vis.getAllKeys()) {
            UUID pid = id(p); if (pid == null) continue;
            Set<UUID> s = new HashSet<>();
            // Each player's list holds village ids as strings. Unreadable ones are skipped, so a
            // player may end up with an empty set.
            for (Tag t : vis.getList(p, Tag.TAG_STRING)) { UUID v = id(t.getAsString()); if (v != null) s.add(v); }
            d.visited.put(pid, s);
        }
        CompoundTag jobs = tag.getCompound("jobs");
        for (String n : jobs.getAllKeys()) {
            UUID nid = id(n);
            if (nid != null) d.jobs.put(nid, jobs.getString(n));
        }
        for (Tag t : tag.getList("chaos_on", Tag.TAG_STRING)) {
            UUID v = id(t.getAsString());
            if (v != null) d.chaosOn.add(v);
        }
        CompoundTag ca = tag.getCompound("chaos_active");
        for (String v : ca.getAllKeys()) {
            UUID vid = id(v);
            if (vid != null) d.chaosActive.put(vid, ca.getInt(v));
        }
        CompoundTag raids = tag.getCompound("raids_defended");
        for (String v : raids.getAllKeys()) {
            UUID vid = id(v);
            if (vid != null) d.raidsDefended.put(vid, raids.getInt(v));
        }
        CompoundTag down = tag.getCompound("town_hall_down_since");
        for (String v : down.getAllKeys()) {
            UUID vid = id(v);
            if (vid != null) d.townHallDownSince.put(vid, down.getLong(v));
        }

        // Any key outside KNOWN is copied, so it survives a load and save round trip unchanged.
        for (String k : tag.getAllKeys()) {
            if (!KNOWN.contains(k)) {
                Tag t = tag.get(k);
                if (t != null) d.kept.put(k, t.copy());
            }
        }
        return d;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider lookup) {
        // Kept keys are written first. They never share a name with a known section, because only
        // keys outside KNOWN were kept.
        for (String k : kept.getAllKeys()) {
            Tag t = kept.get(k);
            if (t != null) tag.put(k, t.copy());
        }

        CompoundTag teams = new CompoundTag();
        teamRanks.forEach((village, members) -> {
            // Villages with no ranked members are not written, so they vanish on the next load.
            if (members.isEmpty()) return;
            CompoundTag ranks = new CompoundTag();
            members.forEach((player, rank) -> ranks.putString(player.toString(), rank));
            teams.put(village.toString(), ranks);
        });
        tag.put("team_ranks", teams);

        CompoundTag vis = new CompoundTag();
        // Unlike team ranks, an empty visited set is still written, as an empty list.
        visited.forEach((player, villages) -> {
            ListTag l = new ListTag();
            for (UUID village : villages) l.add(StringTag.valueOf(village.toString()));
            vis.put(player.toString(), l);
        });
        tag.put("visited", vis);

        CompoundTag j = new CompoundTag();
        jobs.forEach((villager, job) -> j.putString(villager.toString(), job));
        tag.put("jobs", j);

        CompoundTag raids = new CompoundTag();
        raidsDefended.forEach((village, count) -> raids.putInt(village.toString(), count));
        tag.put("raids_defended", raids);

        ListTag co = new ListTag();
        for (UUID v : chaosOn) co.add(StringTag.valueOf(v.toString()));
        tag.put("chaos_on", co);

        CompoundTag ca = new CompoundTag();
        chaosActive.forEach((village, count) -> ca.putInt(village.toString(), count));
        tag.put("chaos_active", ca);

        CompoundTag down = new CompoundTag();
        // Timestamps are written as longs, the epoch milliseconds that DataUpkeep compares
        // against.
        townHallDownSince.forEach((village, since) -> down.putLong(village.toString(), since));
        tag.put("town_hall_down_since", down);
        return tag;
    }
}
