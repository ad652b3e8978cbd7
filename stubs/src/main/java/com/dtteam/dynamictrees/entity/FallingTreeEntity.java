/* Stand-in for Dynamic Trees' com.dtteam.dynamictrees.entity.FallingTreeEntity: a tree toppling as an entity. */
package com.dtteam.dynamictrees.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class FallingTreeEntity extends Entity {
    public FallingTreeEntity(EntityType<? extends FallingTreeEntity> type, Level level) {
        super(type, level);
    }
}
