// Stand-in for Minecraft's CompoundTag (a string-keyed NBT map; plain values are kept boxed).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public CompoundTag() {
    }

    @Override
    public byte m_7060_() { return TAG_COMPOUND; }

    private static byte typeOf(Object v) {
        if (v instanceof Tag t) return t.m_7060_();
        if (v instanceof Byte) return TAG_BYTE;
        if (v instanceof Integer) return TAG_INT;
        if (v instanceof Long) return TAG_LONG;
        if (v instanceof Float) return TAG_FLOAT;
        if (v instanceof Double) return TAG_DOUBLE;
        if (v instanceof String) return TAG_STRING;
        return 0;
    }

    /** contains(key, type); type 99 matches any number. */
    public boolean m_128425_(String key, int type) {
        byte t = typeOf(values.get(key));
        if (t == type) return true;
        return type == TAG_ANY_NUMERIC && t >= TAG_BYTE && t <= TAG_DOUBLE;
    }

    private Number number(String key) {
        return values.get(key) instanceof Number n ? n : 0;
    }

    public int m_128451_(String key) { return number(key).intValue(); }

    public long m_128454_(String key) { return number(key).longValue(); }

    public String m_128461_(String key) { return values.get(key) instanceof String s ? s : ""; }

    public boolean m_128471_(String key) { return number(key).byteValue() != 0; }

    /** getCompound */
    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getList(key, elementType): the list when its elements have that type (or it is empty), else an empty list. */
    public ListTag m_128437_(String key, int elementType) {
        if (values.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == elementType)) {
            return l;
        }
        return new ListTag();
    }

    public void m_128405_(String key, int v) { values.put(key, v); }

    public void m_128356_(String key, long v) { values.put(key, v); }

    public void m_128359_(String key, String v) { values.put(key, v); }

    public void m_128379_(String key, boolean v) { values.put(key, (byte) (v ? 1 : 0)); }

    public Tag m_128365_(String key, Tag tag) {
        // Only a value put as a Tag comes back; an old int, long, string or boolean gives null
        // here, whereas Minecraft returns the replaced tag whatever it held.
        Object old = values.put(key, tag);
        return old instanceof Tag t ? t : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.values.equals(values);
    }

    @Override
    public int hashCode() { return values.hashCode(); }

    /**
     * Prints the map's own form, not Minecraft's SNBT text.
     */
    @Override
    public String toString() { return values.toString(); }
}
