/*
 * Lets a Courier NPC carry one Sophisticated Backpacks bag in its inventory, which raises how many
 * slots it carries on each round. A player who belongs to the NPC's village hands a bag over by
 * using it on the Courier, or takes it back by sneaking with an empty hand. The best bag found in
 * the first 27 inventory slots counts as worn. A tagged copy of that bag in the BODY equipment
 * slot only shows it on the NPC's back. The server tick keeps that copy in line with the
 * inventory, moves real bags out of BODY, and ejects bags from NPCs that are not Couriers.
 */
package net.zentetra.integrations.compat.backpacks;

import com.alex.test.entity.NpcEntity;
import com.alex.test.entity.inventory.InventoryManager;
import com.alex.test.village.VillageManager;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.zentetra.integrations.Config;
import net.zentetra.integrations.Villages;
import net.zentetra.professions.Jobs;
import net.zentetra.professions.api.CourierCapacity;

public final class CourierBackpacks {

    /** Marks the copy shown on the NPC's back, which never counts as a real bag. */
    private static final String DISPLAY = "zentetra_integrations_display";

    private CourierBackpacks() {
    }

    /**
     * Registers extraSlots with CourierCapacity, so the carry bonus is asked for per Courier, not
     * stored.
     */
    public static void init() {
        CourierCapacity.register(CourierBackpacks::extraSlots);
    }

    /**
     * Gives the bonus slots for one stack: leather 3, copper 6, iron 9. Display copies, empty
     * stacks, other mods' items and any other backpack path give 0, so tier 0 also means "not a
     * usable bag".
     */
    static int tierSlots(ItemStack stack) {
        if (stack == null || stack.isEmpty() || isDisplay(stack)) {
            return 0;
        }
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (!"sophisticatedbackpacks".equals(id.getNamespace())) {
            return 0;
        }
        return switch (id.getPath()) {
            case "backpack" -> 3;
            case "copper_backpack" -> 6;
            case "iron_backpack" -> 9;
            default -> 0;
        };
    }

    /**
     * Broader than tierSlots: any path ending in "backpack" in that namespace matches, including
     * tiers worth 0 slots, so onInteract can reject them with a message.
     */
    static boolean isBackpack(ItemStack stack) {
        return stack != null && !stack.isEmpty()
                && "sophisticatedbackpacks"
                .equals(BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace())
                && BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath().endsWith("backpack");
    }

    public static boolean isDisplay(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data != null && data.contains(DISPLAY);
    }

    /**
     * A single-item copy of the real bag with the marker added. It keeps the bag's other
     * components, so it renders as the same bag.
     */
    private static ItemStack displayCopy(ItemStack real) {
        ItemStack copy = real.copyWithCount(1);
        CompoundTag tag = new CompoundTag();
        tag.putBoolean(DISPLAY, true);
        copy.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return copy;
    }

    /**
     * Returns the slot among 0 to 26 with the most bonus slots, or -1 if there is none or the
     * inventory throws. The strict comparison keeps the earliest slot on a tie. For example,
     * leather in slot 2 and iron in slot 5 gives 5.
     */
    static int bagSlot(NpcEntity npc) {
        try {
            InventoryManager inv = npc.getInventory();
            int best = -1;
            int bestSlots = 0;
            for (int i = 0; i < 27; i++) {
                int slots = tierSlots(inv.getSlot(i));
                if (slots > bestSlots) {
                    best = i;
                    bestSlots = slots;
                }
            }
            return best;
        } catch (RuntimeException | LinkageError e) {
            return -1;
        }
    }

    public static ItemStack worn(NpcEntity npc) {
        int i = bagSlot(npc);
        return i < 0 ? ItemStack.EMPTY : npc.getInventory().getSlot(i);
    }

    /**
     * Puts one of the given bag in the NPC's inventory. It replaces the current best bag in place,
     * or adds a new one if there is none. Returns a copy of the replaced bag (EMPTY if none), or
     * null when addItem finds no room, in which case nothing changed. The caller's stack is never
     * shrunk here.
     */
    static ItemStack equip(NpcEntity npc, ItemStack bag) {
        InventoryManager inv = npc.getInventory();
        int old = bagSlot(npc);
        ItemStack prev = ItemStack.EMPTY;
        if (old >= 0) {
            prev = inv.getSlot(old).copy();
            inv.setSlot(old, bag.copyWithCount(1));
        } else if (!inv.addItem(bag.copyWithCount(1))) {
            return null;
        }
        showOnBack(npc);
        return prev;
    }

