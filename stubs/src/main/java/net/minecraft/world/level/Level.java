// Stand-in for Minecraft's Level: a dimension, its random, and which side it lives on.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;

public abstract class Level {

    public final RandomSource random;
    private final ResourceKey<Level> dimension;
    private final boolean isClientSide;

    protected Level(ResourceKey<Level> dimension, RandomSource random, boolean isClientSide) {
        this.dimension = dimension;
        this.random = random;
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }
}
