/*
 * Holds one world's weight configuration: per-item weights, the active slowdown curve (stage,
 * linear or segmented), speed-limit factors, five needle levels, ignored NBT rules and players
 * exempt from slowdown. Item lookups first try the stable key built from the ignored NBT rules,
 * then fall back to the legacy raw key. Writes store under the stable key and drop the legacy one,
 * so entries migrate as they are edited. movementMultiplier turns an effective weight into a speed
 * factor through the chosen penalty. save and load round-trip all state through NBT, and needle
 * changes are mirrored into NeedleUseDurationCache.
 */
package com.obnevio.kgweight.weight;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

public class WeightRules {
    private static final double DEFAULT_STAGE_KG = 100D;
    private static final double DEFAULT_SLOWDOWN_PER_STAGE = 0.05D;
    private static final double DEFAULT_LINEAR_KG = 10D;
    private static final double DEFAULT_LINEAR_SLOWDOWN = 0.01D;
    private static final double DEFAULT_SPEED_LIMIT_MAX_FACTOR = 2.35D;
    private static final double DEFAULT_SPEED_LIMIT_MIN_FACTOR = 1.0D;
    private static final double DEFAULT_SPEED_LIMIT_CURVE = 1.0D;
    /**
     * Caps the penalty so movementMultiplier never returns less than 0.05.
     */
    private static final double MAX_MOVEMENT_PENALTY = 0.95D;

    /**
     * Maps an item key to its entry and may hold both stable and legacy keys; the TreeMap makes
     * save write entries in key order.
     */
    private final Map<String, WeightEntry> itemWeights = new TreeMap<>();
    /**
     * Kept sorted by ascending endKg and never empty after construction, because segmentedPenalty
     * and ensureSegmentIndex both read the last element.
     */
    private final List<SlowdownSegment> segments = new ArrayList<>();
    /**
     * Holds levels 1 to 5 after construction or load; the TreeMap makes needleRules() and save
     * return rules in level order.
     */
    private final Map<Integer, NeedleRule> needleRules = new TreeMap<>();
    /**
     * Case-insensitive, so rules that differ only in letter case collapse into one. Because keyFor
     * depends on this set, changing it can change an item's stable key, and existing entries are
     * not re-keyed.
     */
    private final Set<String> ignoredNbtRules = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    /**
     * Stored as an opt-out list: any player not in the set has slowdown enabled.
     */
    private final Set<UUID> slowdownDisabledPlayers = new TreeSet<>();
    private SlowdownMode mode = SlowdownMode.STAGE;
    private double stageKg = DEFAULT_STAGE_KG;
    private double slowdownPerStage = DEFAULT_SLOWDOWN_PER_STAGE;
    private double linearStepKg = DEFAULT_LINEAR_KG;
    private double linearSlowdownPerStep = DEFAULT_LINEAR_SLOWDOWN;
    private SpeedLimitMode speedLimitMode = SpeedLimitMode.SIMPLE;
    private double speedLimitMaxFactor = DEFAULT_SPEED_LIMIT_MAX_FACTOR;
    private double speedLimitMinFactor = DEFAULT_SPEED_LIMIT_MIN_FACTOR;
    private double speedLimitCurve = DEFAULT_SPEED_LIMIT_CURVE;

    /**
     * Fills the segments, needle rules and ignored NBT rules with their defaults; the other fields
     * start from their initializers.
     */
    public WeightRules() {
        resetSegments();
        resetNeedles();
        resetIgnoredNbtRules();
    }

    public static WeightRules get(ServerLevel level) {
        return WeightRulesSavedData.get(level).rules();
    }

    public String keyFor(ItemStack stack) {
        return NbtKeyNormalizer.stableKeyFor(stack, this.ignoredNbtRules);
    }

    public String stableNbtFor(ItemStack stack) {
        return NbtKeyNormalizer.stableNbtFor(stack, this.ignoredNbtRules);
    }

    public static String legacyKeyFor(ItemStack stack) {
        return NbtKeyNormalizer.legacyRawKeyFor(stack);
    }

    /**
     * An empty stack never has an entry. Otherwise the stable key is tried first, so a stable
     * entry wins over a legacy one for the same item.
     */
    public Optional<WeightEntry> getEntry(ItemStack stack) {
        if (stack.m_41619_()) {
            return Optional.empty();
        }

        WeightEntry stableEntry = this.itemWeights.get(keyFor(stack));
        if (stableEntry != null) {
            return Optional.of(stableEntry);
        }

        // Fall back to entries stored under the old raw key
        return Optional.ofNullable(this.itemWeights.get(legacyKeyFor(stack)));
    }

