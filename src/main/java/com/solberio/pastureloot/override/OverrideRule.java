package com.solberio.pastureloot.override;

import java.util.List;

/**
 * One [[override]] block of the overrides file: the pokemon described by Cobblemon pokemon
 * properties (the syntax of its /pokegive), what it drops and, optionally, in which place it
 * stands.
 */
public record OverrideRule(
        String pokemon,
        Mode mode,
        List<DropSpec> drops,
        List<String> removedItems,
        double rateMultiplier,
        List<String> biomes,
        List<String> dimensions) {

    public enum Mode {
        /** Ignore what the pokemon drops usually and drop the rule's items instead. */
        REPLACE,
        /** Keep what the pokemon drops usually, and also drop the rule's items. */
        ADD,
        /** Take the items out of what the pokemon and the rules before this one drop. */
        REMOVE
    }

    /** A multiplier that leaves the drop rate untouched. */
    public static final double NO_RATE_CHANGE = 1.0;

    public OverrideRule {
        // The lists are copied so the record stays immutable. List.copyOf throws on a null list or
        // a null element.
        drops = List.copyOf(drops);
        removedItems = List.copyOf(removedItems);
        biomes = List.copyOf(biomes);
        dimensions = List.copyOf(dimensions);
    }

    public boolean changesRate() {
        // This is an exact comparison, so any value other than 1.0 counts as a change.
        return rateMultiplier != NO_RATE_CHANGE;
    }

    public boolean hasPlace() {
        return !biomes.isEmpty() || !dimensions.isEmpty();
    }

    /** A rule without place matches any place. */
    public boolean placeMatches(Place place) {
        // Within each criterion, any entry is enough. The biome and the dimension must both fit,
        // and an empty list fits any place.
        boolean biomeFits = biomes.isEmpty() || biomes.stream().anyMatch(biome -> biomeMatches(biome, place));
        boolean dimensionFits = dimensions.isEmpty() || dimensions.contains(place.dimensionId());
        return biomeFits && dimensionFits;
    }

    /** "#" prefixes a biome tag, anything else is a biome id. */
    private static boolean biomeMatches(String biome, Place place) {
        if (biome.startsWith(BIOME_TAG_PREFIX)) {
            // The tag is looked up without its "#". "#minecraft:is_nether" searches the place's
            // biome tags for "minecraft:is_nether".
            return place.biomeTags().contains(biome.substring(BIOME_TAG_PREFIX.length()));
        }
        return biome.equals(place.biomeId());
    }

    private static final String BIOME_TAG_PREFIX = "#";
}
