/* Stand-in for Minecraft's net.minecraft.world.item.crafting.Ingredient: alternatives of items or item tags. */
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(Stream.empty());
    private final Value[] values;

    protected Ingredient(Stream<? extends Value> values) {
        this.values = values.toArray(Value[]::new);
    }

    public static Ingredient fromValues(Stream<? extends Value> values) {
        return new Ingredient(values);
    }

    /**
     * Rebuilt on each call rather than cached as in the game, so tag contents are reread.
     */
    public ItemStack[] getItems() {
        List<ItemStack> out = new ArrayList<>();
        for (Value v : values) out.addAll(v.getItems());
        return out.toArray(ItemStack[]::new);
    }

    public boolean isEmpty() { return values.length == 0; }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        // Unlike the game, an empty ingredient rejects even an empty stack.
        for (ItemStack s : getItems()) if (s.is(stack.getItem())) return true;
        return false;
    }

    public interface Value {
        Collection<ItemStack> getItems();
    }

    public record ItemValue(ItemStack item) implements Value {
        @Override
        public Collection<ItemStack> getItems() { return List.of(item); }
    }

    public record TagValue(TagKey<Item> tag) implements Value {
        @Override
        public Collection<ItemStack> getItems() {
            List<ItemStack> out = new ArrayList<>();
            for (Holder<Item> h : BuiltInRegistries.ITEM.getTagOrEmpty(tag)) out.add(new ItemStack(h.value()));
            return out;
        }
    }
}
