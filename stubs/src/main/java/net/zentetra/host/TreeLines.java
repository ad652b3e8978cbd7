/*
 * Console lines that set up and drive Lumberjacks and trees (issue 12).
 *   trees catalog                          the lumberjack's tree catalog built again, its types printed
 *   trees sapling ID                       a vanilla-style sapling block (in #minecraft:saplings)
 *   trees ground VILLAGE X1 Z1 X2 Z2 Y     a dirt floor at Y with the village's walkable nodes on it
 *   trees know VILLAGE X Y Z               the village knows a tree there
 *   trees building VILLAGE X1 Y1 Z1 X2 Y2 Z2   a building with those bounds
 *   trees find ID                          where blocks of that id are
 *   trees at NAME                          where an entity stands
 *   trees fell X Y Z SAPLING               Away Mode replants a felled tree's spot
 *   trees away VILLAGE TICKS               Away Mode writes a run of that many ticks
 *   dt family ID [log LOG] [nosapling]     a Dynamic Trees family: branch, leaves, sapling, species
 *   dt tree FAMILY X Y Z HEIGHT RADIUS     a tree: rooty soil, a branch column of that radius, leaves
 *   dt fall X Y Z HEIGHT                   a tree starts to fall there (a falling-tree entity joins)
 *   dt hurt NAME AMOUNT TYPE               an entity is about to take damage of that type
 *   lumberjack NAME pick|tick [N]|stop     the villager's lumberjack activity: pick a tree, tick, stop
 *   lumberjack NAME chop X Y Z [cuts N]    chops the tree judged at X Y Z: start, N cuts (each once the tree is
 *                                          still safe to cut, else the chop stops), cleanup, replant
 */
package net.zentetra.host;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.NavGraph;
import com.alex.test.village.NavNode;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillagerModel;
import com.alex.test.village.brain.Activity;
import com.alex.test.village.brain.WorkActivity;
import com.alex.test.village.building.TownHallBuilding;
import com.alex.test.village.economy.away.AwayRun;
import com.alex.test.village.economy.away.AwayTrees;
import com.alex.test.village.economy.away.AwayWrite;
import com.alex.test.village.knowledge.KnowledgeBase;
import com.alex.test.village.villagers.lumberjack.behavior.ChopTreeActivity;
import com.alex.test.village.villagers.lumberjack.behavior.LumberjackActivity;
import com.alex.test.village.villagers.lumberjack.data.TreeStructure;
import com.alex.test.village.villagers.lumberjack.data.TreeTypeRegistry;
import com.dtteam.dynamictrees.block.branch.BranchBlock;
import com.dtteam.dynamictrees.block.leaves.DynamicLeavesBlock;
import com.dtteam.dynamictrees.block.sapling.DynamicSaplingBlock;
import com.dtteam.dynamictrees.block.soil.SoilBlock;
import com.dtteam.dynamictrees.entity.FallingTreeEntity;
import com.dtteam.dynamictrees.tree.family.Family;
import com.dtteam.dynamictrees.tree.species.Species;

import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

