/*
 * Slowdown modes, each with a lowercase string id that byId maps back to the mode.
 */
package com.obnevio.kgweight.weight;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;

public enum SlowdownMode {
    STAGE("stage"),
    LINEAR("linear"),
    SEGMENTED("segmented");

    private final String id;

    SlowdownMode(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public static Optional<SlowdownMode> byId(String id) {
        // Lowercased with Locale.ROOT so that "LINEAR" matches; an unknown id gives an empty
        // Optional.
        String normalized = id.toLowerCase(Locale.ROOT);
        return Arrays.stream(values()).filter(mode -> mode.id.equals(normalized)).findFirst();
    }
}
