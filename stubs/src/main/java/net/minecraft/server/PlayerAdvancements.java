// Stand-in for Minecraft 1.20.1 (not the game): one player's advancement progress; finishing one is
// announced in chat when the advancement says so.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    /** getOrStartProgress */
    public AdvancementProgress m_135996_(Advancement advancement) {
        // Unlike the game, nothing is loaded from or saved to the player's advancement file.
        return progress.computeIfAbsent(advancement, AdvancementProgress::new);
    }

    /** award: true when the criterion was newly met. */
    public boolean m_135988_(Advancement advancement, String criterion) {
        AdvancementProgress current = m_135996_(advancement);
        boolean granted = current.grant(criterion);
        if (granted && current.m_8193_() && advancement.announceToChat()) {
            for (ServerPlayer other : player.f_8924_.m_6846_().m_11314_()) {
                // Plain text to every player; the game sends a translated message and also gives
                // the rewards.
                other.m_5661_(Component.m_237113_(player.name() + " has made the advancement [")
                        .m_7220_(advancement.title()).m_7220_(Component.m_237113_("]")), false);
            }
        }
        return granted;
    }
}
