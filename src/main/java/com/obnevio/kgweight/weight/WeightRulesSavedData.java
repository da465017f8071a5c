/*
 * Keeps a single WeightRules for the server as level saved data under the name "kgweight_rules",
 * creating it empty or rebuilding it from the stored compound. On save, the rules' compound is
 * written into the tag the framework supplies.
 */
package com.obnevio.kgweight.weight;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class WeightRulesSavedData extends SavedData {
    private static final String NAME = "kgweight_rules";

    /**
     * The same instance is returned by rules() and is changed in place by WeightRules' setters.
     */
    private final WeightRules rules = new WeightRules();

    public static WeightRulesSavedData get(ServerLevel level) {
        // Rules are kept on the overworld so every dimension shares them
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                WeightRulesSavedData::load,
                WeightRulesSavedData::new,
                NAME
        );
    }

    /**
     * Starts from fresh defaults and then overwrites them from the tag, so fields absent from
     * older data keep the constructor or load fallbacks.
     */
    private static WeightRulesSavedData load(CompoundTag tag) {
        WeightRulesSavedData data = new WeightRulesSavedData();
        data.rules.load(tag);
        return data;
    }

    public WeightRules rules() {
        return this.rules;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128391_(this.rules.save());
        return tag;
    }
}
