/*
 * Speed-limit modes; PlayerWeightHandler applies its per-tick movement clamp only in COMPLEX.
 */
package com.obnevio.kgweight.weight;

import java.util.Arrays;
import java.util.Optional;

public enum SpeedLimitMode {
    SIMPLE("simple"),
    COMPLEX("complex");

    private final String id;

    SpeedLimitMode(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public static Optional<SpeedLimitMode> byId(String id) {
        // Matches ignoring case; an unknown id gives an empty Optional.
        return Arrays.stream(values()).filter(mode -> mode.id.equalsIgnoreCase(id)).findFirst();
    }
}
