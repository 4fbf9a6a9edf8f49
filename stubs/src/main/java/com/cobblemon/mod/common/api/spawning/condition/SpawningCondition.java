// Stand-in for Cobblemon's SpawningCondition: the biomes and dimensions a condition names.
package com.cobblemon.mod.common.api.spawning.condition;

import com.cobblemon.mod.common.api.conditional.RegistryLikeCondition;

import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public class SpawningCondition<T> {

    private final Set<RegistryLikeCondition<Biome>> biomes;
    private final List<ResourceLocation> dimensions;

    /** Either may be null, when the condition does not name it. */
    public SpawningCondition(Set<RegistryLikeCondition<Biome>> biomes, List<ResourceLocation> dimensions) {
        this.biomes = biomes;
        this.dimensions = dimensions;
    }

    public Set<RegistryLikeCondition<Biome>> getBiomes() {
        return biomes;
    }

    public List<ResourceLocation> getDimensions() {
        return dimensions;
    }
}
