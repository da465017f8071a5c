// Stand-in for Minecraft 1.20.1 (not the game): English translations read from each loaded mod's
// assets/<modid>/lang/en_us.json; a key with no entry prints as the key.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

public final class Language {
    private static final Map<String, String> ENTRIES = new HashMap<>();

    private Language() {
    }

    public static void load(String namespace) {
        try {
            for (URL url : Collections.list(Language.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    ENTRIES.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Fills %s, %n$s and %% of the key's line with the arguments; component arguments print their text. */
    public static String format(String key, Object[] args) {
        String pattern = ENTRIES.get(key);
        if (pattern == null) {
            return key;
        }
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            int end = i + 1;
            while (end < pattern.length() && Character.isDigit(pattern.charAt(end))) {
                end++;
            }
            if (pattern.charAt(i + 1) == '%') {
                out.append('%');
                i++;
            } else if (end < pattern.length() && pattern.charAt(end) == 's' && end == i + 1) {
                out.append(arg(args, next++));
                i = end;
            } else if (end + 1 < pattern.length() && pattern.charAt(end) == '$' && pattern.charAt(end + 1) == 's') {
                out.append(arg(args, Integer.parseInt(pattern.substring(i + 1, end)) - 1));
                i = end + 1;
            } else {
                // A stray % that is not %s, %n$s or %% is copied as written here, while Minecraft
                // treats it as a format error.
                out.append(c);
            }
        }
        return out.toString();
    }

    private static String arg(Object[] args, int index) {
        // An argument index out of range prints as nothing here; in Minecraft it is a format
        // error.
        if (index < 0 || index >= args.length) {
            return "";
        }
        return args[index] instanceof Component component ? component.getString() : String.valueOf(args[index]);
    }
}
