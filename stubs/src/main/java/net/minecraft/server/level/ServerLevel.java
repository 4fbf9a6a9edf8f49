// Stand-in for Minecraft's ServerLevel: a server-side level of one biome that holds its entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {

    private final Holder<Biome> biome;
    private final List<Entity> entities = new ArrayList<>();

    public ServerLevel(ResourceKey<Level> dimension, Holder<Biome> biome, long seed) {
        super(dimension, RandomSource.create(seed), false);
        this.biome = biome;
    }

    /**
     * Ignores pos: one biome fills the level, where Minecraft looks one up per position.
     */
    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        // Tests the position, where Minecraft tests the entity's box.
        return entities.stream()
                .filter(type::isInstance)
                .filter(entity -> area.contains(entity.position()))
                .map(type::cast)
                .toList();
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    public Entity getEntity(UUID uuid) {
        return entities.stream().filter(entity -> entity.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public Iterable<Entity> getAllEntities() {
        return entities;
    }
}
