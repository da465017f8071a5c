// Stand-in for Minecraft 1.20.1 (not the game): an NBT list whose elements share one type.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> elements = new ArrayList<>();
    private byte elementType;

    @Override
    public byte id() {
        return TAG_LIST;
    }

    /**
     * Once the last element is removed this still returns the old type; Minecraft's resets to 0.
     */
    public byte elementType() {
        return elementType;
    }

    @Override
    public Tag get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public void add(int index, Tag tag) {
        elements.add(index, checked(tag));
    }

    @Override
    public Tag set(int index, Tag tag) {
        return elements.set(index, checked(tag));
    }

    @Override
    public Tag remove(int index) {
        return elements.remove(index);
    }

    private Tag checked(Tag tag) {
        if (!elements.isEmpty() && tag.id() != elementType) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.id() + " to list of " + elementType);
        }
        elementType = tag.id();
        return tag;
    }

    /** getCompound */
    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** getString */
    public String m_128778_(int index) {
        if (index < 0 || index >= size()) {
            return "";
        }
        return get(index) instanceof StringTag tag ? tag.value() : get(index).toString();
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        elements.forEach(tag -> copy.add(tag.m_6426_()));
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        // An emptied list still writes its last element type here; Minecraft writes 0 for any
        // empty list.
        out.writeByte(elementType);
        out.writeInt(elements.size());
        for (Tag tag : elements) {
            tag.write(out);
        }
    }

    static ListTag read(DataInput in) throws IOException {
        byte type = in.readByte();
        int size = in.readInt();
        ListTag list = new ListTag();
        for (int i = 0; i < size; i++) {
            list.add(Tag.read(type, in));
        }
        return list;
    }

    @Override
    public String toString() {
        return elements.toString().replace(", ", ",");
    }
}
