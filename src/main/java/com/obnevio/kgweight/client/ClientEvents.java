/*
 * Builds and draws the four-line weight HUD on the client. Registration adds one overlay above all
 * vanilla overlays, plus the K-key editor binding. The overlay callback skips when there is no
 * local player or the HUD is hidden, then takes the anchored position, scale and alpha from
 * HudConfig. currentLines turns the cached ClientWeightState values into translated lines and
 * measures the widest one. renderLines draws them in 10-pixel rows under a scaled pose, and a
 * preview path draws the same lines at a caller-given position.
 */
package com.obnevio.kgweight.client;

import com.obnevio.kgweight.KgWeightMod;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 客户端专属事件处理类 - 仅在客户端（Dist.CLIENT）执行
 * 负责渲染重量HUD界面和注册按键绑定
 */
@Mod.EventBusSubscriber(modid = KgWeightMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientEvents {
    // 重量覆盖层接口 - 定义渲染逻辑
    private static final IGuiOverlay WEIGHT_OVERLAY = ClientEvents::renderWeightOverlay;

    // 重量编辑器快捷键（K键） - 按下打开拖拽编辑界面
    public static final KeyMapping OPEN_HUD_EDITOR = new KeyMapping(
            "key.kgweight.open_hud_editor",              // 翻译键
            InputConstants.Type.KEYSYM,                  // 按键类型（键盘）
            75,                                          // 默认按键（K键）
            "key.categories.kgweight"                    // 按键分类
    );

    // 私有构造方法，防止实例化
    private ClientEvents() {
    }

    /**
     * 注册重量覆盖层事件处理
     * 将自定义覆盖层"weight"添加到所有原版覆盖层之上
     */
    @SubscribeEvent
    public static void registerGuiOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("weight", WEIGHT_OVERLAY);
    }

    /**
     * 注册按键绑定事件处理
     * 将自定义快捷键注册到Forge的按键绑定系统
     */
    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_HUD_EDITOR);
    }

    /**
     * 重量覆盖层渲染主方法 - 负责在游戏界面中绘制重量信息
     *
     * @param partialTick 部分刻（用于平滑动画，范围0.0-1.0）
     * @param screenWidth 屏幕宽度
     * @param screenHeight 屏幕高度
     */
    private static void renderWeightOverlay(
            ForgeGui gui,
            GuiGraphics graphics,
            float partialTick,
            int screenWidth,
            int screenHeight
    ) {
        Minecraft minecraft = Minecraft.m_91087_();
        // 过滤无效状态：无玩家实体、隐藏界面（F1）时不渲染
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_) {
            return;
        }
        // Shadowed text is used in game, and the position is recomputed every frame from the
        // current screen size and measured text width.
        renderConfiguredOverlay(graphics, minecraft.f_91062_, screenWidth, screenHeight, true);
    }

    /**
     * HudConfig subtracts the scaled width or height for a right or bottom anchor, so the HUD
     * stays against its chosen edge when the text length changes.
     */
    public static void renderConfiguredOverlay(GuiGraphics graphics, Font font, int screenWidth, int screenHeight, boolean shadow) {
        OverlayLines lines = currentLines(font);
        int x = HudConfig.xFor(screenWidth, lines.width());
        int y = HudConfig.yFor(screenHeight, lines.height());
        renderLines(graphics, font, lines, x, y, HudConfig.scale(), HudConfig.alphaByte(), shadow);
    }

    /**
     * Draws at an exact top-left corner with the stored scale and alpha, bypassing the anchor and
     * offset math.
     */
    public static void renderPreviewOverlay(GuiGraphics graphics, Font font, int x, int y, boolean shadow) {
        OverlayLines lines = currentLines(font);
        renderLines(graphics, font, lines, x, y, HudConfig.scale(), HudConfig.alphaByte(), shadow);
    }

    public static OverlayLines currentLines(Font font) {
        // 从ClientWeightState获取客户端缓存的重量数据
        Component first = Component.m_237110_("hud.kgweight.total",
                format(ClientWeightState.totalWeightKg()));// 第一行：总重量
        Component second = Component.m_237110_("hud.kgweight.slowdown_weight",
                format(ClientWeightState.effectiveWeightKg())); // 第二行：有效重量（用于减速计算）
        // A multiplier of 0.75 gives (1 - 0.75) * 100 = 25.00 percent; the cached multiplier is
        // clamped to 0.05-1.0, so the shown value stays between 0.00 and 95.00.
        Component third = Component.m_237110_("hud.kgweight.speed_penalty",
                format((1.0D - ClientWeightState.movementMultiplier()) * 100.0D)); // 第三行：移动速度惩罚百分比
        // 第四行：载重针状态（剩余时间+减重量）
        Component fourth = ClientWeightState.needleTicks() > 0
                ? Component.m_237110_("hud.kgweight.needle.active",
                format(ClientWeightState.needleReductionKg()),
                Math.max(1, ClientWeightState.needleTicks() / 20)) // 剩余秒数（最少显示1秒）
                : Component.m_237115_("hud.kgweight.needle.none");
        // The needle line uses integer division, so 59 ticks shows 2 seconds and 10 ticks is
        // raised from 0 to 1; with no ticks left, the line switches to the no-needle text.
        Component[] components = new Component[]{first, second, third, fourth};

        // Width is the widest line in unscaled font pixels; height is fixed at 40, four 10-pixel
        // rows matching the offsets in renderLines.
        int width = 0;
        for (Component component : components) {
            width = Math.max(width, font.m_92852_(component));
        }
        return new OverlayLines(components, width, 40);
    }

    /**
     * 实际渲染重量信息的核心逻辑
     *
     * @param graphics 绘图上下文（用于绘制文本、形状等）
     * @param font 字体
     */
    private static void renderLines(GuiGraphics graphics, Font font, OverlayLines lines, int x, int y, double scale, int alpha, boolean shadow) {
        // Push and pop keep the translate and scale from leaking into later rendering; scaling
        // after translating keeps the top-left corner fixed at x, y.
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(x, y, 0.0F);
        pose.m_85841_((float) scale, (float) scale, 1.0F);

        // Row offsets are in scaled space, so at scale 2 the rows land 20 screen pixels apart.
        graphics.m_280614_(font, lines.components()[0], 0, 0, withAlpha(0xE6E6E6, alpha), shadow);
        graphics.m_280614_(font, lines.components()[1], 0, 10, withAlpha(0xFFD38A, alpha), shadow);
        graphics.m_280614_(font, lines.components()[2], 0, 20, withAlpha(0xFFA8A8, alpha), shadow);
        graphics.m_280614_(font, lines.components()[3], 0, 30, withAlpha(0x9FE6C5, alpha), shadow);

        pose.m_85849_();
    }

    /**
     * Packs the clamped alpha into the top byte over the 24-bit colour, so alpha 128 with 0xE6E6E6
     * gives 0x80E6E6E6.
     */
    private static int withAlpha(int rgb, int alpha) {
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0x00FFFFFF);
    }

    /**
     * 格式化数值为两位小数（如1.234 → "1.23"）
     *
     * @param value 数值
     * @return 格式化后的字符串（用Locale.ROOT避免格式化问题）
     */
    private static String format(double value) {
        // Locale.ROOT forces a dot as the decimal separator whatever the system locale.
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * Carries the lines with their measured size so that callers can position the block before
     * drawing it.
     */
    public record OverlayLines(Component[] components, int width, int height) {
    }
}
