// Stand-in for Mojang's Brigadier (not the real library): one completion text and where it starts in the input.
package com.mojang.brigadier.suggestion;

/**
 * Brigadier keeps a StringRange and an optional tooltip here, not only a start.
 */
public class Suggestion {
    private final int start;
    private final String text;

    public Suggestion(int start, String text) {
        this.start = start;
        this.text = text;
    }

    public int getStart() {
        return start;
    }

    public String getText() {
        return text;
    }
}