    public Optional<Double> getUnitWeight(ItemStack stack) {
        return getEntry(stack).map(WeightEntry::weightKg);
    }

    /**
     * Items with no entry report true, but getStackSlowdownWeight still gives them 0 kg.
     */
    public boolean affectsSlowdown(ItemStack stack) {
        return getEntry(stack).map(WeightEntry::affectsSlowdown).orElse(true);
    }

    /**
     * Multiplies the unit weight by the stack count, e.g. 2.5 kg × 16 = 40 kg; items with no entry
     * weigh 0.
     */
    public double getStackWeight(ItemStack stack) {
        return getUnitWeight(stack).orElse(0D) * stack.m_41613_();
    }

    public double getStackSlowdownWeight(ItemStack stack) {
        return getEntry(stack).map(entry -> entry.slowdownWeightKg() * stack.m_41613_()).orElse(0D);
    }

    public void setItemWeight(ItemStack stack, double weightKg) {
        setItemWeight(stack, weightKg, true);
    }

    /**
     * A weight of zero or less deletes the entry instead of storing it, matching load, which drops
     * non-positive entries. The legacy key is removed either way so getEntry cannot fall back to a
     * stale legacy value.
     */
    public void setItemWeight(ItemStack stack, double weightKg, boolean affectsSlowdown) {
        String key = keyFor(stack);
        if (weightKg <= 0D) {
            this.itemWeights.remove(key);
            this.itemWeights.remove(legacyKeyFor(stack));
        } else {
            this.itemWeights.put(key, new WeightEntry(weightKg, affectsSlowdown));
            this.itemWeights.remove(legacyKeyFor(stack));
        }
    }

    /**
     * Keeps the stored weight and only swaps the flag. Returns false, and creates nothing, when
     * neither key has an entry.
     */
    public boolean setItemAffectsSlowdown(ItemStack stack, boolean affectsSlowdown) {
        String stableKey = keyFor(stack);
        WeightEntry entry = this.itemWeights.get(stableKey);
        if (entry != null) {
            this.itemWeights.put(stableKey, new WeightEntry(entry.weightKg(), affectsSlowdown));
            return true;
        }

        // Migrate a legacy entry to the stable key
        String legacyKey = legacyKeyFor(stack);
        entry = this.itemWeights.get(legacyKey);
        if (entry != null) {
            this.itemWeights.put(stableKey, new WeightEntry(entry.weightKg(), affectsSlowdown));
            this.itemWeights.remove(legacyKey);
            return true;
        }

        return false;
    }

    /**
     * Clears both keys, so no legacy entry can resurface through getEntry; returns true if either
     * key existed.
     */
    public boolean removeItemWeight(ItemStack stack) {
        boolean removedStable = this.itemWeights.remove(keyFor(stack)) != null;
        boolean removedLegacy = this.itemWeights.remove(legacyKeyFor(stack)) != null;
        return removedStable || removedLegacy;
    }

    public void clearItemWeights() {
        this.itemWeights.clear();
    }

    public int itemRuleCount() {
        return this.itemWeights.size();
    }

    public SlowdownMode mode() {
        return this.mode;
    }

    public void setMode(SlowdownMode mode) {
        this.mode = mode;
    }

    public double stageKg() {
        return this.stageKg;
    }

    public double slowdownPerStage() {
        return this.slowdownPerStage;
    }

    /**
     * The floor of 0.001 kg keeps stagePenalty from dividing by zero.
     */
    public void setStageSlowdown(double stageKg, double slowdownPerStage) {
        this.stageKg = Math.max(0.001D, stageKg);
        this.slowdownPerStage = Math.max(0D, slowdownPerStage);
    }

    public double linearStepKg() {
        return this.linearStepKg;
    }

    public double linearSlowdownPerStep() {
        return this.linearSlowdownPerStep;
    }

    /**
     * Same floor as the stage step, for linearPenalty's division.
     */
    public void setLinearSlowdown(double stepKg, double slowdownPerStep) {
        this.linearStepKg = Math.max(0.001D, stepKg);
        this.linearSlowdownPerStep = Math.max(0D, slowdownPerStep);
    }

    public SpeedLimitMode speedLimitMode() {
        return this.speedLimitMode;
    }

    public void setSpeedLimitMode(SpeedLimitMode speedLimitMode) {
        this.speedLimitMode = speedLimitMode;
    }

