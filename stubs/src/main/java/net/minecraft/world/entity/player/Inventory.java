// Stand-in for Minecraft 1.20.1 (not the game): 36 main slots (0-8 the hotbar), 4 armour, 1 offhand.
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.Objects;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

public class Inventory {
    /** items */
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.EMPTY);
    /** armor */
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.EMPTY);
    /** offhand */
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.EMPTY);
    /** The selected hotbar slot. */
    public int selected;
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    private final IItemHandler handler = new IItemHandler() {
        @Override
        public int getSlots() {
            return compartments.stream().mapToInt(List::size).sum();
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            for (NonNullList<ItemStack> compartment : compartments) {
                if (slot < compartment.size()) {
                    return compartment.get(slot);
                }
                slot -= compartment.size();
            }
            throw new IndexOutOfBoundsException("Slot " + slot + " past the inventory");
        }
    };

    public ItemStack getSelected() {
        return f_35974_.get(selected);
    }

    /** The player's item-handler capability: every slot, main then armour then offhand. */
    public IItemHandler handler() {
        return handler;
    }

    /**
     * Adds to stacks of the same item and tag up to the item's stack size, then to empty main slots.
     * Returns false when some of the stack did not fit.
     */
    public boolean add(ItemStack stack) {
        int max = stack.m_41720_().maxStackSize();
        // Merges in slot order; the game tries the selected slot and the offhand first.
        for (ItemStack slot : f_35974_) {
            if (!slot.m_41619_() && slot.m_41720_() == stack.m_41720_()
                    && Objects.equals(slot.m_41783_(), stack.m_41783_())) {
                int moved = Math.min(stack.m_41613_(), max - slot.m_41613_());
                if (moved > 0) {
                    slot.setCount(slot.m_41613_() + moved);
                    stack.m_41774_(moved);
                }
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                ItemStack placed = stack.copy();
                placed.setCount(Math.min(stack.m_41613_(), max));
                stack.m_41774_(placed.m_41613_());
                f_35974_.set(i, placed);
            }
        }
        return stack.m_41619_();
    }

    public void clear() {
        compartments.forEach(compartment -> compartment.replaceAll(stack -> ItemStack.EMPTY));
    }
}