    /**
     * Removes the best bag and returns it, or EMPTY if there is none. Repeated calls peel bags off
     * from best to worst.
     */
    static ItemStack unequip(NpcEntity npc) {
        int i = bagSlot(npc);
        if (i < 0) {
            return ItemStack.EMPTY;
        }
        ItemStack s = npc.getInventory().getSlot(i).copy();
        npc.getInventory().setSlot(i, ItemStack.EMPTY);
        showOnBack(npc);
        return s;
    }

    /**
     * Syncs the BODY slot with the worn bag. A non-Courier always counts as wearing nothing. A
     * real bag in BODY is left alone here; tick handles it.
     */
    static void showOnBack(NpcEntity npc) {
        ItemStack bag = isCourier(npc) ? worn(npc) : ItemStack.EMPTY;
        ItemStack body = npc.getItemBySlot(EquipmentSlot.BODY);

        if (bag.isEmpty()) {
            if (isBackpack(body) && isDisplay(body)) {
                npc.setItemSlot(EquipmentSlot.BODY, ItemStack.EMPTY);
            }
            return;
        }
        // Skips the write when the right copy is already shown, so calling this every tick does
        // not replace the stack each time.
        if (isBackpack(body) && isDisplay(body) && body.is(bag.getItem())) {
            return;
        }
        npc.setItemSlot(EquipmentSlot.BODY, displayCopy(bag));
        // A zero drop chance keeps the display copy out of death drops, alongside onDeath clearing
        // it.
        npc.setDropChance(EquipmentSlot.BODY, 0.0F);
    }

    /**
     * For Couriers only, writes the full stack count of each tiered bag into kept at that slot
     * index. Other entries stay as they were. The loop stops at kept.length or slot 27, whichever
     * is first.
     */
    public static void keepInDeposit(NpcEntity npc, int[] kept) {
        if (!on() || !isCourier(npc)) {
            return;
        }
        InventoryManager inv = npc.getInventory();
        for (int i = 0; i < kept.length && i < 27; i++) {
            ItemStack stack = inv.getSlot(i);
            if (tierSlots(stack) > 0) {
                kept[i] = stack.getCount();
            }
        }
    }

    /**
     * The capacity bonus: 0 when the feature is off or the NPC is not a Courier, else the worn
     * bag's tier. For example, an iron bag gives 9.
     */
    private static int extraSlots(NpcEntity courier) {
        if (!on() || !isCourier(courier)) {
            return 0;
        }
        return tierSlots(worn(courier));
    }