    public double speedLimitMaxFactor() {
        return this.speedLimitMaxFactor;
    }

    public double speedLimitMinFactor() {
        return this.speedLimitMinFactor;
    }

    public double speedLimitCurve() {
        return this.speedLimitCurve;
    }

    /**
     * The maximum is at least 0.05, the minimum is forced into [0.05, max], and the curve is at
     * least 0.05. For example, (1.0, 3.0, 0) becomes max 1.0, min 1.0, curve 0.05.
     */
    public void setSpeedLimitFactors(double maxFactor, double minFactor, double curve) {
        this.speedLimitMaxFactor = Math.max(0.05D, maxFactor);
        this.speedLimitMinFactor = Math.max(0.05D, Math.min(minFactor, this.speedLimitMaxFactor));
        this.speedLimitCurve = Math.max(0.05D, curve);
    }

    /**
     * Clamps the multiplier to [0, 1], raises it to the curve exponent and maps the result
     * linearly onto [min, max]. With the defaults, 0.5 gives 1.0 + 1.35 × 0.5 = 1.675, and an
     * unslowed 1.0 gives 2.35.
     */
    public double speedLimitHorizontalFactor(double movementMultiplier) {
        double normalizedMultiplier = Math.max(0D, Math.min(1D, movementMultiplier));
        double curvedMultiplier = Math.pow(normalizedMultiplier, this.speedLimitCurve);
        return this.speedLimitMinFactor + (this.speedLimitMaxFactor - this.speedLimitMinFactor) * curvedMultiplier;
    }

    public boolean isPlayerSlowdownEnabled(UUID playerId) {
        return !this.slowdownDisabledPlayers.contains(playerId);
    }

    public void setPlayerSlowdownEnabled(UUID playerId, boolean enabled) {
        if (enabled) {
            this.slowdownDisabledPlayers.remove(playerId);
        } else {
            this.slowdownDisabledPlayers.add(playerId);
        }
    }

    /**
     * Returns a copy so callers cannot reorder or empty the live list.
     */
    public List<SlowdownSegment> segments() {
        return List.copyOf(this.segments);
    }

    /**
     * An index past the end is first padded with generated segments. The list is then re-sorted,
     * so the new segment may not stay at that index. A negative index throws from List.set.
     */
    public void setSegment(int index, double endKg, double stepKg, double slowdownPerStep) {
        ensureSegmentIndex(index);
        this.segments.set(index, new SlowdownSegment(endKg, stepKg, slowdownPerStep));
        sortSegments();
    }

    /**
     * An out-of-range index is ignored. Removing the last segment restores the two defaults, so
     * the list is never left empty.
     */
    public void removeSegment(int index) {
        if (index >= 0 && index < this.segments.size()) {
            this.segments.remove(index);
        }
        if (this.segments.isEmpty()) {
            resetSegments();
        }
    }

    /**
     * Defaults: 0 to 100 kg at 0.01 per 10 kg, then 100 to 200 kg at 0.02 per 10 kg; heavier
     * weight keeps the second rate.
     */
    public void resetSegments() {
        this.segments.clear();
        this.segments.add(new SlowdownSegment(100D, 10D, 0.01D));
        this.segments.add(new SlowdownSegment(200D, 10D, 0.02D));
    }

    /**
     * A level with no stored rule gets NeedleRule.defaultRule, but the map is not changed.
     */
    public NeedleRule needleRule(int level) {
        return this.needleRules.getOrDefault(level, defaultNeedle(level));
    }

    public List<NeedleRule> needleRules() {
        return List.copyOf(this.needleRules.values());
    }

    public List<String> ignoredNbtRules() {
        return List.copyOf(this.ignoredNbtRules);
    }

    /**
     * Input is normalized first, and blank input is ignored.
     */
    public void addIgnoredNbtRule(String rule) {
        String normalized = normalizeIgnoredRule(rule);
        if (!normalized.isBlank()) {
            this.ignoredNbtRules.add(normalized);
        }
    }

    /**
     * Uses the same normalization as add, so removing "foo" removes "contains:foo".
     */
    public boolean removeIgnoredNbtRule(String rule) {
        return this.ignoredNbtRules.remove(normalizeIgnoredRule(rule));
    }

    public void resetIgnoredNbtRules() {
        this.ignoredNbtRules.clear();
        this.ignoredNbtRules.addAll(NbtKeyNormalizer.defaultIgnoredRules());
    }

