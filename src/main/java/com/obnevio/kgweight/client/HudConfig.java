/*
 * Keeps the HUD's position, scale and opacity in static fields, persisted as a JSON file in the
 * game config directory. Every getter and setter first calls load, which reads the file once per
 * session and writes defaults if the file is absent. Each setter then saves the whole state.
 * Position is stored per axis as an anchor of 0 or 1 plus a pixel offset from that edge, and xFor
 * and yFor turn this back into a top-left corner for the current screen size.
 */
package com.obnevio.kgweight.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

public final class HudConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final double MIN_SCALE = 0.5D;
    private static final double MAX_SCALE = 3.0D;
    private static final double MIN_ALPHA = 0.01D;
    private static final double MAX_ALPHA = 1.0D;
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("kgweight-hud.json");
    /**
     * Set before reading, so a failed or partial read is not retried on later getter calls.
     */
    private static boolean loaded;
    private static double anchorX = 1.0D;
    private static double anchorY = 0.0D;
    private static double offsetX = -8.0D;
    private static double offsetY = 8.0D;
    private static double scale = 1.0D;
    private static double alpha = 1.0D;

    private HudConfig() {
    }

    public static void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        if (!Files.isRegularFile(CONFIG_PATH)) {
            save();
            return;
        }
        try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
            Data data = GSON.fromJson(reader, Data.class);
            // An empty file parses to null and leaves the current values in place.
            if (data == null) {
                return;
            }
            anchorX = clamp(data.anchorX, 0.0D, 1.0D);
            anchorY = clamp(data.anchorY, 0.0D, 1.0D);
            offsetX = finiteOr(data.offsetX, -8.0D);
            offsetY = finiteOr(data.offsetY, 8.0D);
            scale = clamp(data.scale, MIN_SCALE, MAX_SCALE);
            alpha = clamp(data.alpha, MIN_ALPHA, MAX_ALPHA);
        } catch (IOException | RuntimeException ignored) {
            // A read or parse failure restores the defaults and rewrites the file with them.
            reset();
        }
    }

    public static void save() {
        try {
            // Write failures are swallowed, and the in-memory values stay in effect for the
            // session.
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
                GSON.toJson(new Data(anchorX, anchorY, offsetX, offsetY, scale, alpha), writer);
            }
        } catch (IOException ignored) {
        }
    }

    public static void reset() {
        anchorX = 1.0D;
        anchorY = 0.0D;
        offsetX = -8.0D;
        offsetY = 8.0D;
        scale = 1.0D;
        alpha = 1.0D;
        save();
    }

    public static double anchorX() {
        load();
        return anchorX;
    }

    public static double anchorY() {
        load();
        return anchorY;
    }

    public static double offsetX() {
        load();
        return offsetX;
    }

    public static double offsetY() {
        load();
        return offsetY;
    }

    public static double scale() {
        load();
        return scale;
    }

    public static double alpha() {
        load();
        return alpha;
    }

    public static void setPosition(double screenWidth, double screenHeight, double x, double y,
                                   double contentWidth, double contentHeight) {
        load();
        // Content size arrives unscaled, so it is multiplied by scale to get the on-screen extent.
        double widthWithScale = Math.max(0.0D, contentWidth) * scale;
        double heightWithScale = Math.max(0.0D, contentHeight) * scale;
        // 根据左上角位置选择更近的屏幕边作为锚点
        double preferredRight = x + widthWithScale;
        double distanceRight = Math.abs(screenWidth - x);
        double distanceLeft = Math.abs(x);
        // Ties go to the left edge. Example: on a 400-wide screen, a 100-wide HUD at x 300 is 100
        // from the right and 300 from the left, so it gets anchor 1 and offset 300 + 100 - 400 =
        // 0.
        anchorX = distanceRight < distanceLeft ? 1.0D : 0.0D;
        offsetX = anchorX >= 0.5D ? preferredRight - screenWidth : x;

        double preferredBottom = y + heightWithScale;
        double distanceBottom = Math.abs(screenHeight - y);
        double distanceTop = Math.abs(y);
        anchorY = distanceBottom < distanceTop ? 1.0D : 0.0D;
        offsetY = anchorY >= 0.5D ? preferredBottom - screenHeight : y;
        save();
    }

    public static void setScale(double value) {
        load();
        scale = clamp(value, MIN_SCALE, MAX_SCALE);
        save();
    }

    public static void setAlpha(double value) {
        load();
        alpha = clamp(value, MIN_ALPHA, MAX_ALPHA);
        save();
    }

    public static int xFor(int screenWidth, int contentWidth) {
        load();
        double x = screenWidth * anchorX + offsetX;
        if (anchorX >= 0.5D) {
            // For a right anchor the offset places the HUD's right edge, so the scaled width is
            // subtracted: screen 400, offset -8, width 100 and scale 1 give 292.
            x -= contentWidth * scale;
        }
        return (int) Math.round(x);
    }

    public static int yFor(int screenHeight, int contentHeight) {
        load();
        double y = screenHeight * anchorY + offsetY;
        if (anchorY >= 0.5D) {
            y -= contentHeight * scale;
        }
        return (int) Math.round(y);
    }

    public static int alphaByte() {
        load();
        // Alpha is kept at 0.01 or more, so the byte is at least 3 (0.01 * 255 rounded).
        return (int) Math.round(alpha * 255.0D);
    }

    private static double finiteOr(double value, double fallback) {
        return Double.isFinite(value) ? value : fallback;
    }

    private static double clamp(double value, double min, double max) {
        if (!Double.isFinite(value)) {
            // Non-finite input, including NaN, maps to the minimum rather than to a default.
            return min;
        }
        return Math.max(min, Math.min(max, value));
    }

    private record Data(double anchorX, double anchorY, double offsetX, double offsetY, double scale, double alpha) {
    }
}
