/*
 * Lets the player move, scale and fade the HUD overlay by editing a live preview. Setup reads the
 * starting corner from HudConfig.xFor and yFor, then adds two ValueSlider widgets that write scale
 * and alpha into HudConfig, plus reset and done buttons. A left press inside the padded preview
 * box starts a drag. Each drag event moves and clamps previewX and previewY and passes them to
 * HudConfig.setPosition, and the release ends the drag. Each frame the preview is sized from
 * ClientEvents.currentLines and HudConfig.scale, and m_7379_ saves HudConfig before clearing the
 * screen.
 */
package com.obnevio.kgweight.client;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class HudEditorScreen extends Screen {
    /**
     * Slider ranges; ValueSlider maps its position linearly onto these, so scale runs from 0.5 to
     * 3.0 and alpha from 0.01 to 1.0.
     */
    private static final double MIN_SCALE = 0.5D;
    private static final double MAX_SCALE = 3.0D;
    private static final double MIN_ALPHA = 0.01D;
    private static final double MAX_ALPHA = 1.0D;

    /**
     * Top-left corner of the preview, kept as doubles so dragging is not rounded until render.
     */
    private double previewX;
    private double previewY;
    private boolean dragging;
    /**
     * Gap between the cursor and the preview corner at press time, so the preview keeps its grip
     * point instead of jumping its corner to the cursor.
     */
    private double dragOffsetX;
    private double dragOffsetY;

    public HudEditorScreen() {
        super(Component.m_237115_("screen.kgweight.hud_editor.title"));
    }

    @Override
    protected void m_7856_() {
        ClientEvents.OverlayLines lines = ClientEvents.currentLines(this.f_96547_);
        this.previewX = HudConfig.xFor(this.f_96543_, lines.width());
        this.previewY = HudConfig.yFor(this.f_96544_, lines.height());

        // Both sliders share one row 66 units above the f_96544_ bound, and the buttons sit 28
        // units lower.
        int panelY = this.f_96544_ - 66;
        int buttonWidth = 118;
        this.m_142416_(new ValueSlider(this.f_96543_ / 2 - 184, panelY, 170, 20,
                Component.m_237115_("screen.kgweight.hud_editor.scale"), MIN_SCALE, MAX_SCALE, HudConfig.scale(),
                value -> {
                    HudConfig.setScale(value);
                    // A new scale changes the preview's size, so the corner is re-clamped and sent
                    // again to keep the whole box inside the bounds.
                    savePreviewPosition();
                }));
        this.m_142416_(new ValueSlider(this.f_96543_ / 2 - 4, panelY, 170, 20,
                Component.m_237115_("screen.kgweight.hud_editor.alpha"), MIN_ALPHA, MAX_ALPHA, HudConfig.alpha(),
                HudConfig::setAlpha));
        this.m_142416_(Button.m_253074_(Component.m_237115_("screen.kgweight.hud_editor.reset"), button -> {
            HudConfig.reset();
            ClientEvents.OverlayLines resetLines = ClientEvents.currentLines(this.f_96547_);
            this.previewX = HudConfig.xFor(this.f_96543_, resetLines.width());
            this.previewY = HudConfig.yFor(this.f_96544_, resetLines.height());
            // Opening a fresh HudEditorScreen rebuilds both sliders from the reset HudConfig
            // values.
            this.f_96541_.m_91152_(new HudEditorScreen());
        }).m_252987_(this.f_96543_ / 2 - buttonWidth - 4, panelY + 28, buttonWidth, 20).m_253136_());
        // Goes through m_7379_ so this button also saves HudConfig.
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), button -> m_7379_())
                .m_252987_(this.f_96543_ / 2 + 4, panelY + 28, buttonWidth, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 12, 0xFFFFFFFF);
        graphics.m_280653_(this.f_96547_, Component.m_237115_("screen.kgweight.hud_editor.drag_hint"),
                this.f_96543_ / 2, 26, 0xFFBFBFBF);

        int x = (int) Math.round(this.previewX);
        int y = (int) Math.round(this.previewY);
        ClientEvents.OverlayLines lines = ClientEvents.currentLines(this.f_96547_);
        // Rounded up so the frame covers the whole scaled overlay; for example, width 53 at scale
        // 1.5 gives 79.5, drawn as 80.
        int scaledWidth = (int) Math.ceil(lines.width() * HudConfig.scale());
        int scaledHeight = (int) Math.ceil(lines.height() * HudConfig.scale());
        // Fill and outline extend 4 units past the overlay on every side, the same margin
        // isMouseOverPreview accepts as a hit.
        graphics.m_280509_(x - 4, y - 4, x + scaledWidth + 4, y + scaledHeight + 4, 0x66000000);
        graphics.m_280637_(x - 4, y - 4, scaledWidth + 8, scaledHeight + 8, 0x99FFFFFF);
        ClientEvents.renderPreviewOverlay(graphics, this.f_96547_, x, y, true);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 over the padded preview starts a drag, and the press is consumed without
        // reaching the superclass; any other press is passed on.
        if (button == 0 && isMouseOverPreview(mouseX, mouseY)) {
            this.dragging = true;
            this.dragOffsetX = mouseX - this.previewX;
            this.dragOffsetY = mouseY - this.previewY;
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (this.dragging && button == 0) {
            ClientEvents.OverlayLines lines = ClientEvents.currentLines(this.f_96547_);
            double scaledWidth = lines.width() * HudConfig.scale();
            double scaledHeight = lines.height() * HudConfig.scale();
            // The new corner is the cursor minus the grab offset, clamped to 0..(f_96543_ minus
            // the scaled width). Math.max keeps the upper bound at 0 when the preview is wider
            // than that. For example, f_96543_ 320 with width 100 at scale 2 gives a range of
            // 0..120.
            this.previewX = Mth.m_14008_(mouseX - this.dragOffsetX, 0.0D, Math.max(0.0D, this.f_96543_ - scaledWidth));
            this.previewY = Mth.m_14008_(mouseY - this.dragOffsetY, 0.0D, Math.max(0.0D, this.f_96544_ - scaledHeight));
            savePreviewPosition();
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Only ends a drag this screen started; other releases go to the superclass.
        if (this.dragging && button == 0) {
            this.dragging = false;
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public void m_7379_() {
        // Saves before clearing the screen, so the edits made through the sliders and by dragging
        // are kept.
        HudConfig.save();
        Minecraft.m_91087_().m_91152_(null);
    }

    /**
     * Hit test against the same box drawn around the preview: the scaled overlay plus 4 units of
     * margin, with inclusive edges.
     */
    private boolean isMouseOverPreview(double mouseX, double mouseY) {
        ClientEvents.OverlayLines lines = ClientEvents.currentLines(this.f_96547_);
        double scaledWidth = lines.width() * HudConfig.scale();
        double scaledHeight = lines.height() * HudConfig.scale();
        return mouseX >= this.previewX - 4.0D && mouseX <= this.previewX + scaledWidth + 4.0D
                && mouseY >= this.previewY - 4.0D && mouseY <= this.previewY + scaledHeight + 4.0D;
    }

    /**
     * Re-clamps with the current scale, then passes both bounds, the corner and the unscaled line
     * size to HudConfig.setPosition.
     */
    private void savePreviewPosition() {
        ClientEvents.OverlayLines lines = ClientEvents.currentLines(this.f_96547_);
        double scaledWidth = lines.width() * HudConfig.scale();
        double scaledHeight = lines.height() * HudConfig.scale();
        this.previewX = Mth.m_14008_(this.previewX, 0.0D, Math.max(0.0D, this.f_96543_ - scaledWidth));
        this.previewY = Mth.m_14008_(this.previewY, 0.0D, Math.max(0.0D, this.f_96544_ - scaledHeight));
        HudConfig.setPosition(this.f_96543_, this.f_96544_, this.previewX, this.previewY, lines.width(), lines.height());
    }

    /**
     * Callback taking a primitive double, so slider values reach the HudConfig setters without
     * boxing.
     */
    @FunctionalInterface
    private interface ValueConsumer {
        void accept(double value);
    }

    /**
     * Slider whose currentValue maps f_93577_ linearly onto [min, max], and whose message combines
     * the label with the formatted value.
     */
    private static final class ValueSlider extends AbstractSliderButton {
        private final Component label;
        private final double min;
        private final double max;
        private final ValueConsumer consumer;

        private ValueSlider(int x,
                            int y,
                            int width,
                            int height,
                            Component label,
                            double min,
                            double max,
                            double current,
                            ValueConsumer consumer) {
            // The start value is normalized first; for example, scale 1.0 on 0.5..3.0 gives (1.0 -
            // 0.5) / 2.5 = 0.2.
            super(x, y, width, height, Component.m_237119_(), normalize(min, max, current));
            this.label = label;
            this.min = min;
            this.max = max;
            this.consumer = consumer;
            // Runs only after the fields are assigned, because the message needs label, min and
            // max.
            m_5695_();
        }

        @Override
        protected void m_5695_() {
            m_93666_(Component.m_237110_("screen.kgweight.hud_editor.slider", this.label, formattedValue()));
        }

        @Override
        protected void m_5697_() {
            // Sends the mapped value to the consumer; for scale, this also re-clamps the preview
            // position.
            this.consumer.accept(currentValue());
        }

        private double currentValue() {
            // For example, f_93577_ 0.4 on 0.5..3.0 gives 0.5 + 2.5 * 0.4 = 1.5.
            return this.min + (this.max - this.min) * this.f_93577_;
        }

        private String formattedValue() {
            // A range whose top is at most 1.0 is shown as a percentage, so alpha 0.25 reads 25%,
            // while other ranges read as multipliers, so scale 1.5 reads 1.50x. Locale.ROOT keeps
            // the decimal point the same in every locale.
            if (this.max <= 1.0D) {
                return String.format(Locale.ROOT, "%.0f%%", currentValue() * 100.0D);
            }
            return String.format(Locale.ROOT, "%.2fx", currentValue());
        }

        private static double normalize(double min, double max, double value) {
            // Clamped so a stored value outside the range, such as scale 4.0, still starts the
            // slider at the matching end.
            return Mth.m_14008_((value - min) / (max - min), 0.0D, 1.0D);
        }
    }
}
