// Stand-in for Minecraft's Entity: a thing in a level, with its position and UUID.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {

    private final Level level;
    private final UUID uuid;
    private Vec3 position = new Vec3(0, 0, 0);

    /** The UUID comes from the level's random, so a level of the same seed repeats it. */
    public Entity(Level level) {
        this.level = level;
        // Minecraft draws it from each entity's own unseeded random, so it does not repeat.
        this.uuid = new UUID(level.random.nextLong(), level.random.nextLong());
    }

    public Level level() {
        return level;
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }
}
