// Stand-in for Minecraft 1.20.1 (not the game): an NBT byte, int or double, printed with its SNBT suffix.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    private NumericTag(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    public static NumericTag ofByte(byte value) {
        return new NumericTag(TAG_BYTE, value);
    }

    public static NumericTag ofInt(int value) {
        return new NumericTag(TAG_INT, value);
    }

    public static NumericTag ofDouble(double value) {
        return new NumericTag(TAG_DOUBLE, value);
    }

    public Number value() {
        return value;
    }

    @Override
    public byte id() {
        return id;
    }

    @Override
    public NumericTag m_6426_() {
        return this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (id) {
            case TAG_BYTE -> out.writeByte(value.byteValue());
            case TAG_INT -> out.writeInt(value.intValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override
    public boolean equals(Object other) {
        // Doubles compare by Double.equals here, so NaN equals NaN and 0.0 differs from -0.0;
        // Minecraft's DoubleTag compares with ==.
        return other instanceof NumericTag tag && tag.id == id && tag.value.equals(value);
    }

    @Override
    public int hashCode() {
        return 31 * id + value.hashCode();
    }

    @Override
    public String toString() {
        return value + (id == TAG_BYTE ? "b" : id == TAG_DOUBLE ? "d" : "");
    }
}
