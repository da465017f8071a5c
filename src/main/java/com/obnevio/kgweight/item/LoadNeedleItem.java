/*
 * An item fixed to one needle level. Using it starts a hold action whose length comes from
 * NeedleUseDurationCache, and on the server, m_5922_ applies that level's NeedleRule through
 * NeedleEffectManager. It then takes one item unless f_35937_ is set, puts the item on a 20-tick
 * cooldown, messages the player and runs PlayerWeightHandler.recalculate.
 */
package com.obnevio.kgweight.item;

import com.obnevio.kgweight.weight.NeedleEffectManager;
import com.obnevio.kgweight.weight.NeedleRule;
import com.obnevio.kgweight.weight.NeedleUseDurationCache;
import com.obnevio.kgweight.weight.PlayerWeightHandler;
import com.obnevio.kgweight.weight.WeightRules;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class LoadNeedleItem extends Item {
    /**
     * Tier used to look up both the NeedleRule and the use duration; ModItems creates tiers 1 to
     * 5.
     */
    private final int level;

    public LoadNeedleItem(int level, Item.Properties properties) {
        super(properties);
        this.level = level;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only starts the use; the rule is applied in m_5922_, not here.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity livingEntity) {
        // Work happens only when m_5776_ is false and the user is a ServerPlayer; otherwise the
        // stack is returned unchanged.
        if (!level.m_5776_() && livingEntity instanceof ServerPlayer player) {
            NeedleRule rule = WeightRules.get((ServerLevel) level).needleRule(this.level);
            NeedleEffectManager.apply(player, rule);
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
            // Cooldowns are kept per Item instance, and each tier is a separate instance, so only
            // this tier is blocked.
            player.m_36335_().m_41524_(this, 20);
            player.m_5661_(Component.m_237115_("message.kgweight.needle_used"), false);
            // Runs after the effect is applied, so the recalculation sees it.
            PlayerWeightHandler.recalculate(player, true);
            return stack;
        }
        return stack;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // Looked up per tier on each call rather than fixed when the item is built.
        return NeedleUseDurationCache.useDurationTicks(this.level);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237110_("tooltip.kgweight.load_needle.level", this.level).m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.kgweight.load_needle.configurable").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
