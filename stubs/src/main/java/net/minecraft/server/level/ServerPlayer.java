// Stand-in for Minecraft 1.20.1 (not the game): a player on the server, with its op level, advancements
// and the single-player client connected as it, if any.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;
    private final PlayerAdvancements advancements;
    private final int permissionLevel;
    public final Minecraft client;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, int permissionLevel, Minecraft client) {
        super(level, name);
        this.f_8924_ = server;
        this.permissionLevel = permissionLevel;
        this.client = client;
        this.advancements = new PlayerAdvancements(this);
    }

    /** getAdvancements */
    public PlayerAdvancements m_8960_() {
        return advancements;
    }

    @Override
    public boolean m_20310_(int level) {
        // Fixed when the player is made; the game reads the level from the server's op list.
        return permissionLevel >= level;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(f_8924_, (ServerLevel) m_9236_(), this, permissionLevel, name());
    }
}
