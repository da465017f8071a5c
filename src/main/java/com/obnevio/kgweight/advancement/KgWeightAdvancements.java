/*
 * Grants three advancements to server-side players by completing each criterion they still lack.
 * The public grant methods all feed one shared routine. A game-bus crafting listener calls the
 * load-needle grant when the crafted stack matches any registered load needle. The routine looks
 * the advancement up by id and does nothing when it is missing or already done; otherwise it
 * awards every remaining criterion.
 */
package com.obnevio.kgweight.advancement;

import com.obnevio.kgweight.KgWeightMod;
import com.obnevio.kgweight.item.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 自定义成就管理类 - 负责授予各类成就和处理成就触发逻辑
 * 成就：设置体重、制作载重针、总体重3000kg
 */
@Mod.EventBusSubscriber(modid = KgWeightMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class KgWeightAdvancements {
    // 成就资源路径定义
    private static final ResourceLocation SET_WEIGHT = new ResourceLocation(KgWeightMod.MOD_ID, "set_weight");
    private static final ResourceLocation HEAVY_3000 = new ResourceLocation(KgWeightMod.MOD_ID, "heavy_3000");
    private static final ResourceLocation CRAFT_LOAD_NEEDLE = new ResourceLocation(KgWeightMod.MOD_ID, "craft_load_needle");

    // 私有构造方法，防止实例化
    private KgWeightAdvancements() {
    }

    /**
     * 授予"设置体重"成就
     */
    public static void grantSetWeight(ServerPlayer player) {
        grant(player, SET_WEIGHT);
    }

    /**
     * 授予"重量3000kg"成就
     */
    public static void grantHeavy3000(ServerPlayer player) {
        grant(player, HEAVY_3000);
    }

    /**
     * 玩家合成物品事件监听 - 用于检测载重针制作
     * 触发时机：玩家完成物品合成后
     */
    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        // Only server players are handled, since granting needs the ServerPlayer's advancement
        // data; any other entity returns early.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ItemStack crafted = event.getCrafting();
        // 检查合成物品是否是任何一种载重针
        boolean isLoadNeedle = ModItems.LOAD_NEEDLES.stream()
                .anyMatch(item -> crafted.m_150930_(item.get()));
        // One match among the registered needle variants is enough, and the stack count plays no
        // part.
        if (isLoadNeedle) {
            grantCraftLoadNeedle(player);
        }
    }

    /**
     * 授予"制作载重针"成就（合成任意载重针）
     */
    public static void grantCraftLoadNeedle(ServerPlayer player) {
        grant(player, CRAFT_LOAD_NEEDLE);
    }

    /**
     * 通用成就授予逻辑 - 完成成就的所有标准
     *
     * @param advancementId 成就资源路径（如kgweight:set_weight）
     */
    private static void grant(ServerPlayer player, ResourceLocation advancementId) {
        // 通过ID获取成就对象（从服务端的成就管理器中查询）
        Advancement advancement = player.f_8924_.m_129889_().m_136041_(advancementId);
        if (advancement == null) {
            return; // 成就不存在，直接返回
        }

        // 获取当前成就进度
        AdvancementProgress progress = player.m_8960_().m_135996_(advancement);
        if (progress.m_8193_()) {
            return; // 已完成成就，避免重复授予
        }

        // 完成所有未达成的标准
        List<String> criteria = new ArrayList<>();
        // The remaining criteria are first copied into a list, so awarding, which updates the same
        // progress, happens outside the iteration over it.
        for (String criterion : progress.m_8219_()) {
            criteria.add(criterion);
        }

        // For an advancement with two unmet criteria, both are awarded in turn, and the
        // advancement completes after the second.
        for (String criterion : criteria) {
            player.m_8960_().m_135988_(advancement, criterion);
        }
    }
}
