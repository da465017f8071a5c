// Stand-in for Minecraft 1.20.1 (not the game): no renderer; records what is drawn, text at its on-screen
// position after the pose stack's translate and scale, so a host can print a frame.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<Drawn> drawn = new ArrayList<>();

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    public List<Drawn> drawn() {
        return drawn;
    }

    /** drawString: returns the x just past the text. */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        drawn.add(new Drawn("text", text.getString(), pose.screenX(x), pose.screenY(y), pose.scale(), color));
        return x + font.m_92852_(text);
    }

    /** drawCenteredString */
    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280614_(font, text, centerX - font.m_92852_(text) / 2, y, color, true);
    }

    /** fill, from corner to corner */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        // Corners are used as given, so a reversed fill records a negative size; the game swaps
        // them first.
        drawn.add(new Drawn("fill", (x2 - x1) + "x" + (y2 - y1), pose.screenX(x1), pose.screenY(y1), pose.scale(), color));
    }

    /** renderOutline */
    public void m_280637_(int x, int y, int width, int height, int color) {
        drawn.add(new Drawn("outline", width + "x" + height, pose.screenX(x), pose.screenY(y), pose.scale(), color));
    }

    public record Drawn(String kind, String text, double x, double y, double scale, int color) {
        @Override
        public String toString() {
            return String.format(Locale.ROOT, "%s \"%s\" at (%.1f, %.1f) scale %.2f colour #%08X", kind, text, x, y, scale, color);
        }
    }
}
