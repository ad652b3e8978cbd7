package net.zentetra.integrations.compat.chaos;

import com.alex.test.entity.NpcEntity;
import com.alex.test.entity.mayor.MayorEntity;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;
import com.alex.test.village.VillagerVillageLink;
import com.alex.test.village.building.Building;
import com.alex.test.village.building.StorageBuilding;
import com.alex.test.village.claims.ClaimRank;
import com.alex.test.village.claims.VillageClaim;
import com.alex.test.village.raid.RaiderKind;
import com.alex.test.village.tokens.VillageItemOwnership;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.CommandEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityMobGriefingEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDestroyBlockEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.zentetra.integrations.Config;
import net.zentetra.integrations.IntegrationData;
import net.zentetra.integrations.ZenteTraIntegrations;
import net.zentetra.integrations.Villages;

/**
 * Born in Chaos creatures march with the raiders, for emeralds and fame.
 */
public final class ChaosRaids {
    /**
     * Persistent-data flag set in onFinalizeSpawn once a mob passes allowed(). When onJoin runs
     * later, allowed() sees the flag and accepts the mob at once.
     */
    static final String TAG_OK = "ttint_chaos_ok";
    /**
     * Flag put on mobs built by replace(), so the spawn gates accept them as raiders wherever they
     * appear.
     */
    static final String TAG_RAIDER = "ttint_chaos_raider";

    /** Name fragments kept out of the raid pool unless an only-list is set. */
    private static final String[] SKIP = {
            "minion", "controlled", "not_despawn", "copy", "riding",
            "projectile", "felsteed", "assistant", "without", "_head",
            "true_form", "stage_2", "skeletonsleft", "skeletonsright",
            "charge", "bomb", "henchman"
    };

    /**
     * Cached result of pool(), mapping each entity type to the max health read from a throwaway
     * instance. It is null until the first build and is guarded by pool()'s synchronized lock.
     */
    private static Map<EntityType<?>, Float> pool;
    /**
     * Config fingerprint that the cached pool was built from. pool() compares it with the current
     * lists to decide whether to rebuild.
     */
    private static String poolKey = "";
    /**
     * Fixed modifier id, so scale() can remove an earlier health modifier before adding one
     * instead of stacking them.
     */
    private static final ResourceLocation HEALTH =
            ZenteTraIntegrations.id("chaos_health");
    /**
     * Fixed modifier id for the damage modifier, reused in the same way as HEALTH.
     */
    private static final ResourceLocation DAMAGE =
            ZenteTraIntegrations.id("chaos_damage");

    /**
     * Matches only while the integration is on. The test compares the namespace of the type's
     * registry key, the part before the colon, with the configured mod ids.
     */
    static boolean ours(EntityType<?> type) {
        if (!Config.on(Config.BIC_ON)) return false;
        return Config.BIC_MOD_IDS.get().contains(
                BuiltInRegistries.ENTITY_TYPE.getKey(type).getNamespace());
    }

    /**
     * Null-safe form for projectile owners and explosion sources, which may be absent.
     */
    static boolean ours(Entity e) {
        return e != null && ours(e.getType());
    }

    /** Whether the position lies inside a structure from one of the chaos mods. */
    static boolean inOwnStructure(ServerLevel level, BlockPos pos) {
        // Any runtime failure during the lookup is swallowed and counts as "not in a structure",
        // so spawn gating falls back to its other rules.
        try {
            Registry<Structure> reg = level.registryAccess()
                    .registryOrThrow(Registries.STRUCTURE);
            // Every structure whose bounds hold pos is checked. The first one whose key namespace
            // is a configured mod id is enough.
            for (Structure s : level.structureManager()
                    .getAllStructuresAt(pos).keySet()) {
                ResourceLocation key = reg.getKey(s);
                if (key != null && Config.BIC_MOD_IDS.get()
                        .contains(key.getNamespace())) return true;
            }
        } catch (RuntimeException ignored) { }
        return false;
    }

