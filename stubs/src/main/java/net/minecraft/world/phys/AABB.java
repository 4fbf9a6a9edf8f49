// Stand-in for Minecraft's AABB: a box in the world.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class AABB {

    private final double minX;
    private final double minY;
    private final double minZ;
    private final double maxX;
    private final double maxY;
    private final double maxZ;

    private AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    /** The box of one block. */
    public AABB(BlockPos pos) {
        this(pos.x(), pos.y(), pos.z(), pos.x() + 1, pos.y() + 1, pos.z() + 1);
    }

    public AABB inflate(double amount) {
        // Shrinking past half the width empties the box here; Minecraft's constructor reorders the
        // bounds.
        return new AABB(minX - amount, minY - amount, minZ - amount, maxX + amount, maxY + amount, maxZ + amount);
    }

    public boolean contains(Vec3 position) {
        return position.x >= minX && position.x < maxX && position.y >= minY && position.y < maxY
                && position.z >= minZ && position.z < maxZ;
    }
}
