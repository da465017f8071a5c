/*
 * A weight segment, ending at endKg, that adds slowdownPerStep for each stepKg, stored as an NBT
 * compound tag.
 */
package com.obnevio.kgweight.weight;

import net.minecraft.nbt.CompoundTag;

public record SlowdownSegment(double endKg, double stepKg, double slowdownPerStep) {
    /**
     * End and step are clamped to at least 0.001 and slowdown to at least 0, so every constructed
     * or loaded segment stays in range.
     */
    public SlowdownSegment {
        endKg = Math.max(0.001D, endKg);
        stepKg = Math.max(0.001D, stepKg);
        slowdownPerStep = Math.max(0.0D, slowdownPerStep);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("EndKg", endKg);
        tag.m_128347_("StepKg", stepKg);
        tag.m_128347_("SlowdownPerStep", slowdownPerStep);
        return tag;
    }

    public static SlowdownSegment load(CompoundTag tag) {
        // When a m_128425_ check fails, defaults of 100, 10 and 0.01 are used.
        double endKg = tag.m_128425_("EndKg", 6) ? tag.m_128459_("EndKg") : 100.0D;
        double stepKg = tag.m_128425_("StepKg", 6) ? tag.m_128459_("StepKg") : 10.0D;
        double slowdown = tag.m_128425_("SlowdownPerStep", 6) ? tag.m_128459_("SlowdownPerStep") : 0.01D;
        return new SlowdownSegment(endKg, stepKg, slowdown);
    }
}
