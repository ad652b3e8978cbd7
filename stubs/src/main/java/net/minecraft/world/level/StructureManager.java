/* Stand-in for Minecraft's net.minecraft.world.level.StructureManager: the structures placed in a level. */
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;

public class StructureManager {
    private final Map<BoundingBox, Structure> placed = new HashMap<>();

    /** Host side: records a structure standing within the given bounds. */
    public void place(Structure structure, BoundingBox box) {
        placed.put(box, structure);
    }

    public Map<Structure, Set<Long>> getAllStructuresAt(BlockPos pos) {
        Map<Structure, Set<Long>> out = new HashMap<>();
        placed.forEach((box, s) -> {
            if (box.isInside(pos)) out.put(s, Set.of(pos.asLong()));
        });
        return out;
    }
}
