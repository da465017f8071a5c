/*
 * Loads the mod once per JVM on the client side, then gives each test a fresh server on its own
 * save folder and joins the one shared client to it as a new player. Commands run as that player,
 * and their chat replies are read through a cursor so each call returns only lines added since the
 * last read. tick advances server and client together; close leaves the client and stops the
 * server, so tests open Game in try-with-resources.
 */
package com.obnevio.kgweight;

import com.obnevio.kgweight.weight.PlayerWeightHandler;
import com.obnevio.kgweight.weight.WeightRules;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Test helper: the mod loaded once per JVM by the stand-in loader as single player, a server on its
 * own saves per test, and the client joined as a new player.
 */
final class Game implements AutoCloseable {
    /**
     * Counts joins across all tests so each player gets a distinct name: Dev1, Dev2 and so on.
     */
    private static int joined;

    static {
        // Set before loading so HudConfig and other config files land under target/test-config,
        // where tests read them back.
        FMLPaths.CONFIGDIR.set(Path.of("target", "test-config"));
        ModLoader.load(Dist.CLIENT);
    }

    final Path saves;
    final MinecraftServer server;
    /**
     * One client instance for the whole JVM, reused by every Game.
     */
    final Minecraft client = Minecraft.m_91087_();
    final ServerPlayer player;
    /**
     * Index of the first chat message not yet returned by chat().
     */
    private int read;

    /**
     * Level 4 lets the player run operator commands; tests pass 0 for a guest.
     */
    Game() {
        this(4);
    }

    Game(int permissionLevel) {
        this(newSaves(), permissionLevel);
    }

    /**
     * Passing an existing save folder lets a second Game load what an earlier one stored.
     */
    Game(Path saves, int permissionLevel) {
        this.saves = saves;
        this.server = new MinecraftServer(saves);
        // Pre-increment, so the first player is Dev1.
        client.joinSinglePlayer(server, "Dev" + ++joined, permissionLevel);
        this.player = client.serverPlayer;
    }

    static Path newSaves() {
        try {
            return Files.createTempDirectory("kgweight-saves");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static Item item(String id) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
    }

    /**
     * Renders a translation key with its arguments to the text the tests compare chat against.
     */
    static String english(String key, Object... args) {
        return Component.m_237110_(key, args).getString();
    }

    /** Runs a command line as the player; returns the chat lines it received since the last read. */
    List<String> run(String line) {
        server.runCommand(player.createCommandSourceStack(), line);
        return chat();
    }

    List<String> chat() {
        List<String> lines = new ArrayList<>();
        // Moves read past every line returned, so a second call with no new chat gives an empty
        // list.
        for (; read < player.chat.size(); read++) {
            lines.add(player.chat.get(read).getString());
        }
        return lines;
    }

    ItemStack hold(String id, int count) {
        ItemStack stack = new ItemStack(item(id), count);
        // Replaces the stack in the selected slot and returns the same instance, so tests can
        // change its count or tag in place.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Server first, then client, once per tick.
            server.tick();
            client.tick();
        }
    }

    WeightRules rules() {
        // Read from the server's saved data on each call, so it reflects the latest commands.
        return WeightRules.get(server.m_129783_());
    }

    PlayerWeightHandler.WeightSnapshot snapshot() {
        return PlayerWeightHandler.snapshot(player, rules());
    }

    @Override
    public void close() {
        // Leaves the client before stopping the server.
        client.leave();
        server.stop();
    }
}
