/* Stand-in for the villages mod's com.alex.test.village.villagers.farmer.FarmerManager: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.farmer;

import com.alex.test.entity.NpcEntity;
import com.alex.test.entity.inventory.InventoryManager;
import com.alex.test.village.NavGraph;
import com.alex.test.village.NavNode;
import com.alex.test.village.VillageManager;
import com.alex.test.village.villagers.farmer.crops.CropDefinition;
import com.alex.test.village.villagers.farmer.settings.FarmerSettings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FarmerManager {
    public enum JobType {
        TILL,
        RETILL,
        PLANT,
        HARVEST,
        HARVEST_CANE,
        BONEMEAL,
        COMPOST,
        FETCH_BONE_MEAL,
        FETCH_COMPOST
    }

    public record Job(UUID farmId, JobType type, BlockPos target, BlockPos stand, CropDefinition crop,
                      Item item, int amount, boolean urgent, long expiresAt) {}

    private final Map<UUID, FarmSite> farms = new HashMap<>();
    private final Map<UUID, Job> claims = new HashMap<>();
    private final Set<BlockPos> matured = new HashSet<>();

    public Job requestJob(ServerLevel level, VillageManager village, NpcEntity farmer, int supplyRoom) {
        return farmer == null ? null : claims.get(farmer.getNpcId());
    }

    public boolean validateJob(ServerLevel level, Job job) {
        if (job == null || level.getGameTime() > job.expiresAt()) return false;
        BlockState state = level.getBlockState(job.target());
        return job.crop() == null || job.crop().matchesCropBlock(state.getBlock());
    }

    public static boolean jobAllowed(Job job, FarmerSettings settings, InventoryManager inventory) {
        if (job == null || !settings.works()) return false;
        return !(job.type() == JobType.HARVEST || job.type() == JobType.HARVEST_CANE) || !settings.turnOffHarvesting();
    }

    public boolean hasWork(ServerLevel level, VillageManager village, NpcEntity farmer) {
        return !farms.isEmpty() || (farmer != null && claims.containsKey(farmer.getNpcId()));
    }

    /** Host side: a farm (a crop field or not) with its tilled spots. */
    public void addFarm(UUID id, boolean cropField, java.util.Collection<BlockPos> tilled) {
        FarmSite site = new FarmSite(cropField);
        site.tilled().addAll(tilled);
        farms.put(id, site);
    }

    /** Host side: the spots a farm counts as planted. */
    public Set<BlockPos> planted(UUID id) {
        return farms.get(id).planted();
    }

    public void onCropMatured(BlockPos pos, BlockState state) {
        matured.add(pos.immutable());
    }

    public void release(UUID farmer) {
        claims.remove(farmer);
    }

    public boolean renewClaim(UUID farmer, Job job, long now) {
        for (Map.Entry<UUID, Job> e : claims.entrySet()) {
            if (!e.getKey().equals(farmer) && e.getValue().target().equals(job.target())) return false;
        }
        claims.put(farmer, job);
        return true;
    }

    public static boolean isSoil(BlockState state) {
        return state.is(BlockTags.DIRT);
    }

    public static boolean plausibleFarmSoil(BlockState state) {
        return state.is(Blocks.FARMLAND) || isSoil(state);
    }

    public static BlockPos interactionPosition(ServerLevel level, NavGraph nav, JobType type, BlockPos target,
                                               BlockPos from, boolean allowFarmland, Predicate<BlockPos> accept) {
        if (target == null || nav == null) return null;
        BlockPos best = null;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            NavNode node = nav.nodeAt(target.relative(d));
            if (node == null) continue;
            BlockPos feet = node.feetPos();
            if (!allowFarmland && level.getBlockState(feet.below()).is(Blocks.FARMLAND)) continue;
            if (accept != null && !accept.test(feet)) continue;
            if (best == null || from == null || feet.distSqr(from) < best.distSqr(from)) best = feet;
        }
        return best;
    }
}
