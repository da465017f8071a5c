// Stand-in for Minecraft 1.20.1 (not the game): a screen in front of the game with its widgets; mouse
// input goes to the widget under the cursor, and a drag to the widget it began on.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    /** title */
    protected final Component f_96539_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    /** font */
    protected Font f_96547_;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget dragged;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Opens the screen at the window's size: its widgets are built anew by m_7856_. */
    public void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        widgets.clear();
        m_7856_();
    }

    /** init: screens add their widgets here; a screen without widgets keeps this. */
    protected void m_7856_() {
        widgets.clear();
    }

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** render: the widgets. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        widgets.forEach(widget -> widget.render(graphics));
    }

    /** renderBackground: darkens the game behind the screen. */
    public void m_280273_(GuiGraphics graphics) {
        // This is a flat fill; the game draws a gradient down to 0xD0101010, or dirt when there is
        // no world.
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    /** mouseClicked */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget.mouseClicked(mouseX, mouseY, button)) {
                dragged = widget;
                return true;
            }
        }
        return false;
    }

    /** mouseDragged */
    public boolean m_7979_(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return dragged != null && dragged.mouseDragged(mouseX, mouseY, button);
    }

    /** mouseReleased */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // This only ends the drag; the game also passes the release to the widget under the
        // cursor.
        boolean wasDragging = dragged != null;
        dragged = null;
        return wasDragging;
    }

    /** onClose */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }
}
