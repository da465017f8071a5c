// Stand-in for Minecraft 1.20.1 (not the game): a dimension, on the server or on the client.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceLocation;

public abstract class Level {
    private final ResourceLocation dimension;
    private final boolean clientSide;

    protected Level(ResourceLocation dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public ResourceLocation dimension() {
        return dimension;
    }

    /** isClientSide */
    public boolean m_5776_() {
        return clientSide;
    }
}
