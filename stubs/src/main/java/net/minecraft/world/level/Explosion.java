/* Stand-in for Minecraft's net.minecraft.world.level.Explosion: where it went off, its sources and the blocks it hits. */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Entity source;
    private final Entity indirectSource;
    private final Vec3 center;
    private final List<BlockPos> toBlow = new ArrayList<>();

    /** indirectSource: whoever caused it (the thrower of TNT, a projectile's owner), often the source itself. */
    public Explosion(Entity source, Entity indirectSource, double x, double y, double z) {
        this.source = source;
        this.indirectSource = indirectSource;
        this.center = new Vec3(x, y, z);
    }

    public Vec3 center() { return center; }

    public Entity getDirectSourceEntity() { return source; }

    public Entity getIndirectSourceEntity() { return indirectSource; }

    public List<BlockPos> getToBlow() { return toBlow; }
}
