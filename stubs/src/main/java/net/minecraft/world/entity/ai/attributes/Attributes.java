// Stand-in for Minecraft 1.20.1 (not the game): the attributes the mod reads.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    /** MOVEMENT_SPEED */
    public static final Attribute f_22279_ = new Attribute("generic.movement_speed", 0.7D);

    private Attributes() {
    }
}
