// Stand-in for Minecraft 1.20.1 (not the game): client options the mod reads.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    /** hideGui (F1) */
    public boolean f_92062_;
    /** keyJump, bound to space */
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", InputConstants.Type.KEYSYM, 32, "key.categories.movement");
}
