/* Stand-in for Minecraft's net.minecraft.core.component.DataComponentType: a typed key for item data. */
package net.minecraft.core.component;

public interface DataComponentType<T> {
    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    final class Builder<T> {
        public DataComponentType<T> build() {
            return new DataComponentType<T>() {};
        }
    }
}