    /**
     * The level is clamped to 1 to 5, and the current rule's use duration is kept. The cache is
     * fed from the rule as stored, so it sees whatever values withEffect produced.
     */
    public void setNeedleRule(int level, double reductionKg, int durationSeconds) {
        int normalizedLevel = Math.max(1, Math.min(5, level));
        NeedleRule current = needleRule(normalizedLevel);
        this.needleRules.put(normalizedLevel, current.withEffect(reductionKg, durationSeconds));
        NeedleUseDurationCache.setUseDuration(normalizedLevel, this.needleRules.get(normalizedLevel).useDurationTicks());
    }

    public void setNeedleRule(int level, double reductionKg, int durationSeconds, double useSeconds) {
        int normalizedLevel = Math.max(1, Math.min(5, level));
        NeedleRule current = needleRule(normalizedLevel);
        this.needleRules.put(normalizedLevel, current.withEffectAndUseDuration(reductionKg, durationSeconds, useSeconds));
        NeedleUseDurationCache.setUseDuration(normalizedLevel, this.needleRules.get(normalizedLevel).useDurationTicks());
    }

    /**
     * Stores the rule under rule.level() exactly as given, with none of the 1 to 5 clamping the
     * other overloads apply.
     */
    public void setNeedleRule(NeedleRule rule) {
        this.needleRules.put(rule.level(), rule);
        NeedleUseDurationCache.setUseDuration(rule.level(), rule.useDurationTicks());
    }

    public void setNeedleUseDuration(int level, double useSeconds) {
        int normalizedLevel = Math.max(1, Math.min(5, level));
        NeedleRule current = needleRule(normalizedLevel);
        this.needleRules.put(normalizedLevel, current.withUseDuration(useSeconds));
        NeedleUseDurationCache.setUseDuration(normalizedLevel, this.needleRules.get(normalizedLevel).useDurationTicks());
    }

    /**
     * With STAGE defaults, 250 kg gives floor(2.5) = 2 stages × 0.05 = 0.10, so the result is
     * 0.90. Penalties are clamped to [0, 0.95], so the result stays in [0.05, 1].
     */
    public double movementMultiplier(double effectiveWeightKg) {
        double penalty = switch (this.mode) {
            case STAGE -> stagePenalty(effectiveWeightKg);
            case LINEAR -> linearPenalty(effectiveWeightKg, this.linearStepKg, this.linearSlowdownPerStep);
            case SEGMENTED -> segmentedPenalty(effectiveWeightKg);
        };

        penalty = Math.min(MAX_MOVEMENT_PENALTY, Math.max(0D, penalty));
        return Math.max(1D - penalty, (1D - MAX_MOVEMENT_PENALTY));
    }

    /**
     * Flooring means a partial stage adds nothing: with 100 kg stages, 199 kg counts as 1 stage.
     */
    private double stagePenalty(double weightKg) {
        double stages = Math.floor(Math.max(0D, weightKg) / this.stageKg);
        return stages * this.slowdownPerStage;
    }

    /**
     * Continuous, with no flooring: 25 kg at 0.01 per 10 kg gives 0.025.
     */
    private double linearPenalty(double weightKg, double stepKg, double slowdownPerStep) {
        return Math.max(0D, weightKg) / stepKg * slowdownPerStep;
    }

    /**
     * Walks the segments in ascending endKg order, charging each segment's rate only for the
     * weight between the previous boundary and its own end. With the defaults, 250 kg gives 0.1
     * (first 100 kg) + 0.2 (next 100 kg) + 0.1 (50 kg past 200 at the last rate) = 0.4, so the
     * multiplier is 0.6.
     */
    private double segmentedPenalty(double weightKg) {
        double remainingStart = 0D;
        double penalty = 0D;
        double weight = Math.max(0D, weightKg);

        for (SlowdownSegment segment : this.segments) {
            if (weight <= remainingStart) {
                break;
            }
            // A segment whose end does not pass the previous boundary, such as a duplicate endKg,
            // adds zero weight and leaves the boundary unchanged.
            double upper = Math.max(segment.endKg(), remainingStart);
            double inSegment = Math.max(0D, Math.min(weight, upper) - remainingStart);
            penalty += linearPenalty(inSegment, segment.stepKg(), segment.slowdownPerStep());
            remainingStart = upper;
        }

        // Weight beyond the last segment keeps using the last segment's rate
        SlowdownSegment last = this.segments.get(this.segments.size() - 1);
        if (weight > remainingStart) {
            penalty += linearPenalty(weight - remainingStart, last.stepKg(), last.slowdownPerStep());
        }
        return penalty;
    }

