/*
 * Filters override rules down to those aimed at one Pokemon and, for rules with a place condition,
 * at the pasture's biome, biome tags and dimension. The Place is built on first need and cached in
 * the instance. The ticker builds one matcher per pasture tick and the preview builds one per
 * report, so several matching() calls and place() share a single biome lookup.
 */
package com.solberio.pastureloot.minecraft;

import com.solberio.pastureloot.minecraft.cobblemon.CobblemonBridge;
import com.solberio.pastureloot.override.OverrideRule;
import com.solberio.pastureloot.override.Place;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

final class OverrideMatcher {

    private final ServerLevel level;
    private final BlockPos pasturePos;
    /**
     * Stays null until place() first runs, and is then reused for the life of this matcher.
     */
    private Place place;

    OverrideMatcher(ServerLevel level, BlockPos pasturePos) {
        this.level = level;
        this.pasturePos = pasturePos;
    }

    /** The overrides aimed at this Pokemon in this pasture, in declaration order. */
    List<OverrideRule> matching(CobblemonBridge.PokemonRef pokemon, List<OverrideRule> overrides) {
        if (overrides.isEmpty()) {
            // No override: do not even resolve the biome.
            return List.of();
        }
        // The Pokemon filter runs first, and the place check short-circuits on rules without a
        // place. As a result, place() is only called for a rule that passed the Pokemon test and
        // has a place condition.
        return overrides.stream()
                .filter(rule -> CobblemonBridge.matches(pokemon, rule.pokemon()))
                .filter(rule -> !rule.hasPlace() || rule.placeMatches(place()))
                .toList();
    }

    Place place() {
        if (place == null) {
            Holder<Biome> biome = level.getBiome(pasturePos);
            // A biome with no registry key yields an empty id instead of failing.
            String biomeId = biome.unwrapKey()
                    .map(key -> key.location().toString())
                    .orElse("");
            Set<String> tags = biome.tags()
                    .map(TagKey::location)
                    .map(Object::toString)
                    .collect(Collectors.toSet());
            // The dimension comes from the level itself, not from the block position.
            place = new Place(biomeId, tags, level.dimension().location().toString());
        }
        return place;
    }
}
