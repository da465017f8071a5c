// Stand-in for Minecraft 1.20.1 (not the game): an entity with hands, attributes, effects and item use.
package net.minecraft.world.entity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;
    /** hurtTime: ticks left of the knockback after being hurt. */
    public int f_20916_;
    public boolean fallFlying;
    public boolean onClimbable;

    protected LivingEntity(Level level, UUID uuid, double movementSpeed) {
        super(level, uuid);
        // Only movement speed gets an instance here; the game's living entities carry a full set
        // of attributes.
        attributes.put(Attributes.f_22279_, new AttributeInstance(movementSpeed));
    }

    /** getItemInHand */
    public abstract ItemStack m_21120_(InteractionHand hand);

    public abstract void setItemInHand(InteractionHand hand, ItemStack stack);

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    /** getAttribute */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** getAttributeValue */
    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        // An attribute the entity lacks gives its default value in this stub; the game throws
        // IllegalArgumentException instead.
        return instance == null ? attribute.defaultValue() : instance.getValue();
    }

    /** getEffect */
    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    public void addEffect(MobEffectInstance effect) {
        effects.put(effect.effect(), effect);
    }

    public void removeAllEffects() {
        effects.clear();
    }

    /** isFallFlying */
    public boolean m_21255_() {
        return fallFlying;
    }

    /** onClimbable */
    public boolean m_6147_() {
        return onClimbable;
    }

    /** startUsingItem: the hand's stack is held in use for its use duration. */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (!stack.m_41619_() && useItem.m_41619_()) {
            useItem = stack;
            usedHand = hand;
            useItemRemaining = stack.m_41720_().m_8105_(stack);
        }
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    @Override
    public void tick() {
        super.tick();
        if (f_20916_ > 0) {
            f_20916_--;
        }
        for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext(); ) {
            if (!it.next().tick()) {
                it.remove();
            }
        }
        tickItemInUse();
    }

    /** Counts the item in use down; when its time is up the item finishes and leaves its result in the hand. */
    private void tickItemInUse() {
        if (useItem.m_41619_()) {
            return;
        }
        // Any other stack object stops the use here, even one of the same item; the game keeps
        // using while the hand still holds the same item.
        if (m_21120_(usedHand) != useItem) {
            stopUsingItem();
            return;
        }
        if (--useItemRemaining <= 0) {
            ItemStack used = useItem;
            stopUsingItem();
            setItemInHand(usedHand, used.m_41720_().m_5922_(used, m_9236_(), this));
        }
    }
}