    /** A chaos raid is running next to this place. */
    static boolean nearChaosRaid(ServerLevel level, BlockPos pos) {
        // chaosActive maps a village id to the omen level of a raid that start() recorded and
        // ended() has not yet cleared.
        IntegrationData data = IntegrationData.get(level.getServer());
        // Fast exit for the usual case, where no chaos raid is running and the scan over all
        // villages can be skipped.
        if (data.chaosActive.isEmpty()) return false;
        for (VillageManager v : Villages.all(level.getServer())) {
            if (!data.chaosActive.containsKey(v.getVillageId())) continue;

            // Villages in another dimension or without a bell are skipped. The distance test
            // compares squared values: a mob 150 blocks away gives 22500, which is below 25600, so
            // it passes.
            if (v.getLevel() != level || v.getBellPos() == null) continue;
            // Within 160 blocks of the village's bell.
            if (v.getBellPos().distSqr(pos) < 160.0 * 160.0) return true;
        }
        return false;
    }

    /**
     * Decides whether a chaos-mod mob may exist. The permissive checks run first, and everything
     * is allowed while natural blocking is off. A null spawn type, which onJoin passes, skips the
     * switch and goes straight to the structure, health-cap and raid-distance rules.
     */
    private static boolean allowed(ServerLevel level, Mob m, MobSpawnType type) {
        if (!Config.on(Config.BIC_BLOCK_NATURAL)) return true;
        // These flags live in the entity's persistent data, so a mob that was cleared once keeps
        // passing.
        CompoundTag data = m.getPersistentData();
        if (data.getBoolean(TAG_OK) || data.getBoolean(TAG_RAIDER)
                // Dynamic Villages' raiders.
                || data.contains("dynamicvillages_raid")) return true;

        // Elites marked by ZenteTra Additions.
        if (data.hasUUID("zentetra_additions_elite")) return true;

        // Summoned by a player.
        if (playerSummon(m)) return true;

        if (type != null) {
            switch (type) {
                // Spawners and structure spawns, if the config allows them.
                case SPAWNER, TRIAL_SPAWNER, STRUCTURE, CHUNK_GENERATION:
                    // With structure mobs off, break falls through to the later checks rather than
                    // refusing, so such a mob can still be let in near a chaos raid.
                    if (Config.on(Config.BIC_STRUCTURE_MOBS)) return true;
                    break;
                // Deliberate placements by commands, eggs, dispensers and buckets always pass.
                case COMMAND, SPAWN_EGG, DISPENSER, BUCKET:
                    return true;
                default:
                    break;
            }
        }

        // A structure of theirs, anywhere in the world.
        if (Config.on(Config.BIC_STRUCTURE_MOBS)
                && inOwnStructure(level, m.blockPosition())) return true;
        // Natural, patrol and reinforcement spawns that no earlier rule accepted are refused here
        // and never reach the raid-distance test. For example, a natural spawn right beside an
        // active raid is still cancelled.
        if (type == MobSpawnType.NATURAL
                || type == MobSpawnType.PATROL
                || type == MobSpawnType.REINFORCEMENT) return false;

        // Excluded mobs above the health cap are refused.
        if (tooStrong(m)) return false;
        // Any other spawn type, including null from onJoin, is accepted only within 160 blocks of
        // the bell of a village with an active chaos raid.
        return nearChaosRaid(level, m.blockPosition());
    }

    /** Controlled summons by name, otherwise any mob with an owner. */
    static boolean playerSummon(Mob m) {
        // Works from the registry path alone, so any type whose path holds "controlled" counts as
        // summoned.
        String path = BuiltInRegistries.ENTITY_TYPE.getKey(m.getType()).getPath();
        if (path.contains("controlled") || path.equals("controlled_spiritual_assistant")) {
            return true;
        }
        // Any mob with an owner UUID counts as summoned, whatever its name.
        return m instanceof OwnableEntity o && o.getOwnerUUID() != null;
    }

    /**
     * Both conditions must hold: the full key (namespace:path) is on the excluded list, and the
     * mob's current max health is over the cap. An excluded mob at or below the cap is not refused
     * here.
     */
    private static boolean tooStrong(Mob m) {
        return Config.BIC_EXCLUDED.get()
                .contains(BuiltInRegistries.ENTITY_TYPE.getKey(m.getType()).toString())
                && m.getMaxHealth() > Config.BIC_HEALTH_CAP.get();
    }

