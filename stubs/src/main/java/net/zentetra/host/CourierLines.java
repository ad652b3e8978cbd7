/*
 * Console lines that set up and drive Couriers and Sophisticated Backpacks (issue 8), and a
 * village storage room with chests that any area may use:
 *   storage VILLAGE X1 Y1 Z1 X2 Y2 Z2    a storage room (StorageBuilding) of the village
 *   storechest X Y Z [ITEM N [owned]]...  a chest in the storage room holding X Y Z, filled with
 *                                          those stacks; "owned" binds a stack to the room's village
 *   showchest X Y Z                       what the chest holds
 *   pack NAME [SLOT|body ITEM [N]]        shows (or first sets) a villager's pack and BODY slot
 *   capacity NAME                         the extra slots ZenteTra Professions asks for
 *   deposit NAME                          the villager's deposit into storage, keeping what
 *                                          DepositActivity.keptPerSlot says
 *   die NAME                              the villager dies (LivingDeathEvent), then what it left
 *   diary NAME                            the villager's diary
 */
package net.zentetra.host;

import java.util.ArrayList;
import java.util.List;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillagerModel;
import com.alex.test.village.brain.Activity;
import com.alex.test.village.brain.DepositActivity;
import com.alex.test.village.building.Building;
import com.alex.test.village.building.StorageBuilding;
import com.alex.test.village.building.StorageContainers;
import com.alex.test.village.building.StorageInventory;
import com.alex.test.village.tokens.VillageTokenBinding;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.items.IItemHandler;

