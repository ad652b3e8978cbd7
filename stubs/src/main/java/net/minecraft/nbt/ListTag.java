/* Stand-in for Minecraft's net.minecraft.nbt.ListTag: an NBT list. */
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override
    public byte getId() { return TAG_LIST; }

    public int getElementType() { return list.isEmpty() ? TAG_END : list.get(0).getId(); }

    @Override
    public Tag get(int i) { return list.get(i); }

    @Override
    public Tag set(int i, Tag t) { return list.set(i, t); }

    /**
     * Mixed types are accepted here; Minecraft's list throws on a tag whose type differs from its
     * elements'.
     */
    @Override
    public void add(int i, Tag t) { list.add(i, t); }

    @Override
    public Tag remove(int i) { return list.remove(i); }

    @Override
    public int size() { return list.size(); }

    @Override
    public ListTag copy() {
        ListTag l = new ListTag();
        for (Tag t : list) l.add(t.copy());
        return l;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) b.append(i == 0 ? "" : ",").append(list.get(i));
        return b.append(']').toString();
    }
}
