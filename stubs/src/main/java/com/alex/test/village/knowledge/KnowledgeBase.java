/* Stand-in for the villages mod's com.alex.test.village.knowledge.KnowledgeBase: positions a
   village knows of, by category. */
package com.alex.test.village.knowledge;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;

public class KnowledgeBase {
    public enum Category { TREE }

    private final Map<Category, List<BlockPos>> known = new EnumMap<>(Category.class);

    public List<BlockPos> get(Category category) {
        return known.computeIfAbsent(category, c -> new ArrayList<>());
    }
}
