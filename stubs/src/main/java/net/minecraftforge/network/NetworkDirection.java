// Stand-in for Forge 47 (not Forge): which way a message travels.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_CLIENT,
    PLAY_TO_SERVER
}
