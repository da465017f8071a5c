// Stand-in for Minecraft 1.20.1 (not the game): an effect on an entity with its strength and time left.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffect effect() {
        return effect;
    }

    /** getAmplifier: 0 is level I. */
    public int m_19564_() {
        return amplifier;
    }

    /** Counts one tick down; true while the effect lasts. */
    public boolean tick() {
        // Unlike the game, -1 is not infinite.
        return --duration > 0;
    }
}
