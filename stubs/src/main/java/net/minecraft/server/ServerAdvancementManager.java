// Stand-in for Minecraft 1.20.1 (not the game): advancements read from data/<namespace>/advancements/<path>.json
// on the class path; an id with no file is absent.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.Advancement;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Optional<Advancement>> advancements = new HashMap<>();

    /** getAdvancement: null when no such advancement exists. */
    public Advancement m_136041_(ResourceLocation id) {
        // The game loads every advancement when data packs reload; this stub reads each id from
        // the class path on first lookup and caches it, absence included.
        return advancements.computeIfAbsent(id, ServerAdvancementManager::read).orElse(null);
    }

    private static Optional<Advancement> read(ResourceLocation id) {
        String file = "data/" + id.getNamespace() + "/advancements/" + id.getPath() + ".json";
        try (InputStream in = ServerAdvancementManager.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) {
                return Optional.empty();
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject display = json.has("display") ? json.getAsJsonObject("display") : new JsonObject();
            // A plain-string title shows the id here, unlike the game, which shows the string.
            Component title = display.has("title") && display.get("title").isJsonObject()
                    ? Component.m_237115_(display.getAsJsonObject("title").get("translate").getAsString())
                    : Component.m_237113_(id.toString());
            boolean announce = !display.has("announce_to_chat") || display.get("announce_to_chat").getAsBoolean();
            return Optional.of(new Advancement(id, new LinkedHashSet<>(json.getAsJsonObject("criteria").keySet()),
                    title, display.size() > 0 && announce));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
