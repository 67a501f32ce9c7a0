// Stand-in for Minecraft's ListTag (an NBT list of tags).
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public ListTag() {
    }

    @Override
    public byte m_7060_() { return TAG_LIST; }

    /** the type id of the elements (0 when empty) */
    byte elementType() { return list.isEmpty() ? 0 : list.get(0).m_7060_(); }

    /** getCompound: the element at i when it is a compound, else an empty compound. */
    public CompoundTag m_128728_(int i) {
        if (i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c) {
            return c;
        }
        return new CompoundTag();
    }

    @Override
    public Tag get(int i) { return list.get(i); }

    @Override
    public int size() { return list.size(); }

    /**
     * Unlike Minecraft's set, which throws on a mismatched element type, this stub accepts any
     * tag.
     */
    @Override
    public Tag set(int i, Tag tag) { return list.set(i, tag); }

    @Override
    public void add(int i, Tag tag) {
        if (!list.isEmpty() && tag.m_7060_() != elementType()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + elementType());
        }
        list.add(i, tag);
    }

    @Override
    public Tag remove(int i) { return list.remove(i); }
}
