/*
 * Describes one needle level: the weight reduction in kg, plus the effect duration and use
 * duration in ticks at 20 per second. The compact constructor clamps every field, so values from
 * load, the with methods and defaultRule are all forced into range. save and load round-trip the
 * four fields through an NBT compound.
 */
package com.obnevio.kgweight.weight;

import net.minecraft.nbt.CompoundTag;

public record NeedleRule(int level, double reductionKg, int durationTicks, int useDurationTicks) {
    public NeedleRule {
        // Level is kept to 1..5, reduction is never negative, and both durations are at least one
        // tick.
        level = Math.max(1, Math.min(5, level));
        reductionKg = Math.max(0.0D, reductionKg);
        durationTicks = Math.max(1, durationTicks);
        useDurationTicks = Math.max(1, useDurationTicks);
    }

    public int durationSeconds() {
        // Integer division rounds down: 30 ticks give 1 second and 1199 ticks give 59.
        return Math.max(1, durationTicks / 20);
    }

    public double useDurationSeconds() {
        return useDurationTicks / 20.0D;
    }

    public NeedleRule withEffect(double reductionKg, int durationSeconds) {
        // Level and use duration are kept; only the effect fields change.
        return new NeedleRule(level, reductionKg, secondsToTicks(durationSeconds), useDurationTicks);
    }

    public NeedleRule withEffectAndUseDuration(double reductionKg, int durationSeconds, double useSeconds) {
        return new NeedleRule(level, reductionKg, secondsToTicks(durationSeconds), secondsToTicks(useSeconds));
    }

    public NeedleRule withUseDuration(double useSeconds) {
        return new NeedleRule(level, reductionKg, durationTicks, secondsToTicks(useSeconds));
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Level", level);
        tag.m_128347_("ReductionKg", reductionKg);
        tag.m_128405_("DurationTicks", durationTicks);
        tag.m_128405_("UseDurationTicks", useDurationTicks);
        return tag;
    }

    public static NeedleRule load(CompoundTag tag) {
        // Missing or wrong-typed entries fall back to level 1, 25 kg and 2400 ticks. A missing use
        // duration falls back to the default for the loaded level.
        int level = tag.m_128425_("Level", 3) ? tag.m_128451_("Level") : 1;
        double reduction = tag.m_128425_("ReductionKg", 6) ? tag.m_128459_("ReductionKg") : 25.0D;
        int duration = tag.m_128425_("DurationTicks", 3) ? tag.m_128451_("DurationTicks") : 2400;
        int useDuration = tag.m_128425_("UseDurationTicks", 3)
                ? tag.m_128451_("UseDurationTicks")
                : defaultUseDurationTicks(level);
        return new NeedleRule(level, reduction, duration, useDuration);
    }

    public static int secondsToTicks(double seconds) {
        // Rounds up and keeps at least one tick. For example, 1.01 s gives 20.2, which becomes 21
        // ticks, and 0 or negative seconds give 1.
        return Math.max(1, (int) Math.ceil(seconds * 20.0D));
    }

    public static NeedleRule defaultRule(int level) {
        return switch (Math.max(1, Math.min(5, level))) {
            case 1 -> new NeedleRule(1, 25D, 1200, NeedleRule.defaultUseDurationTicks(1));
            case 2 -> new NeedleRule(2, 50D, 1800, NeedleRule.defaultUseDurationTicks(2));
            case 3 -> new NeedleRule(3, 100D, 2400, NeedleRule.defaultUseDurationTicks(3));
            case 4 -> new NeedleRule(4, 200D, 3600, NeedleRule.defaultUseDurationTicks(4));
            default -> new NeedleRule(5, 400D, 4800, NeedleRule.defaultUseDurationTicks(5));
        };
    }

    public static int defaultUseDurationTicks(int level) {
        return switch (Math.max(1, Math.min(5, level))) {
            case 1 -> 20;
            case 2 -> 30;
            case 3 -> 40;
            case 4 -> 50;
            default -> 60;
        };
    }
}
