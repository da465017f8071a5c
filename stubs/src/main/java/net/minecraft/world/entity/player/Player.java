// Stand-in for Minecraft 1.20.1 (not the game): a player with inventory, abilities, cooldowns and the
// chat lines it received.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;

public abstract class Player extends LivingEntity {
    private static final double BASE_MOVEMENT_SPEED = 0.1D;
    private final String name;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    /**
     * Messages shown to the player are kept in these fields, where the game's server player sends
     * them to its client instead.
     */
    public final List<Component> chat = new ArrayList<>();
    public Component actionBar;

    protected Player(Level level, String name) {
        super(level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), BASE_MOVEMENT_SPEED);
        this.name = name;
    }

    public String name() {
        return name;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_(name);
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getAbilities */
    public Abilities m_150110_() {
        return abilities;
    }

    /** getCooldowns */
    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    /** displayClientMessage: to chat, or to the action bar above the hotbar. */
    public void m_5661_(Component message, boolean toActionBar) {
        if (toActionBar) {
            actionBar = message;
        } else {
            chat.add(message);
        }
    }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.f_35976_.get(0);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.f_35974_.set(inventory.selected, stack);
        } else {
            inventory.f_35976_.set(0, stack);
        }
    }

    /** Right-click with the item in the hand: calls its use unless it is empty or on cooldown. */
    public boolean useItem(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || cooldowns.isOnCooldown(stack.m_41720_())) {
            return false;
        }
        setItemInHand(hand, stack.m_41720_().m_7203_(m_9236_(), this, hand).object());
        return true;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        return capability == ForgeCapabilities.ITEM_HANDLER ? LazyOptional.of(inventory::handler).cast() : super.getCapability(capability);
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }
}
