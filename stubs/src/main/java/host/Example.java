// Stand-in host (not the game): the example start. Loads the mods on the class path as single player,
// joins one operator, then reads standard input line by line as what that player types into chat.
// After each line the server ticks once, and the chat lines the player received and the text of the
// HUD frame are printed. Saves go to run/saves, config to run/config.
package host;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

public final class Example {
    private static final DynamicCommandExceptionType UNKNOWN_ITEM =
            new DynamicCommandExceptionType(id -> Component.m_237113_("Unknown item '" + id + "'"));
    /** An item id such as minecraft:stone: everything up to the next space. */
    private static final ArgumentType<ResourceLocation> ITEM_ID = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        return new ResourceLocation(reader.getString().substring(start, reader.getCursor()));
    };

    private Example() {
    }

    public static void main(String[] args) throws IOException {
        ModLoader.load(Dist.CLIENT);
        MinecraftServer server = new MinecraftServer(Path.of("run", "saves"));
        // The game's own give command takes target players before the item, but this one takes
        // only the item and an optional count, and always gives to the player who runs it.
        server.commands().register(Commands.m_82127_("give")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("item", ITEM_ID)
                        .executes(context -> give(context, 1))
                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(1))
                                .executes(context -> give(context, IntegerArgumentType.getInteger(context, "count"))))));
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.joinSinglePlayer(server, "Dev", 4);
        ServerPlayer player = minecraft.serverPlayer;

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        int printed = 0;
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            System.out.println("> " + line);
            if (line.startsWith("/")) {
                server.runCommand(player.createCommandSourceStack(), line.substring(1));
            } else if (!line.isBlank()) {
                Component message = Component.m_237113_("<" + player.name() + "> " + line);
                server.m_6846_().m_11314_().forEach(other -> other.m_5661_(message, false));
            }
            server.tick();
            minecraft.tick();
            for (; printed < player.chat.size(); printed++) {
                System.out.println("  [chat] " + player.chat.get(printed).getString());
            }
            for (GuiGraphics.Drawn drawn : minecraft.renderFrame().drawn()) {
                if (drawn.kind().equals("text")) {
                    System.out.printf(Locale.ROOT, "  [hud]  %-28s at (%.0f, %.0f)%n", drawn.text(), drawn.x(), drawn.y());
                }
            }
        }
        minecraft.leave();
        server.stop();
    }

    private static int give(CommandContext<CommandSourceStack> context, int count) throws CommandSyntaxException {
        ResourceLocation id = context.getArgument("item", ResourceLocation.class);
        Item item = ForgeRegistries.ITEMS.getValue(id);
        if (item == null) {
            throw UNKNOWN_ITEM.create(id);
        }
        ServerPlayer player = context.getSource().m_81375_();
        player.m_150109_().add(new ItemStack(item, count));
        context.getSource().m_288197_(() -> Component.m_237113_("Gave " + count + " [" + id + "] to " + player.name()), true);
        return count;
    }
}
