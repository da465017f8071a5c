/*
 * Holds the last weight values received for the local player in static fields, which the HUD and
 * movement code read. The shorter set overloads fill in SIMPLE mode and the limit factors 2.35,
 * 1.0 and 1.0, and the full overload clamps every value before storing it. Until the first update
 * the multiplier is 1.0, so the client applies no slowdown.
 */
package com.obnevio.kgweight.client;

import com.obnevio.kgweight.weight.SpeedLimitMode;

/**
 * 客户端重量状态缓存类
 * 用于存储从服务端同步的重量数据，供客户端渲染（如HUD）使用
 */
public final class ClientWeightState {
    // ==================== 状态数据 ====================
    private static double totalWeightKg;    // 总重量
    private static double effectiveWeightKg;// 有效重量（用于减速计算）
    private static double needleReductionKg;// 载重针减少的重量
    private static double movementMultiplier = 1.0D;// 移动速度乘数（0.05-1.0）
    private static int needleTicks;         // 载重针剩余刻
    private static SpeedLimitMode speedLimitMode = SpeedLimitMode.SIMPLE;
    /**
     * These defaults match what the shorter set overloads pass, so the state looks the same before
     * and after a default update.
     */
    private static double speedLimitMaxFactor = 2.35D;
    private static double speedLimitMinFactor = 1.0D;
    private static double speedLimitCurve = 1.0D;

    // 私有构造方法，防止实例化
    private ClientWeightState() {
    }

    // ==================== 公开访问接口 ====================
    public static double totalWeightKg() {
        return totalWeightKg;
    }

    public static double effectiveWeightKg() {
        return effectiveWeightKg;
    }

    public static double needleReductionKg() {
        return needleReductionKg;
    }

    public static double movementMultiplier() {
        return movementMultiplier;
    }

    public static int needleTicks() {
        return needleTicks;
    }

    public static SpeedLimitMode speedLimitMode() {
        return speedLimitMode;
    }

    /**
     * Interpolates from the min factor at multiplier 0 to the max factor at 1, using the curve as
     * an exponent. Example: min 1.0, max 2.35, curve 2 and multiplier 0.5 give 1.0 + 1.35 * 0.25 =
     * 1.3375.
     */
    public static double speedLimitHorizontalFactor() {
        double multiplier = Math.max(0.0D, Math.min(1.0D, movementMultiplier));
        double adjustedMultiplier = Math.pow(multiplier, speedLimitCurve);
        return speedLimitMinFactor
                + (speedLimitMaxFactor - speedLimitMinFactor) * adjustedMultiplier;
    }

    /**
     * 客户端状态更新方法 - 在客户端接收服务端同步包后调用
     * 会对数值进行安全检查（防止负数），避免渲染异常
     */
    public static void set(double totalWeightKg, double effectiveWeightKg, double needleReductionKg,
                           double movementMultiplier, int needleTicks) {
        set(totalWeightKg, effectiveWeightKg, needleReductionKg, movementMultiplier, needleTicks,
                SpeedLimitMode.SIMPLE);
    }

    public static void set(double totalWeightKg, double effectiveWeightKg, double needleReductionKg,
                           double movementMultiplier, int needleTicks, SpeedLimitMode speedLimitMode) {
        set(totalWeightKg, effectiveWeightKg, needleReductionKg, movementMultiplier, needleTicks,
                speedLimitMode, 2.35D, 1.0D, 1.0D);
    }

    public static void set(double totalWeightKg, double effectiveWeightKg, double needleReductionKg,
                           double movementMultiplier, int needleTicks,
                           SpeedLimitMode speedLimitMode, double speedLimitMaxFactor,
                           double speedLimitMinFactor, double speedLimitCurve) {
        // 数值安全处理：最小值0，乘数范围0.05-1.0
        ClientWeightState.totalWeightKg = Math.max(0.0D, totalWeightKg);
        ClientWeightState.effectiveWeightKg = Math.max(0.0D, effectiveWeightKg);
        ClientWeightState.needleReductionKg = Math.max(0.0D, needleReductionKg);
        // The 0.05 floor keeps later divisions by the multiplier, as in the FOV adjustment, away
        // from zero.
        ClientWeightState.movementMultiplier = Math.max(0.05D, Math.min(1.0D, movementMultiplier));
        ClientWeightState.needleTicks = Math.max(0, needleTicks);
        ClientWeightState.speedLimitMode = speedLimitMode == null
                ? SpeedLimitMode.SIMPLE : speedLimitMode;
        ClientWeightState.speedLimitMaxFactor = Math.max(0.05D, speedLimitMaxFactor);
        // Min is capped by the already-clamped max, so max 1.5 with min 2.0 stores min 1.5, and
        // the horizontal factor then becomes constant.
        ClientWeightState.speedLimitMinFactor = Math.max(0.05D,
                Math.min(speedLimitMinFactor, ClientWeightState.speedLimitMaxFactor));
        ClientWeightState.speedLimitCurve = Math.max(0.05D, speedLimitCurve);
    }
}
