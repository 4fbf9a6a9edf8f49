// Stand-in for Cobblemon's PokemonProperties: the /pokegive syntax, parsed, matched and created.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class PokemonProperties {

    public static final Companion Companion = new Companion();

    private String species;
    private final Set<String> aspects = new HashSet<>();
    private Boolean shiny;
    private String type;
    private Integer friendship;

    public static final class Companion {

        /**
         * A species name sets the species, a form aspect such as "alolan" is kept, and
         * key=value sets shiny, type or friendship. Other words and keys are ignored; a value
         * that cannot be read throws.
         */
        public PokemonProperties parse(String text) {
            PokemonProperties properties = new PokemonProperties();
            for (String word : text.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
                int equals = word.indexOf('=');
                String key = equals < 0 ? "" : word.substring(0, equals);
                String value = word.substring(equals + 1);
                switch (key) {
                    case "" -> {
                        if (PokemonSpecies.getByName(word) != null) {
                            properties.species = word;
                        } else if (isAspect(word)) {
                            properties.aspects.add(word);
                        }
                    }
                    case "shiny" -> properties.shiny = bool(value);
                    case "type" -> properties.type = value;
                    case "friendship" -> properties.friendship = Integer.parseInt(value);
                    // Keys other than shiny, type and friendship, such as level, fall here and are
                    // dropped, while Cobblemon's parser reads level and many more.
                    default -> {
                    }
                }
            }
            return properties;
        }

        private static boolean isAspect(String word) {
            return PokemonSpecies.getSpecies().stream()
                    .flatMap(species -> species.getForms().stream())
                    .anyMatch(form -> form.getAspects().contains(word));
        }

        private static boolean bool(String value) {
            if (!value.equals("true") && !value.equals("false")) {
                throw new IllegalArgumentException("Not true or false: " + value);
            }
            return Boolean.parseBoolean(value);
        }
    }

    /** The species name, null when none is given. */
    public String getSpecies() {
        return species;
    }

    /** A new pokemon with these properties, in the form that holds their aspects. */
    public Pokemon create() {
        if (species == null) {
            throw new IllegalStateException("No species to create");
        }
        Species created = PokemonSpecies.getByName(species);
        Pokemon pokemon = new Pokemon(created);
        created.getForms().stream()
                .filter(form -> !aspects.isEmpty() && form.getAspects().containsAll(aspects))
                .findFirst()
                .ifPresent(pokemon::setForm);
        if (shiny != null) {
            pokemon.setShiny(shiny);
        }
        if (friendship != null) {
            pokemon.setFriendship(friendship);
        }
        return pokemon;
    }

    public boolean matches(Pokemon pokemon) {
        FormData form = pokemon.getForm();
        return (species == null || pokemon.getSpecies() == PokemonSpecies.getByName(species))
                && form.getAspects().containsAll(aspects)
                && (shiny == null || shiny == pokemon.getShiny())
                && (type == null || form.getTypes().contains(type))
                && (friendship == null || friendship == pokemon.getFriendship());
    }
}