final class CourierLines implements Console.Lines {
    @Override
    public boolean run(String[] w, String line) {
        switch (w[0]) {
            case "storage" -> {
                StorageBuilding room = new StorageBuilding();
                room.setBounds(i(w[2]), i(w[3]), i(w[4]), i(w[5]), i(w[6]), i(w[7]));
                Console.village(w[1]).getBuildings().add(room);
            }
            case "storechest" -> storechest(w);
            case "showchest" -> Game.out.accept("Chest at " + Console.pos(w, 1).toShortString() + ": " + list(chest(Console.pos(w, 1))));
            case "pack" -> pack(w);
            case "capacity" -> Game.out.accept(w[1] + " carries "
                    + net.zentetra.professions.api.CourierCapacity.extraSlots(npc(w[1])) + " extra slots");
            case "deposit" -> deposit(npc(w[1]));
            case "die" -> {
                NpcEntity npc = npc(w[1]);
                NeoForge.EVENT_BUS.post(new LivingDeathEvent(npc, null));
                Game.out.accept(w[1] + " died: body " + show(npc.getItemBySlot(EquipmentSlot.BODY))
                        + ", on the ground " + ground());
                npc.discard();
            }
            case "diary" -> {
                for (String l : model(npc(w[1])).brain().diary().lines()) Game.out.accept("[diary " + w[1] + "] " + l);
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    /** storechest X Y Z [ITEM N [owned]]...: a chest in the storage room that holds the spot. */
    private static void storechest(String[] w) {
        BlockPos pos = Console.pos(w, 1);
        Block block = Console.block("minecraft:chest");
        Game.level().setBlockAndUpdate(pos, block.defaultBlockState());
        Chest chest = new Chest(pos, Game.level().getBlockState(pos));
        Game.level().setBlockEntity(chest);
        VillageManager owner = null;
        for (VillageManager v : Console.villages.values()) {
            for (Building b : v.getBuildings()) {
                if (b instanceof StorageBuilding && b.contains(pos)) {
                    b.getFunctionalBlocks().add(pos);
                    owner = v;
                }
            }
        }
        if (owner == null) throw new IllegalArgumentException("No storage room holds " + pos.toShortString());
        int slot = 0;
        for (int k = 4; k + 1 < w.length; k += 2) {
            ItemStack s = new ItemStack(Console.item(w[k]), Integer.parseInt(w[k + 1]));
            if (k + 2 < w.length && w[k + 2].equals("owned")) {
                VillageTokenBinding.bind(s, owner);
                k++;
            }
            chest.items.set(slot++, s);
        }
    }

    /** pack NAME [SLOT|body ITEM [N]]: sets one slot first when asked, then shows the pack. */
    private static void pack(String[] w) {
        NpcEntity npc = npc(w[1]);
        if (w.length > 3) {
            ItemStack s = Console.stack(w, 3);
            if (w[2].equals("body")) npc.setItemSlot(EquipmentSlot.BODY, s);
            else npc.getInventory().setSlot(Integer.parseInt(w[2]), s);
        }
        List<String> all = new ArrayList<>();
        for (int i = 0; i < npc.getInventory().getSlots().length; i++) {
            ItemStack s = npc.getInventory().getSlot(i);
            if (!s.isEmpty()) all.add(i + ": " + show(s));
        }
        Game.out.accept(w[1] + ": pack " + all + ", body " + show(npc.getItemBySlot(EquipmentSlot.BODY))
                + ", on the ground " + ground());
    }

    /** The villages mod's deposit: every slot goes to storage but what keptPerSlot keeps. */
    private static void deposit(NpcEntity npc) {
        VillagerModel model = model(npc);
        VillageManager v = null;
        for (VillageManager m : Console.villages.values()) if (m.getVillagers().contains(model)) v = m;
        int[] kept = DepositActivity.keptPerSlot(new Activity.Context(Game.level(), v, npc, model, model.brain()));
        List<StorageInventory> boxes = new ArrayList<>();
        for (Building b : v.getBuildings()) {
            if (b instanceof StorageBuilding s) boxes.addAll(s.inventories(Game.level()));
        }
        List<String> moved = new ArrayList<>();
        for (int i = 0; i < kept.length; i++) {
            ItemStack s = npc.getInventory().getSlot(i);
            int n = s.getCount() - Math.min(kept[i], s.getCount());
            if (n <= 0) continue;
            ItemStack left = s.copyWithCount(n);
            for (StorageInventory box : boxes) left = box.insert(left, false);
            moved.add((n - left.getCount()) + " " + s.getItem());
            npc.getInventory().reduceSlot(i, n - left.getCount());
        }
        Game.out.accept(npc.getName().getString() + " deposited " + moved);
    }

    private static String show(ItemStack s) {
        if (s.isEmpty()) return "empty";
        CustomData data = s.get(DataComponents.CUSTOM_DATA);
        return s + (data == null || data.isEmpty() ? "" : " " + data.copyTag().getAllKeys());
    }

    private static List<String> list(IItemHandler h) {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < h.getSlots(); i++) if (!h.getStackInSlot(i).isEmpty()) all.add(show(h.getStackInSlot(i)));
        return all;
    }

    /** Items lying in the level. */
    private static List<String> ground() {
        List<String> all = new ArrayList<>();
        for (Entity e : Game.level().getAllEntities()) if (e instanceof ItemEntity it) all.add(show(it.getItem()));
        return all;
    }

    private static IItemHandler chest(BlockPos pos) {
        StorageInventory inv = StorageContainers.inventory(Game.level(), pos);
        if (!(inv instanceof StorageInventory.OfHandler h)) throw new IllegalArgumentException("No chest at " + pos.toShortString());
        return h.handler();
    }

    private static NpcEntity npc(String name) {
        if (Console.entity(name) instanceof NpcEntity npc) return npc;
        throw new IllegalArgumentException(name + " is no villager");
    }

    private static VillagerModel model(NpcEntity npc) {
        for (VillageManager v : Console.villages.values()) {
            VillagerModel m = v.getModel(npc.getNpcId());
            if (m != null) return m;
        }
        throw new IllegalArgumentException(npc.getName().getString() + " is in no village");
    }

    private static int i(String s) {
        return Integer.parseInt(s);
    }

    /**
     * A chest block entity: numbered slots (27 unless told), a Container as the game's chest is, and
     * behind NeoForge's item handler, as Level.getCapability finds it.
     */
    static final class Chest extends BlockEntity implements IItemHandler, net.minecraft.world.Container {
        final List<ItemStack> items;

        Chest(BlockPos pos, BlockState state) {
            this(pos, state, 27);
        }

        Chest(BlockPos pos, BlockState state, int size) {
            super(pos, state);
            items = new ArrayList<>(java.util.Collections.nCopies(size, ItemStack.EMPTY));
        }

        @Override public int getContainerSize() { return items.size(); }
        @Override public ItemStack getItem(int slot) { return items.get(slot); }
        @Override public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }

        @Override public int getSlots() { return items.size(); }
        @Override public ItemStack getStackInSlot(int slot) { return items.get(slot); }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            ItemStack there = items.get(slot);
            if (stack.isEmpty() || !there.isEmpty() && !ItemStack.isSameItemSameComponents(there, stack)) return stack;
            int n = Math.min(stack.getCount(), stack.getMaxStackSize() - there.getCount());
            if (n <= 0) return stack;
            if (!simulate) items.set(slot, stack.copyWithCount(there.getCount() + n));
            return stack.copyWithCount(stack.getCount() - n);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            ItemStack there = items.get(slot);
            int n = Math.min(amount, there.getCount());
            if (n <= 0) return ItemStack.EMPTY;
            ItemStack out = there.copyWithCount(n);
            if (!simulate) items.set(slot, n == there.getCount() ? ItemStack.EMPTY : there.copyWithCount(there.getCount() - n));
            return out;
        }
    }
}