    /**
     * Writes each field, including the item map, segments, needles, ignored rules and exempt
     * players, under the names load reads. The enum modes are stored by their id strings.
     */
    public CompoundTag save() {
        CompoundTag root = new CompoundTag();
        root.m_128359_("Mode", this.mode.id());
        root.m_128347_("StageKg", this.stageKg);
        root.m_128347_("SlowdownPerStage", this.slowdownPerStage);
        root.m_128347_("LinearStepKg", this.linearStepKg);
        root.m_128347_("LinearSlowdownPerStep", this.linearSlowdownPerStep);
        root.m_128359_("SpeedLimitMode", this.speedLimitMode.id());
        root.m_128347_("SpeedLimitMaxFactor", this.speedLimitMaxFactor);
        root.m_128347_("SpeedLimitMinFactor", this.speedLimitMinFactor);
        root.m_128347_("SpeedLimitCurve", this.speedLimitCurve);

        ListTag items = new ListTag();
        for (Map.Entry<String, WeightEntry> entry : this.itemWeights.entrySet()) {
            items.add(entry.getValue().save(entry.getKey()));
        }
        root.m_128365_("ItemWeights", items);

        ListTag segmentTags = new ListTag();
        for (SlowdownSegment segment : this.segments) {
            segmentTags.add(segment.save());
        }
        root.m_128365_("Segments", segmentTags);

        ListTag needleTags = new ListTag();
        for (NeedleRule rule : this.needleRules.values()) {
            needleTags.add(rule.save());
        }
        root.m_128365_("Needles", needleTags);

        ListTag ignoredTags = new ListTag();
        for (String rule : this.ignoredNbtRules) {
            ignoredTags.add(StringTag.m_129297_(rule));
        }
        root.m_128365_("IgnoredNbtRules", ignoredTags);

        ListTag disabledPlayers = new ListTag();
        for (UUID playerId : this.slowdownDisabledPlayers) {
            disabledPlayers.add(StringTag.m_129297_(playerId.toString()));
        }
        root.m_128365_("SlowdownDisabledPlayers", disabledPlayers);
        return root;
    }

    /**
     * Replaces all state. Missing numbers fall back to the defaults with the same floors the
     * setters use, and the speed-limit values go through setSpeedLimitFactors for its clamping.
     */
    public void load(CompoundTag root) {
        this.itemWeights.clear();
        // A missing or unknown mode id falls back to STAGE, and the speed-limit mode below falls
        // back to SIMPLE.
        this.mode = SlowdownMode.byId(root.m_128461_("Mode")).orElse(SlowdownMode.STAGE);
        this.stageKg = root.m_128425_("StageKg", 6) ? Math.max(0.001D, root.m_128459_("StageKg")) : DEFAULT_STAGE_KG;
        this.slowdownPerStage = root.m_128425_("SlowdownPerStage", 6) ? Math.max(0D, root.m_128459_("SlowdownPerStage")) : DEFAULT_SLOWDOWN_PER_STAGE;
        this.linearStepKg = root.m_128425_("LinearStepKg", 6) ? Math.max(0.001D, root.m_128459_("LinearStepKg")) : DEFAULT_LINEAR_KG;
        this.linearSlowdownPerStep = root.m_128425_("LinearSlowdownPerStep", 6) ? Math.max(0D, root.m_128459_("LinearSlowdownPerStep")) : DEFAULT_LINEAR_SLOWDOWN;
        this.speedLimitMode = SpeedLimitMode.byId(root.m_128461_("SpeedLimitMode")).orElse(SpeedLimitMode.SIMPLE);
        double loadedMaxFactor = root.m_128425_("SpeedLimitMaxFactor", 6) ? root.m_128459_("SpeedLimitMaxFactor") : DEFAULT_SPEED_LIMIT_MAX_FACTOR;
        double loadedMinFactor = root.m_128425_("SpeedLimitMinFactor", 6) ? root.m_128459_("SpeedLimitMinFactor") : DEFAULT_SPEED_LIMIT_MIN_FACTOR;
        double loadedCurve = root.m_128425_("SpeedLimitCurve", 6) ? root.m_128459_("SpeedLimitCurve") : DEFAULT_SPEED_LIMIT_CURVE;
        setSpeedLimitFactors(loadedMaxFactor, loadedMinFactor, loadedCurve);

        ListTag items = root.m_128437_("ItemWeights", 10);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag item = items.m_128728_(i);
            String key = item.m_128461_("Key");
            WeightEntry entry = WeightEntry.load(item);
            // Skips blank keys and non-positive weights, so the loaded map keeps setItemWeight's
            // rule that only positive weights are stored.
            if (!key.isBlank() && entry.weightKg() > 0D) {
                this.itemWeights.put(key, entry);
            }
        }

