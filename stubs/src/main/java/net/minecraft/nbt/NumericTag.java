// Stand-in for Minecraft 1.20.1 (not the game): the numeric NBT types.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number value();
}
