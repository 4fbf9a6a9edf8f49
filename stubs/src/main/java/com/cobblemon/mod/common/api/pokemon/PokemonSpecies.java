// Stand-in for Cobblemon's PokemonSpecies: the species of the stand-ins' content file, by name.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Species;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

import stubs.Content;

public final class PokemonSpecies {

    private static final Map<String, Species> SPECIES = Content.species();

    private PokemonSpecies() {
    }

    /** Null when no species has that name, in any case. */
    public static Species getByName(String name) {
        return SPECIES.get(name.toLowerCase(Locale.ROOT));
    }

    public static Collection<Species> getSpecies() {
        return SPECIES.values();
    }
}
