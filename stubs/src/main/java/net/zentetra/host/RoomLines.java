/*
 * Console lines that set up and drive rooms, storage, paths and hazards (issue 15):
 *   room VILLAGE kitchen|forge|storage X1 Y1 Z1 X2 Y2 Z2   a building of the village with those bounds
 *   roomscan VILLAGE KIND        the building's scan, then what it found
 *   furnace X Y Z ID TYPE        an Iron Furnaces furnace (type 0 plain, 1 smoking, 2 blasting)
 *   stove X Y Z ID               a Farmer's Delight stove
 *   avoid X Y Z                  whether a path node standing there avoids the block underfoot
 *   smith X Y Z                  the Blacksmith's work time at the furnace there, online and away (offline)
 *   storageblock ID              whether the villages mod counts that block as storage
 *   produce ITEM crop|raw_meat   whether storage counts the item as that resource
 *   connector X Y Z X Y Z...     a Tom's Storage inventory connector joining the blocks at those spots
 *   unconnect X Y Z              the connector there is broken (its block entity removed)
 *   netchest X Y Z [ITEM N]...   a chest outside any room (for a network), filled with those stacks
 *   stock VILLAGE [ITEM N]       the village's storage inventories, after putting ITEM N in them first
 *   pathcheck X Y Z              how the villages mod's block tests see the block there
 *   routegate X Y Z open|close   a villager's route opens or shuts the gate there
 *   hazard X Y Z ID [prop=v]     a block; minecraft:lava, fire and campfire are made known with their tags
 *   stand NAME X Y Z [FIRE [MX MZ]]  puts the villager there (on the ground when the block below holds it), burning,
 *                                moving MX MZ blocks a tick
 *   moved NAME                   the villager's motion, where it wants to go and its burning time
 *   walk NAME X Z                one tick of a walk from the villager toward X Z, then what came of it
 */
package net.zentetra.host;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.FollowWalk;
import com.alex.test.village.MoveToCommand;
import com.alex.test.village.NavGraph;
import com.alex.test.village.NavNode;
import com.alex.test.village.RouteDoorHandler;
import com.alex.test.village.VillageBuildings;
import com.alex.test.village.VillageManager;
import com.alex.test.village.brain.Activity;
import com.alex.test.village.building.Building;
import com.alex.test.village.building.EnclosureScanner;
import com.alex.test.village.building.RoomScanner;
import com.alex.test.village.building.StorageInventory;
import com.alex.test.village.building.ForgeBuilding;
import com.alex.test.village.building.KitchenBuilding;
import com.alex.test.village.building.StorageBuilding;
import com.alex.test.village.building.StorageContainers;
import com.alex.test.village.villagers.blacksmith.behavior.BlacksmithActivity;

import com.tom.storagemod.block.entity.InventoryConnectorBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

import vectorwing.farmersdelight.common.block.StoveBlock;

final class RoomLines implements Console.Lines {
    /** Iron Furnaces' augment property. */
    static final IntegerProperty TYPE = IntegerProperty.create("type", 0, 2);

