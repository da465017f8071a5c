// Stand-in for Minecraft 1.20.1 (not the game): an NBT value with its type id and binary form.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_DOUBLE = 6;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    /** Matches any numeric type in CompoundTag.contains. */
    int TAG_ANY_NUMERIC = 99;

    byte id();

    /** copy */
    Tag m_6426_();

    void write(DataOutput out) throws IOException;

    static Tag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case TAG_BYTE -> NumericTag.ofByte(in.readByte());
            case TAG_INT -> NumericTag.ofInt(in.readInt());
            case TAG_DOUBLE -> NumericTag.ofDouble(in.readDouble());
            case TAG_STRING -> StringTag.m_129297_(in.readUTF());
            case TAG_LIST -> ListTag.read(in);
            case TAG_COMPOUND -> CompoundTag.read(in);
            // Types such as short, long and arrays, valid in Minecraft, fail here.
            default -> throw new IOException("Unknown tag type " + id);
        };
    }
}
