// Stand-in for Minecraft 1.20.1 (not the game): who runs a command: a player, or the console (player null).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType REQUIRES_PLAYER =
            new SimpleCommandExceptionType(Component.m_237113_("A player is required to run this command here"));
    private final MinecraftServer server;
    private final ServerLevel level;
    private final ServerPlayer player;
    private final int permissionLevel;
    private final String name;
    /** What the console received; a player's output goes to its chat. */
    public final List<Component> output = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, ServerLevel level, ServerPlayer player, int permissionLevel, String name) {
        this.server = server;
        this.level = level;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.name = name;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** getLevel */
    public ServerLevel m_81372_() {
        return level;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw REQUIRES_PLAYER.create();
        }
        return player;
    }

    /** sendFailure: shown in red. */
    public void m_81352_(Component message) {
        send(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }

    /** sendSuccess: with broadcast, other operators see it too, as "[name: message]". */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        Component text = message.get();
        send(text);
        // Unlike Minecraft, which sends this echo only while the sendCommandFeedback game rule is
        // on and styles it gray italic, this stub sends it whenever broadcast is set, in gray
        // only.
        if (broadcastToAdmins) {
            for (ServerPlayer other : server.m_6846_().m_11314_()) {
                if (other != player && other.m_20310_(2)) {
                    other.m_5661_(Component.m_237113_("[" + name + ": ").m_7220_(text).m_7220_(Component.m_237113_("]"))
                            .m_130940_(ChatFormatting.GRAY), false);
                }
            }
        }
    }

    private void send(Component message) {
        if (player != null) {
            player.m_5661_(message, false);
        } else {
            output.add(message);
        }
    }
}
