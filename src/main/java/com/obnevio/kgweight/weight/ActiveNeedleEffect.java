/*
 * Holds one needle effect's level and clamped reduction, plus a countdown of remaining ticks that
 * addTicks can extend and tickDown consumes.
 */
package com.obnevio.kgweight.weight;

public final class ActiveNeedleEffect {
    private final int level;
    private final double reductionKg;
    private int remainingTicks;

    public ActiveNeedleEffect(int level, double reductionKg, int remainingTicks) {
        this.level = level;
        this.reductionKg = Math.max(0.0D, reductionKg);
        this.remainingTicks = Math.max(0, remainingTicks);
    }

    public int level() {
        return level;
    }

    public double reductionKg() {
        return reductionKg;
    }

    public int remainingTicks() {
        return remainingTicks;
    }

    public void addTicks(int ticks) {
        // Negative input is treated as zero, so this never shortens the effect.
        remainingTicks = Math.max(0, remainingTicks + Math.max(0, ticks));
    }

    public boolean tickDown() {
        if (remainingTicks > 0) {
            remainingTicks--;
        }
        // Returns true on the tick the count reaches zero and on every later call.
        return remainingTicks <= 0;
    }
}
