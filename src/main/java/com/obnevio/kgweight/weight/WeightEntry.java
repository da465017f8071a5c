/*
 * Holds one item's per-unit weight and whether that weight counts toward slowdown, clamping
 * negative weights to zero and writing or reading it as an NBT compound that also stores the item
 * key.
 */
package com.obnevio.kgweight.weight;

import net.minecraft.nbt.CompoundTag;

public record WeightEntry(double weightKg, boolean affectsSlowdown) {
    public WeightEntry {
        weightKg = Math.max(0D, weightKg);
    }

    /**
     * An item with the flag off still has weight in totals but adds 0 kg to the slowdown weight.
     */
    public double slowdownWeightKg() {
        return affectsSlowdown ? weightKg : 0D;
    }

    public CompoundTag save(String key) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Key", key);
        tag.m_128347_("WeightKg", weightKg);
        tag.m_128379_("AffectsSlowdown", affectsSlowdown);
        return tag;
    }

    public static WeightEntry load(CompoundTag tag) {
        double weight = tag.m_128425_("WeightKg", 6) ? tag.m_128459_("WeightKg") : 0D;
        // Entries saved without the flag count towards slowdown
        boolean affectsSlowdown = !tag.m_128425_("AffectsSlowdown", 1) || tag.m_128471_("AffectsSlowdown");
        return new WeightEntry(weight, affectsSlowdown);
    }
}
