/* Stand-in for Dynamic Trees' com.dtteam.dynamictrees.entity.FallingTreeEntity: a tree toppling as an entity,
   its bounding box the felled tree's. */
package com.dtteam.dynamictrees.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class FallingTreeEntity extends Entity {
    private AABB box;

    public FallingTreeEntity(EntityType<? extends FallingTreeEntity> type, Level level) {
        super(type, level);
    }

    public void setBoundingBox(AABB box) {
        this.box = box;
    }

    @Override
    public AABB getBoundingBox() {
        return box != null ? box : super.getBoundingBox();
    }
}
