/*
 * Builds the admin command tree for item weights and movement slowdown, and maps each subcommand
 * to a static handler. Most mutating handlers share one sequence: load the level's
 * WeightRulesSavedData, change its rules, call m_77762_ on it, then call
 * PlayerWeightHandler.refreshAll so the refresh runs against the updated rules. Read-only handlers
 * go through WeightRules.get and skip both calls. Each message comes from t, which prefixes the
 * key with "commands.kgweight.". Handlers return 1 on success and 0 after reporting an error.
 */
package com.obnevio.kgweight.command;

import com.obnevio.kgweight.advancement.KgWeightAdvancements;
import com.obnevio.kgweight.weight.PlayerWeightHandler;
import com.obnevio.kgweight.weight.SlowdownMode;
import com.obnevio.kgweight.weight.SlowdownSegment;
import com.obnevio.kgweight.weight.SpeedLimitMode;
import com.obnevio.kgweight.weight.WeightEntry;
import com.obnevio.kgweight.weight.WeightRules;
import com.obnevio.kgweight.weight.WeightRulesSavedData;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class KgWeightCommands {
    /**
     * Keys printed by help, one message per key, in this order. Each key is relative to the
     * "commands.kgweight." prefix that t adds, so "help.clear" becomes
     * "commands.kgweight.help.clear".
     */
    private static final List<String> HELP_KEYS = List.of(
            "help.header",
            "help.help",
            "help.setheld",
            "help.slowdownheld",
            "help.queryheld",
            "help.removeheld",
            "help.clear",
            "help.status",
            "help.player.query",
            "help.player.slowdown",
            "help.mode",
            "help.speedlimit",
            "help.speedcap",
            "help.slowdown",
            "help.linear",
            "help.segment.list",
            "help.segment.set",
            "help.segment.remove",
            "help.segment.reset",
            "help.needle.list",
            "help.needle.set",
            "help.needle.usetime",
            "help.nbtignore.list",
            "help.nbtignore.add",
            "help.nbtignore.remove",
            "help.nbtignore.reset"
    );

    /**
     * Only static members are used, so instances are not needed.
     */
    private KgWeightCommands() {
    }

    /**
     * The bare root and the help literal both run help. Argument bounds are enforced by Brigadier
     * before a handler runs. For example, kg cannot be negative, each speedcap factor must be at
     * least 0.05, and needle level must be from 1 to 5. Handlers therefore re-check only what
     * those bounds cannot express, such as an empty hand or an unknown mode id.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("kgweight")
                .requires(source -> source.m_6761_(2))
                .executes(KgWeightCommands::help)
                .then(Commands.m_82127_("help").executes(KgWeightCommands::help))
                .then(Commands.m_82127_("setheld")
                        .then(Commands.m_82129_("kg", DoubleArgumentType.doubleArg(0))
                                .executes(KgWeightCommands::setHeldWeight)
                                .then(Commands.m_82129_("affectsSlowdown", BoolArgumentType.bool())
                                        .executes(KgWeightCommands::setHeldWeightWithSlowdownFlag))))
                .then(Commands.m_82127_("slowdownheld")
                        .then(Commands.m_82129_("affectsSlowdown", BoolArgumentType.bool())
                                .executes(KgWeightCommands::setHeldAffectsSlowdown)))
                .then(Commands.m_82127_("removeheld").executes(KgWeightCommands::removeHeldWeight))
                .then(Commands.m_82127_("queryheld").executes(KgWeightCommands::queryHeldWeight))
                .then(Commands.m_82127_("clear").executes(KgWeightCommands::clearWeights))
                .then(Commands.m_82127_("mode")
                        .then(Commands.m_82129_("mode", StringArgumentType.word())
                                .suggests((context, builder) -> {
                                    // Suggestions list every SlowdownMode id. A word argument
                                    // still accepts any text, so setMode must reject ids it does
                                    // not know.
                                    for (SlowdownMode mode : SlowdownMode.values()) {
                                        builder.suggest(mode.id());
                                    }
                                    return builder.buildFuture();
                                })
                                .executes(KgWeightCommands::setMode)))
                .then(Commands.m_82127_("speedlimit")
                        .then(Commands.m_82129_("mode", StringArgumentType.word())
                                .suggests((context, builder) -> {
                                    // This works the same way as the mode suggestions, but it
                                    // lists SpeedLimitMode ids, and setSpeedLimitMode validates
                                    // the input.
                                    for (SpeedLimitMode mode : SpeedLimitMode.values()) {
                                        builder.suggest(mode.id());
                                    }
                                    return builder.buildFuture();
                                })
                                .executes(KgWeightCommands::setSpeedLimitMode)))
                .then(Commands.m_82127_("speedcap")
                        .then(Commands.m_82129_("maxFactor", DoubleArgumentType.doubleArg(0.05D))
                                .then(Commands.m_82129_("minFactor", DoubleArgumentType.doubleArg(0.05D))
                                        .then(Commands.m_82129_("curve", DoubleArgumentType.doubleArg(0.05D))
                                                .executes(KgWeightCommands::setSpeedLimitFactors)))))
                .then(Commands.m_82127_("slowdown")
                        .then(Commands.m_82129_("stageKg", DoubleArgumentType.doubleArg(0.001D))
                                .then(Commands.m_82129_("slowdownPerStage", DoubleArgumentType.doubleArg(0.0D))
                                        .executes(KgWeightCommands::setStageSlowdown))))
                .then(Commands.m_82127_("linear")
                        .then(Commands.m_82129_("stepKg", DoubleArgumentType.doubleArg(0.001D))
                                .then(Commands.m_82129_("slowdownPerStep", DoubleArgumentType.doubleArg(0.0D))
                                        .executes(KgWeightCommands::setLinearSlowdown))))
                .then(Commands.m_82127_("segment")
                        .then(Commands.m_82127_("list").executes(KgWeightCommands::listSegments))
                        .then(Commands.m_82127_("reset").executes(KgWeightCommands::resetSegments))
                        .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("index", IntegerArgumentType.integer(1))
                                        .executes(KgWeightCommands::removeSegment)))
                        .then(Commands.m_82127_("set")
                                .then(Commands.m_82129_("index", IntegerArgumentType.integer(1))
                                        .then(Commands.m_82129_("endKg", DoubleArgumentType.doubleArg(0.001D))
                                                .then(Commands.m_82129_("stepKg", DoubleArgumentType.doubleArg(0.001D))
                                                        .then(Commands.m_82129_("slowdownPerStep", DoubleArgumentType.doubleArg(0.0D))
                                                                .executes(KgWeightCommands::setSegment)))))))
                .then(Commands.m_82127_("needle")
                        .then(Commands.m_82127_("list").executes(KgWeightCommands::listNeedles))
                        .then(Commands.m_82127_("set")
                                .then(Commands.m_82129_("level", IntegerArgumentType.integer(1, 5))
                                        .then(Commands.m_82129_("reductionKg", DoubleArgumentType.doubleArg(0.0D))
                                                .then(Commands.m_82129_("durationSeconds", IntegerArgumentType.integer(1))
                                                        .executes(KgWeightCommands::setNeedle)
                                                        .then(Commands.m_82129_("useSeconds", DoubleArgumentType.doubleArg(0.05D))
                                                                .executes(KgWeightCommands::setNeedleWithUseTime))))))
                        .then(Commands.m_82127_("usetime")
                                .then(Commands.m_82129_("level", IntegerArgumentType.integer(1, 5))
                                        .then(Commands.m_82129_("useSeconds", DoubleArgumentType.doubleArg(0.05D))
                                                .executes(KgWeightCommands::setNeedleUseTime)))))
                .then(Commands.m_82127_("nbtignore")
                        .then(Commands.m_82127_("list").executes(KgWeightCommands::listIgnoredNbtRules))
                        .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("rule", StringArgumentType.greedyString())
                                        .executes(KgWeightCommands::addIgnoredNbtRule)))
                        .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("rule", StringArgumentType.greedyString())
                                        .suggests((context, builder) -> {
                                            // Suggestions are read from the current rules of the
                                            // source's level each time they are requested.
                                            // Removing a rule therefore drops it from later
                                            // suggestions.
                                            WeightRules rules = WeightRules.get(context.getSource().m_81372_());
                                            for (String rule : rules.ignoredNbtRules()) {
                                                builder.suggest(rule);
                                            }
                                            return builder.buildFuture();
                                        })
                                        .executes(KgWeightCommands::removeIgnoredNbtRule)))
                        .then(Commands.m_82127_("reset").executes(KgWeightCommands::resetIgnoredNbtRules)))
                .then(Commands.m_82127_("status").executes(KgWeightCommands::status))
                .then(Commands.m_82127_("player")
                        .then(Commands.m_82127_("query")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(KgWeightCommands::queryPlayer)))
                        .then(Commands.m_82127_("slowdown")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                                .executes(KgWeightCommands::setPlayerSlowdown))))));

        // Alias that forwards to /kgweight
        dispatcher.register(Commands.m_82127_("重量")
                .requires(source -> source.m_6761_(2))
                .redirect(dispatcher.getRoot().getChild("kgweight")));
    }

    /**
     * Sends the help lines one message at a time instead of joining them. The return value is
     * always 1.
     */
    private static int help(CommandContext<CommandSourceStack> context) {
        for (String key : HELP_KEYS) {
            context.getSource().m_288197_(() -> t(key), false);
        }
        return 1;
    }

    /**
     * Wraps the key in a component under the shared prefix and passes args through for
     * placeholders. For example, t("mode.success", "linear") uses the key
     * "commands.kgweight.mode.success" with one argument.
     */
    private static Component t(String key, Object... args) {
        return Component.m_237110_("commands.kgweight." + key, args);
    }

    /**
     * Puts "; " between neighbouring entries but not at either end. Three entries A, B, C give "A;
     * B; C", one entry gives just that entry, and an empty list gives an empty component.
     */
    private static Component joinComponents(List<Component> components) {
        MutableComponent result = Component.m_237119_();
        for (int i = 0; i < components.size(); i++) {
            if (i > 0) {
                result.m_7220_(Component.m_237113_("; "));
            }
            result.m_7220_(components.get(i));
        }
        return result;
    }

    /**
     * Runs when setheld is given only kg, so it passes affectsSlowdown as true by default. It
     * checks for an empty hand before reading kg, and then the overload checks again.
     */
    private static int setHeldWeight(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        ItemStack held = player.m_21205_();
        if (held.m_41619_()) {
            context.getSource().m_81352_(t("error.no_mainhand_item"));
            return 0;
        }

        double weight = DoubleArgumentType.getDouble(context, "kg");
        return setHeldWeight(context, weight, true);
    }

    /**
     * Runs when the optional affectsSlowdown flag is given. The empty-hand check is left to the
     * overload.
     */
    private static int setHeldWeightWithSlowdownFlag(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        double weight = DoubleArgumentType.getDouble(context, "kg");
        boolean affectsSlowdown = BoolArgumentType.getBool(context, "affectsSlowdown");
        return setHeldWeight(context, weight, affectsSlowdown);
    }

    /**
     * Shared body of both setheld forms. The rule is stored against the held stack, so a later
     * queryheld on a matching stack sees it. An advancement is granted only for a positive weight.
     * Setting 0 kg still stores a rule, but it grants nothing.
     */
    private static int setHeldWeight(CommandContext<CommandSourceStack> context, double weight, boolean affectsSlowdown)
            throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        ItemStack held = player.m_21205_();
        if (held.m_41619_()) {
            context.getSource().m_81352_(t("error.no_mainhand_item"));
            return 0;
        }

        // The cast on the player's level assumes a server-side player. The saved data is per
        // level, so the rule applies to the level the player is standing in.
        WeightRulesSavedData data = WeightRulesSavedData.get((ServerLevel) player.m_9236_());
        data.rules().setItemWeight(held, weight, affectsSlowdown);
        data.m_77762_();
        PlayerWeightHandler.refreshAll((ServerLevel) player.m_9236_());
        if (weight > 0) {
            KgWeightAdvancements.grantSetWeight(player);
        }

        // The mode text is chosen before the message is built so that the lambda captures a fixed
        // component.
        Component modeText = affectsSlowdown ? t("state.affects_slowdown") : t("state.decorative_only");
        context.getSource().m_288197_(() -> t("setheld.success",
                data.rules().formatted(weight), modeText), true);
        return 1;
    }

    /**
     * Changes only the slowdown flag of an existing rule. When setItemAffectsSlowdown returns
     * false, no rule exists for the held item. The handler then reports an error and skips
     * m_77762_ and the refresh, so nothing is saved.
     */
    private static int setHeldAffectsSlowdown(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        ItemStack held = player.m_21205_();
        if (held.m_41619_()) {
            context.getSource().m_81352_(t("error.no_mainhand_item"));
            return 0;
        }

        boolean affectsSlowdown = BoolArgumentType.getBool(context, "affectsSlowdown");
        WeightRulesSavedData data = WeightRulesSavedData.get((ServerLevel) player.m_9236_());
        if (!data.rules().setItemAffectsSlowdown(held, affectsSlowdown)) {
            context.getSource().m_81352_(t("error.no_weight_rule_set_first"));
            return 0;
        }

        data.m_77762_();
        PlayerWeightHandler.refreshAll((ServerLevel) player.m_9236_());
        Component modeText = affectsSlowdown ? t("state.affects_slowdown") : t("state.decorative_only");
        context.getSource().m_288197_(() -> t("slowdownheld.success", modeText), true);
        return 1;
    }

    /**
     * Only a successful removal leads to m_77762_ and the refresh. When no rule matched, the data
     * is left untouched and the command returns 0.
     */
    private static int removeHeldWeight(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        ItemStack held = player.m_21205_();
        if (held.m_41619_()) {
            context.getSource().m_81352_(t("error.no_mainhand_item"));
            return 0;
        }

        WeightRulesSavedData data = WeightRulesSavedData.get((ServerLevel) player.m_9236_());
        boolean removed = data.rules().removeItemWeight(held);
        if (removed) {
            data.m_77762_();
            PlayerWeightHandler.refreshAll((ServerLevel) player.m_9236_());
            context.getSource().m_288197_(() -> t("removeheld.success"), true);
            return 1;
        }

        context.getSource().m_81352_(t("error.no_weight_rule"));
        return 0;
    }

    /**
     * Read-only. It uses WeightRules.get, so it neither calls m_77762_ nor refreshes players.
     */
    private static int queryHeldWeight(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        ItemStack held = player.m_21205_();
        if (held.m_41619_()) {
            context.getSource().m_81352_(t("error.no_mainhand_item"));
            return 0;
        }

        WeightRules rules = WeightRules.get((ServerLevel) player.m_9236_());
        Optional<WeightEntry> entry = rules.getEntry(held);
        // With no rule, the weight shows as 0 and the text says that no rule exists. This keeps an
        // unconfigured item apart from one set to 0 kg as decorative.
        double unitWeight = entry.map(WeightEntry::weightKg).orElse(0.0D);
        Component affectsText = entry
                .map(weightEntry -> weightEntry.affectsSlowdown() ? t("state.yes") : t("state.no_decorative"))
                .orElse(t("state.no_weight_rule"));

        // The output includes the key and the stable NBT that the rules derive for the stack. This
        // shows which item identity a setheld would target and what remains once ignored NBT rules
        // apply.
        context.getSource().m_288197_(() -> t("queryheld.result",
                rules.formatted(unitWeight),
                affectsText,
                rules.keyFor(held),
                rules.stableNbtFor(held)), false);
        return 1;
    }

    /**
     * Clears item weight rules only. The mode, segment, needle and NBT-ignore settings are left as
     * they are.
     */
    private static int clearWeights(CommandContext<CommandSourceStack> context) {
        ServerLevel level = context.getSource().m_81372_();
        WeightRulesSavedData data = WeightRulesSavedData.get(level);
        data.rules().clearItemWeights();
        data.m_77762_();
        PlayerWeightHandler.refreshAll(level);
        context.getSource().m_288197_(() -> t("clear.success"), true);
        return 1;
    }

    /**
     * SlowdownMode.byId returns an Optional, and an empty result becomes null here so the handler
     * can report unknown_mode and return 0 before touching the saved data.
     */
    private static int setMode(CommandContext<CommandSourceStack> context) {
        String modeId = StringArgumentType.getString(context, "mode");
        SlowdownMode mode = SlowdownMode.byId(modeId).orElse(null);
        if (mode == null) {
            context.getSource().m_81352_(t("error.unknown_mode"));
            return 0;
        }

        ServerLevel level = context.getSource().m_81372_();
        WeightRulesSavedData data = WeightRulesSavedData.get(level);
        data.rules().setMode(mode);
        data.m_77762_();
        PlayerWeightHandler.refreshAll(level);
        context.getSource().m_288197_(() -> t("mode.success", mode.id()), true);
        return 1;
    }

    /**
     * Follows the same validate, store, m_77762_ and refresh flow as setMode, but for
     * SpeedLimitMode.
     */
    private static int setSpeedLimitMode(CommandContext<CommandSourceStack> context) {
        String modeId = StringArgumentType.getString(context, "mode");
        SpeedLimitMode mode = SpeedLimitMode.byId(modeId).orElse(null);
        if (mode == null) {
            context.getSource().m_81352_(t("error.unknown_speedlimit_mode"));
            return 0;
        }

        ServerLevel level = context.getSource().m_81372_();
        WeightRulesSavedData data = WeightRulesSavedData.get(level);
        data.rules().setSpeedLimitMode(mode);
        data.m_77762_();
        PlayerWeightHandler.refreshAll(level);
        context.getSource().m_288197_(() -> t("speedlimit.success", mode.id()), true);
        return 1;
    }

    /**
     * The message reads all three factors back from the rules instead of echoing the raw
     * arguments. It therefore shows whatever setSpeedLimitFactors actually stored.
     */
    private static int setSpeedLimitFactors(CommandContext<CommandSourceStack> context) {
        double maxFactor = DoubleArgumentType.getDouble(context, "maxFactor");
        double minFactor = DoubleArgumentType.getDouble(context, "minFactor");
        double curve = DoubleArgumentType.getDouble(context, "curve");
        ServerLevel level = context.getSource().m_81372_();
        WeightRulesSavedData data = WeightRulesSavedData.get(level);
        data.rules().setSpeedLimitFactors(maxFactor, minFactor, curve);
        data.m_77762_();
        PlayerWeightHandler.refreshAll(level);
        context.getSource().m_288197_(() -> t("speedcap.success",
                data.rules().formatted(data.rules().speedLimitMaxFactor()),
                data.rules().formatted(data.rules().speedLimitMinFactor()),
                data.rules().formatted(data.rules().speedLimitCurve())), true);
        return 1;
    }

    /**
     * The per-stage slowdown is taken as a fraction and shown multiplied by 100 as a percentage.
     * For example, 0.05 is reported as 5.
     */
    private static int setStageSlowdown(CommandContext<CommandSourceStack> context) {
        double stageKg = DoubleArgumentType.getDouble(context, "stageKg");
        double slowdownPerStage = DoubleArgumentType.getDouble(context, "slowdownPerStage");
        ServerLevel level = context.getSource().m_81372_();
        WeightRulesSavedData data = WeightRulesSavedData.get(level);
        data.rules().setStageSlowdown(stageKg, slowdownPerStage);
        data.m_77762_();
        PlayerWeightHandler.refreshAll(level);
        context.getSource().m_288197_(() -> t("slowdown.success",
                data.rules().formatted(stageKg),
                data.rules().formatted(slowdownPerStage * 100.0D)), true);
        return 1;
    }

    /**
     * Uses the same fraction-to-percent display as setStageSlowdown, with the values stored
     * through setLinearSlowdown.
     */
    private static int setLinearSlowdown(CommandContext<CommandSourceStack> context) {
        double stepKg = DoubleArgumentType.getDouble(context, "stepKg");
        double slowdownPerStep = DoubleArgumentType.getDouble(context, "slowdownPerStep");
        ServerLevel level = context.getSource().m_81372_();
        WeightRulesSavedData data = WeightRulesSavedData.get(level);
        data.rules().setLinearSlowdown(stepKg, slowdownPerStep);
        data.m_77762_();
        PlayerWeightHandler.refreshAll(level);
        context.getSource().m_288197_(() -> t("linear.success",
                data.rules().formatted(stepKg),
                data.rules().formatted(slowdownPerStep * 100.0D)), true);
        return 1;
    }

    /**
     * Users number segments from 1, and the rules are indexed from 0. So "segment set 2 ..."
     * passes index 1 to setSegment, and the message adds 1 back to show 2. The integer(1) bound
     * keeps the index at 0 or above.
     */
    private static int setSegment(CommandContext<CommandSourceStack> context) {
        int index = IntegerArgumentType.getInteger(context, "index") - 1;
        double endKg = DoubleArgumentType.getDouble(context, "endKg");
        double stepKg = DoubleArgumentType.getDouble(context, "stepKg");
        double slowdownPerStep = DoubleArgumentType.getDouble(context, "slowdownPerStep");
        ServerLevel level = context.getSource().m_81372_();
        WeightRulesSavedData data = WeightRulesSavedData.get(level);
        data.rules().setSegment(index, endKg, stepKg, slowdownPerStep);
        data.m_77762_();
        PlayerWeightHandler.refreshAll(level);
        context.getSource().m_288197_(() -> t("segment.set.success",
                index + 1,
                data.rules().formatted(endKg),
                data.rules().formatted(stepKg),
                data.rules().formatted(slowdownPerStep * 100.0D)), true);
        return 1;
    }

    /**
     * Uses the same 1-based to 0-based shift as setSegment. The rules receive the index without
     * any bounds check in this handler.
     */
    private static int removeSegment(CommandContext<CommandSourceStack> context) {
        int index = IntegerArgumentType.getInteger(context, "index") - 1;
        ServerLevel level = context.getSource().m_81372_();
        WeightRulesSavedData data = WeightRulesSavedData.get(level);
        data.rules().removeSegment(index);
        data.m_77762_();
        PlayerWeightHandler.refreshAll(level);
        context.getSource().m_288197_(() -> t("segment.remove.success", index + 1), true);
        return 1;
    }

    /**
     * Calls resetSegments on the rules and then saves and refreshes like the other setters.
     */
    private static int resetSegments(CommandContext<CommandSourceStack> context) {
        ServerLevel level = context.getSource().m_81372_();
        WeightRulesSavedData data = WeightRulesSavedData.get(level);
        data.rules().resetSegments();
        data.m_77762_();
        PlayerWeightHandler.refreshAll(level);
        context.getSource().m_288197_(() -> t("segment.reset.success"), true);
        return 1;
    }

    /**
     * Read-only. Each entry is numbered by its position plus 1, and slowdownPerStep is shown as a
     * percentage. An empty list prints a dedicated message instead of an empty join.
     */
    private static int listSegments(CommandContext<CommandSourceStack> context) {
        WeightRules rules = WeightRules.get(context.getSource().m_81372_());
        List<SlowdownSegment> segments = rules.segments();
        Component text = segments.isEmpty()
                ? t("segment.list.empty")
                : joinComponents(segments.stream()
                .map(segment -> t("segment.list.entry",
                        segments.indexOf(segment) + 1,
                        rules.formatted(segment.endKg()),
                        rules.formatted(segment.stepKg()),
                        rules.formatted(segment.slowdownPerStep() * 100.0D)))
                .toList());
        // The text is built once before sending, and the message lambda only returns it.
        context.getSource().m_288197_(() -> text, false);
        return 1;
    }

    /**
     * This form has no useSeconds, so it calls the three-argument setNeedleRule. The message then
     * reads useDurationSeconds back from the stored rule for that level, because the command did
     * not supply that value.
     */
    private static int setNeedle(CommandContext<CommandSourceStack> context) {
        int level = IntegerArgumentType.getInteger(context, "level");
        double reductionKg = DoubleArgumentType.getDouble(context, "reductionKg");
        int durationSeconds = IntegerArgumentType.getInteger(context, "durationSeconds");
        ServerLevel serverLevel = context.getSource().m_81372_();
        WeightRulesSavedData data = WeightRulesSavedData.get(serverLevel);
        data.rules().setNeedleRule(level, reductionKg, durationSeconds);
        data.m_77762_();
        PlayerWeightHandler.refreshAll(serverLevel);
        context.getSource().m_288197_(() -> t("needle.set.success",
                level,
                data.rules().formatted(reductionKg),
                durationSeconds,
                data.rules().formatted(data.rules().needleRule(level).useDurationSeconds())), true);
        return 1;
    }

    /**
     * Passes useSeconds through to the four-argument setNeedleRule and echoes the argument
     * directly in the message.
     */
    private static int setNeedleWithUseTime(CommandContext<CommandSourceStack> context) {
        int level = IntegerArgumentType.getInteger(context, "level");
        double reductionKg = DoubleArgumentType.getDouble(context, "reductionKg");
        int durationSeconds = IntegerArgumentType.getInteger(context, "durationSeconds");
        double useSeconds = DoubleArgumentType.getDouble(context, "useSeconds");
        ServerLevel serverLevel = context.getSource().m_81372_();
        WeightRulesSavedData data = WeightRulesSavedData.get(serverLevel);
        data.rules().setNeedleRule(level, reductionKg, durationSeconds, useSeconds);
        data.m_77762_();
        PlayerWeightHandler.refreshAll(serverLevel);
        context.getSource().m_288197_(() -> t("needle.set_with_use.success",
                level,
                data.rules().formatted(reductionKg),
                durationSeconds,
                data.rules().formatted(useSeconds)), true);
        return 1;
    }

    /**
     * Changes only the use duration of the needle at this level. The level is limited to 1 to 5 by
     * the argument bound.
     */
    private static int setNeedleUseTime(CommandContext<CommandSourceStack> context) {
        int level = IntegerArgumentType.getInteger(context, "level");
        double useSeconds = DoubleArgumentType.getDouble(context, "useSeconds");
        ServerLevel serverLevel = context.getSource().m_81372_();
        WeightRulesSavedData data = WeightRulesSavedData.get(serverLevel);
        data.rules().setNeedleUseDuration(level, useSeconds);
        data.m_77762_();
        PlayerWeightHandler.refreshAll(serverLevel);
        context.getSource().m_288197_(() -> t("needle.usetime.success",
                level,
                data.rules().formatted(useSeconds)), true);
        return 1;
    }

    /**
     * Unlike the segment and NBT lists, there is no empty-case message. If needleRules is empty,
     * joinComponents yields an empty component.
     */
    private static int listNeedles(CommandContext<CommandSourceStack> context) {
        WeightRules rules = WeightRules.get(context.getSource().m_81372_());
        Component text = joinComponents(rules.needleRules().stream()
                .map(rule -> t("needle.list.entry",
                        rule.level(),
                        rules.formatted(rule.reductionKg()),
                        rule.durationSeconds(),
                        rules.formatted(rule.useDurationSeconds())))
                .toList());
        context.getSource().m_288197_(() -> text, false);
        return 1;
    }

    /**
     * Rules are joined as plain strings with "; ". An empty set uses a dedicated message, and both
     * cases are wrapped in the same result key.
     */
    private static int listIgnoredNbtRules(CommandContext<CommandSourceStack> context) {
        WeightRules rules = WeightRules.get(context.getSource().m_81372_());
        Component text = rules.ignoredNbtRules().isEmpty()
                ? t("nbtignore.list.empty")
                : Component.m_237113_(String.join("; ", rules.ignoredNbtRules()));
        context.getSource().m_288197_(() -> t("nbtignore.list.result", text), false);
        return 1;
    }

    /**
     * The greedy string argument takes the rest of the input, spaces included, as one rule.
     */
    private static int addIgnoredNbtRule(CommandContext<CommandSourceStack> context) {
        String rule = StringArgumentType.getString(context, "rule");
        ServerLevel level = context.getSource().m_81372_();
        WeightRulesSavedData data = WeightRulesSavedData.get(level);
        data.rules().addIgnoredNbtRule(rule);
        data.m_77762_();
        PlayerWeightHandler.refreshAll(level);
        context.getSource().m_288197_(() -> t("nbtignore.add.success", rule), true);
        return 1;
    }

    /**
     * m_77762_ and the refresh run before the outcome is checked. The return value is 1 if the
     * rule was present and 0 if it was not.
     */
    private static int removeIgnoredNbtRule(CommandContext<CommandSourceStack> context) {
        String rule = StringArgumentType.getString(context, "rule");
        ServerLevel level = context.getSource().m_81372_();
        WeightRulesSavedData data = WeightRulesSavedData.get(level);
        boolean removed = data.rules().removeIgnoredNbtRule(rule);
        data.m_77762_();
        PlayerWeightHandler.refreshAll(level);
        if (removed) {
            context.getSource().m_288197_(() -> t("nbtignore.remove.success", rule), true);
            return 1;
        }
        context.getSource().m_81352_(t("nbtignore.remove.not_found", rule));
        return 0;
    }

    /**
     * Calls resetIgnoredNbtRules on the rules and then saves and refreshes like the other setters.
     */
    private static int resetIgnoredNbtRules(CommandContext<CommandSourceStack> context) {
        ServerLevel level = context.getSource().m_81372_();
        WeightRulesSavedData data = WeightRulesSavedData.get(level);
        data.rules().resetIgnoredNbtRules();
        data.m_77762_();
        PlayerWeightHandler.refreshAll(level);
        context.getSource().m_288197_(() -> t("nbtignore.reset.success"), true);
        return 1;
    }

    /**
     * Requires a player source, since it reads that player's weight snapshot. The rules come from
     * the player's own level. After the report, recalculate runs for this player alone, with true
     * as its flag.
     */
    private static int status(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        WeightRules rules = WeightRules.get((ServerLevel) player.m_9236_());
        PlayerWeightHandler.WeightSnapshot snapshot = PlayerWeightHandler.snapshot(player, rules);
        context.getSource().m_288197_(() -> t("status.result",
                rules.formatted(snapshot.totalWeightKg()),
                rules.formatted(snapshot.slowdownWeightKg()),
                rules.formatted(snapshot.effectiveWeightKg()),
                snapshot.slowdownEnabled() ? t("state.enabled") : t("state.disabled"),
                rules.itemRuleCount(),
                rules.mode().id(),
                rules.speedLimitMode().id(),
                rules.formatted(rules.speedLimitMaxFactor()),
                rules.formatted(rules.speedLimitMinFactor()),
                rules.formatted(rules.speedLimitCurve()),
                rules.formatted(rules.stageKg()),
                rules.formatted(rules.slowdownPerStage() * 100.0D),
                rules.formatted(rules.linearStepKg()),
                rules.formatted(rules.linearSlowdownPerStep() * 100.0D),
                rules.ignoredNbtRules().size()), false);
        PlayerWeightHandler.recalculate(player, true);
        return 1;
    }

    /**
     * The slowdown percentage comes from the snapshot's movement multiplier. A multiplier of 0.75
     * shows as (1 - 0.75) * 100 = 25. The rules are taken from the target's level, not the
     * source's.
     */
    private static int queryPlayer(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "player");
        WeightRules rules = WeightRules.get((ServerLevel) target.m_9236_());
        PlayerWeightHandler.WeightSnapshot snapshot = PlayerWeightHandler.snapshot(target, rules);
        context.getSource().m_288197_(() -> t("player.query.result",
                target.m_5446_(),
                rules.formatted(snapshot.totalWeightKg()),
                rules.formatted(snapshot.slowdownWeightKg()),
                rules.formatted(snapshot.effectiveWeightKg()),
                rules.formatted((1.0D - snapshot.movementMultiplier()) * 100.0D),
                snapshot.slowdownEnabled() ? t("state.enabled") : t("state.disabled")), false);
        PlayerWeightHandler.recalculate(target, true);
        return 1;
    }

    /**
     * The per-player flag is keyed by the value of target.m_20148_() and stored in the rules of
     * the command source's level. Only the target is recalculated, instead of refreshing every
     * player.
     */
    private static int setPlayerSlowdown(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "player");
        boolean enabled = BoolArgumentType.getBool(context, "enabled");
        ServerLevel level = context.getSource().m_81372_();
        WeightRulesSavedData data = WeightRulesSavedData.get(level);
        data.rules().setPlayerSlowdownEnabled(target.m_20148_(), enabled);
        data.m_77762_();
        PlayerWeightHandler.recalculate(target, true);
        context.getSource().m_288197_(() -> t("player.slowdown.success",
                target.m_5446_(),
                enabled ? t("state.enabled") : t("state.disabled")), true);
        return 1;
    }
}
