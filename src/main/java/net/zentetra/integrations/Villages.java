/*
 * Answers village questions for the rest of the mod: which villages exist, what to call one, who
 * owns it, who counts as a member, which village a villager lives in, and whether it has a town
 * hall. Naming chains several sources, and each is tried only when the previous one gave nothing.
 * The optional NameStyles is read through a method handle that is found on first use. Reads that
 * can fail fall back to an empty list, false, VISITOR or null rather than throwing.
 */
package net.zentetra.integrations;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;
import com.alex.test.village.building.Building;
import com.alex.test.village.building.TownHallBuilding;
import com.alex.test.village.claims.ClaimRank;
import com.alex.test.village.claims.VillageClaim;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Thin reads against the base mod: villages come from
 * VillageManagerRegistry.get(server).all(), membership from
 * VillageClaim.rankOf. Kept stateless.
 */
public final class Villages {

    private Villages() {
    }

    public static Collection<VillageManager> all(MinecraftServer server) {
        try {
            return VillageManagerRegistry.get(server).all();
        } catch (RuntimeException e) {
            // Registry unavailable: no villages.
            return List.of();
        }
    }

    /**
     * Display name: the NameStyles "maps" name, else the additions' title
     * name, else the claim owner's name as "X's Village", else the bell
     * position, else plain "Village".
     */
    public static String name(VillageManager mgr) {
        String named = styledFor(mgr, "maps");
        if (named == null) {
            named = VillageNameHook.title(mgr);
        }
        if (named != null && !named.isBlank()) {
            return named;
        }
        // Reached only when neither name source gave a non-blank name.
        VillageClaim claim = mgr.claim();
        if (claim != null && claim.hasOwner()
                && claim.ownerName() != null && !claim.ownerName().isBlank()) {
            return claim.ownerName() + "'s Village";
        }
        BlockPos b = mgr.getBellPos();
        // Uses only x and z; for example, a bell at (120, 64, -40) gives "Village at 120, -40".
        return b == null ? "Village" : "Village at " + b.getX() + ", " + b.getZ();
    }

    /**
     * The name in running prose: the NameStyles "chat" name in sentence form,
     * else {@link #name}.
     */
    public static String inSentence(VillageManager mgr) {
        // Asks NameStyles for the in-sentence form; the fallback is name, which uses title forms
        // throughout.
        String named = styledFor(mgr, "chat", true);
        return named != null ? named : name(mgr);
    }

    /** The claim's owner, or null when the village is unclaimed. */
    public static UUID owner(VillageManager mgr) {
        VillageClaim claim = mgr.claim();
        return claim != null && claim.hasOwner() ? claim.ownerId() : null;
    }

    public static ClaimRank rank(VillageManager mgr, UUID player) {
        VillageClaim claim = mgr.claim();
        // An unclaimed village treats everyone as VISITOR, so belongs is false and members returns
        // an empty list for it.
        if (claim == null || !claim.hasOwner()) {
            return ClaimRank.VISITOR;
        }
        ClaimRank r = claim.rankOf(player);
        // A player with no rank in the claim is also treated as VISITOR.
        return r == null ? ClaimRank.VISITOR : r;
    }

    /**
     * Who counts as a member for every mechanic here: the owner, officers
     * and friends.
     */
    public static boolean belongs(ClaimRank r) {
        return r == ClaimRank.OWNER || r == ClaimRank.OFFICER || r == ClaimRank.FRIEND;
    }

    /** Online members of a village. */
    public static List<ServerPlayer> members(MinecraftServer server, VillageManager mgr) {
        ArrayList<ServerPlayer> out = new ArrayList<>();
        // Scans only online players and checks each one against the claim.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (belongs(rank(mgr, p.getUUID()))) {
                out.add(p);
            }
        }
        return out;
    }

    /** The village a villager lives in, null when it belongs to none. */
    public static VillageManager villageOf(NpcEntity npc) {
        // Without a server, for example on a client-side entity, there is no registry to search.
        if (npc.getServer() == null) {
            return null;
        }
        // Linear search over all villages; the first village that holds a model for this NPC id
        // wins.
        for (VillageManager mgr : all(npc.getServer())) {
            if (mgr.getModel(npc.getNpcId()) != null) {
                return mgr;
            }
        }
        return null;
    }

    /** Whether the village has a valid town hall building. */
    public static boolean hasTownHall(VillageManager mgr) {
        try {
            for (Building b : mgr.getBuildings()) {
                // The cast to Object lets the instanceof compile whatever the declared relation
                // between Building and TownHallBuilding; a town hall counts only when isValid is
                // true.
                if ((Object) b instanceof TownHallBuilding && b.isValid()) {
                    return true;
                }
            }
            return false;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The village's own name from the additions, else {@link #name}. */
    public static String possessive(VillageManager mgr) {
        String own = VillageNameHook.own(mgr);
        // A blank or null name from the additions falls through to the name chain.
        return own != null && !own.isBlank() ? own : name(mgr);
    }

    // Optional net.zentetra.additions.NameStyles, looked up once through a
    // MethodHandle so this class never links against it.
    private static volatile MethodHandle styled;
    /**
     * Set before the lookup completes, so a failed lookup is not retried on later calls.
     */
    private static volatile boolean lookedForStyles;

    /**
     * The NameStyles name of a village for the given place, when present.
     * Null when NameStyles is absent, fails or gives a blank name.
     *
     * <p>{@code inSentence} asks for the in-sentence form instead of the title form.
     */
    static String styledFor(VillageManager mgr, String place) {
        return styledFor(mgr, place, false);
    }

    static String styledFor(VillageManager mgr, String place, boolean inSentence) {
        if (!lookedForStyles) {
            lookedForStyles = true;
            try {
                Class<?> c = Class.forName("net.zentetra.additions.NameStyles");
                // publicLookup finds only a public static villageName(VillageManager, String,
                // boolean) that returns String; any other shape leaves styled null.
                styled = MethodHandles.publicLookup().findStatic(c,
                        "villageName",
                        MethodType.methodType(
                                String.class, VillageManager.class, String.class, boolean.class));
            } catch (ReflectiveOperationException | LinkageError e) {
                styled = null;
            }
        }
        MethodHandle h = styled;
        if (h == null) {
            return null;
        }
        try {
            // invokeExact needs the call site to match the handle's type exactly, which is why the
            // result is cast to String and a boolean is passed. A mismatch, or any exception
            // thrown by NameStyles, lands in the catch below.
            String s = (String) h.invokeExact(mgr, place, inSentence);
            // A blank answer counts as no name, so callers move on to their next source.
            return s == null || s.isBlank() ? null : s;
        } catch (Throwable e) {
            return null;
        }
    }
}
