/* Stand-in for the villages mod's com.alex.test.village.VillageManager: one village's data
   (id, level, bell, claim, buildings, villagers, navigation, knowledge, raids). */
package com.alex.test.village;

import com.alex.test.village.building.Building;
import com.alex.test.village.claims.VillageClaim;
import com.alex.test.village.knowledge.KnowledgeBase;
import com.alex.test.village.raid.RaidManager;
import com.alex.test.village.villagers.lumberjack.data.TreeStructure;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class VillageManager {
    private final UUID villageId;
    private final ServerLevel level;
    private BlockPos bellPos;
    private VillageClaim claim;
    private final List<Building> buildings = new ArrayList<>();
    private final List<VillagerModel> villagers = new ArrayList<>();
    private NavGraph graph;
    private final KnowledgeBase knowledge = new KnowledgeBase();
    private RaidManager raids;
    private final ClaimsRegistry claims = new ClaimsRegistry();
    private int radius = 48;
    private final com.alex.test.village.villagers.farmer.FarmerManager farmers =
            new com.alex.test.village.villagers.farmer.FarmerManager();
    private boolean persistentDataDirty;

    public VillageManager(UUID villageId, ServerLevel level, BlockPos bellPos) {
        this.villageId = villageId;
        this.level = level;
        this.bellPos = bellPos;
    }

    public UUID getVillageId() { return villageId; }
    /**
     * The village's level. Generic because the mod both assigns it to a ServerLevel and tests it
     * with {@code instanceof ServerLevel x}, which Java 17 rejects on a ServerLevel expression.
     */
    @SuppressWarnings("unchecked")
    public <L extends Level> L getLevel() { return (L) level; }
    public BlockPos getBellPos() { return bellPos; }
    public VillageClaim claim() { return claim; }
    public void setClaim(VillageClaim claim) { this.claim = claim; }
    public List<Building> getBuildings() { return buildings; }
    public List<VillagerModel> getVillagers() { return villagers; }
    public NavGraph getGraph() { return graph; }
    public void setGraph(NavGraph graph) { this.graph = graph; }
    public KnowledgeBase getKnowledge() { return knowledge; }
    public RaidManager raids() { return raids; }
    public void setRaids(RaidManager raids) { this.raids = raids; }
    public ClaimsRegistry getClaims() { return claims; }

    public VillagerModel getModel(UUID npcId) {
        for (VillagerModel m : villagers) {
            if (m.npcId.equals(npcId)) return m;
        }
        return null;
    }

    public AABB borderBounds() {
        if (bellPos == null) return null;
        return new AABB(bellPos.getX() - radius, bellPos.getY() - radius, bellPos.getZ() - radius,
                bellPos.getX() + radius + 1, bellPos.getY() + radius + 1, bellPos.getZ() + radius + 1);
    }

    public boolean contains(BlockPos pos) {
        if (bellPos == null || pos == null) return false;
        return Math.abs(pos.getX() - bellPos.getX()) <= radius && Math.abs(pos.getZ() - bellPos.getZ()) <= radius;
    }

    public TreeStructure inspectTree(BlockPos base) {
        return null;
    }

    public TreeStructure.Inspection judgeTree(BlockPos pos) {
        return null;
    }

    /** Asked before each cut: the tree is safe to cut while its base still holds a log (#minecraft:logs). */
    public boolean isTreeStructureStillSafe(TreeStructure tree) {
        return tree != null && level.getBlockState(tree.base()).is(BlockTags.LOGS);
    }

    /** Spots whose navigation is to be read again, in the order they were marked. */
    private final List<BlockPos> navigationDirty = new ArrayList<>();

    public void markNavigationDirtyAt(BlockPos pos) {
        navigationDirty.add(pos.immutable());
    }

    public List<BlockPos> getNavigationDirty() { return navigationDirty; }

    public void markPersistentDataDirty() { persistentDataDirty = true; }

    /** The village's farmers' fields and jobs. */
    public com.alex.test.village.villagers.farmer.FarmerManager farmers() { return farmers; }

    /** A crop grew: a mature one is handed to the farmers. */
    public void routeCropGrow(BlockPos pos, BlockState state) {
        if (state.getBlock() instanceof net.minecraft.world.level.block.CropBlock crop && crop.isMaxAge(state)) {
            farmers.onCropMatured(pos, state);
        }
    }
}