    /**
     * Any failure to read the profession counts as not a Courier.
     */
    static boolean isCourier(NpcEntity npc) {
        try {
            return npc.getProfession() != null && npc.getProfession() == Jobs.COURIER;
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }

    /**
     * Handles only server-side players using something on an NPC. It acts when the player holds
     * any backpack (give), or sneaks with an empty hand while the NPC wears a bag (take). Every
     * other interaction passes through untouched, and any runtime or linkage error is swallowed.
     */
    public static void onInteract(PlayerInteractEvent.EntityInteract e) {
        if (!(e.getTarget() instanceof NpcEntity npc)
                || !(e.getEntity() instanceof ServerPlayer player)
                || !on()) {
            return;
        }
        try {
            ItemStack held = e.getItemStack();
            boolean give = isBackpack(held);
            boolean take = held.isEmpty() && player.isShiftKeyDown() && !worn(npc).isEmpty();
            if (!give && !take) {
                return;
            }

            // For a non-Courier, a give attempt is blocked with a hint, while a take attempt
            // returns without cancelling, so the normal interaction goes ahead.
            if (!isCourier(npc)) {
                if (give) {
                    player.displayClientMessage(Component
                            .literal("Only a Courier carries a backpack.")
                            .withStyle(ChatFormatting.GRAY), true);
                }
                if (give) {
                    cancel(e);
                }
                return;
            }
            VillageManager mgr = villageOf(player.server, npc);
            // The NPC must be registered in some village and the player's rank there must count as
            // belonging. Otherwise both give and take are refused.
            if (mgr == null || !Villages.belongs(Villages.rank(mgr, player.getUUID()))) {
                player.displayClientMessage(Component
                        .literal("Only this village's people can do that.")
                        .withStyle(ChatFormatting.RED), true);
                cancel(e);
                return;
            }
            // Cancelled before acting, so the default interaction never runs alongside the swap,
            // including on the refusal paths below.
            cancel(e);
            if (take) {
                ItemStack back = unequip(npc);
                if (!player.getInventory().add(back)) {
                    player.drop(back, false);
                }
                player.displayClientMessage(Component
                        .literal("You took back the backpack.")
                        .withStyle(ChatFormatting.GRAY), true);
                return;
            }
            // A backpack with tier 0 is refused. The held stack stays with the player.
            int slots = tierSlots(held);
            if (slots == 0) {
                player.displayClientMessage(Component
                        .literal("That backpack is too valuable for a Courier: "
                                + "Leather, Copper or Iron only.")
                        .withStyle(ChatFormatting.RED), true);
                return;
            }
            // A null result means no room. The held bag is kept, because shrinking only happens
            // after a successful equip.
            ItemStack old = equip(npc, held);
            if (old == null) {
                player.displayClientMessage(Component
                        .literal(npc.getName().getString()
                                + "'s inventory is full.")
                        .withStyle(ChatFormatting.RED), true);
                return;
            }
            held.shrink(1);
            // The replaced bag goes back to the player, or is dropped at the player if their
            // inventory is full.
            if (!old.isEmpty() && !player.getInventory().add(old)) {
                player.drop(old, false);
            }
            npc.level().playSound(null, npc.blockPosition(),
                    SoundEvents.ARMOR_EQUIP_LEATHER.value(), SoundSource.NEUTRAL, 1.0F, 1.0F);
            player.displayClientMessage(Component
                    .literal(npc.getName().getString() + " carries "
                            + slots + " more slots on each round.")
                    .withStyle(ChatFormatting.GREEN), true);
        } catch (RuntimeException | LinkageError ignored) {
        }
    }

    /**
     * Marking the result SUCCESS makes the interaction count as handled for the cancelled event.
     */
    private static void cancel(PlayerInteractEvent.EntityInteract e) {
        e.setCanceled(true);
        e.setCancellationResult(InteractionResult.SUCCESS);
    }

    /**
     * On the server, clears any backpack from BODY when an NPC dies. A real bag is dropped as an
     * item; a display copy just disappears. Bags held in the inventory are not touched here.
     */
    public static void onDeath(LivingDeathEvent e) {
        if (!(e.getEntity() instanceof NpcEntity npc)
                || npc.level().isClientSide) {
            return;
        }
        ItemStack body = npc.getItemBySlot(EquipmentSlot.BODY);
        if (!isBackpack(body)) {
            return;
        }
        npc.setItemSlot(EquipmentSlot.BODY, ItemStack.EMPTY);
        if (!isDisplay(body)) {
            npc.spawnAtLocation(body.copy());
        }
    }

    /**
     * Walks every entity in every loaded level each call. Each NPC is handled in its own try
     * block, so one failing NPC does not stop the rest.
     */
    public static void tick(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity ent : level.getAllEntities()) {
                if (!(ent instanceof NpcEntity npc)) {
                    continue;
                }
                try {
                    ItemStack body = npc.getItemBySlot(EquipmentSlot.BODY);
                    boolean courier = isCourier(npc);
                    // A real bag in BODY is moved into a Courier's inventory, or dropped if the
                    // NPC is not a Courier or the inventory is full.
                    if (isBackpack(body) && !isDisplay(body)) {
                        npc.setItemSlot(EquipmentSlot.BODY, ItemStack.EMPTY);
                        if (!courier || !npc.getInventory().addItem(body.copy())) {
                            npc.spawnAtLocation(body.copy());
                        }
                    }
                    // Non-Couriers lose every tiered bag: unequip is repeated until no bag with
                    // slots remains, and each one is dropped.
                    if (!courier) {
                        ItemStack bag;
                        while (!(bag = unequip(npc)).isEmpty()) {
                            npc.spawnAtLocation(bag);
                        }
                    }
                    showOnBack(npc);
                } catch (RuntimeException | LinkageError ignored) {
                }
            }
        }
    }

    /**
     * Returns the first village whose model list knows this NPC's id, or null if none does.
     */
    static VillageManager villageOf(MinecraftServer server,
                                    NpcEntity npc) {
        for (VillageManager mgr : Villages.all(server)) {
            if (mgr.getModel(npc.getNpcId()) != null) {
                return mgr;
            }
        }
        return null;
    }

    /**
     * Falls back to enabled if the config value cannot be read.
     */
    static boolean on() {
        try {
            return Config.BACKPACKS_ON.get();
        } catch (RuntimeException e) {
            return true;
        }
    }
}