    /**
     * LOW priority runs after normal-priority handlers, and spawns they already cancelled return
     * early.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onFinalizeSpawn(FinalizeSpawnEvent e) {
        Mob m = e.getEntity();
        if (e.isSpawnCancelled() || !ours(m)) return;
        // Only spawns in a server level are judged.
        if (!(m.level() instanceof ServerLevel level)) return;
        // Marking it ok here lets it pass onJoin later.
        if (allowed(level, m, e.getSpawnType())) {
            // Otherwise the spawn is cancelled outright, before the mob is added.
            m.getPersistentData().putBoolean(TAG_OK, true);
        } else {
            e.setSpawnCancelled(true);
        }
    }

    /**
     * Catches mobs added without going through FinalizeSpawnEvent. Mobs loaded from a save are
     * never checked again.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onJoin(EntityJoinLevelEvent e) {
        if (e.loadedFromDisk() || e.isCanceled()) return;
        if (!(e.getEntity() instanceof Mob m) || !ours(m)) return;
        if (!(e.getLevel() instanceof ServerLevel level)) return;
        // Only monsters are gated here.
        if (m.getType().getCategory() != MobCategory.MONSTER) return;
        // Because the spawn type is null here, only the flags, owners, structures, health cap and
        // raid distance decide.
        if (!allowed(level, m, null)) e.setCanceled(true);
    }

    @SubscribeEvent
    public static void onGrief(EntityMobGriefingEvent e) {
        // Covers the chaos mob itself and any projectile a chaos mob fired.
        if (Config.on(Config.BIC_NO_GRIEF)
                && (ours(e.getEntity()) || owner(e.getEntity()) != null)) {
            e.setCanGrief(false);
        }
    }

    /** The chaos mob that fired this projectile, if any. */
    private static Entity owner(Entity e) {
        if (e instanceof Projectile p && ours(p.getOwner())) return p.getOwner();
        return null;
    }

    @SubscribeEvent
    public static void onDestroy(LivingDestroyBlockEvent e) {
        // While no-grief is on, every block break attempt by a chaos mob is cancelled.
        if (Config.on(Config.BIC_NO_GRIEF) && ours(e.getEntity())) e.setCanceled(true);
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent e) {
        // Blocks placed by chaos mobs, or by projectiles they fired, are cancelled.
        if (Config.on(Config.BIC_NO_GRIEF)
                && (ours(e.getEntity()) || owner(e.getEntity()) != null)) {
            e.setCanceled(true);
        }
    }

    /** An explosion with no source counts as theirs if one of their mobs is
     *  within 3 blocks of it. */
    @SubscribeEvent
    public static void onExplode(ExplosionEvent.Detonate e) {
        if (!Config.on(Config.BIC_NO_GRIEF)) return;
        if (!(e.getLevel() instanceof ServerLevel level)) return;
        Explosion x = e.getExplosion();
        Entity src = x.getDirectSourceEntity();
        Entity cause = x.getIndirectSourceEntity();
        // && binds tighter than ||, so the last term means a non-null direct source that was fired
        // by a chaos mob.
        boolean theirs = ours(src) || ours(cause)
                || src != null && owner(src) != null;
        // The proximity fallback runs only when the explosion has neither source. inflate(3.0)
        // turns the zero-size box at the center into a 6-block cube, so "within 3 blocks" holds
        // per axis, not as a sphere.
        if (!theirs && src == null && cause == null) {
            Vec3 c = x.center();
            theirs = !level.getEntities((Entity) null,
                    new AABB(c, c).inflate(3.0), ChaosRaids::ours).isEmpty();
        }
        // Emptying the affected block list spares the blocks. The explosion's entity list is left
        // untouched.
        if (theirs) e.getAffectedBlocks().clear();
    }

    /** The Bad Omen level of the village's active chaos raid, or 0. */
    static int omen(MinecraftServer s, UUID village) {
        Integer n = IntegrationData.get(s).chaosActive.get(village);
        // A missing entry means no active chaos raid; the null check avoids an unboxing failure.
        return n == null ? 0 : n;
    }

