/*
 * Console lines that set up and drive Born in Chaos raids and raid rewards (issue 7): plain monster
 * types and their spawns (with the spawn type the game's spawner would give), a projectile, the
 * griefing moments the game asks about (mob griefing, breaking, placing, explosions), a structure,
 * a mayor, a storage chest, and a village's raid from its start to its finish on the villages mod's
 * RaidManager and RaidSpawner.
 */
package net.zentetra.host;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.alex.test.entity.mayor.MayorEntity;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillagerVillageLink;
import com.alex.test.village.building.StorageBuilding;
import com.alex.test.village.raid.RaidFaction;
import com.alex.test.village.raid.RaidManager;
import com.alex.test.village.raid.RaidResult;
import com.alex.test.village.raid.RaidSpawner;
import com.alex.test.village.raid.RaiderKind;

import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityMobGriefingEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDestroyBlockEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * run takes the line already split into words in w, picks the command by w[0], and returns true
 * once a command has run or false when w[0] is none of its commands; a missing word throws
 * ArrayIndexOutOfBoundsException and a bad number throws NumberFormatException.
 */
final class ChaosLines implements Console.Lines {
    /** The villages mod's raider types, made by RaidSpawner. */
    static {
        // RAIDER and ARCHER map to this one type, so both kinds share the id and its max health of
        // 20, while WARLORD gets a type of its own with 60.
        EntityType<?> raider = monster("zentetra:raider", 20);
        RaidSpawner.TYPES.put(RaiderKind.RAIDER, raider);
        RaidSpawner.TYPES.put(RaiderKind.ARCHER, raider);
        RaidSpawner.TYPES.put(RaiderKind.WARLORD, monster("zentetra:warlord", 60));
    }

