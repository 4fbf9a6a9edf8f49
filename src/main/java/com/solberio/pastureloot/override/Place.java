package com.solberio.pastureloot.override;

import java.util.Set;

/** Where a roll happens: biome id, biome tags, and dimension id. */
public record Place(String biomeId, Set<String> biomeTags, String dimensionId) {
}
