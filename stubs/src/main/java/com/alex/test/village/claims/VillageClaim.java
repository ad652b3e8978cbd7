/* Stand-in for the villages mod's com.alex.test.village.claims.VillageClaim: a village's owner and
   members with their ranks. */
package com.alex.test.village.claims;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class VillageClaim {
    public record Member(String name, ClaimRank rank) {
    }

    private UUID ownerId;
    private String ownerName;
    private int maxMembers = 16;
    private final Map<UUID, Member> members = new LinkedHashMap<>();

    public VillageClaim() {
    }

    public VillageClaim(UUID ownerId, String ownerName) {
        setOwner(ownerId, ownerName);
    }

    public void setOwner(UUID ownerId, String ownerName) {
        this.ownerId = ownerId;
        this.ownerName = ownerName;
    }

    public boolean hasOwner() { return ownerId != null; }
    public UUID ownerId() { return ownerId; }
    public String ownerName() { return ownerName; }
    public Map<UUID, Member> members() { return members; }
    public void setMaxMembers(int maxMembers) { this.maxMembers = maxMembers; }

    public ClaimRank rankOf(UUID player) {
        if (player == null) return null;
        if (player.equals(ownerId)) return ClaimRank.OWNER;
        Member m = members.get(player);
        return m == null ? null : m.rank();
    }

    public boolean isFull() {
        return members.size() >= maxMembers;
    }

    public boolean setMember(UUID player, String name, ClaimRank rank) {
        if (player == null || rank == null || rank == ClaimRank.OWNER || player.equals(ownerId)) return false;
        if (!members.containsKey(player) && isFull()) return false;
        members.put(player, new Member(name, rank));
        return true;
    }

    public boolean removeMember(UUID player) {
        return members.remove(player) != null;
    }
}
