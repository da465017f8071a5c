// Stand-in for Forge 47 (not Forge): an item handler holding its own stacks, as a backpack's contents.
package net.minecraftforge.items;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandler {
    protected final NonNullList<ItemStack> stacks;

    public ItemStackHandler(int size) {
        this.stacks = NonNullList.m_122780_(size, ItemStack.EMPTY);
    }

    @Override
    public int getSlots() {
        return stacks.size();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks.get(slot);
    }

    /**
     * Unlike Forge, this does not call onContentsChanged.
     */
    public void setStackInSlot(int slot, ItemStack stack) {
        stacks.set(slot, stack);
    }
}
