package com.solberio.pastureloot.minecraft.cobblemon;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.solberio.pastureloot.PastureLoot;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Matching of a pokemon against Cobblemon pokemon properties, the syntax of /pokegive.
 * Properties that won't parse are reported once and never match. Parsed properties are cached
 * by string.
 */
final class PropertiesMatcher {

    /**
     * The key is the raw string, untrimmed. A failed parse is cached as empty, so its warning is
     * logged once per distinct string, not on every match.
     */
    private static final Map<String, Optional<PokemonProperties>> PARSED = new HashMap<>();

    private PropertiesMatcher() {
    }

    static boolean matches(Pokemon pokemon, String properties) {
        // Properties that could not be parsed never match any pokemon.
        return PARSED.computeIfAbsent(properties, PropertiesMatcher::parse)
                .map(parsed -> parsed.matches(pokemon))
                .orElse(false);
    }

    private static Optional<PokemonProperties> parse(String properties) {
        try {
            PokemonProperties parsed = PokemonProperties.Companion.parse(properties);
            warnWhenSpeciesIsUnknown(properties, parsed);
            return Optional.of(parsed);
        } catch (RuntimeException e) {
            PastureLoot.LOGGER.warn("Override pokemon \"{}\" cannot be read, the rule is ignored: {}",
                    properties, e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * A typo in the species name leaves the species unset and the rule matches any pokemon
     * with the other properties. Worth a warning.
     */
    private static void warnWhenSpeciesIsUnknown(String properties, PokemonProperties parsed) {
        // Only the first word is checked. In "vulpix alolan" it is "vulpix". A first word holding
        // "=", as in "shiny=true", is a property, not a species, so it gets no warning.
        String firstWord = properties.trim().split("\\s+")[0];
        if (parsed.getSpecies() == null && !firstWord.contains(ASSIGNER)
                && PokemonSpecies.getByName(firstWord) == null) {
            PastureLoot.LOGGER.warn("Override pokemon \"{}\": \"{}\" is not a species, the rule matches"
                    + " any pokemon with the other properties.", properties, firstWord);
        }
    }

    /** Separates a key from its value in the properties. */
    private static final String ASSIGNER = "=";
}
