// Stand-in for Minecraft 1.20.1 (not the game): an item type and the hooks the game calls on it.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    private final int maxStackSize;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    public int maxStackSize() {
        return maxStackSize;
    }

    /** use: a plain item does nothing and leaves the stack in the hand. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.m_21120_(hand));
    }

    /** finishUsingItem */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        return stack;
    }

    /** getUseDuration: ticks the use button must be held; 0 for items that are not held in use. */
    public int m_8105_(ItemStack stack) {
        return 0;
    }

    /** getUseAnimation */
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    /** appendHoverText: lines below the name; a plain item adds none. */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // nothing to add: only items with their own hover text override this
    }

    /** The tooltip as the game shows it: the item's translated name, then its own lines. */
    public List<Component> tooltip(ItemStack stack, @Nullable Level level, TooltipFlag flag) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237115_("item." + id.getNamespace() + "." + id.getPath()));
        // The flag is only passed on; the game's tooltip adds more lines, such as the item id,
        // when advanced tooltips are on.
        m_7373_(stack, level, lines, flag);
        return lines;
    }

    public static class Properties {
        private int maxStackSize = 64;

        /** stacksTo */
        public Properties m_41487_(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }
    }
}
