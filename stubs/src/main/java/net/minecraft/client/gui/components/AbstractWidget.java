// Stand-in for Minecraft 1.20.1 (not the game): a box on a screen with a message, taking mouse input.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    /** setMessage */
    public void m_93666_(Component message) {
        this.message = message;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    protected abstract void onClick(double mouseX, double mouseY);

    /** A drag that began on this widget; only sliders follow it. */
    protected boolean onDrag(double mouseX, double mouseY) {
        return false;
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Unlike Minecraft's AbstractWidget, this stub does not check whether the widget is active
        // or visible, and it plays no click sound before onClick.
        if (button != 0 || !isMouseOver(mouseX, mouseY)) {
            return false;
        }
        onClick(mouseX, mouseY);
        return true;
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button) {
        return button == 0 && onDrag(mouseX, mouseY);
    }

    public void render(GuiGraphics graphics) {
        graphics.m_280509_(x, y, x + width, y + height, 0xFF404040);
        graphics.m_280653_(Minecraft.m_91087_().f_91062_, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }
}
