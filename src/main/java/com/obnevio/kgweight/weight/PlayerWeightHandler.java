/*
 * Server-side handlers weigh everything a player carries, turn that weight into a movement-speed
 * attribute modifier and send the results to the client in a sync packet. Recalculation runs every
 * tenth tick, on login, dimension change and respawn, and whenever NeedleEffectManager.tick
 * reports an expired effect. Weighing walks the vanilla inventory lists, the player's item-handler
 * capability and any Curios slots, and it recurses into container items while identity sets stop
 * double counting. In COMPLEX speed-limit mode, each tick also pulls back horizontal movement
 * beyond the weighted cap and limits how far the player may rise while airborne. All per-player
 * state sits in static UUID-keyed maps that logout clears.
 */
package com.obnevio.kgweight.weight;

import com.obnevio.kgweight.advancement.KgWeightAdvancements;
import com.obnevio.kgweight.network.KgWeightNetwork;
import com.obnevio.kgweight.network.WeightSyncPacket;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.items.IItemHandler;

public final class PlayerWeightHandler {
    /**
     * A fixed id lets applyMovementModifier remove the previous modifier before adding a new one,
     * so this class keeps at most one slowdown modifier on the attribute.
     */
    private static final UUID MODIFIER_ID = UUID.fromString("9cc0ce77-4647-4567-a4f3-21dd1cc29699");
    private static final String MODIFIER_NAME = "KgWeight movement slowdown";
    private static final int RECALCULATE_INTERVAL_TICKS = 10;
    /**
     * Weights and speed-limit factors must move by more than this before an unforced recalculate
     * sends them again; see SyncState.differsFrom.
     */
    private static final double SYNC_EPSILON = 0.005D;
    private static final double MULTIPLIER_EPSILON = 0.0001D;
    /**
     * Tolerance added to the horizontal cap so that tiny overshoots are not clamped.
     */
    private static final double HORIZONTAL_SPEED_CAP_EPSILON = 0.01D;
    /**
     * Rise allowed above the airborne start height without jump boost; each jump-boost level adds
     * 0.6, so amplifier 1 allows 1.3 + 1.2 = 2.5.
     */
    private static final double MAX_UNBOOSTED_AIRBORNE_CLIMB = 1.3D;
    /**
     * A stack at this depth still counts its own weight, but its contents and attachments are not
     * opened.
     */
    private static final int MAX_NESTED_ITEM_HANDLER_DEPTH = 4;
    /**
     * Last state sent to each player, compared with each new state to skip redundant packets.
     */
    private static final Map<UUID, SyncState> LAST_SYNCED = new HashMap<>();
    /**
     * Filled by recalculate and read every tick by the movement clamp, so the clamp need not weigh
     * the inventory again.
     */
    private static final Map<UUID, Double> LAST_MOVEMENT_MULTIPLIER = new HashMap<>();
    /**
     * LAST_POSITION, LAST_ON_GROUND and AIRBORNE_START_Y hold the clamp's per-player history; they
     * are dropped outside COMPLEX mode and on respawn, dimension change and logout.
     */
    private static final Map<UUID, PlayerPosition> LAST_POSITION = new HashMap<>();
    private static final Map<UUID, Boolean> LAST_ON_GROUND = new HashMap<>();
    private static final Map<UUID, Double> AIRBORNE_START_Y = new HashMap<>();
    /**
     * Resolved once when the class loads; if the Curios API classes are absent, its handles are
     * null and it adds zero weight.
     */
    private static final CuriosAccess CURIOS_ACCESS = CuriosAccess.create();

