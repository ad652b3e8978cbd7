package net.zentetra.integrations.compat.trees;

import com.alex.test.village.villagers.lumberjack.data.TreeTypeRegistry;
import com.dtteam.dynamictrees.api.network.BranchDestructionData;
import com.dtteam.dynamictrees.api.network.MapSignal;
import com.dtteam.dynamictrees.api.network.NodeInspector;
import com.dtteam.dynamictrees.block.branch.BranchBlock;
import com.dtteam.dynamictrees.block.branch.TrunkShellBlock;
import com.dtteam.dynamictrees.block.sapling.DynamicSaplingBlock;
import com.dtteam.dynamictrees.block.soil.SoilBlock;
import com.dtteam.dynamictrees.systems.nodemapper.NetVolumeNode;
import com.dtteam.dynamictrees.tree.TreeHelper;
import com.dtteam.dynamictrees.tree.family.Family;
import com.dtteam.dynamictrees.tree.species.Species;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Lets lumberjacks work Dynamic Trees: supplies DT tree types and the hooks ExtraTrees uses
 * to read, fell and clean up DT trees.
 */
public final class DynamicTreesCompat {

    private DynamicTreesCompat() {}

    public static void init() {
        // Keeps NPCs out from under falling DT trees
        NeoForge.EVENT_BUS.register(FallingTreeSafety.class);
        ExtraTrees.dynamicTrees = DynamicTreesCompat::types;
        ExtraTrees.dt = new ExtraTrees.DynamicTreesHooks() {
            @Override public Item logFor(BlockState branch) { return DynamicTreesCompat.log(branch); }
            @Override public double wood(BlockState branch) { return DynamicTreesCompat.woodIn(branch); }
            @Override public void freeSoil(ServerLevel level, BlockPos below) { DynamicTreesCompat.soil(level, below); }

            @Override public boolean isSapling(BlockState state) { return state.getBlock() instanceof DynamicSaplingBlock; }
            // Any DT soil block counts
            @Override public boolean isGrowingSoil(BlockState state) { return state.getBlock() instanceof SoilBlock; }

            @Override public boolean isTreePart(BlockState s) {
                Block b = s.getBlock();
                if (b instanceof BranchBlock || b instanceof TrunkShellBlock || b instanceof SoilBlock) return true;
                // Roots are matched by registry name
                ResourceLocation id = BuiltInRegistries.BLOCK.getKey(b);
                return id.getNamespace().startsWith("dt") && id.getPath().endsWith("_root");
            }

            @Override public int logsIn(ServerLevel level, BlockPos pos) { return DynamicTreesCompat.logsIn(level, pos); }
            @Override public BlockPos trunkBase(ServerLevel level, BlockPos pos) { return DynamicTreesCompat.trunkBase(level, pos); }
            @Override public ResourceLocation family(ServerLevel level, BlockPos base) { return DynamicTreesCompat.family(level, base); }
            @Override public List<ItemStack> fell(ServerLevel level, BlockPos base, LivingEntity who) { return DynamicTreesCompat.fell(level, base, who); }
        };
    }

    /** One tree type per DT family that has a branch, leaves and a common-species sapling. */
    private static List<TreeTypeRegistry.TreeType> types() {
        List<TreeTypeRegistry.TreeType> out = new ArrayList<>();
        for (Family f : Family.REGISTRY.getAll()) {
            Optional<BranchBlock> branch = f.getBranch();
            if (branch.isEmpty()) continue;
            // Stripped branches count as logs too
            Set<Block> logs = new LinkedHashSet<>();
            logs.add(branch.get());
            f.getStrippedBranch().ifPresent(logs::add);
            // Leaves of every species in the family
            Set<Block> leaves = new LinkedHashSet<>();
            for (Species s : f.getSpecies()) s.getLeavesBlock().ifPresent(leaves::add);
            Optional<DynamicSaplingBlock> sapling = f.getCommonSpecies().getSapling();
            if (leaves.isEmpty() || sapling.isEmpty()) continue;
            out.add(new TreeTypeRegistry.TreeType(f.getRegistryName(), Set.copyOf(logs), Set.copyOf(leaves), sapling.get()));
        }
        return out;
    }