final class TreeLines implements Console.Lines {
    /** Dynamic Trees' falling tree, registered as dynamictrees:falling_tree. */
    private static EntityType<FallingTreeEntity> fallingTree;
    /** The damage types the game knows, by id, for "dt hurt". */
    private static final MappedRegistry<DamageType> DAMAGE = new MappedRegistry<>(
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("damage_type")));
    /** Each villager's lumberjack activity, kept across lines. */
    private static final Map<UUID, LumberjackActivity> jobs = new HashMap<>();

    @Override
    public boolean run(String[] w, String line) {
        switch (w[0]) {
            case "trees" -> trees(w);
            case "dt" -> dt(w);
            case "lumberjack" -> lumberjack(w);
            default -> {
                return false;
            }
        }
        return true;
    }

    private static void trees(String[] w) {
        ServerLevel level = Game.level();
        switch (w[1]) {
            case "catalog" -> {
                List<String> ids = new ArrayList<>();
                for (TreeTypeRegistry.TreeType t : TreeTypeRegistry.reload()) ids.add(t.id().toString());
                Game.out.accept("[host] catalog: " + ids.size() + " tree type(s) " + ids);
            }
            case "sapling" -> {
                register(w[2], () -> new SaplingBlock(BlockBehaviour.Properties.of().noCollission()));
                Console.run("tag block minecraft:saplings " + w[2]);
            }
            case "ground" -> {
                VillageManager v = Console.village(w[2]);
                int y = Integer.parseInt(w[7]);
                Console.run("tag block minecraft:dirt minecraft:dirt");
                if (v.getGraph() == null) v.setGraph(new NavGraph());
                for (int x = Math.min(i(w[3]), i(w[5])); x <= Math.max(i(w[3]), i(w[5])); x++) {
                    for (int z = Math.min(i(w[4]), i(w[6])); z <= Math.max(i(w[4]), i(w[6])); z++) {
                        level.setBlock(new BlockPos(x, y, z), Blocks.DIRT.defaultBlockState(), 2);
                        v.getGraph().add(new NavNode(x, y + 1, z, Blocks.DIRT, false));
                    }
                }
            }
            case "know" -> Console.village(w[2]).getKnowledge().get(KnowledgeBase.Category.TREE).add(Console.pos(w, 3));
            case "building" -> {
                TownHallBuilding b = new TownHallBuilding();
                b.setBounds(i(w[3]), i(w[4]), i(w[5]), i(w[6]), i(w[7]), i(w[8]));
                Console.village(w[2]).getBuildings().add(b);
            }
            case "find" -> {
                Block b = Console.block(w[2]);
                List<BlockPos> at = new ArrayList<>();
                for (Map.Entry<BlockPos, BlockState> e : level.blocks().entrySet()) {
                    if (e.getValue().getBlock() == b) at.add(e.getKey());
                }
                at.sort(Comparator.comparingLong((BlockPos p) -> p.getX() * 1_000_000L + p.getZ() * 1_000L + p.getY()));
                List<String> shown = new ArrayList<>();
                for (BlockPos p : at) shown.add(p.toShortString());
                Game.out.accept("[host] " + w[2] + ": " + at.size() + " " + shown);
            }
            case "at" -> {
                var e = Console.entity(w[2]);
                Game.out.accept(String.format(Locale.ROOT, "[host] %s at %.1f %.1f %.1f", w[2], e.getX(), e.getY(), e.getZ()));
            }
            case "fell" -> {
                BlockPos p = Console.pos(w, 2);
                new AwayTrees.Fell(p, Console.block(w[5])).plant(level, List.of(p));
                Game.out.accept("[host] replanted " + p.toShortString() + ": " + id(level.getBlockState(p)) + " on "
                        + id(level.getBlockState(p.below())));
            }
            case "away" -> AwayWrite.apply(level, Console.village(w[2]), new AwayRun(Long.parseLong(w[3])));
            default -> throw new IllegalArgumentException("Unknown trees line: " + w[1]);
        }
    }

    private static void dt(String[] w) {
        ServerLevel level = Game.level();
        switch (w[1]) {
            case "family" -> family(w);
            case "tree" -> {
                Family f = familyOf(w[2]);
                BlockPos base = Console.pos(w, 3);
                int height = i(w[6]);
                int radius = i(w[7]);
                level.setBlock(base.below(), rootySoil().defaultBlockState(), 3);
                BlockState branch = f.getBranch().orElseThrow().defaultBlockState().setValue(BranchBlock.RADIUS, radius);
                for (int y = 0; y < height; y++) level.setBlock(base.above(y), branch, 3);
                BlockState leaves = f.getCommonSpecies().getLeavesBlock().orElseThrow().defaultBlockState();
                BlockPos top = base.above(height);
                for (BlockPos p : List.of(top, top.offset(1, 0, 0), top.offset(-1, 0, 0), top.offset(0, 0, 1), top.offset(0, 0, -1))) level.setBlock(p, leaves, 3);
            }
            case "fall" -> {
                if (fallingTree == null) {
                    fallingTree = Registry.register(BuiltInRegistries.ENTITY_TYPE,
                            ResourceLocation.fromNamespaceAndPath("dynamictrees", "falling_tree"),
                            new EntityType<>(FallingTreeEntity::new, MobCategory.MISC, 1.0F, 1.0F));
                }
                FallingTreeEntity tree = fallingTree.create(level);
                BlockPos p = Console.pos(w, 2);
                tree.setPos(p.getX() + 0.5, p.getY(), p.getZ() + 0.5);
                tree.setBoundingBox(new AABB(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + i(w[5]), p.getZ() + 1));
                // As the game does when an entity is added: the join event, then the entity is in the level.
                if (!NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(tree, level)).isCanceled()) level.addFreshEntity(tree);
            }
            case "hurt" -> {
                LivingEntity e = (LivingEntity) Console.entity(w[2]);
                float amount = Float.parseFloat(w[3]);
                ResourceLocation type = ResourceLocation.parse(w[4].contains(":") ? w[4] : "dynamictrees:" + w[4]);
                // Damage types come from this class's own registry, not the game's damage-type
                // registry. An id not seen before is created on first use, so any TYPE is
                // accepted, whereas the game knows only damage types loaded from data.
                DamageType t = DAMAGE.containsKey(type) ? DAMAGE.get(type) : DAMAGE.register(type, new DamageType(type.getPath(), 0.1F));
                DamageSource source = new DamageSource(new Holder.Reference<>(DAMAGE, t));
                if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(e, source, amount)).isCanceled()) {
                    Game.out.accept("[host] " + w[2] + " takes no " + type + " damage");
                } else {
                    // Once no listener cancels, health drops by exactly the amount. None of the
                    // armour, resistance, absorption or invulnerability-time steps that the game's
                    // own hurt path applies after this event are run. For example, 20 health and
                    // "dt hurt NAME 5 TYPE" leave 15.
                    e.setHealth(e.getHealth() - amount);
                    Game.out.accept("[host] " + w[2] + " takes " + amount + " " + type + " damage, health " + e.getHealth());
                }
            }
            default -> throw new IllegalArgumentException("Unknown dt line: " + w[1]);
        }
    }

    /** dt family ID [log LOG] [nosapling]: the family's blocks (ID_branch, ID_leaves, ID_sapling) and its species. */
    private static void family(String[] w) {
        ResourceLocation id = ResourceLocation.parse(w[2]);
        String base = id.getNamespace() + ":" + id.getPath();
        List<String> words = List.of(w);
        String logId = words.contains("log") ? w[words.indexOf("log") + 1] : "minecraft:" + id.getPath() + "_log";
        for (Family f : Family.REGISTRY.getAll()) if (f.getRegistryName().equals(id)) return;
        Family f = new Family(id);
        Species s = new Species(id, f);
        BranchBlock branch = (BranchBlock) register(base + "_branch", () -> new BranchBlock(f, BlockBehaviour.Properties.of()));
        f.setBranch(branch);
        Block log = Console.block(logId);
        Console.run("tag item minecraft:logs " + logId);
        Console.run("tag block minecraft:logs " + logId);
        f.setPrimitiveLog(log);
        branch.setPrimitiveLog(log);
        s.setLeavesBlock((DynamicLeavesBlock) register(base + "_leaves", () -> new DynamicLeavesBlock(BlockBehaviour.Properties.of())));
        if (!words.contains("nosapling")) {
            DynamicSaplingBlock sapling = (DynamicSaplingBlock) register(base + "_sapling",
                    () -> new DynamicSaplingBlock(BlockBehaviour.Properties.of().noCollission()));
            sapling.setSpecies(s, rootySoil());
            s.setSapling(sapling);
        }
        f.addSpecies(s);
        f.setupCommonSpecies(s);
        Family.REGISTRY.register(f);
    }

    private static Family familyOf(String id) {
        for (Family f : Family.REGISTRY.getAll()) if (f.getRegistryName().toString().equals(id)) return f;
        throw new IllegalArgumentException("No Dynamic Trees family " + id);
    }

    private static SoilBlock rootySoil() {
        return (SoilBlock) register("dynamictrees:rooty_dirt", () -> new SoilBlock(Blocks.DIRT, BlockBehaviour.Properties.of()));
    }

    /** The block with that id, registered (with its item) from the factory when new. */
    private static Block register(String id, java.util.function.Supplier<Block> make) {
        ResourceLocation rl = ResourceLocation.parse(id);
        if (BuiltInRegistries.BLOCK.containsKey(rl)) return BuiltInRegistries.BLOCK.get(rl);
        Block b = Registry.register(BuiltInRegistries.BLOCK, rl, make.get());
        if (!BuiltInRegistries.ITEM.containsKey(rl)) Registry.register(BuiltInRegistries.ITEM, rl, new BlockItem(b, new Item.Properties()));
        return b;
    }

    private static void lumberjack(String[] w) {
        NpcEntity npc = (NpcEntity) Console.entity(w[1]);
        Activity.Context ctx = context(npc);
        LumberjackActivity job = jobs.computeIfAbsent(npc.getNpcId(), k -> new LumberjackActivity());
        switch (w[2]) {
            case "pick" -> {
                call(job, "startNextTree", ctx);
                BlockPos t = (BlockPos) get(job, LumberjackActivity.class, "targetTree");
                Game.out.accept("[host] " + w[1] + " picks " + (t == null ? "no tree" : t.toShortString()));
                set(job, "targetTree", null);
            }
            case "tick" -> {
                int n = w.length > 3 ? i(w[3]) : 1;
                int seen = ctx.brain().diary().lines().size();
                Object status = null;
                for (int k = 0; k < n; k++) {
                    Game.tick(1);
                    status = call(job, "doTick", ctx);
                    // The host's pathfinding: the villager gets where the activity sends him.
                    BlockPos to = (BlockPos) get(job, WorkActivity.class, "moveTarget");
                    // The villager is set straight onto the target, centred on the block, in the
                    // same tick it is chosen. The game's navigation would walk him there over many
                    // ticks, but here the activity sees him arrived on its next doTick.
                    if (to != null) npc.setPos(to.getX() + 0.5, to.getY(), to.getZ() + 0.5);
                    List<String> diary = ctx.brain().diary().lines();
                    for (; seen < diary.size(); seen++) Game.out.accept("[diary " + w[1] + "] " + diary.get(seen));
                    if (status == Activity.Status.DONE) break;
                }
                Game.out.accept("[host] " + w[1] + ": " + status);
            }
            case "stop" -> call(job, "doStop", ctx);
            case "chop" -> chop(w, npc, ctx);
            default -> throw new IllegalArgumentException("Unknown lumberjack line: " + w[2]);
        }
    }

    /** lumberjack NAME chop X Y Z [cuts N]: judge, start, N cuts from the top while safe, cleanup, replant at the base. */
    private static void chop(String[] w, NpcEntity npc, Activity.Context ctx) {
        ServerLevel level = ctx.level();
        BlockPos at = Console.pos(w, 3);
        TreeStructure.Inspection insp = ctx.mgr().judgeTree(at);
        if (insp == null || insp.tree() == null) {
            Game.out.accept("[host] " + w[1] + " finds no tree at " + at.toShortString());
            return;
        }
        TreeStructure tree = insp.tree();
        Game.out.accept("[host] " + w[1] + " judges " + at.toShortString() + ": " + insp.verdict() + " "
                + tree.treeTypeId() + ", " + tree.logs().size() + " log block(s), base " + tree.base().toShortString());
        ChopTreeActivity chop = new ChopTreeActivity(tree);
        call(chop, "start", ctx);
        Game.out.accept("[host] chop ticks " + get(chop, ChopTreeActivity.class, "chopTicks"));
        int cuts = List.of(w).contains("cuts") ? i(w[List.of(w).indexOf("cuts") + 1]) : 1;
        List<BlockPos> logs = new ArrayList<>(tree.logs());
        logs.sort(Comparator.comparingInt((BlockPos p) -> -p.getY()));
        List<ItemStack> pile = new ArrayList<>();
        int cut = 0;
        for (BlockPos p : logs.subList(0, Math.min(cuts, logs.size()))) {
            if (!(Boolean) call(chop, "cut", ctx, p, pile)) {
                Game.out.accept("[host] cut " + cut + ": " + stacks(pile) + "; the tree is no longer safe to cut");
                return;
            }
            cut++;
        }
        Game.out.accept("[host] cut " + cut + ": " + stacks(pile));
        call(chop, "prepareCleanup", ctx);
        TreeStructure left = (TreeStructure) get(chop, ChopTreeActivity.class, "remaining");
        Game.out.accept("[host] cleanup: " + get(chop, ChopTreeActivity.class, "logsCollected") + " log(s) collected, "
                + (left == null ? "nothing" : left.logs().size() + " block(s)") + " left; inventory "
                + stacks(List.of(npc.getInventory().getSlots())));
        TreeTypeRegistry.TreeType type = TreeTypeRegistry.byId(tree.treeTypeId());
        if (type == null) return;
        BlockPos base = tree.base();
        Object planted = call(chop, "plantSpot", ctx, type.sapling().defaultBlockState(), List.of(base), base);
        Game.out.accept("[host] replanted " + planted + " at " + base.toShortString() + ": " + id(level.getBlockState(base))
                + " on " + id(level.getBlockState(base.below())));
    }

    private static Activity.Context context(NpcEntity npc) {
        for (VillageManager v : Console.villages.values()) {
            VillagerModel m = v.getModel(npc.getNpcId());
            if (m != null) return new Activity.Context(Game.level(), v, npc, m, m.brain());
        }
        throw new IllegalArgumentException(npc.getName().getString() + " belongs to no village");
    }

    private static String stacks(List<ItemStack> stacks) {
        List<String> out = new ArrayList<>();
        for (ItemStack s : stacks) {
            if (s != null && !s.isEmpty()) out.add(s.getCount() + " " + BuiltInRegistries.ITEM.getKey(s.getItem()));
        }
        return out.toString();
    }

    private static String id(BlockState s) {
        return String.valueOf(BuiltInRegistries.BLOCK.getKey(s.getBlock()));
    }

    private static Object call(Object target, String name, Object... args) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().equals(name) || m.getParameterCount() != args.length) continue;
                try {
                    m.setAccessible(true);
                    return m.invoke(target, args);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("No method " + name);
    }

    private static Object get(Object target, Class<?> owner, String name) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object target, String name, Object value) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int i(String s) {
        return Integer.parseInt(s);
    }
}
