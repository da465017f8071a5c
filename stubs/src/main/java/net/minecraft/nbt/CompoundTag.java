// Stand-in for Minecraft 1.20.1 (not the game): an NBT compound keeping its keys in insertion order.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public final class CompoundTag implements Tag {
    /**
     * Minecraft backs a compound with a HashMap, so its key and write order follow hashing, not
     * insertion.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte id() {
        return TAG_COMPOUND;
    }

    /** put */
    public Tag m_128365_(String key, Tag value) {
        return tags.put(key, value);
    }

    /** putByte */
    public void m_128344_(String key, byte value) {
        tags.put(key, NumericTag.ofByte(value));
    }

    /** putInt */
    public void m_128405_(String key, int value) {
        tags.put(key, NumericTag.ofInt(value));
    }

    /** putDouble */
    public void m_128347_(String key, double value) {
        tags.put(key, NumericTag.ofDouble(value));
    }

    /** putString */
    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    /** putBoolean */
    public void m_128379_(String key, boolean value) {
        m_128344_(key, (byte) (value ? 1 : 0));
    }

    /** get */
    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    /** contains(key, type): type 99 matches any number. */
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        if (tag == null) {
            return false;
        }
        return tag.id() == type || (type == TAG_ANY_NUMERIC && tag instanceof NumericTag);
    }

    /** getAllKeys */
    public Set<String> m_128431_() {
        return tags.keySet();
    }

    /** getList: the list under the key when its elements have the type (or it is empty), else a new empty list. */
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.elementType() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    /** getCompound */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** getInt */
    public int m_128451_(String key) {
        // A double is truncated here, so -1.5 gives -1; Minecraft's DoubleTag floors it to -2, for
        // bytes as well.
        return tags.get(key) instanceof NumericTag tag ? tag.value().intValue() : 0;
    }

    /** getByte */
    public byte m_128445_(String key) {
        return tags.get(key) instanceof NumericTag tag ? tag.value().byteValue() : 0;
    }

    /** getDouble */
    public double m_128459_(String key) {
        return tags.get(key) instanceof NumericTag tag ? tag.value().doubleValue() : 0.0D;
    }

    /** getString */
    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag tag ? tag.value() : "";
    }

    /** getBoolean */
    public boolean m_128471_(String key) {
        return m_128445_(key) != 0;
    }

    /** isEmpty */
    public boolean m_128456_() {
        return tags.isEmpty();
    }

    /** remove */
    public void m_128473_(String key) {
        tags.remove(key);
    }

    /** merge: nested compounds merge, anything else is replaced by a copy. Returns this tag. */
    public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Tag> entry : other.tags.entrySet()) {
            if (entry.getValue() instanceof CompoundTag source && tags.get(entry.getKey()) instanceof CompoundTag target) {
                target.m_128391_(source);
            } else {
                tags.put(entry.getKey(), entry.getValue().m_6426_());
            }
        }
        return this;
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, value.m_6426_()));
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            out.writeByte(entry.getValue().id());
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
        out.writeByte(0);
    }

    static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        // There is no nesting-depth limit here; Minecraft stops reading past a depth of 512.
        for (byte id = in.readByte(); id != 0; id = in.readByte()) {
            String key = in.readUTF();
            tag.tags.put(key, Tag.read(id, in));
        }
        return tag;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tag.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Keys print in insertion order here; Minecraft's text form sorts them.
        return tags.entrySet().stream()
                .map(entry -> (entry.getKey().matches("[A-Za-z0-9._+-]+") ? entry.getKey() : StringTag.quote(entry.getKey()))
                        + ":" + entry.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
