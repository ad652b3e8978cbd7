/*
 * Spawns and keeps a Santa hat on Iron Golems, made of tagged Block Display entities riding each
 * Golem. build() computes the pieces once into HAT. tick() discards tagged displays when the
 * feature is off or they are not riding a Golem, then calls put() for live Golems without a hat.
 * onTick() turns the mounted pieces with the Golem's head. TAG marks every piece, and both
 * wearing() and the cleanup look for it.
 */
package net.zentetra.integrations;

import java.time.LocalDate;
import java.time.Month;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.IronGolem;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Dresses Iron Golems for Christmas.
 *
 * The hat is made of Block Displays riding the Golem. They are only put on in December and
 * taken off again outside it, and the whole thing can be turned off in the config.
 */
public final class GolemHats {

    private GolemHats() {}

    static final String TAG = "ttadd_santa_hat";

    /** One piece of the hat. Sizes and offsets are in blocks, angles in degrees. */
    public record Piece(String block,
                        float sx, float sy, float sz,     // size
                        float cx, float cy, float cz,     // centre, relative to the Golem's head
                        float tilt,                       // degrees about X
                        float turn) {}                    // degrees about Y

    public static final String RED = "minecraft:red_wool";
    public static final String WHITE = "minecraft:white_wool";

    /**
     * The Santa hat, built from code.
     *
     * It is a brim, then red bands going up. Each band tilts further than the one below, so the
     * hat droops over towards the top, and a white bobble sits at the tip.
     */
    public static final Piece[] HAT = build();

    /**
     * Returns the pieces in draw order: two brim pieces, eight red bands, then two bobble pieces,
     * twelve in all. y and z track the base point of the next band in the Golem's Y-Z plane, and a
     * keeps the last band's tilt for placing the bobble.
     */
    private static Piece[] build() {
        List<Piece> out = new ArrayList<>();

        // The brim.
        out.add(new Piece(WHITE, 0.62F, 0.14F, 0.62F,  0, 0.02F, 0,  0, 0));
        // Same centre as the first brim piece, but smaller and turned 45 degrees about Y.
        out.add(new Piece(WHITE, 0.50F, 0.15F, 0.50F,  0, 0.025F, 0,  0, 45));

        int tiers = 8;
        double y = 0.09, z = 0, a = 0;
        for (int i = 0; i < tiers; i++) {
            // f runs from 0 at the bottom band to 1 at the top. Width therefore shrinks from 0.50
            // to 0.14 and height from 0.13 to 0.10.
            double f = i / (double) (tiers - 1);
            float w = (float) (0.50 - 0.36 * f);
            float h = (float) (0.13 - 0.03 * f);
            // The exponent keeps the lower bands nearly upright and bends the top hardest: f = 0
            // gives 0 degrees, f = 0.5 about -31, and f = 1 gives -95. A negative tilt makes sin
            // negative, so the hat leans toward negative z.
            double tilt = -Math.pow(f, 1.6) * 95;
            double rad = Math.toRadians(tilt);
            // The band's centre is half its height up its own tilted axis from the base point. For
            // the first band that is y = 0.09 + 0.065 = 0.155 and z = 0.
            double my = y + Math.cos(rad) * h / 2, mz = z + Math.sin(rad) * h / 2;
            out.add(new Piece(RED, w, h, w,  0, (float) my, (float) mz,  (float) tilt, 0));
            // The base advances only 82% of the band's height, so neighbouring bands overlap.
            // After the first band, y is 0.09 + 0.13 × 0.82 ≈ 0.197.
            y += Math.cos(rad) * h * 0.82;
            z += Math.sin(rad) * h * 0.82;
            a = tilt;
        }

        // The bobble, a little past the end of the last band.
        double rad = Math.toRadians(a);
        // The bobble centre sits 0.05 blocks further along the last band's axis.
        float by = (float) (y + Math.cos(rad) * 0.05);
        float bz = (float) (z + Math.sin(rad) * 0.05);
        out.add(new Piece(WHITE, 0.17F, 0.17F, 0.17F,  0, by, bz,  0, 0));
        out.add(new Piece(WHITE, 0.15F, 0.19F, 0.15F,  0, by, bz,  0, 45));

        return out.toArray(new Piece[0]);
    }