    @Override
    public boolean run(String[] w, String line) {
        switch (w[0]) {
            case "mob" -> monster(w[1], Float.parseFloat(w[2]));
            case "spawn" -> spawn(w);
            case "arrow" -> arrow(w);
            case "grief" -> {
                Entity e = Console.entity(w[1]);
                // The event is posted with griefing allowed by default, so the answer is false
                // only if a listener turned it off.
                boolean may = NeoForge.EVENT_BUS.post(new EntityMobGriefingEvent(e, true)).canGrief();
                Game.out.accept(w[1] + " may grief: " + may);
            }
            case "destroy" -> {
                BlockPos pos = Console.pos(w, 2);
                // The cast means the named entity must be living, or this throws
                // ClassCastException; the block becomes air only when no listener cancelled the
                // event.
                boolean no = NeoForge.EVENT_BUS.post(new LivingDestroyBlockEvent((LivingEntity) Console.entity(w[1]), pos,
                        Game.level().getBlockState(pos))).isCanceled();
                if (!no) Game.level().setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
                Game.out.accept(w[1] + (no ? " did not break " : " broke ") + pos.toShortString());
            }
            case "place" -> {
                BlockPos pos = Console.pos(w, 2);
                BlockState state = Console.state(w, 5);
                // The state under the position is passed as the block placed against; the new
                // state is set only if the event was not cancelled.
                boolean no = NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(Game.level(), pos, state,
                        Game.level().getBlockState(pos.below()), Console.entity(w[1]))).isCanceled();
                if (!no) Game.level().setBlockAndUpdate(pos, state);
                Game.out.accept(w[1] + (no ? " did not place " : " placed ") + w[5] + " at " + pos.toShortString());
            }
            case "explode" -> explode(w);
            case "structure" -> structure(w);
            case "mayor" -> {
                VillageManager v = Console.village(w[1]);
                // The mayor type is registered as a creature on first use and reused after that;
                // its position comes from w[3] to w[5].
                MayorEntity m = (MayorEntity) type("zentetra:mayor", MobCategory.CREATURE,
                        (t, l) -> new MayorEntity((EntityType<? extends PathfinderMob>) t, l)).create(Game.level());
                m.setCustomName(Component.literal(w[2]));
                // The mayor is tied to the village by the village's id.
                m.setVillageLink(new VillagerVillageLink(v.getVillageId()));
                m.setPos(d(w[3]), d(w[4]), d(w[5]));
                Game.level().addFreshEntity(m);
            }
            case "chest" -> {
                VillageManager v = Console.village(w[1]);
                BlockPos pos = Console.pos(w, 2);
                Game.level().setBlockAndUpdate(pos, Console.block("minecraft:chest").defaultBlockState());
                // The chest block is set before the block entity so that getBlockState(pos) passes
                // the chest's state; the size is w[5] when given, else 27 slots.
                Game.level().setBlockEntity(new CourierLines.Chest(pos, Game.level().getBlockState(pos), w.length > 5 ? Integer.parseInt(w[5]) : 27));
                // A new storage building whose only functional block is the chest is added, so the
                // village counts this chest among its buildings.
                StorageBuilding storage = new StorageBuilding();
                storage.getFunctionalBlocks().add(pos);
                v.getBuildings().add(storage);
            }
            case "contents" -> contents(Console.pos(w, 1));
            case "fill" -> {
                var inv = Game.player(w[1]).getInventory();
                // Every slot, filled or not, is overwritten with a stack of 64 of the item.
                for (int i = 0; i < inv.getContainerSize(); i++) inv.setItem(i, new ItemStack(Console.item(w[2]), 64));
            }
            case "inventory" -> {
                var inv = Game.player(w[1]).getInventory();
                List<String> all = new ArrayList<>();
                // Only stacks that are not empty are listed.
                for (int i = 0; i < inv.getContainerSize(); i++) if (!inv.getItem(i).isEmpty()) all.add(inv.getItem(i).toString());
                Game.out.accept(w[1] + " has " + all);
            }
            case "raidstep" -> raid(w);
            default -> {
                return false;
            }
        }
        return true;
    }

    /** mob ID HEALTH: a plain ground monster type of that id and max health (made known when new). */
    static EntityType<?> monster(String id, float health) {
        // Because type() reuses an id that is already registered, health counts only the first
        // time: after "mob a:b 20", a later "mob a:b 40" keeps spawning monsters with 20 max
        // health.
        return type(id, MobCategory.MONSTER, (t, l) -> new Monster(t, l, health));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static EntityType<?> type(String id, MobCategory category, EntityType.EntityFactory factory) {
        ResourceLocation rl = ResourceLocation.parse(id);
        // An existing id returns its type unchanged, so a later call's category and factory are
        // ignored.
        if (BuiltInRegistries.ENTITY_TYPE.containsKey(rl)) return BuiltInRegistries.ENTITY_TYPE.get(rl);
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, rl, new EntityType<>(factory, category, 0.6F, 1.9F));
    }

    /**
     * spawn ID X Y Z [SPAWN_TYPE] [name NAME] [owner PLAYER]: with a spawn type (natural, patrol,
     * command, spawn_egg, spawner, structure...) the spawn is finalized first, as the game's spawn
     * paths do; without one the entity is only added to the level.
     */
    private static void spawn(String[] w) {
        Entity e = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(w[1])).create(Game.level());
        e.setPos(d(w[2]), d(w[3]), d(w[4]));
        List<String> words = List.of(w);
        // indexOf gives -1 when the word is absent and 0 only for w[0], which is "spawn", so any
        // value above 0 means the word is there and its value is the next word.
        int name = words.indexOf("name");
        if (name > 0) e.setCustomName(Component.literal(w[name + 1]));
        int owner = words.indexOf("owner");
        // Only the Monster class defined below accepts an owner; any other entity type throws
        // ClassCastException here.
        if (owner > 0) ((Monster) e).owner = Console.playerId(w[owner + 1]);
        // Only w[5] can hold the spawn type: "spawn a:b 1 64 2 patrol name Bob" finalizes as
        // PATROL, while "spawn a:b 1 64 2 name Bob" skips the finalize step; an unknown type name
        // throws IllegalArgumentException.
        if (w.length > 5 && !w[5].equals("name") && !w[5].equals("owner")) {
            MobSpawnType type = MobSpawnType.valueOf(w[5].toUpperCase(Locale.ROOT));
            // A cancelled spawn returns before the entity is added to the level.
            if (NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent((Mob) e, Game.level(), type)).isSpawnCancelled()) {
                Game.out.accept(w[1] + " did not spawn (" + w[5] + ")");
                return;
            }
        }
        Game.out.accept(w[1] + (Game.level().addFreshEntity(e) ? " spawned" : " did not join the level"));
    }

    /** arrow NAME by SHOOTER: a projectile that the named entity fired, where it stands. */
    private static void arrow(String[] w) {
        // w[2] is expected to be "by" but is not checked; only w[1] and w[3] are read.
        Entity shooter = Console.entity(w[3]);
        Arrow a = (Arrow) type("minecraft:arrow", MobCategory.MISC, Arrow::new).create(Game.level());
        a.setOwner(shooter);
        a.setCustomName(Component.literal(w[1]));
        // The arrow starts one block above the shooter's position.
        a.setPos(shooter.getX(), shooter.getY() + 1, shooter.getZ());
        Game.level().addFreshEntity(a);
    }

    /**
     * explode X Y Z RADIUS [by NAME] [from NAME]: the blocks within the radius are affected, the
     * Detonate event may take some off, the rest are broken.
     */
    private static void explode(String[] w) {
        List<String> words = List.of(w);
        int by = words.indexOf("by");
        int from = words.indexOf("from");
        Entity src = by > 0 ? Console.entity(w[by + 1]) : null;
        // With only "by", the source is also the cause; with neither word, both are null.
        Entity cause = from > 0 ? Console.entity(w[from + 1]) : src;
        Explosion x = new Explosion(src, cause, d(w[1]), d(w[2]), d(w[3]));
        double r = d(w[4]);
        ServerLevel level = Game.level();
        // Only positions present in the level's block map are candidates, taken when the block's
        // centre lies within the radius, compared squared: with radius 2 around 0,0,0, the block
        // whose centre is at 1.5,1,0.5 gives 2.25+1+0.25 = 3.5 ≤ 4, so it is affected.
        for (BlockPos p : List.copyOf(level.blocks().keySet())) {
            if (x.center().distanceToSqr(new net.minecraft.world.phys.Vec3(p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5)) <= r * r) x.getToBlow().add(p);
        }
        // The entities come from a cube reaching the radius in each direction from the centre, not
        // a sphere.
        List<Entity> hit = level.getEntities((Entity) null, new AABB(x.center(), x.center()).inflate(r));
        // The event gets the explosion's own list, so blocks a listener removes from it are left
        // standing below.
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, x, x.getToBlow(), hit));
        for (BlockPos p : x.getToBlow()) level.setBlockAndUpdate(p, Blocks.AIR.defaultBlockState());
        // The count is taken after listeners have changed the list.
        Game.out.accept("The explosion broke " + x.getToBlow().size() + " blocks");
    }

    /** structure ID X1 Y1 Z1 X2 Y2 Z2: a structure of that id standing within the box. */
    @SuppressWarnings("unchecked")
    private static void structure(String[] w) {
        ServerLevel level = Game.level();
        Registry<Structure> reg;
        try {
            // When the level has no structure registry yet, an empty one is created and added, so
            // later structure commands find and reuse it.
            reg = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        } catch (IllegalStateException missing) {
            reg = new MappedRegistry<>(Registries.STRUCTURE);
            level.registryAccess().add(reg);
        }
        ResourceLocation id = ResourceLocation.parse(w[1]);
        // An id seen before keeps its registered structure; a new id gets an empty anonymous one.
        Structure s = reg.containsKey(id) ? reg.get(id) : reg.register(id, new Structure() { });
        BlockPos a = Console.pos(w, 2);
        BlockPos b = Console.pos(w, 5);
        // min and max sort each axis, so the corners can come in any order: 5 0 5 and 1 3 1 give
        // the box from 1,0,1 to 5,3,5.
        level.structureManager().place(s, new BoundingBox(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()),
                Math.min(a.getZ(), b.getZ()), Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()),
                Math.max(a.getZ(), b.getZ())));
    }

    /** contents X Y Z: the container there, and the items lying within two blocks. */
    private static void contents(BlockPos pos) {
        List<String> all = new ArrayList<>();
        if (Game.level().getBlockEntity(pos) instanceof Container c) {
            for (int i = 0; i < c.getContainerSize(); i++) if (!c.getItem(i).isEmpty()) all.add(c.getItem(i).toString());
        }
        // The search box is the block's own cube widened by two blocks on every side.
        for (Entity e : Game.level().getEntities((Entity) null, new AABB(pos).inflate(2))) {
            if (e instanceof ItemEntity item) all.add(item.getItem() + " on the ground");
        }
        Game.out.accept("At " + pos.toShortString() + ": " + all);
    }

    /**
     * raidstep VILLAGE omen LEVEL [PLAYER] | warn FACTION [SIZE] | spawn KIND [N] [X Y Z] | finish
     * RESULT | show: the village's raid as the villages mod runs it.
     */
    private static void raid(String[] w) {
        VillageManager v = Console.village(w[1]);
        // The raid manager is created on the first raidstep for a village and reused after that.
        if (v.raids() == null) v.setRaids(new RaidManager(v));
        RaidManager raid = v.raids();
        ServerLevel level = Game.level();
        // The day is whole game ticks divided by 24000: at game time 50000 it is day 2.
        long day = level.getGameTime() / 24000;
        switch (w[2]) {
            // w[3] is the omen level; the player in w[4] is optional and null when absent.
            case "omen" -> raid.startOmen(level, w.length > 4 ? Game.player(w[4]) : null, Integer.parseInt(w[3]));
            // The raid size defaults to 5 when w[4] is absent; an unknown faction throws
            // IllegalArgumentException.
            case "warn" -> raid.beginWarning(level, day, w.length > 4 ? Integer.parseInt(w[4]) : 5,
                    RaidFaction.valueOf(w[3].toUpperCase(Locale.ROOT)));
            case "spawn" -> {
                RaiderKind kind = RaiderKind.valueOf(w[3].toUpperCase(Locale.ROOT));
                int n = w.length > 4 ? Integer.parseInt(w[4]) : 1;
                // A spot is used only when all three of w[5] to w[7] are present, else the base is
                // 20 blocks along x from the bell: "raidstep v spawn raider 3" puts raiders at the
                // bell's x plus 21, 22 and 23.
                BlockPos at = w.length > 7 ? Console.pos(w, 5) : v.getBellPos().offset(20, 0, 0);
                // The stage is set to ASSAULT before any raider is created.
                raid.setStage(RaidManager.Stage.ASSAULT);
                for (int i = 1; i <= n; i++) {
                    Entity e = RaidSpawner.create(level, kind, v.getVillageId());
                    // Each raider is moved i blocks along x from the base, so no two share a
                    // position.
                    e.setPos(at.getX() + i, at.getY(), at.getZ());
                    String what = e.getType() + (e instanceof LivingEntity l ? " health " + l.getHealth() + "/"
                            + l.getMaxHealth() + (l.getAttribute(Attributes.ATTACK_DAMAGE) != null ? " damage "
                            + l.getAttribute(Attributes.ATTACK_DAMAGE).getValue() : "") : "");
                    Game.out.accept("Raider " + i + ": " + what + (level.addFreshEntity(e) ? "" : " (did not join)"));
                }
            }
            case "finish" -> {
                RaidResult result = RaidResult.valueOf(w[3].toUpperCase(Locale.ROOT));
                // The second-to-last argument is true only for a DEFEAT result.
                raid.finish(level, day, result == RaidResult.DEFEAT, result);
            }
            case "show" -> Game.out.accept("Raid at " + w[1] + ": stage " + raid.stage() + ", faction " + raid.faction()
                    + ", fame " + raid.fame() + ", record " + raid.records());
            default -> throw new IllegalArgumentException("Unknown raid step: " + w[2]);
        }
        // Runs after every step except an unknown one, which has already thrown.
        Game.flush();
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    /** A plain ground monster with its max health and attack damage, owned by a player when one is set. */
    static final class Monster extends PathfinderMob implements OwnableEntity {
        /**
         * Stays null unless the spawn command's owner word sets it.
         */
        java.util.UUID owner;

        Monster(EntityType<? extends PathfinderMob> type, Level level, float health) {
            super(type, level);
            // Max health and the fixed attack damage of 3 are set before setHealth, so the monster
            // starts at full health.
            registerAttribute(Attributes.MAX_HEALTH, health);
            registerAttribute(Attributes.ATTACK_DAMAGE, 3.0);
            setHealth(health);
        }

        @Override
        public java.util.UUID getOwnerUUID() {
            // Null means the monster has no owner.
            return owner;
        }
    }

    /** A plain projectile. */
    static final class Arrow extends Projectile {
        Arrow(EntityType<? extends Projectile> type, Level level) {
            super(type, level);
        }
    }
}