    @Override
    public boolean run(String[] w, String line) {
        switch (w[0]) {
            case "room" -> {
                Building b = switch (w[2]) {
                    case "kitchen" -> new KitchenBuilding();
                    case "forge" -> new ForgeBuilding();
                    default -> new StorageBuilding();
                };
                b.setBounds(i(w[3]), i(w[4]), i(w[5]), i(w[6]), i(w[7]), i(w[8]));
                Console.village(w[1]).getBuildings().add(b);
            }
            case "roomscan" -> scan(w);
            case "connector" -> {
                Block b = Console.block("toms_storage:inventory_connector");
                Game.level().setBlockAndUpdate(pos(w), b.defaultBlockState());
                InventoryConnectorBlockEntity c = new InventoryConnectorBlockEntity(pos(w), b.defaultBlockState());
                for (int k = 4; k + 2 < w.length; k += 3) c.getConnectedBlocks().add(new BlockPos(i(w[k]), i(w[k + 1]), i(w[k + 2])));
                Game.level().setBlockEntity(c);
            }
            case "unconnect" -> {
                if (!(Game.level().getBlockEntity(pos(w)) instanceof InventoryConnectorBlockEntity c)) {
                    throw new IllegalArgumentException("No connector at " + pos(w).toShortString());
                }
                c.setRemoved();
                Game.level().setBlockAndUpdate(pos(w), Blocks.AIR.defaultBlockState());
            }
            case "netchest" -> {
                Game.level().setBlockAndUpdate(pos(w), Console.block("minecraft:chest").defaultBlockState());
                CourierLines.Chest chest = new CourierLines.Chest(pos(w), Game.level().getBlockState(pos(w)));
                for (int k = 4; k + 1 < w.length; k += 2) chest.items.set((k - 4) / 2, new ItemStack(Console.item(w[k]), i(w[k + 1])));
                Game.level().setBlockEntity(chest);
            }
            case "stock" -> stock(w);
            case "pathcheck" -> {
                Level l = Game.level();
                BlockPos p = pos(w);
                Game.out.accept(p.toShortString() + ": surface " + NavGraph.isSolidSurface(l, p.getX(), p.getY(), p.getZ())
                        + ", passable " + NavGraph.isPassable(l, p.getX(), p.getY(), p.getZ())
                        + ", stair " + NavGraph.isStairAt(l, p) + ", fence-like " + EnclosureScanner.isFenceLike(l.getBlockState(p))
                        + ", gate base " + VillageBuildings.isGateBase(l, p) + ", doorway " + RoomScanner.isDoorway(l, p));
            }
            case "routegate" -> {
                BlockPos p = pos(w);
                int heard = Game.level().sounds.size();
                RouteDoorHandler.setOpen(Game.level(), p, w[4].equals("open"), null);
                List<String> column = new ArrayList<>();
                for (int dy = -1; dy <= 1; dy++) {
                    BlockState s = Game.level().getBlockState(p.above(dy));
                    if (s.hasProperty(BlockStateProperties.OPEN)) column.add("y " + (p.getY() + dy) + " open " + s.getValue(BlockStateProperties.OPEN));
                }
                Game.out.accept("gate at " + p.toShortString() + ": " + column + ", sounds "
                        + Game.level().sounds.subList(heard, Game.level().sounds.size()));
            }
            case "hazard" -> {
                hazards();
                Game.level().setBlockAndUpdate(pos(w), Console.state(w, 4));
            }
            case "stand" -> {
                NpcEntity npc = npc(w[1]);
                npc.setPos(i(w[2]) + 0.5, i(w[3]), i(w[4]) + 0.5);
                BlockPos below = npc.blockPosition().below();
                npc.setOnGround(!Game.level().getBlockState(below).getCollisionShape(Game.level(), below).isEmpty());
                npc.setDeltaMovement(w.length > 7 ? Double.parseDouble(w[6]) : 0, 0, w.length > 7 ? Double.parseDouble(w[7]) : 0);
                npc.setRemainingFireTicks(w.length > 5 ? i(w[5]) : 0);
            }
            case "moved" -> {
                NpcEntity npc = npc(w[1]);
                MoveControl m = npc.getMoveControl();
                Game.out.accept(w[1] + ": motion " + npc.getDeltaMovement() + ", wants " + m.getWantedX() + " "
                        + m.getWantedY() + " " + m.getWantedZ() + ", burning " + npc.getRemainingFireTicks());
            }
            case "walk" -> {
                NpcEntity npc = npc(w[1]);
                FollowWalk walk = new FollowWalk(Double.parseDouble(w[2]), npc.getY(), Double.parseDouble(w[3]), 1.0);
                MoveToCommand.Status status = walk.tick(npc);
                List<String> dirty = new ArrayList<>();
                for (VillageManager v : Console.villages.values()) {
                    for (BlockPos p : v.getNavigationDirty()) dirty.add(p.toShortString());
                }
                Game.out.accept(w[1] + " walks: " + status + ", motion " + npc.getDeltaMovement() + ", rescanned " + dirty);
            }
            case "furnace" -> {
                Block b = known(w[4], () -> new Block(BlockBehaviour.Properties.of()) {
                    @Override
                    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
                        builder.add(TYPE);
                    }
                });
                Game.level().setBlockAndUpdate(pos(w), b.defaultBlockState().setValue(TYPE, i(w[5])));
            }
            case "stove" -> Game.level().setBlockAndUpdate(pos(w),
                    known(w[4], () -> new StoveBlock(BlockBehaviour.Properties.of())).defaultBlockState());
            case "avoid" -> {
                NavNode n = new NavNode(i(w[1]), i(w[2]), i(w[3]),
                        Game.level().getBlockState(pos(w).below()).getBlock(), false);
                Game.out.accept("node at " + pos(w).toShortString() + " avoided: " + n.isAvoidedSurface());
            }
            case "smith" -> smith(pos(w));
            case "storageblock" -> Game.out.accept(w[1] + " is storage: " + StorageContainers.isStorageBlock(Console.block(w[1])));
            case "produce" -> Game.out.accept(w[1] + " counts as " + w[2] + ": " + StorageBuilding.matchesType(
                    new ItemStack(Console.item(w[1])), StorageBuilding.ResourceType.valueOf(w[2].toUpperCase(Locale.ROOT))));
            default -> {
                return false;
            }
        }
        return true;
    }

    /** smith X Y Z: the online work timer and the offline smelt time of one item at that furnace. */
    private static void smith(BlockPos furnace) {
        try {
            Activity.Context ctx = new Activity.Context(Game.level(), null, null, null, null);
            BlacksmithActivity smith = new BlacksmithActivity();
            Field station = BlacksmithActivity.class.getDeclaredField("station");
            station.setAccessible(true);
            station.set(smith, furnace);
            Method begin = BlacksmithActivity.class.getDeclaredMethod("beginStationWork", Activity.Context.class);
            begin.setAccessible(true);
            begin.invoke(smith, ctx);
            Field timer = BlacksmithActivity.class.getDeclaredField("workTimer");
            timer.setAccessible(true);
            Method smelt = BlacksmithActivity.Offline.class.getDeclaredMethod("smeltTicks", int.class);
            smelt.setAccessible(true);
            Game.out.accept("work time " + timer.get(smith) + ", away smelt time "
                    + smelt.invoke(new BlacksmithActivity.Offline(ctx, furnace), 1));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** stock VILLAGE [ITEM N]: the storage rooms' inventories as the village reads them, filled first when asked. */
    private static void stock(String[] w) {
        List<StorageInventory> all = new ArrayList<>();
        for (Building b : Console.village(w[1]).getBuildings()) {
            if (b instanceof StorageBuilding s) all.addAll(s.inventories(Game.level()));
        }
        if (w.length > 3) {
            ItemStack left = new ItemStack(Console.item(w[2]), i(w[3]));
            for (StorageInventory inv : all) left = inv.insert(left, false);
            Game.out.accept("left over: " + left);
        }
        for (StorageInventory inv : all) {
            List<String> items = new ArrayList<>();
            for (int k = 0; k < inv.size(); k++) if (!inv.peek(k).isEmpty()) items.add(inv.peek(k).toString());
            Object at = inv instanceof StorageInventory.OfHandler h ? h.pos().toShortString() : inv.key();
            Game.out.accept("storage at " + at + " (" + inv.size() + " slots): " + items);
        }
    }

    /** The vanilla hazards the host world lacks, made known with their block and fluid tags. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void hazards() {
        if (BuiltInRegistries.BLOCK.containsKey(ResourceLocation.withDefaultNamespace("lava"))) return;
        known("minecraft:lava", () -> new Block(BlockBehaviour.Properties.of().noCollission()) {
            @Override
            protected FluidState getFluidState(BlockState state) {
                return Fluids.LAVA.defaultFluidState();
            }
        });
        known("minecraft:fire", () -> new Block(BlockBehaviour.Properties.of().noCollission()));
        known("minecraft:campfire", () -> new CampfireBlock(BlockBehaviour.Properties.of()));
        ((MappedRegistry) BuiltInRegistries.BLOCK).bindTag(BlockTags.FIRE, List.of(ResourceLocation.withDefaultNamespace("fire")));
        ((MappedRegistry) BuiltInRegistries.BLOCK).bindTag(BlockTags.CAMPFIRES, List.of(ResourceLocation.withDefaultNamespace("campfire")));
        ((MappedRegistry) BuiltInRegistries.FLUID).bindTag(FluidTags.LAVA, List.of(ResourceLocation.withDefaultNamespace("lava")));
    }

    private static NpcEntity npc(String name) {
        if (Console.entity(name) instanceof NpcEntity npc) return npc;
        throw new IllegalArgumentException(name + " is no villager");
    }

    /** roomscan VILLAGE KIND: runs the latest such building's scan and prints its block sets. */
    private static void scan(String[] w) {
        List<Building> latest = new ArrayList<>(Console.village(w[1]).getBuildings());
        java.util.Collections.reverse(latest);
        for (Building b : latest) {
            if (!b.getClass().getSimpleName().toLowerCase(Locale.ROOT).startsWith(w[2])) continue;
            boolean ok = b.scanFunctionalBlocks(Game.level());
            StringBuilder out = new StringBuilder(w[2] + " scan: " + ok);
            for (Class<?> c = b.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.getName().endsWith("Blocks") || f.getName().equals("blastFurnaces")) {
                        try {
                            f.setAccessible(true);
                            Object v = f.get(b);
                            out.append(", ").append(f.getName()).append(' ')
                                    .append(v instanceof java.util.Map<?, ?> m ? sortedMap(m) : sorted(v));
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
            Game.out.accept(out.toString());
            return;
        }
        throw new IllegalArgumentException("No " + w[2] + " in " + w[1]);
    }

    private static Object sortedMap(java.util.Map<?, ?> m) {
        TreeMap<String, Object> out = new TreeMap<>();
        m.forEach((k, v) -> out.put(String.valueOf(k), sorted(v)));
        return out;
    }

    private static Object sorted(Object set) {
        return set instanceof java.util.Collection<?> c
                ? c.stream().map(p -> ((BlockPos) p).toShortString()).sorted().toList() : set;
    }

    /** The block with that id, registered (with its item) from the given maker when new. */
    private static Block known(String id, java.util.function.Supplier<Block> maker) {
        ResourceLocation rl = ResourceLocation.parse(id);
        if (BuiltInRegistries.BLOCK.containsKey(rl)) return BuiltInRegistries.BLOCK.get(rl);
        Block b = Registry.register(BuiltInRegistries.BLOCK, rl, maker.get());
        Registry.register(BuiltInRegistries.ITEM, rl, new BlockItem(b, new Item.Properties()));
        return b;
    }

    private static BlockPos pos(String[] w) {
        return new BlockPos(i(w[1]), i(w[2]), i(w[3]));
    }

    private static int i(String s) {
        return Integer.parseInt(s);
    }
}
