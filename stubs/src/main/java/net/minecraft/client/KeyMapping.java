// Stand-in for Minecraft 1.20.1 (not the game): a key binding counting its presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final int key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.key = key;
    }

    public int key() {
        return key;
    }

    /** A press counts one click; holding the key keeps it down. */
    public void setDown(boolean down) {
        // The game's setDown only sets the state, and clicks are counted in click().
        if (down && !this.down) {
            clickCount++;
        }
        this.down = down;
    }

    /** consumeClick */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** isDown */
    public boolean m_90857_() {
        return down;
    }
}
