// Stand-in for Minecraft 1.20.1 (not the game): a kind of attribute with its default base value.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String name;
    private final double defaultValue;

    public Attribute(String name, double defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public double defaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return name;
    }
}