    /** How far forward and down the hat sits relative to the top of the Golem. */
    private static final float FORWARD = 0.22F;
    private static final float DOWN = 0.03F;

    /** Whether Santa hats are on in the config and it is December. */
    public static boolean season() {
        return Config.on(Config.GOLEM_SANTA_HATS) && LocalDate.now().getMonth() == Month.DECEMBER;
    }

    static void tick(MinecraftServer server) {
        // Runs only on every 100th server tick.
        if (server.getTickCount() % 100 != 0) return;
        boolean on = season() && Config.on(Config.GOLEM_HAT_DISPLAYS);

        for (ServerLevel level : server.getAllLevels()) {
            // Take them off things that should not be wearing them.
            for (Entity e : level.getEntities(EntityType.BLOCK_DISPLAY, d -> d.getTags().contains(TAG))) {
                // Even in season, a tagged display with no vehicle, or riding something other than
                // a Golem, is removed.
                if (!on || !(e.getVehicle() instanceof IronGolem)) e.discard();
            }
            if (!on) continue;
            // And put them on the Golems that have none.
            for (IronGolem g : level.getEntities(EntityType.IRON_GOLEM, g -> g.isAlive() && !wearing(g))) {
                put(level, g);
            }
        }
    }

    /** Keeps the hat pieces turned with the Golem's head, on the server. */
    static void onTick(EntityTickEvent.Post e) {
        if (!(e.getEntity() instanceof IronGolem g) || g.level().isClientSide || !g.isVehicle()) return;
        float yaw = g.getYHeadRot();
        for (Entity p : g.getPassengers()) {
            if (p.getTags().contains(TAG) && Math.abs(p.getYRot() - yaw) > 0.5f) {
                p.setYRot(yaw);
            }
        }
    }

    private static boolean wearing(IronGolem g) {
        for (Entity p : g.getPassengers()) if (p.getTags().contains(TAG)) return true;
        return false;
    }

    private static void put(ServerLevel level, IronGolem g) {
        for (Piece piece : HAT) {
            CompoundTag t = new CompoundTag();

            CompoundTag state = new CompoundTag();
            state.putString("Name", piece.block());
            t.put("block_state", state);

            CompoundTag tr = new CompoundTag();
            // Tilt and turn go into the left rotation.
            Quaternionf q = new Quaternionf()
                    .rotateX((float) Math.toRadians(piece.tilt()))
                    .rotateY((float) Math.toRadians(piece.turn()));
            // A display's box starts at its corner, so shift by the rotated half size to put the
            // piece's centre where it belongs.
            Vector3f half = q.transform(new Vector3f(piece.sx() / 2, piece.sy() / 2, piece.sz() / 2));
            tr.put("left_rotation", floats(q.x, q.y, q.z, q.w));
            tr.put("right_rotation", floats(0, 0, 0, 1));
            // Worked for the first brim piece, whose rotation is identity: x = 0 − 0.31, y = 0.02
            // − 0.03 − 0.07 = −0.08, z = 0.22 + 0 − 0.31 = −0.09.
            tr.put("translation", floats(
                    piece.cx() - half.x,
                    piece.cy() - DOWN - half.y,
                    FORWARD + piece.cz() - half.z));
            tr.put("scale", floats(piece.sx(), piece.sy(), piece.sz()));

            t.put("transformation", tr);
            t.putInt("interpolation_duration", 1);

            Display.BlockDisplay d = EntityType.BLOCK_DISPLAY.create(level);
            if (d == null) return;
            // The block state and transformation are loaded through NBT.
            d.load(withId(t));
            d.addTag(TAG);
            d.moveTo(g.getX(), g.getY() + g.getBbHeight(), g.getZ(), g.getYHeadRot(), 0);
            level.addFreshEntity(d);
            // force: mount regardless of the usual riding checks.
            d.startRiding(g, true);
        }
    }

    private static CompoundTag withId(CompoundTag t) {
        t.putString("id", "minecraft:block_display");
        return t;
    }

    private static ListTag floats(float... v) {
        ListTag l = new ListTag();
        for (float f : v) l.add(FloatTag.valueOf(f));
        return l;
    }
}
