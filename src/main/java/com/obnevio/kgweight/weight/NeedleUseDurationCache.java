/*
 * Keeps a process-wide table of use durations in ticks for needle levels 1 to 5. The static block
 * seeds it with NeedleRule defaults; the sync packet replaces it whole, and setUseDuration changes
 * one level.
 */
package com.obnevio.kgweight.weight;

import java.util.Arrays;

public final class NeedleUseDurationCache {
    private static final int LEVEL_COUNT = 5;
    private static final int[] USE_DURATIONS = new int[LEVEL_COUNT];

    static {
        resetToDefaults();
    }

    private NeedleUseDurationCache() {
    }

    public static int useDurationTicks(int level) {
        return USE_DURATIONS[index(level)];
    }

    public static int[] useDurationTicks() {
        // Returns a copy so callers cannot alter the table.
        return Arrays.copyOf(USE_DURATIONS, USE_DURATIONS.length);
    }

    public static int[] normalize(int[] ticks) {
        int[] normalized = new int[LEVEL_COUNT];
        for (int level = 1; level <= LEVEL_COUNT; level++) {
            // Missing entries take defaults and entries past the fifth are ignored, so {10}
            // becomes {10, 30, 40, 50, 60}. Any value of 0 is raised to 1.
            int supplied = ticks != null && ticks.length >= level
                    ? ticks[level - 1]
                    : NeedleRule.defaultUseDurationTicks(level);
            normalized[level - 1] = Math.max(1, supplied);
        }
        return normalized;
    }

    public static void setUseDuration(int level, int ticks) {
        USE_DURATIONS[index(level)] = Math.max(1, ticks);
    }

    public static void setUseDurations(int[] ticks) {
        int[] normalized = normalize(ticks);
        System.arraycopy(normalized, 0, USE_DURATIONS, 0, USE_DURATIONS.length);
    }

    public static void resetToDefaults() {
        for (int level = 1; level <= LEVEL_COUNT; level++) {
            USE_DURATIONS[level - 1] = NeedleRule.defaultUseDurationTicks(level);
        }
    }

    private static int index(int level) {
        // Out-of-range levels clamp to the nearest end: level 0 reads level 1, and level 9 reads
        // level 5.
        return Math.max(0, Math.min(LEVEL_COUNT - 1, level - 1));
    }
}
