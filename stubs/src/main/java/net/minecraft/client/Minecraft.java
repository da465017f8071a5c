// Stand-in for Minecraft 1.20.1 (not the game): the single-player client in the same JVM as its
// integrated server. No window: a frame is rendered into a recording GuiGraphics, and keys and the
// mouse are pressed by the host.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Abilities;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.network.NetworkRegistry;

public class Minecraft {
    private static Minecraft instance;

    /** player */
    public LocalPlayer f_91074_;
    /** options */
    public final Options f_91066_ = new Options();
    /** screen */
    public Screen f_91080_;
    /** font */
    public final Font f_91062_ = new Font();
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(f_91066_.f_92089_));
    public final List<IGuiOverlay> overlays = new ArrayList<>();
    /** The integrated server's player this client plays as. */
    public ServerPlayer serverPlayer;
    /** The GUI-scaled window size. */
    public int width = 427;
    public int height = 240;
    private final ForgeGui gui = new ForgeGui(this);
    private double mouseX;
    private double mouseY;

    /** getInstance */
    public static Minecraft m_91087_() {
        // This stub creates the instance on first call; the game's getInstance only returns the
        // one its constructor set.
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** setScreen: null closes the screen in front. */
    public void m_91152_(Screen screen) {
        // The old screen's removed() is not called here, unlike in the game.
        f_91080_ = screen;
        if (screen != null) {
            screen.init(this, width, height);
        }
    }

    public void joinSinglePlayer(MinecraftServer server, String name, int permissionLevel) {
        if (!NetworkRegistry.acceptsConnection()) {
            throw new IllegalStateException("Server rejected the client's network protocol versions");
        }
        f_91074_ = new LocalPlayer(new ClientLevel(MinecraftServer.OVERWORLD), name);
        serverPlayer = server.join(name, permissionLevel, this);
        syncFromServer();
    }

    public void leave() {
        serverPlayer.f_8924_.leave(serverPlayer);
        serverPlayer = null;
        f_91074_ = null;
        m_91152_(null);
    }

    /** One client tick: takes the server player's attributes and dimension, then ticks the client player. */
    public void tick() {
        syncFromServer();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, f_91074_));
        f_91074_.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, f_91074_));
    }

    private void syncFromServer() {
        f_91074_.m_21051_(Attributes.f_22279_).copyFrom(serverPlayer.m_21051_(Attributes.f_22279_));
        if (!f_91074_.m_9236_().dimension().equals(serverPlayer.m_9236_().dimension())) {
            f_91074_.setLevel(new ClientLevel(serverPlayer.m_9236_().dimension()));
        }
    }

    public void pressKey(int key) {
        keyMappings.stream().filter(mapping -> mapping.key() == key).forEach(mapping -> mapping.setDown(true));
    }

    public void releaseKey(int key) {
        keyMappings.stream().filter(mapping -> mapping.key() == key).forEach(mapping -> mapping.setDown(false));
    }

    /** One frame: the HUD overlays in their order, then the screen in front. */
    public GuiGraphics renderFrame() {
        GuiGraphics graphics = new GuiGraphics();
        overlays.forEach(overlay -> overlay.render(gui, graphics, 0.0F, width, height));
        if (f_91080_ != null) {
            f_91080_.m_88315_(graphics, (int) mouseX, (int) mouseY, 0.0F);
        }
        return graphics;
    }

    public void mouseClick(double x, double y) {
        mouseX = x;
        mouseY = y;
        if (f_91080_ != null) {
            f_91080_.m_6375_(x, y, 0);
        }
    }

    public void mouseDrag(double x, double y) {
        double deltaX = x - mouseX;
        double deltaY = y - mouseY;
        mouseX = x;
        mouseY = y;
        if (f_91080_ != null) {
            f_91080_.m_7979_(x, y, 0, deltaX, deltaY);
        }
    }

    public void mouseRelease(double x, double y) {
        mouseX = x;
        mouseY = y;
        if (f_91080_ != null) {
            f_91080_.m_6348_(x, y, 0);
        }
    }

    /**
     * The field-of-view modifier: 1.1 while flying, times (movement speed / walking speed + 1) / 2, then
     * whatever the ComputeFovModifierEvent listeners make of it.
     */
    public float computeFov() {
        Abilities abilities = f_91074_.m_150110_();
        float modifier = abilities.f_35935_ ? 1.1F : 1.0F;
        // When walking speed is zero, the game resets the modifier to 1.0, and it also narrows the
        // view for a drawn bow; this stub does neither.
        if (abilities.m_35947_() != 0.0F) {
            modifier *= (float) ((f_91074_.m_21133_(Attributes.f_22279_) / abilities.m_35947_() + 1.0D) / 2.0D);
        }
        ComputeFovModifierEvent event = new ComputeFovModifierEvent(f_91074_, modifier);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getNewFovModifier();
    }
}
