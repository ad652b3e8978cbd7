/* Stand-in for Minecraft's net.minecraft.world.entity.Display: display entities whose look is loaded from NBT. */
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public abstract class Display extends Entity {
    protected Display(EntityType<?> type, Level level) {
        super(type, level);
    }

    public static class BlockDisplay extends Display {
        private CompoundTag data = new CompoundTag();

        public BlockDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        @Override
        protected void readAdditionalSaveData(CompoundTag tag) {
            // Copies the tag rather than parsing block state and transform.
            this.data = tag.copy();
        }

        public CompoundTag getData() { return data; }
    }
}
