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
 */
package net.zentetra.host;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TreeMap;

import com.alex.test.village.NavNode;
import com.alex.test.village.VillageManager;
import com.alex.test.village.brain.Activity;
import com.alex.test.village.building.Building;
import com.alex.test.village.building.ForgeBuilding;
import com.alex.test.village.building.KitchenBuilding;
import com.alex.test.village.building.StorageBuilding;
import com.alex.test.village.building.StorageContainers;
import com.alex.test.village.villagers.blacksmith.behavior.BlacksmithActivity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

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
                village(w[1]).getBuildings().add(b);
            }
            case "roomscan" -> scan(w);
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
                    new net.minecraft.world.item.ItemStack(Console.item(w[1])), StorageBuilding.ResourceType.valueOf(w[2].toUpperCase(Locale.ROOT))));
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

    /** roomscan VILLAGE KIND: runs the first such building's scan and prints its block sets. */
    private static void scan(String[] w) {
        for (Building b : village(w[1]).getBuildings()) {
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
                                    .append(v instanceof java.util.Map<?, ?> m ? new TreeMap<>(m) : sorted(v));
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

    private static VillageManager village(String name) {
        VillageManager v = Console.villages.get(name);
        if (v == null) throw new IllegalArgumentException("No village called " + name);
        return v;
    }

    private static BlockPos pos(String[] w) {
        return new BlockPos(i(w[1]), i(w[2]), i(w[3]));
    }

    private static int i(String s) {
        return Integer.parseInt(s);
    }
}
