// Stand-in for Minecraft 1.20.1 (not the game): an entity's identity, level, position, motion and the
// movement states the mod reads. The host sets the states through the plain public fields.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public abstract class Entity {
    private final UUID uuid;
    private Level level;
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = Vec3.ZERO;
    /** tickCount */
    public int f_19797_;
    /** hurtMarked: the motion changed on the server and must be sent to the client. */
    public boolean f_19864_;
    public boolean onGround = true;
    public boolean inWater;
    public boolean inLava;
    public boolean passenger;
    public boolean spectator;

    protected Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** getDisplayName */
    public abstract Component m_5446_();

    /** getX */
    public double m_20185_() {
        return x;
    }

    /** getY */
    public double m_20186_() {
        return y;
    }

    /** getZ */
    public double m_20189_() {
        return z;
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getDeltaMovement */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    /** setDeltaMovement */
    public void m_20334_(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    /** onGround */
    public boolean m_20096_() {
        return onGround;
    }

    /** isInWater */
    public boolean m_20072_() {
        return inWater;
    }

    /** isInLava */
    public boolean m_20077_() {
        return inLava;
    }

    /** isPassenger */
    public boolean m_20159_() {
        return passenger;
    }

    /** isSpectator */
    public boolean m_5833_() {
        return spectator;
    }

    /** hasPermissions: only players can hold a permission level. */
    public boolean m_20310_(int level) {
        return false;
    }

    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        // Always empty here; Forge also asks the capabilities attached to the entity.
        return LazyOptional.empty();
    }

    /** One game tick of the entity's own state. */
    public void tick() {
        // Only counts ticks; the game's tick also handles fire, portals and fluids.
        f_19797_++;
    }
}