    private PlayerWeightHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only END-phase ticks continue, and only when the level's m_5776_ check is false; the
        // cast below relies on the remaining players being ServerPlayer instances.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) {
            return;
        }

        ServerPlayer player = (ServerPlayer) event.player;
        // Ticked every time, before the interval check, so an expiry forces an immediate
        // recalculation with a forced sync instead of waiting up to ten ticks.
        boolean expiredNeedleEffect = NeedleEffectManager.tick(player);

        // f_19797_ modulo 10 picks one tick in ten; for example, 20 and 30 recalculate, while 21
        // to 29 do not.
        if (expiredNeedleEffect || (event.player.f_19797_ % RECALCULATE_INTERVAL_TICKS) == 0) {
            recalculate(player, expiredNeedleEffect);
        }

        WeightRules rules = WeightRules.get((ServerLevel) player.m_9236_());

        // Outside COMPLEX the history is discarded, so a later switch back to COMPLEX measures
        // from fresh positions rather than stale ones.
        if (rules.speedLimitMode() == SpeedLimitMode.COMPLEX) {
            clampWeightedHorizontalMovement(player);
        } else {
            LAST_POSITION.remove(player.m_20148_());
            LAST_ON_GROUND.remove(player.m_20148_());
            AIRBORNE_START_Y.remove(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Forced so a newly joined client gets its values at once.
            recalculate(player, true);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Every map is keyed by UUID, so removing all five entries here keeps the maps from
        // growing with each player who has joined.
        LAST_SYNCED.remove(event.getEntity().m_20148_());
        LAST_MOVEMENT_MULTIPLIER.remove(event.getEntity().m_20148_());
        LAST_POSITION.remove(event.getEntity().m_20148_());
        LAST_ON_GROUND.remove(event.getEntity().m_20148_());
        AIRBORNE_START_Y.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The old coordinates belong to the previous dimension; clearing them stops the first
            // tick there from measuring the jump as horizontal movement.
            LAST_POSITION.remove(player.m_20148_());
            LAST_ON_GROUND.remove(player.m_20148_());
            AIRBORNE_START_Y.remove(player.m_20148_());
            recalculate(player, true);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Same reset as a dimension change, because the respawn point has no relation to the
            // last recorded position.
            LAST_POSITION.remove(player.m_20148_());
            LAST_ON_GROUND.remove(player.m_20148_());
            AIRBORNE_START_Y.remove(player.m_20148_());
            recalculate(player, true);
        }
    }

    /**
     * Unforced variant: a packet goes out only when there is no previous state or
     * SyncState.differsFrom reports a change.
     */
    public static void recalculate(ServerPlayer player) {
        recalculate(player, false);
    }

    public static void recalculate(ServerPlayer player, boolean forceSync) {
        WeightRules rules = WeightRules.get((ServerLevel) player.m_9236_());
        WeightSnapshot snapshot = snapshot(player, rules);
        double totalWeight = snapshot.totalWeightKg();
        double effectiveWeight = snapshot.effectiveWeightKg();
        double needleReduction = snapshot.needleReductionKg();
        int needleTicks = snapshot.needleTicks();
        double movementMultiplier = snapshot.movementMultiplier();

        // Cached before the modifier is applied, so the clamp reads the same multiplier that the
        // attribute uses.
        LAST_MOVEMENT_MULTIPLIER.put(player.m_20148_(), movementMultiplier);
        applyMovementModifier(player, movementMultiplier);

        // Uses total weight, not effective weight, so a needle reduction or disabled slowdown does
        // not hold back the advancement.
        if (totalWeight > 3000.0D) {
            KgWeightAdvancements.grantHeavy3000(player);
        }

        // The packet carries the movement multiplier and use duration, but SyncState does not, so
        // a change in only those values triggers no unforced send.
        SyncState current = new SyncState(totalWeight, effectiveWeight, needleReduction, needleTicks, rules.speedLimitMode(), rules.speedLimitMaxFactor(), rules.speedLimitMinFactor(), rules.speedLimitCurve());
        SyncState previous = LAST_SYNCED.get(player.m_20148_());
        // The stored state changes only when a packet is sent, so small drifts accumulate against
        // the last sent value until they cross SYNC_EPSILON.
        if (forceSync || previous == null || previous.differsFrom(current)) {
            LAST_SYNCED.put(player.m_20148_(), current);
            KgWeightNetwork.sendToPlayer(player, new WeightSyncPacket(totalWeight, effectiveWeight, needleReduction, movementMultiplier, needleTicks, rules.speedLimitMode(), rules.speedLimitMaxFactor(), rules.speedLimitMinFactor(), rules.speedLimitCurve(), NeedleUseDurationCache.useDurationTicks()));
        }
    }

    public static double calculateTotalWeight(ServerPlayer player, WeightRules rules) {
        return calculateInventoryWeight(player, rules, false);
    }

    /**
     * Same traversal as the total, except that each stack is valued with getStackSlowdownWeight.
     */
    public static double calculateSlowdownWeight(ServerPlayer player, WeightRules rules) {
        return calculateInventoryWeight(player, rules, true);
    }

    /**
     * Weighs the inventory twice, once per valuation, then subtracts the needle reduction from the
     * slowdown weight only. For example, 120 kg with a 50 kg needle gives 70 kg effective, while
     * 30 kg with the same needle floors at 0. When slowdown is disabled for the player, effective
     * weight is 0.
     */
    public static WeightSnapshot snapshot(ServerPlayer player, WeightRules rules) {
        double totalWeight = calculateTotalWeight(player, rules);
        double slowdownWeight = calculateSlowdownWeight(player, rules);
        ActiveNeedleEffect needle = NeedleEffectManager.active(player);
        double needleReduction = needle == null ? 0.0D : needle.reductionKg();
        int needleTicks = needle == null ? 0 : needle.remainingTicks();
        boolean slowdownEnabled = rules.isPlayerSlowdownEnabled(player.m_20148_());
        double effectiveWeight = slowdownEnabled ? Math.max(0.0D, slowdownWeight - needleReduction) : 0.0D;
        double movementMultiplier = rules.movementMultiplier(effectiveWeight);
        return new WeightSnapshot(totalWeight, slowdownWeight, effectiveWeight, needleReduction, needleTicks, movementMultiplier, slowdownEnabled);
    }

    private static double calculateInventoryWeight(ServerPlayer player, WeightRules rules, boolean slowdownOnly) {
        double total = 0.0D;
        // Both sets compare by identity, so a handler or stack object reached again through
        // another path is counted once, while separate but equal stacks each count.
        Set<IItemHandler> seenHandlers = Collections.newSetFromMap(new IdentityHashMap<>());
        Set<ItemStack> seenNestedStacks = Collections.newSetFromMap(new IdentityHashMap<>());
        total += calculateVanillaInventoryWeight(player, rules, slowdownOnly, seenHandlers, seenNestedStacks);
        total += player.getCapability(ForgeCapabilities.ITEM_HANDLER).map(handler -> calculateHandlerWeight(handler, rules, slowdownOnly, seenHandlers, seenNestedStacks, 0)).orElse(0.0D);
        total += CURIOS_ACCESS.calculateWeight(player, rules, slowdownOnly, seenHandlers, seenNestedStacks);
        return total;
    }

    private static double calculateVanillaInventoryWeight(ServerPlayer player, WeightRules rules, boolean slowdownOnly, Set<IItemHandler> seenHandlers, Set<ItemStack> seenNestedStacks) {
        double total = 0.0D;
        // f_35974_, f_35975_ and f_35976_ of the m_150109_ inventory are each walked at depth 0.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            total += calculateStackWeightRecursive(stack, rules, slowdownOnly, seenHandlers, seenNestedStacks, 0);
        }
        for (ItemStack stack : player.m_150109_().f_35975_) {
            total += calculateStackWeightRecursive(stack, rules, slowdownOnly, seenHandlers, seenNestedStacks, 0);
        }
        for (ItemStack stack : player.m_150109_().f_35976_) {
            total += calculateStackWeightRecursive(stack, rules, slowdownOnly, seenHandlers, seenNestedStacks, 0);
        }
        return total;
    }

    private static double calculateHandlerWeight(IItemHandler handler, WeightRules rules, boolean slowdownOnly, Set<IItemHandler> seenHandlers, Set<ItemStack> seenNestedStacks, int depth) {
        // add returns false for a handler already walked, which prevents double counting and also
        // ends cycles between containers that reach each other.
        if (!seenHandlers.add(handler)) {
            return 0.0D;
        }

        double total = 0.0D;
        for (int i = 0; i < handler.getSlots(); i++) {
            // depth passes through unchanged; it grows only when a stack opens its own handler in
            // calculateStackWeightRecursive.
            total += calculateStackWeightRecursive(handler.getStackInSlot(i), rules, slowdownOnly, seenHandlers, seenNestedStacks, depth);
        }
        return total;
    }

    /**
     * Counts the stack itself plus stacks stored inside item-handler items,
     * up to MAX_NESTED_ITEM_HANDLER_DEPTH levels deep.
     */
    private static double calculateStackWeightRecursive(ItemStack stack, WeightRules rules, boolean slowdownOnly, Set<IItemHandler> seenHandlers, Set<ItemStack> seenNestedStacks, int depth) {
        // A stack passing the m_41619_ check returns 0 before it is recorded as seen.
        if (stack.m_41619_()) {
            return 0.0D;
        }

        // Checked before weighing, so a stack met a second time adds nothing, contents included.
        if (!seenNestedStacks.add(stack)) {
            return 0.0D;
        }

        double total = slowdownOnly ? rules.getStackSlowdownWeight(stack) : rules.getStackWeight(stack);

        // Starting from depth 0, stacks inside up to four nested containers are weighed, and the
        // stack at depth 4 contributes only its own weight.
        if (depth >= MAX_NESTED_ITEM_HANDLER_DEPTH) {
            return total;
        }

        total += stack.getCapability(ForgeCapabilities.ITEM_HANDLER)
                .map(handler -> calculateHandlerWeight(handler, rules, slowdownOnly, seenHandlers, seenNestedStacks, depth + 1))
                .orElse(0.0D);
        // A gun's attachments count as its contents.
        for (ItemStack attachment : TaczCompat.attachmentStacks(stack)) {
            // Attachments share the depth budget and the seen sets with handler contents.
            total += calculateStackWeightRecursive(attachment, rules, slowdownOnly, seenHandlers, seenNestedStacks, depth + 1);
        }

        return total;
    }

    public static void refreshAll(ServerLevel level) {
        // Forced sync for every listed player, even when their values did not change.
        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
            recalculate(player, true);
        }
    }

    private static void applyMovementModifier(ServerPlayer player, double multiplier) {
        AttributeInstance movementSpeed = player.m_21051_(Attributes.f_22279_);
        if (movementSpeed == null) {
            return;
        }

        // The old modifier is removed on every call, so a multiplier of 1.0 or more leaves no
        // modifier.
        movementSpeed.m_22120_(MODIFIER_ID);

        // MULTIPLY_TOTAL with multiplier minus 1 scales the final speed by the multiplier; for
        // example, 0.75 gives -0.25. A multiplier of 1 or more adds nothing, so weight never
        // speeds the player up.
        double amount = multiplier - 1.0D;
        if (amount < 0.0D) {
            movementSpeed.m_22118_(new AttributeModifier(MODIFIER_ID, MODIFIER_NAME, amount, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }

    private static void clampWeightedHorizontalMovement(ServerPlayer player) {
        double movementMultiplier = currentMovementMultiplier(player);
        // A multiplier within 0.0001 of 1 counts as unslowed; the position is still recorded so
        // the next clamped tick measures from here.
        if (movementMultiplier >= 1.0D - MULTIPLIER_EPSILON) {
            rememberHorizontalPosition(player);
            return;
        }

        // For any of these states, and for the checks below, no clamp is applied, but the position
        // is still recorded so a later tick never measures across the skipped ones.
        if (player.m_150110_().f_35935_ || player.m_21255_() || player.m_20159_() || player.m_5833_()) {
            rememberHorizontalPosition(player);
            return;
        }

        if (player.m_20072_() || player.m_20077_() || player.m_6147_() || player.f_20916_ > 0) {
            rememberHorizontalPosition(player);
            return;
        }

        UUID playerId = player.m_20148_();
        // When m_20096_ is true, nothing is clamped; the ground state is stored and the airborne
        // start is cleared, so the next airborne tick records a new one.
        if (player.m_20096_()) {
            rememberHorizontalPosition(player);
            LAST_ON_GROUND.put(playerId, true);
            AIRBORNE_START_Y.remove(playerId);
            return;
        }

        // True only on the first airborne tick after a tick that took the m_20096_ branch; later
        // airborne ticks see false.
        boolean justLeftGround = LAST_ON_GROUND.getOrDefault(playerId, false);
        LAST_ON_GROUND.put(playerId, false);

        double baseMovementSpeed = player.m_21133_(Attributes.f_22279_);
        // A zero, tiny or non-finite m_21133_ value would make the cap meaningless, so the clamp
        // is skipped.
        if (baseMovementSpeed <= MULTIPLIER_EPSILON || !Double.isFinite(baseMovementSpeed)) {
            rememberHorizontalPosition(player);
            return;
        }

        WeightRules rules = WeightRules.get((ServerLevel) player.m_9236_());
        PlayerPosition currentPosition = PlayerPosition.of(player);
        PlayerPosition previousPosition = LAST_POSITION.get(playerId);
        // Without history there is no delta to measure, so this tick only seeds the position and,
        // if absent, the airborne start height.
        if (previousPosition == null) {
            LAST_POSITION.put(playerId, currentPosition);
            AIRBORNE_START_Y.putIfAbsent(playerId, currentPosition.y);
            return;
        }

        // On the first airborne tick, the takeoff height is the last recorded y; later ticks keep
        // the value already stored.
        if (justLeftGround) {
            AIRBORNE_START_Y.put(playerId, previousPosition.y);
        } else {
            AIRBORNE_START_Y.putIfAbsent(playerId, previousPosition.y);
        }

        double deltaX = currentPosition.x - previousPosition.x;
        double deltaZ = currentPosition.z - previousPosition.z;
        double horizontalDistance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
        // The per-tick cap is the base value times a factor that WeightRules derives from the
        // multiplier.
        double maxHorizontalDistance = baseMovementSpeed * rules.speedLimitHorizontalFactor(movementMultiplier);

        // For example, base 0.1 and factor 0.6 give a cap of 0.06; a move of 0.065 passes within
        // the 0.01 tolerance, while 0.08 is clamped.
        if (horizontalDistance <= maxHorizontalDistance + HORIZONTAL_SPEED_CAP_EPSILON) {
            LAST_POSITION.put(playerId, currentPosition);
            return;
        }

        // ratio scales both axes equally and keeps the direction: 0.08 against a 0.06 cap gives
        // 0.75, so a delta of (0.08, 0) becomes (0.06, 0) and horizontal velocity shrinks by the
        // same factor.
        double ratio = maxHorizontalDistance / horizontalDistance;
        double clampedX = previousPosition.x + deltaX * ratio;
        double clampedZ = previousPosition.z + deltaZ * ratio;
        Vec3 velocity = player.m_20184_();
        player.m_20334_(velocity.f_82479_ * ratio, velocity.f_82480_, velocity.f_82481_ * ratio);

        // On the takeoff tick only velocity is reduced; the player is not moved, but the recorded
        // position becomes the clamped point, so the next tick measures from there.
        if (justLeftGround) {
            LAST_POSITION.put(playerId, new PlayerPosition(clampedX, player.m_20186_(), clampedZ));
            player.f_19864_ = true;
            return;
        }

        // On later airborne ticks the height is capped too, and m_6034_ places the player at the
        // clamped point.
        double clampedY = clampedY(player, previousPosition.y, playerId);
        player.m_6034_(clampedX, clampedY, clampedZ);
        player.f_19864_ = true;
        LAST_POSITION.put(playerId, new PlayerPosition(clampedX, clampedY, clampedZ));
    }

    private static void rememberHorizontalPosition(ServerPlayer player) {
        LAST_POSITION.put(player.m_20148_(), PlayerPosition.of(player));
    }

    private static double clampedY(ServerPlayer player, double previousY, UUID playerId) {
        // Only rising moves are examined; over the limit, the player is set to the takeoff height
        // plus the allowance, so a start at 64.0 without jump boost gives 65.3.
        double currentY = player.m_20186_();
        if (currentY <= previousY || !shouldClampAirborneClimb(player, previousY, currentY, playerId)) {
            return currentY;
        }

        double startY = AIRBORNE_START_Y.getOrDefault(playerId, previousY);
        return startY + maxAllowedAirborneClimb(player);
    }

    private static boolean shouldClampAirborneClimb(ServerPlayer player, double previousY, double currentY, UUID playerId) {
        double startY = AIRBORNE_START_Y.getOrDefault(playerId, previousY);
        double maxClimb = maxAllowedAirborneClimb(player);
        if (currentY <= startY + maxClimb) {
            return false;
        }

        Vec3 velocity = player.m_20184_();
        // Side effect: upward vertical velocity becomes 0 while horizontal velocity is kept, so
        // the climb stops once the limit is passed.
        if (velocity.f_82480_ > 0.0D) {
            player.m_20334_(velocity.f_82479_, Math.min(velocity.f_82480_, 0.0D), velocity.f_82481_);
        }
        return true;
    }

    private static double maxAllowedAirborneClimb(ServerPlayer player) {
        double maxClimb = MAX_UNBOOSTED_AIRBORNE_CLIMB;
        MobEffectInstance jumpBoost = player.m_21124_(MobEffects.f_19603_);
        if (jumpBoost != null) {
            // Amplifier 0 adds 0.6, and each higher level adds another 0.6.
            maxClimb += 0.6D * (jumpBoost.m_19564_() + 1);
        }
        return maxClimb;
    }

    private static double currentMovementMultiplier(ServerPlayer player) {
        // Normally the value cached by recalculate; with no cache entry, the multiplier is
        // computed here without updating the cache or the attribute.
        Double cached = LAST_MOVEMENT_MULTIPLIER.get(player.m_20148_());
        if (cached != null) {
            return cached;
        }

        WeightRules rules = WeightRules.get((ServerLevel) player.m_9236_());
        if (!rules.isPlayerSlowdownEnabled(player.m_20148_())) {
            return 1.0D;
        }

        double slowdownWeight = calculateSlowdownWeight(player, rules);
        ActiveNeedleEffect needle = NeedleEffectManager.active(player);
        double needleReduction = needle == null ? 0.0D : needle.reductionKg();
        return rules.movementMultiplier(Math.max(0.0D, slowdownWeight - needleReduction));
    }

    /**
     * Values from one snapshot call; effectiveWeightKg is slowdownWeightKg minus
     * needleReductionKg, floored at 0, or 0 when slowdownEnabled is false.
     */
    public record WeightSnapshot(double totalWeightKg, double slowdownWeightKg, double effectiveWeightKg, double needleReductionKg, int needleTicks, double movementMultiplier, boolean slowdownEnabled) {
    }

    private record SyncState(double totalWeight, double effectiveWeight, double needleReduction, int needleTicks, SpeedLimitMode speedLimitMode, double speedLimitMaxFactor, double speedLimitMinFactor, double speedLimitCurve) {
        /**
         * needleTicks counts as changed only after drifting by 10 or more; a countdown from 200 to
         * 191 stays quiet, and 190 triggers a send.
         */
        private boolean differsFrom(SyncState other) {
            return Math.abs(totalWeight - other.totalWeight) > SYNC_EPSILON
                    || Math.abs(effectiveWeight - other.effectiveWeight) > SYNC_EPSILON
                    || Math.abs(needleReduction - other.needleReduction) > SYNC_EPSILON
                    || Math.abs(needleTicks - other.needleTicks) >= RECALCULATE_INTERVAL_TICKS
                    || speedLimitMode != other.speedLimitMode
                    || Math.abs(speedLimitMaxFactor - other.speedLimitMaxFactor) > SYNC_EPSILON
                    || Math.abs(speedLimitMinFactor - other.speedLimitMinFactor) > SYNC_EPSILON
                    || Math.abs(speedLimitCurve - other.speedLimitCurve) > SYNC_EPSILON;
        }
    }

    private record PlayerPosition(double x, double y, double z) {
        private static PlayerPosition of(ServerPlayer player) {
            return new PlayerPosition(player.m_20185_(), player.m_20186_(), player.m_20189_());
        }
    }

    private static final class CuriosAccess {
        private final Method getCuriosInventory;
        private final Method getCurios;
        private final Method getStacks;

        private CuriosAccess(Method getCuriosInventory, Method getCurios, Method getStacks) {
            this.getCuriosInventory = getCuriosInventory;
            this.getCurios = getCurios;
            this.getStacks = getStacks;
        }

        /**
         * Any missing class or method leaves all three handles null, which calculateWeight treats
         * as zero Curios weight.
         */
        private static CuriosAccess create() {
            try {
                Class<?> curiosApi = Class.forName("top.theillusivec4.curios.api.CuriosApi");
                Class<?> curiosItemHandler = Class.forName("top.theillusivec4.curios.api.type.capability.ICuriosItemHandler");
                Class<?> curiosStacksHandler = Class.forName("top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler");
                Method getCuriosInventory = curiosApi.getMethod("getCuriosInventory", LivingEntity.class);
                Method getCurios = curiosItemHandler.getMethod("getCurios");
                Method getStacks = curiosStacksHandler.getMethod("getStacks");
                return new CuriosAccess(getCuriosInventory, getCurios, getStacks);
            } catch (ReflectiveOperationException | LinkageError ignored) {
                return new CuriosAccess(null, null, null);
            }
        }

        private double calculateWeight(ServerPlayer player, WeightRules rules, boolean slowdownOnly, Set<IItemHandler> seenHandlers, Set<ItemStack> seenNestedStacks) {
            if (getCuriosInventory == null) {
                return 0.0D;
            }

            try {
                // Static call on the API class; a result that is not a LazyOptional, an empty
                // optional, or a curios result that is not a Map each give 0.
                Object optional = getCuriosInventory.invoke(null, player);
                if (!(optional instanceof LazyOptional<?> lazyOptional)) {
                    return 0.0D;
                }

                Object curiosHandler = lazyOptional.resolve().orElse(null);
                if (curiosHandler == null) {
                    return 0.0D;
                }

                Object curios = getCurios.invoke(curiosHandler);
                if (!(curios instanceof Map<?, ?> curiosMap)) {
                    return 0.0D;
                }

                double total = 0.0D;
                for (Object slotHandler : curiosMap.values()) {
                    Object stacks = getStacks.invoke(slotHandler);
                    // Each slot handler's stacks are walked at depth 0 and share the seen sets
                    // with the inventory walk.
                    if (stacks instanceof IItemHandler itemHandler) {
                        total += calculateHandlerWeight(itemHandler, rules, slowdownOnly, seenHandlers, seenNestedStacks, 0);
                    }
                }
                return total;
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                return 0.0D;
            }
        }
    }
}
