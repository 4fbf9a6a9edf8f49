package com.solberio.pastureloot.minecraft.cobblemon;

import com.cobblemon.mod.common.api.conditional.RegistryLikeCondition;
import com.cobblemon.mod.common.api.drop.DropTable;
import com.cobblemon.mod.common.api.spawning.CobblemonSpawnPools;
import com.cobblemon.mod.common.api.spawning.condition.SpawningCondition;
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;

/**
 * The drops the world spawn pool of Cobblemon gives to a specific pokemon at a place: the first
 * spawn detail with drops that matches the pokemon and fits the place.
 */
final class SpawnDrops {

    private SpawnDrops() {
    }

    /** The drops the pokemon has at this place, null when none of its spawns with drops fits here. */
    static DropTable at(Pokemon subject, ServerLevel level, BlockPos place) {
        // The biome and dimension of the place are read once and reused for every spawn detail.
        Place here = new Place(level.getBiome(place), level.dimension().location());
        // Details are tried in pool order. When several fit, the first one's drops are used.
        for (SpawnDetail detail : CobblemonSpawnPools.WORLD_SPAWN_POOL) {
            // Details without drops or for another pokemon are skipped. A pokemon whose spawn
            // drops only fit elsewhere falls back to its form drops.
            if (!(detail instanceof PokemonSpawnDetail pokemonDetail)
                    || pokemonDetail.getDrops() == null
                    || !pokemonDetail.getPokemon().matches(subject)) {
                continue;
            }
            if (fits(pokemonDetail, here)) {
                return pokemonDetail.getDrops();
            }
        }
        return null;
    }

    /** A spawn fits when it has no condition or one of them matches, and none of its anticonditions. */
    private static boolean fits(SpawnDetail detail, Place place) {
        // A condition with no biome or dimension counts as matching, and a detail with no
        // conditions at all fits anywhere, as its spawn does.
        boolean anyCondition = detail.getConditions().isEmpty() || detail.getConditions().stream()
                .anyMatch(condition -> matches(condition, place, true));
        // An anticondition with no biome or dimension counts as not matching, so it never excludes
        // the place.
        boolean anyAnticondition = detail.getAnticonditions().stream()
                .anyMatch(condition -> matches(condition, place, false));
        return anyCondition && !anyAnticondition;
    }

    /**
     * Biome and dimension criteria must match all at once; a condition without any of them
     * gives whenNoPlaceCriterion.
     */
    private static boolean matches(SpawningCondition<?> condition, Place place, boolean whenNoPlaceCriterion) {
        Set<RegistryLikeCondition<Biome>> biomes = condition.getBiomes();
        List<ResourceLocation> dimensions = condition.getDimensions();
        boolean hasBiomes = biomes != null && !biomes.isEmpty();
        boolean hasDimensions = dimensions != null && !dimensions.isEmpty();
        if (!hasBiomes && !hasDimensions) {
            return whenNoPlaceCriterion;
        }
        // Any listed biome is enough. When both criteria are present, the biome and the dimension
        // must each fit.
        boolean biomeFits = !hasBiomes || biomes.stream().anyMatch(biome -> biome.fits(place.biome()));
        boolean dimensionFits = !hasDimensions || dimensions.contains(place.dimension());
        return biomeFits && dimensionFits;
    }

    /** Biome and dimension of a place. */
    private record Place(Holder<Biome> biome, ResourceLocation dimension) {
    }
}