    /** Starts a chaos raid along with a Bad Omen raid, if enabled. */
    public static void badOmenRaid(VillageManager mgr, int omenLevel) {
        if (!Config.on(Config.BIC_BAD_OMEN)) return;
        // Clamped to at least 1, because omen() returning 0 means inactive; a level of 0 is
        // recorded as 1.
        start(mgr, Math.max(1, omenLevel));
    }

    /** An ordinary raid without kidnappers rolls for a chaos raid. */
    public static void ordinaryRaid(VillageManager mgr, boolean kidnappers) {
        // Raids with kidnappers never roll for a chaos raid.
        if (kidnappers) return;
        // nextDouble is in [0,1), so a chance of 0.25 starts a raid on rolls below 0.25, 0 never
        // starts one and 1 always does.
        if (mgr.getLevel() == null
                || mgr.getLevel().random.nextDouble() >= Config.BIC_NORMAL_CHANCE.get())
            return;
        // Ordinary raids always use level 1, which gives the base health cap and base payout.
        start(mgr, 1);
    }

    /**
     * Does nothing unless both the integration and raids are on and the village has opted in. An
     * entry that is already active is overwritten with the new level.
     */
    private static void start(VillageManager mgr, int omenLevel) {
            if (!Config.on(Config.BIC_ON) || !Config.on(Config.BIC_RAIDS)) return;
            if (mgr.getLevel() == null) return;
            MinecraftServer s = mgr.getLevel().getServer();
            IntegrationData data = IntegrationData.get(s);
            // Only villages that turned chaos raids on.
            if (!data.chaosOn.contains(mgr.getVillageId())) return;
            data.chaosActive.put(mgr.getVillageId(), omenLevel);
            // Marks the shared data as changed after the map edit.
            data.setDirty();
            // Sent only to village members who are near the village; see tell().
            if (Config.on(Config.BIC_ANNOUNCE)) tell(s, mgr, Component
                .literal("Chaos raid! ").withStyle(c -> c
                    .withColor(ChatFormatting.DARK_PURPLE).withBold(true))
                .append(Component.literal("Creatures born in chaos march with "
                    + "the raiders on " + Villages.inSentence(mgr) + ".")
                    .withStyle(c -> c
                        .withColor(ChatFormatting.LIGHT_PURPLE).withBold(false))));
            ZenteTraIntegrations.LOG.info("[ZenteTra Integrations] Chaos raid at {} (Bad Omen {})", Villages.name(mgr), omenLevel);
    }

    /**
     * Picks a chaos mob to take a raider's place, or null to keep the raider.
     * Its health and damage are scaled by the config. Bosses are never replaced.
     */
    public static Entity replace(ServerLevel level, UUID village, RaiderKind kind) {
        try {
        int omen = omen(level.getServer(), village);
            // Level 0 means no active raid, and bosses are never swapped, so the original raider
            // is kept.
            if (omen <= 0 || kind == null || kind.boss()) return null;
            // The share is the chance that each raider is swapped. For example, 0.3 replaces
            // roughly three raiders in ten.
            if (level.random.nextDouble() >= Config.BIC_SHARE.get()) return null;

            // The cap grows by one step per level above 1. For example, cap 40, step 20 and omen 3
            // give 40 + 20 × 2 = 80, so pooled types with max health up to 80 qualify.
            float cap = Config.BIC_HEALTH_CAP.get()
                    + Config.BIC_HEALTH_CAP_STEP.get() * (omen - 1);
            List<EntityType<?>> options = new ArrayList<>();
            for (Map.Entry<EntityType<?>, Float> en : pool(level).entrySet()) {
                if (en.getValue() <= cap) options.add(en.getKey());
            }
            if (options.isEmpty()) return null;

            // Uniform pick among the eligible types; create may return null.
            Entity e = options.get(level.random.nextInt(options.size())).create(level);
            if (!(e instanceof PathfinderMob m)) {
                // The unused entity is discarded so it does not linger, and null keeps the raider.
                if (e != null) e.discard();
                return null;
            }
            // The flag lets the mob through allowed() when the caller adds it to the world.
            m.getPersistentData().putBoolean(TAG_RAIDER, true);
            // Attributes the mob lacks come back null, and scale() skips them.
            scale(m.getAttribute(Attributes.MAX_HEALTH), HEALTH, Config.BIC_HEALTH_MULT.get());
            scale(m.getAttribute(Attributes.ATTACK_DAMAGE), DAMAGE, Config.BIC_DAMAGE_MULT.get());
            // Heal to the scaled max health.
            m.setHealth(m.getMaxHealth());
            return m;
        } catch (RuntimeException ex) {
            ZenteTraIntegrations.LOG.warn(
                    "[ZenteTra Integrations] Chaos raider failed", ex);
            return null;
        }
    }