    /** The branch's primitive log item, falling back to the family's; null if there is none. */
    private static Item log(BlockState state) {
        if (state.getBlock() instanceof BranchBlock b) {
            Block log = b.getPrimitiveLog().or(() -> b.getFamily().getPrimitiveLog()).orElse(null);
            return log == null || log.asItem() == Items.AIR ? null : log.asItem();
        }
        return null;
    }

    /** (radius / 8) squared, capped at 1: a 1-wide twig scores ~0.02, an 8+-wide trunk block counts as a full one. */
    private static double woodIn(BlockState state) {
        if (state.getBlock() instanceof BranchBlock b) {
            int r = Math.max(1, b.getRadius(state));
            return Math.min(1.0, (r * r) / 64.0);
        }
        return -1;
    }

    private static List<ItemStack> fell(ServerLevel level, BlockPos base, LivingEntity who) {
        BlockState s = level.getBlockState(base);
        if (!(s.getBlock() instanceof BranchBlock b)) return null;
        // DT destroys the tree from the base node and reports what was removed
        BranchDestructionData data = b.destroyBranchFromNode(level, base, Direction.DOWN, true, who);
        return data == null || data.species == null ? null : data.species.getBranchesDrops(level, data.woodVolume);
    }

    /** The centre column from the block we hit, or from a shell's muse if that's what the axe met. */
    private static BlockPos centre(ServerLevel level, BlockPos pos) {
        BlockPos c = branchOrMuse(level, pos);
        if (c != null) return c;
        // Otherwise search a 5x5 area up to three blocks above for a branch or a shell
        for (int dy = 0; dy <= 3; dy++)
            for (BlockPos p : BlockPos.betweenClosed(pos.offset(-2, dy, -2), pos.offset(2, dy, 2)))
                if ((c = branchOrMuse(level, p)) != null) return c.immutable();
        return null;
    }

    private static BlockPos branchOrMuse(ServerLevel level, BlockPos p) {
        BlockState s = level.getBlockState(p);
        if (s.getBlock() instanceof BranchBlock) return p.immutable();
        if (s.getBlock() instanceof TrunkShellBlock shell) {
            TrunkShellBlock.ShellMuse muse = shell.getMuse(level, p);
            if (muse != null && muse.state().getBlock() instanceof BranchBlock) return muse.pos().immutable();
        }
        return null;
    }

    /** The bottom of the centre column, so felling is one cut. */
    private static BlockPos trunkBase(ServerLevel level, BlockPos pos) {
        BlockPos c = centre(level, pos);
        if (c == null) return null;
        Block b = level.getBlockState(c).getBlock();
        for (int step = 0; step < 64; step++) {
            BlockPos below = c.below();
            if (level.getBlockState(below).getBlock() != b) break;
            c = below;
        }
        return c;
    }

    /** DT's own arithmetic on the tree's net volume, so logs count the way DT counts them. */
    private static int logsIn(ServerLevel level, BlockPos pos) {
        BlockPos c = centre(level, pos);
        if (c == null) return -1;
        BlockState s = level.getBlockState(c);
        if (!(s.getBlock() instanceof BranchBlock b)) return -1;
        Species species = TreeHelper.getBestGuessSpecies(level, c);
        if (species == null || species == Species.NULL_SPECIES) return -1;
        NetVolumeNode node = new NetVolumeNode();
        b.analyse(s, level, c, null, new MapSignal(new NodeInspector[] {node}));
        NetVolumeNode.Volume volume = node.getVolume();
        species.processVolume(volume);
        int logs = 0;
        for (ItemStack st : species.getLogsAndSticks(volume, false, 0).logs) logs += st.getCount();
        return logs;
    }

    private static ResourceLocation family(ServerLevel level, BlockPos base) {
        BlockState s = level.getBlockState(base);
        return s.getBlock() instanceof BranchBlock b ? b.getFamily().getRegistryName() : null;
    }

    /** Turns a DT soil block back into its primitive soil. */
    private static void soil(ServerLevel level, BlockPos below) {
        BlockState s = level.getBlockState(below);
        if (s.getBlock() instanceof SoilBlock soil)
            level.setBlock(below, soil.getPrimitiveSoilState(s), Block.UPDATE_ALL);
    }
}