        this.segments.clear();
        ListTag segmentTags = root.m_128437_("Segments", 10);
        for (int i = 0; i < segmentTags.size(); i++) {
            this.segments.add(SlowdownSegment.load(segmentTags.m_128728_(i)));
        }
        // An empty list restores the defaults so segmentedPenalty always has a last segment;
        // otherwise sorting gives the ascending ends the penalty walk needs.
        if (this.segments.isEmpty()) {
            resetSegments();
        } else {
            sortSegments();
        }

        this.needleRules.clear();
        ListTag needleTags = root.m_128437_("Needles", 10);
        for (int i = 0; i < needleTags.size(); i++) {
            NeedleRule rule = NeedleRule.load(needleTags.m_128728_(i));
            this.needleRules.put(rule.level(), rule);
        }
        // Fills any of levels 1 to 5 missing from the save with defaults, then pushes all five use
        // durations to the cache.
        for (int level = 1; level <= 5; level++) {
            this.needleRules.putIfAbsent(level, defaultNeedle(level));
        }
        syncNeedleUseDurations();

        this.ignoredNbtRules.clear();
        if (root.m_128425_("IgnoredNbtRules", 9)) {
            ListTag ignoredTags = root.m_128437_("IgnoredNbtRules", 8);
            for (int i = 0; i < ignoredTags.size(); i++) {
                addIgnoredNbtRule(ignoredTags.m_128778_(i));
            }
        }
        // A missing list and an empty saved list both end up here, so either one yields the
        // default ignored rules.
        if (this.ignoredNbtRules.isEmpty()) {
            resetIgnoredNbtRules();
        }

        this.slowdownDisabledPlayers.clear();
        if (root.m_128425_("SlowdownDisabledPlayers", 9)) {
            ListTag disabledPlayers = root.m_128437_("SlowdownDisabledPlayers", 8);
            for (int i = 0; i < disabledPlayers.size(); i++) {
                // Malformed UUID strings are skipped, so one bad entry does not abort the load.
                try {
                    this.slowdownDisabledPlayers.add(UUID.fromString(disabledPlayers.m_128778_(i)));
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
    }

    /**
     * Locale.ROOT keeps the decimal separator a dot on every server locale, e.g. 1.675 becomes
     * "1.68".
     */
    public String formatted(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * Each padded segment copies the last segment's rate and ends 100 kg past it. For example,
     * ends of 100 and 200 with index 3 add segments ending at 300 and 400.
     */
    private void ensureSegmentIndex(int index) {
        while (this.segments.size() <= index) {
            SlowdownSegment last = this.segments.get(this.segments.size() - 1);
            this.segments.add(new SlowdownSegment(last.endKg() + DEFAULT_STAGE_KG, last.stepKg(), last.slowdownPerStep()));
        }
    }

    private void sortSegments() {
        this.segments.sort(Comparator.comparingDouble(SlowdownSegment::endKg));
    }

    private void resetNeedles() {
        this.needleRules.clear();
        for (int level = 1; level <= 5; level++) {
            this.needleRules.put(level, defaultNeedle(level));
        }
        syncNeedleUseDurations();
    }

    private NeedleRule defaultNeedle(int level) {
        return NeedleRule.defaultRule(level);
    }

    /**
     * The cache array is indexed by level − 1, so level 1 goes in slot 0.
     */
    private void syncNeedleUseDurations() {
        int[] ticks = new int[5];
        for (int level = 1; level <= 5; level++) {
            ticks[level - 1] = needleRule(level).useDurationTicks();
        }
        NeedleUseDurationCache.setUseDurations(ticks);
    }

    /**
     * Text without a known prefix becomes a contains rule, e.g. " Damage " becomes
     * "contains:Damage". Blank text becomes the empty string, which add ignores.
     */
    private String normalizeIgnoredRule(String rule) {
        String trimmed = rule.trim();
        if (trimmed.isBlank()) {
            return "";
        }
        if (trimmed.startsWith("name:") || trimmed.startsWith("path:") || trimmed.startsWith("contains:")) {
            return trimmed;
        }
        return "contains:" + trimmed;
    }
}