    private static void scale(AttributeInstance a, ResourceLocation id, double mult) {
        // ADD_MULTIPLIED_TOTAL scales the final value by (1 + amount), so passing mult − 1 scales
        // by mult: 1.5 gives 0.5, and 20 health becomes 30. Multipliers within 0.001 of 1 add
        // nothing.
        if (a == null || Math.abs(mult - 1.0) < 0.001) return;
        // Removing by id first means a second call replaces the modifier rather than compounding
        // it.
        a.removeModifier(id);
        a.addPermanentModifier(new AttributeModifier(id, mult - 1.0,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    /** Chaos mobs that may join raids, with their max health. Rebuilt when
     *  the config lists change. */
    static synchronized Map<EntityType<?>, Float> pool(ServerLevel level) {
        // Changing the mod ids, the excluded list or the only-list triggers a rebuild. The health
        // cap is not part of the key because replace() filters by cap on each call.
        String key = Config.BIC_MOD_IDS.get() + "|" + Config.BIC_EXCLUDED.get()
                + "|" + Config.BIC_ONLY.get();
        if (pool != null && key.equals(poolKey)) return pool;
        // The key is updated before the rebuild; pool itself is assigned only once the new map is
        // complete.
        poolKey = key;

        Map<EntityType<?>, Float> out = new LinkedHashMap<>();
        List<? extends String> excluded = Config.BIC_EXCLUDED.get();
        List<? extends String> only = Config.BIC_ONLY.get();
        // Walks every registered entity type. Each candidate is built once to read its navigation
        // and max health.
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            if (!Config.BIC_MOD_IDS.get().contains(id.getNamespace())) continue;
            if (type.getCategory() != MobCategory.MONSTER) continue;
            // An only-list takes the place of the exclusions.
            if (!only.isEmpty() ? !only.contains(id.toString())
                    : excluded.contains(id.toString())) continue;
            boolean skip = false;
            // A fragment anywhere in the path disqualifies the type, so a path ending in "_minion"
            // is skipped.
            if (only.isEmpty()) for (String s : SKIP) {
                if (id.getPath().contains(s)) skip = true;
            }
            if (skip || type.is(Tags.EntityTypes.BOSSES)) continue;
            try {
                // Types whose construction throws, including linkage failures, are quietly left
                // out of the pool.
                Entity e = type.create(level);
                // Ground walkers only.
            if (e instanceof PathfinderMob m
                        && m.getNavigation() instanceof GroundPathNavigation) {
                    // Stores the unscaled default max health, which replace() compares with the
                    // cap.
                    out.put(type, m.getMaxHealth());
                }
                // The probe entity is never added to the level, only discarded.
                if (e != null) e.discard();
            } catch (RuntimeException | LinkageError ignored) { }
        }
        ZenteTraIntegrations.LOG.info("[ZenteTra Integrations] Chaos raid mobs: {}",
                out.entrySet().stream()
                        .map(en -> BuiltInRegistries.ENTITY_TYPE.getKey(en.getKey())
                                .getPath() + " (" + Math.round(en.getValue()) + ")")
                        .toList());
        pool = out;
        return out;
    }

    /** Pays out a beaten chaos raid and returns the fame to add. */
    public static int won(VillageManager mgr, ServerLevel level) {
            // Level 0 means this village had no chaos raid, so nothing is paid and no fame is
            // added.
            int omen = omen(level.getServer(), mgr.getVillageId());
            if (omen <= 0) return 0;
            // For example, base 32, step 16 and omen 2 give 32 + 16 = 48 emeralds.
            int emeralds = Config.BIC_EMERALDS.get()
                    + Config.BIC_EMERALDS_STEP.get() * (omen - 1);
            int left = emeralds;
            // Paid in stacks of at most 64, and each stack passes through
            // VillageItemOwnership.produce before storing.
            while (left > 0) {
                int n = Math.min(64, left);
                ItemStack payout = VillageItemOwnership.produce(
                        new ItemStack(Items.EMERALD, n), mgr);
                // intoStorage returns the count that did not fit, so stored is what was placed.
                int stored = n - intoStorage(level, mgr, payout);
                left -= n;
                // Trace for 100 emeralds: 64 fit and left becomes 36; 36 are tried and only 10
                // fit, so left drops to 0, then rises back to 26, and the loop stops with 26 to
                // drop.
                if (stored < n) { // Storage is full: drop the rest.
                    left += n - stored;
                    break;
                }
            }
            // Leftovers are popped a stack at a time just above the bell. Without a bell position
            // this step is skipped.
            if (left > 0 && mgr.getBellPos() != null) {
                while (left > 0) {
                    int n = Math.min(64, left);
                    Block.popResource(level,
                            mgr.getBellPos().above(),
                            VillageItemOwnership.produce(
                                    new ItemStack(Items.EMERALD, n), mgr));
                    left -= n;
                }
            }
            // The message gives the full amount, even when part of it was dropped at the bell.
            if (Config.on(Config.BIC_ANNOUNCE)) tell(level.getServer(), mgr, Component
                    .literal("The chaos is beaten! ").withStyle(c -> c
                        .withColor(ChatFormatting.DARK_PURPLE).withBold(true))
                    .append(Component.literal(emeralds + " emeralds went into "
                        + Villages.possessive(mgr) + "'s Storage, and the village's "
                        + "fame grew.")
                        .withStyle(c -> c
                            .withColor(ChatFormatting.LIGHT_PURPLE).withBold(false))));
            // Fame is a flat config value that does not depend on the omen level.
            return Config.BIC_FAME.get();
    }

    /** Returns what did not fit, so won() can drop the remainder itself. */
    private static int intoStorage(ServerLevel level, VillageManager mgr, ItemStack stack) {
        // Works on a copy so the caller's stack is not changed. The copy's count tracks what is
        // still unplaced.
        ItemStack s = stack.copy();
        for (Building b : mgr.getBuildings()) {
            // Only valid storage buildings are used. Blocks in unloaded chunks are skipped, so no
            // chunk is loaded to store items.
            if (!(b instanceof StorageBuilding) || !b.isValid()) continue;
            for (BlockPos pos : b.getFunctionalBlocks()) {
                if (s.isEmpty()) return 0;
                if (!level.isLoaded(pos)) continue;
                if (!(level.getBlockEntity(pos) instanceof Container c)) continue;
                // Stack onto what is already in first, then use empty slots.
                for (int i = 0; i < c.getContainerSize() && !s.isEmpty(); i++) {
                    ItemStack there = c.getItem(i);
                    if (there.isEmpty()
                            || !ItemStack.isSameItemSameComponents(there, s)
                            || there.getCount() >= there.getMaxStackSize()) continue;
                    // For example, a slot holding 50 of 64 with 30 to place moves 14: the slot
                    // fills and 16 remain.
                    int move = Math.min(s.getCount(), there.getMaxStackSize() - there.getCount());
                    there.grow(move);
                    s.shrink(move);
                    c.setChanged();
                }
                for (int i = 0; i < c.getContainerSize() && !s.isEmpty(); i++) {
                    // An empty slot takes the whole remainder at once, provided the container's
                    // canPlaceItem accepts it there.
                    if (c.getItem(i).isEmpty() && c.canPlaceItem(i, s)) {
                        c.setItem(i, s.copy());
                        s = ItemStack.EMPTY;
                        c.setChanged();
                    }
                }
            }
        }
        // Returns 0 when everything was placed.
        return s.getCount();
    }

    /** Clears the village's active chaos raid. */
    public static void ended(VillageManager mgr) {
        try {
            IntegrationData data =
                    IntegrationData.get(mgr.getLevel().getServer());
            // remove returns the old level, so the data is marked changed only when a raid was
            // actually active. Failures such as a missing level are swallowed.
            if (data.chaosActive.remove(mgr.getVillageId()) != null) data.setDirty();
        } catch (RuntimeException ignored) { }
    }

    private static void tell(MinecraftServer s, VillageManager mgr, Component msg) {
        // Only village members pass the first filter, and near() then limits the message to those
        // close by.
        for (ServerPlayer p : Villages.members(s, mgr)) {
            if (near(p, mgr)) p.sendSystemMessage(msg);
        }
    }

    private static boolean near(ServerPlayer p, VillageManager mgr) {
        // Players in another dimension never count as near.
        if (mgr.getLevel() == null || p.level() != mgr.getLevel()) return false;
        try {
            // The border box is widened by 48 blocks horizontally and 64 vertically. If bounds are
            // missing or the call fails, the village's own contains test decides.
            AABB box = mgr.borderBounds();
            if (box != null) return box.inflate(48, 64, 48).contains(p.position());
        } catch (RuntimeException | LinkageError ignored) { }
        return mgr.contains(p.blockPosition());
    }

    // Sneak-use a mayor with an empty hand to see whether chaos raids are on
    // and get a link that toggles them. Only for those who may manage it.

    @SubscribeEvent(receiveCanceled = true)
    public static void onInteract(PlayerInteractEvent.EntityInteract e) {
        if (!Config.on(Config.BIC_ON) || !Config.on(Config.BIC_RAIDS)) return;
        if (!(e.getEntity() instanceof ServerPlayer p)
                || e.getHand() != InteractionHand.MAIN_HAND) return;
        // Requires sneaking with an empty main hand; the off-hand event is ignored.
        if (!p.isShiftKeyDown() || !p.getMainHandItem().isEmpty()) return;
        if (!(e.getTarget() instanceof MayorEntity mayor)) return;
        VillageManager mgr = village(p.serverLevel(), mayor);
        if (mgr == null) return;
        // Players who may not manage the village get nothing, and the interaction carries on as
        // usual.
        if (!mayManage(p, mgr)) return;

        boolean on = IntegrationData.get(p.server).chaosOn.contains(mgr.getVillageId());
        // The click runs the village subcommand with the village UUID and the opposite state,
        // which leads to set().
        p.sendSystemMessage(Component.literal("Chaos raids: ")
                .withStyle(ChatFormatting.DARK_PURPLE)
                .append(Component.literal(on ? "ON " : "OFF ")
                        .withStyle(on ? ChatFormatting.GREEN : ChatFormatting.RED))
                .append(Component.literal(on ? "[Turn off]" : "[Turn on]").withStyle(c -> c
                                .withColor(ChatFormatting.AQUA).withUnderlined(true)
                        .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                                "/village chaosraids " + mgr.getVillageId() + " "
                                + (on ? "off" : "on")))
                        .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                                Component.literal("With this on, a Bad Omen raid here brings Born in Chaos creatures\n"
                                        + "alongside the raiders, for extra emeralds and fame.\n"
                                        + "Drink a Bad Omen potion and walk into the village to start one."))))));
        // Cancelling with SUCCESS stops the mayor's usual interaction. receiveCanceled lets this
        // handler run even after another handler cancelled the event.
        e.setCanceled(true);
        e.setCancellationResult(InteractionResult.SUCCESS);
    }

    /** The village an NPC belongs to. */
    static VillageManager village(ServerLevel level, NpcEntity npc) {
        // Ask the mayor itself first, then fall back to the NPC's village link.
        if (npc instanceof MayorEntity m) {
            try {
                // Failures in resolveManager, including link-time errors, fall back to the village
                // link.
                VillageManager byMayor = m.resolveManager();
                if (byMayor != null) return byMayor;
            } catch (RuntimeException | LinkageError ignored) { }
        }
        VillagerVillageLink link = npc.getVillageLink();
        // An NPC without a link has no village, and callers get null.
        return link == null ? null
                : VillageManagerRegistry.get(level.getServer()).get(link.villageId());
    }

    /** Ops, or the owner or an officer of a claimed village. */
    static boolean mayManage(Player p, VillageManager mgr) {
        // Permission level 2 is the standard operator command level, so operators always pass.
        if (p.hasPermissions(Commands.LEVEL_GAMEMASTERS)) return true;
        VillageClaim claim = mgr.claim();
        // Unclaimed villages can be managed only by operators.
        if (claim == null || !claim.hasOwner()) return false;
        ClaimRank r = claim.rankOf(p.getUUID());
        return r == ClaimRank.OWNER || r == ClaimRank.OFFICER;
    }

    private static String whyNot(VillageManager mgr) {
        // Uses the same claim test as mayManage to pick the message.
        VillageClaim claim = mgr.claim();
        return claim != null && claim.hasOwner()
                ? "Only the village's owner and its officers can change this."
                : "This village is unclaimed: claim it before changing its settings.";
    }

    /**
     * {@code /village chaosraids <village> on|off}: lets those who manage the
     * village turn chaos raids on or off.
     */
    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // Adds under the shared "village" literal; both branches need a player source and fail for
        // the console.
        d.register(Commands.literal("village")
                .then(Commands.literal("chaosraids")
                        .then(Commands.argument("village", StringArgumentType.word())
                                .then(Commands.literal("on").executes(c -> set(
                                        c.getSource().getPlayerOrException(),
                                        StringArgumentType.getString(c, "village"), true)))
                                .then(Commands.literal("off").executes(c -> set(
                                        c.getSource().getPlayerOrException(),
                                        StringArgumentType.getString(c, "village"), false))))));
    }

    // Runs "/chaosraids ..." as "/village chaosraids ...".
    @SubscribeEvent
    public static void onCommand(CommandEvent e) {
        // Reads the raw typed text. For example, "/chaosraids <id> on" becomes "chaosraids <id>
        // on".
        String cmd = e.getParseResults().getReader().getString().trim();
        if (cmd.startsWith("/")) cmd = cmd.substring(1);
        // The trailing space means a bare "chaosraids" is not rerouted.
        if (!cmd.toLowerCase(Locale.ROOT).startsWith("chaosraids ")) return;
        // Cancelling stops the original, unrecognised parse from running.
        e.setCanceled(true);
        CommandSourceStack src =
                e.getParseResults().getContext().getSource();
        // Runs again through the dispatcher as the same source, reaching the literal tree from
        // register().
        src.getServer().getCommands().performPrefixedCommand(src, "village " + cmd);
    }

    private static int set(ServerPlayer p, String id, boolean on) {
        VillageManager mgr = null;
        try {
            // Text that is not a valid UUID throws IllegalArgumentException, which ends up as
            // "Unknown village."
            mgr = VillageManagerRegistry.get(p.server).get(UUID.fromString(id));
        } catch (IllegalArgumentException ignored) { }
        if (mgr == null) {
            p.sendSystemMessage(Component.literal("Unknown village.")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        if (!mayManage(p, mgr)) {
            p.sendSystemMessage(Component.literal(whyNot(mgr))
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        IntegrationData data = IntegrationData.get(p.server);
        // add and remove report whether the set changed, so repeating the same toggle does not
        // mark the data changed.
        if (on ? data.chaosOn.add(mgr.getVillageId())
               : data.chaosOn.remove(mgr.getVillageId())) data.setDirty();
        p.sendSystemMessage(Component
                .literal("Chaos raids are now " + (on ? "ON" : "OFF")
                        + " for " + Villages.inSentence(mgr) + "."
                        + (on ? " Drink a Bad Omen potion and walk into the village to start one." : ""))
                .withStyle(on ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.YELLOW));
        ZenteTraIntegrations.LOG.info("[ZenteTra Integrations] {} turned Chaos raids {} for {}",
                p.getGameProfile().getName(), on ? "on" : "off", Villages.name(mgr));
        // Brigadier treats 1 as success, matching the 0 returned on each refusal above.
        return 1;
    }

    /**
     * Holds only static members and handlers, so it is never instantiated.
     */
    private ChaosRaids() { }
}
