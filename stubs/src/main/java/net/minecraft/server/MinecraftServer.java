// Stand-in for Minecraft 1.20.1 (not the game): a server with an overworld and a nether, its players,
// commands, advancements and saves. Players join and leave, change dimension, respawn and tick here.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class MinecraftServer {
    public static final ResourceLocation OVERWORLD = new ResourceLocation("overworld");
    public static final ResourceLocation NETHER = new ResourceLocation("the_nether");

    private final Map<ResourceLocation, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();

    /** Starts on the given saves folder; saved data written there by an earlier server is read back. */
    public MinecraftServer(Path saves) {
        levels.put(OVERWORLD, new ServerLevel(this, OVERWORLD, new DimensionDataStorage(saves.resolve("data"))));
        levels.put(NETHER, new ServerLevel(this, NETHER, new DimensionDataStorage(saves.resolve("DIM-1").resolve("data"))));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return levels.get(OVERWORLD);
    }

    /** getAdvancements */
    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    public CommandDispatcher<CommandSourceStack> commands() {
        return commands;
    }

    /** A player logs in to the overworld; client is the single-player client connected as it, or null. */
    public ServerPlayer join(String name, int permissionLevel, Minecraft client) {
        ServerPlayer player = new ServerPlayer(this, m_129783_(), name, permissionLevel, client);
        playerList.m_11314_().add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void leave(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        playerList.m_11314_().remove(player);
    }

    public void changeDimension(ServerPlayer player, ResourceLocation dimension) {
        player.setLevel(levels.get(dimension));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
    }

    /** The player died and comes back in the overworld: its inventory and effects are gone. */
    public void respawn(ServerPlayer player) {
        // Unlike Minecraft, the same player object is reused and the keepInventory game rule is
        // ignored.
        player.m_150109_().clear();
        player.removeAllEffects();
        player.stopUsingItem();
        player.setLevel(m_129783_());
        // A fixed spot; Minecraft uses the world spawn or the player's bed.
        player.m_6034_(0.0D, 64.0D, 0.0D);
        player.m_20334_(0.0D, 0.0D, 0.0D);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
    }

    /** The player takes the crafted stack out of a crafting grid. */
    public void craft(ServerPlayer player, ItemStack crafted) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, crafted));
        player.m_150109_().add(crafted.copy());
    }

    /** One server tick: each player's tick, between its START and END tick events. */
    public void tick() {
        for (ServerPlayer player : List.copyOf(playerList.m_11314_())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            player.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
    }

    /** Runs a command line (without the slash); a failure is sent to the source in red. */
    public int runCommand(CommandSourceStack source, String line) {
        try {
            return commands.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }

    public List<String> suggestions(CommandSourceStack source, String partialLine) {
        return commands.suggestions(partialLine, source);
    }

    /** Writes each level's dirty saved data. */
    public void save() {
        levels.values().forEach(level -> level.m_8895_().save());
    }

    public void stop() {
        List.copyOf(playerList.m_11314_()).forEach(this::leave);
        save();
    }
}
