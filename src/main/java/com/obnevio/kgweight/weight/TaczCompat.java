/*
 * Treats an item's compound data as a gun when it holds a string "GunId", and serves two views of
 * it. One is a copy without the fire mode and attachment entries, used as a key. The other turns
 * each attachment entry into its own item stack. Both rely on the same attachment test, and data
 * that is null, empty or not a gun passes through unchanged or yields an empty list.
 */
package com.obnevio.kgweight.weight;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public final class TaczCompat {
    private static final String GUN_ID_KEY = "GunId";
    private static final String GUN_FIRE_MODE_KEY = "GunFireMode";
    private static final String ATTACHMENT_KEY_PREFIX = "Attachment";
    private static final String ITEM_ID_KEY = "id";
    private static final String ITEM_COUNT_KEY = "Count";

    private TaczCompat() {
    }

    /**
     * When nothing is stripped, the stack's own tag object is returned rather than a copy.
     */
    public static CompoundTag baseGunTagForKey(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || tag.m_128456_() || !isTaczGunTag(tag)) {
            return tag;
        }

        // Strip fire mode and attached items so guns differing only in those share a key
        CompoundTag copy = tag.m_6426_();
        copy.m_128473_(GUN_FIRE_MODE_KEY);
        // The keys are snapshotted first, because removing entries while iterating the live key
        // set could fail.
        for (String key : List.copyOf(copy.m_128431_())) {
            Tag value = copy.m_128423_(key);
            if (isAttachmentStackTag(key, value)) {
                copy.m_128473_(key);
            }
        }
        return copy;
    }

    public static List<ItemStack> attachmentStacks(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || tag.m_128456_() || !isTaczGunTag(tag)) {
            return List.of();
        }

        // Order follows the tag's key iteration order, not any attachment slot order.
        List<ItemStack> attachments = new ArrayList<>();
        for (String key : tag.m_128431_()) {
            Tag value = tag.m_128423_(key);
            if (!isAttachmentStackTag(key, value)) {
                continue;
            }

            // Copied so that adding a default count leaves the gun's own data untouched.
            CompoundTag stackTag = ((CompoundTag) value).m_6426_();
            // 99 matches any numeric tag type; default missing counts to one item
            if (!stackTag.m_128425_(ITEM_COUNT_KEY, 99)) {
                stackTag.m_128344_(ITEM_COUNT_KEY, (byte) 1);
            }
            ItemStack attachment = ItemStack.m_41712_(stackTag);
            if (!attachment.m_41619_()) {
                attachments.add(attachment);
            }
        }
        return attachments;
    }

    // Tag type 8 is a string tag
    private static boolean isTaczGunTag(CompoundTag tag) {
        return tag.m_128425_(GUN_ID_KEY, 8);
    }

    /**
     * All three checks must pass, so a key such as "AttachmentX" holding a number, or a compound
     * without a string "id", is not treated as an attachment.
     */
    private static boolean isAttachmentStackTag(String key, Tag value) {
        return key.startsWith(ATTACHMENT_KEY_PREFIX)
                && value instanceof CompoundTag compoundTag
                && compoundTag.m_128425_(ITEM_ID_KEY, 8);
    }
}
