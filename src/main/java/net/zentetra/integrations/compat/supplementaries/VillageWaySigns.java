/*
 * A bell used on a sign post rewrites the clicked sign to point at, and name, the nearest other
 * village the player knows. init registers onUse on the NeoForge event bus, and onUse wraps use so
 * its errors never reach the bus. use filters Villages.all by the player's claim rank and by the
 * visited set that trackVisits fills, then updates the sign, syncs it and reports the distance.
 * trackVisits has to be called periodically for visits to count; the visit data lives in
 * IntegrationData and is marked dirty only when a new village is added.
 */
package net.zentetra.integrations.compat.supplementaries;

import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;
import com.alex.test.village.claims.ClaimRank;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.mehvahdjukaar.supplementaries.common.block.tiles.SignPostBlockTile;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.zentetra.integrations.Config;
import net.zentetra.integrations.IntegrationData;
import net.zentetra.integrations.ZenteTraIntegrations;
import net.zentetra.integrations.Villages;

/** Way signs: right-clicking a sign post with a bell points the clicked sign at a village the player knows. */
public final class VillageWaySigns {
    private VillageWaySigns() {}

    /**
     * Set on the first failure and never reset, so later failures are dropped silently.
     */
    private static boolean failed;

    public static void init() {
        NeoForge.EVENT_BUS.addListener(VillageWaySigns::onUse);
    }

    /** Handles a block right-click; only the first failure is logged. */
    private static void onUse(PlayerInteractEvent.RightClickBlock e) {
        try {
            use(e);
        } catch (RuntimeException | LinkageError ex) {
            if (!failed) {
                failed = true;
                ZenteTraIntegrations.LOG.warn("[ZenteTra Integrations] Way signs failed (shown once)", ex);
            }
        }
    }

    /** Note every village a player is standing in — the visit is what qualifies them. */
    public static void trackVisits(MinecraftServer server) {
        if (!Config.on(Config.WAY_SIGNS_ON)) return;
        VillageManagerRegistry reg;
        try {
            reg = VillageManagerRegistry.get(server);
        } catch (RuntimeException ex) {
            return;
        }
        IntegrationData data = IntegrationData.get(server);
        for (var p : server.getPlayerList().getPlayers()) {
            VillageManager mgr = reg.findVillageAt(p.serverLevel(), p.blockPosition());
            // Set.add returns true only for a new village id, so the data is marked dirty only
            // when it actually changes.
            if (mgr != null && data.visited.computeIfAbsent(p.getUUID(), k -> new HashSet<>()).add(mgr.getVillageId())) {
                data.setDirty();
            }
        }
    }

    private static boolean allVillages() {
        try {
            return com.alex.test.Config.mapShowAllVillages();
        } catch (RuntimeException | LinkageError ex) {
            return false; // main mod absent or too old: the safe subset is participants + visited
        }
    }

    private static void use(PlayerInteractEvent.RightClickBlock e) {
        if (!Config.on(Config.WAY_SIGNS_ON)) return;
        if (!(e.getEntity() instanceof ServerPlayer player)) return;
        if (!(e.getLevel() instanceof ServerLevel level)) return;
        // These checks come before the cancel: the sign's own handling has to keep
        // working whenever this feature doesn't apply.
        if (!e.getItemStack().is(Items.BELL)) return;
        BlockPos pos = e.getPos();
        if (!(level.getBlockEntity(pos) instanceof SignPostBlockTile tile)) return;
        // Clicks on the top or bottom face are ignored.
        if (e.getFace() == null || e.getFace().getAxis() == Direction.Axis.Y) return;

        // We own this dispatch: replace the tile's usual result entirely.
        var clicked = tile.getClickedSign(e.getHitVec().getLocation());
        // A click that hits no active sign leaves the event uncancelled, so the post's normal
        // handling runs.
        if (!clicked.active()) return;
        // Cancelling with SUCCESS stops the usual item and block handling, even when the sign
        // turns out to be waxed.
        e.setCanceled(true);
        e.setCancellationResult(InteractionResult.SUCCESS);

        // A waxed sign stays as it is: refuse and say why, without a sound.
        if (tile.isWaxed()) {
            player.displayClientMessage(
                Component.literal("This way sign is waxed, so it can't be changed.").withStyle(ChatFormatting.GRAY), true);
            return;
        }

        // Plain click: point at the nearest other village the player belongs to or has visited (any
        // village when the map shows all villages). Sneak-click: only villages the player owns.
        boolean own = player.isShiftKeyDown();
        VillageManager here = null;
        VillageManager best = null;
        double bestDist = Double.MAX_VALUE;
        Set<UUID> visited = IntegrationData.get(level.getServer()).visited.get(player.getUUID());
        boolean all = allVillages();
        for (VillageManager mgr : Villages.all(level.getServer())) {
            BlockPos bell = mgr.getBellPos();
            // Only villages with a bell in this same level can be targets.
            if (bell == null || mgr.getLevel() != level) continue;
            if (mgr.contains(pos)) {
                here = mgr;
                continue; // never point at the village the sign stands in
            }
            ClaimRank rank = Villages.rank(mgr, player.getUUID());
            // Sneaking counts only villages the player owns and ignores both the show-all setting
            // and visits; a plain click takes any village under show-all, or one the player
            // belongs to, or one the player has visited.
            boolean known = own ? rank == ClaimRank.OWNER
                : all || Villages.belongs(rank)
                    || (visited != null && visited.contains(mgr.getVillageId()));
            if (!known) continue;
            // Squared distance from the sign to the bell; the nearest wins, and ties keep the
            // village found first.
            double d = bell.distSqr(pos);
            if (d < bestDist) {
                bestDist = d;
                best = mgr;
            }
        }
        if (best == null) {
            // When sneaking, the message depends on whether the sign's own village is one the
            // player owns.
            String why = own
                ? (here != null && Villages.rank(here, player.getUUID()) == ClaimRank.OWNER
                    ? "This sign is already in your village."
                    : "You don't own a village in this dimension.")
                : "There are no other villages you know of in this dimension. Visit one first.";
            player.displayClientMessage(Component.literal(why).withStyle(ChatFormatting.GRAY), true);
            return;
        }

        BlockPos bell = best.getBellPos();
        // The sign is turned from its own position toward the bell, and its first line becomes the
        // village name.
        clicked.pointToward(pos, bell);
        clicked.text.setMessage(0, Component.literal(Villages.name(best)));
        tile.setChanged();
        // Marking the tile changed and sending the block update pushes the new sign to clients.
        level.sendBlockUpdated(pos, tile.getBlockState(), tile.getBlockState(), Block.UPDATE_ALL);
        level.playSound(null, pos, SoundEvents.BELL_BLOCK, SoundSource.BLOCKS, 0.4F, 1.4F);
        // bestDist is squared, so a bell 100 blocks away gives 10000 here and the message shows
        // 100.
        int blocks = (int) Math.round(Math.sqrt(bestDist));
        player.displayClientMessage(Component.literal(
            "This sign now points to " + Villages.inSentence(best) + " (" + blocks + " blocks).")
            .withStyle(ChatFormatting.GREEN), true);
    }
}
