// Stand-in for Minecraft 1.20.1 (not the game): a creative inventory tab with its icon and items.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    private final Supplier<ItemStack> icon;
    private final Component title;
    private final DisplayItemsGenerator displayItems;

    private CreativeModeTab(Builder builder) {
        this.icon = builder.icon;
        this.title = builder.title;
        this.displayItems = builder.displayItems;
    }

    public static Builder builder() {
        return new Builder();
    }

    public ItemStack icon() {
        return icon.get();
    }

    public Component title() {
        return title;
    }

    /** The stacks the tab shows, in the order its generator adds them. */
    public List<ItemStack> items() {
        List<ItemStack> items = new ArrayList<>();
        // These parameters always grant permissions, so operator-only items are always listed; the
        // game passes the viewer's own permission.
        displayItems.accept(new ItemDisplayParameters(true), item -> items.add(new ItemStack(item)));
        return items;
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    @FunctionalInterface
    public interface Output {
        /** accept */
        void m_246326_(Item item);
    }

    public record ItemDisplayParameters(boolean hasPermissions) {
    }

    public static class Builder {
        private Supplier<ItemStack> icon = () -> ItemStack.EMPTY;
        private Component title = Component.m_237119_();
        /**
         * With no generator set, the tab lists one air stack here; the game's default generator
         * adds nothing.
         */
        private DisplayItemsGenerator displayItems = (parameters, output) -> output.m_246326_(Items.AIR);

        /** icon */
        public Builder m_257737_(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }

        /** title */
        public Builder m_257941_(Component title) {
            this.title = title;
            return this;
        }

        /** displayItems */
        public Builder m_257501_(DisplayItemsGenerator displayItems) {
            this.displayItems = displayItems;
            return this;
        }

        /** build */
        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(this);
        }
    }
}
