// Stand-in for Minecraft 1.20.1 (not the game): a slider whose value, 0 to 1, follows the mouse along
// the track inside a 4-pixel margin at each end.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public abstract class AbstractSliderButton extends AbstractWidget {
    /** value */
    protected double f_93577_;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    /** updateMessage */
    protected abstract void m_5695_();

    /** applyValue */
    protected abstract void m_5697_();

    @Override
    protected void onClick(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    protected boolean onDrag(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
        return true;
    }

    private void setValueFromMouse(double mouseX) {
        double value = Mth.m_14008_((mouseX - (x + 4)) / (width - 8), 0.0D, 1.0D);
        if (value != f_93577_) {
            f_93577_ = value;
            m_5697_();
        }
        m_5695_();
    }
}
