// Stand-in for Minecraft 1.20.1 (not the game): a player's game-mode abilities.
package net.minecraft.world.entity.player;

public class Abilities {
    /** flying */
    public boolean f_35935_;
    /** instabuild: creative mode, items are not used up. */
    public boolean f_35937_;
    private float walkingSpeed = 0.1F;

    /** getWalkingSpeed */
    public float m_35947_() {
        return walkingSpeed;
    }
}
