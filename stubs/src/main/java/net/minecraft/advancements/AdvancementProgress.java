// Stand-in for Minecraft 1.20.1 (not the game): which criteria of one advancement a player has met.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Set<String> remaining;

    public AdvancementProgress(Advancement advancement) {
        this.remaining = new LinkedHashSet<>(advancement.criteria());
    }

    /** isDone */
    public boolean m_8193_() {
        // With no criteria this gives true; the game's isDone gives false.
        return remaining.isEmpty();
    }

    /** getRemainingCriteria: a live view, changed by each award. */
    public Iterable<String> m_8219_() {
        return remaining;
    }

    public boolean grant(String criterion) {
        return remaining.remove(criterion);
    }
}
