/*
 * Builds string keys that identify an item stack by its registry name plus a canonical rendering
 * of its NBT. Entries matched by ignore rules are left out, so changing values such as ammo counts
 * or timestamps do not change the key. stableKeyFor combines itemName with stableNbtFor, which
 * takes the tag from TaczCompat and walks it through canonical, asking shouldIgnore about each
 * compound key. legacyRawKeyFor gives the older unfiltered form.
 */
package com.obnevio.kgweight.weight;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class NbtKeyNormalizer {
    private NbtKeyNormalizer() {
    }

    public static Set<String> defaultIgnoredRules() {
        // Case-insensitive ordering makes rules that differ only in letter case count as one
        // entry.
        Set<String> rules = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        rules.add("name:Damage");
        rules.add("contains:ammo");
        rules.add("contains:bullet");
        rules.add("contains:magazine");
        rules.add("contains:chamber");
        rules.add("contains:reload");
        rules.add("contains:cooldown");
        rules.add("contains:heat");
        rules.add("contains:recoil");
        rules.add("contains:firing");
        rules.add("contains:shoot");
        rules.add("contains:bolt");
        rules.add("contains:jam");
        rules.add("contains:cycle");
        rules.add("contains:uuid");
        rules.add("contains:timestamp");
        rules.add("contains:last_fire");
        rules.add("contains:last_shot");
        return rules;
    }

    public static String stableKeyFor(ItemStack stack, Collection<String> ignoredRules) {
        // The "v2|" prefix keeps these keys distinct from legacy ones. For example, a stick with
        // no usable tag gives "v2|minecraft:stick|{}".
        return "v2|" + itemName(stack) + "|" + stableNbtFor(stack, ignoredRules);
    }

    public static String stableNbtFor(ItemStack stack, Collection<String> ignoredRules) {
        CompoundTag tag = TaczCompat.baseGunTagForKey(stack);
        if (tag == null || tag.m_128456_()) {
            // With no usable tag, the NBT part is the literal {}, which matches the legacy form
            // for a stack with no tag.
            return "{}";
        }
        return canonical(tag, "", ignoredRules);
    }

    public static String legacyRawKeyFor(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Uses the tag's own text with no sorting or filtering, so ignored fields still change
        // this key.
        return itemName(stack) + "|" + (tag == null ? "{}" : tag.toString());
    }

    private static String itemName(ItemStack stack) {
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // A stack whose item has no registry key is named as air.
        return itemId == null ? "minecraft:air" : itemId.toString();
    }

    // Serializes a tag with sorted, length-prefixed keys, skipping ignored entries.
    private static String canonical(Tag tag, String path, Collection<String> ignoredRules) {
        if (tag instanceof CompoundTag compoundTag) {
            List<String> keys = new ArrayList<>(compoundTag.m_128431_());
            // Sorting makes the result independent of the order in which the compound stores its
            // keys.
            keys.sort(String::compareTo);
            StringBuilder builder = new StringBuilder("{");
            boolean first = true;
            for (String key : keys) {
                String childPath = path.isEmpty() ? key : path + "." + key;
                // A skipped compound key drops its whole subtree, because canonical is never
                // called on it.
                if (shouldIgnore(childPath, key, ignoredRules)) {
                    continue;
                }
                if (!first) {
                    builder.append(",");
                }
                first = false;
                // The length prefix stops a key that contains separators from being confused with
                // its neighbours. For example, key "ab" is written as "2:ab=".
                builder.append(key.length()).append(":").append(key).append("=");
                builder.append(canonical(compoundTag.m_128423_(key), childPath, ignoredRules));
            }
            return builder.append("}").toString();
        }
        if (tag instanceof ListTag listTag) {
            StringBuilder builder = new StringBuilder("[");
            for (int i = 0; i < listTag.size(); i++) {
                if (i > 0) {
                    builder.append(",");
                }
                // List elements share one path with "[]" appended, so a path rule for a key inside
                // list entries looks like "Items[].id".
                builder.append(canonical(listTag.get(i), path + "[]", ignoredRules));
            }
            return builder.append("]").toString();
        }
        return tag == null ? "null" : tag.toString();
    }

    // Rules: "name:" matches the key, "path:" the full path, "contains:" (or no prefix) a path substring.
    private static boolean shouldIgnore(String path, String key, Collection<String> ignoredRules) {
        String lowerPath = path.toLowerCase(Locale.ROOT);
        String lowerKey = key.toLowerCase(Locale.ROOT);
        for (String rawRule : ignoredRules) {
            // Matching is case-insensitive on both sides, so "name:Damage" also ignores a key
            // named "damage".
            String rule = rawRule.trim().toLowerCase(Locale.ROOT);
            if (rule.isEmpty()) {
                continue;
            }
            if (rule.startsWith("name:")) {
                if (lowerKey.equals(rule.substring("name:".length()))) {
                    return true;
                }
                continue;
            }
            if (rule.startsWith("path:")) {
                if (lowerPath.equals(rule.substring("path:".length()))) {
                    return true;
                }
                continue;
            }
            // Because contains tests the whole path, "contains:heat" also skips every key below a
            // compound whose name includes heat, such as "Mods.heatSink.x". Empty tokens match
            // nothing.
            String token = rule.startsWith("contains:") ? rule.substring("contains:".length()) : rule;
            if (!token.isEmpty() && lowerPath.contains(token)) {
                return true;
            }
        }
        return false;
    }
}
