// Stand-in for Minecraft 1.20.1 (not the game): the status effects the mod reads.
package net.minecraft.world.effect;

public final class MobEffects {
    /** JUMP */
    public static final MobEffect f_19603_ = new MobEffect("jump_boost");

    private MobEffects() {
    }
}
