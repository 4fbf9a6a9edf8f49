package com.solberio.pastureloot.loot;

/**
 * Caps how much loot piles up on the ground.
 */
public final class DropLimit {

    private DropLimit() {
    }

    /**
     * Tells whether a new drop is allowed, given how many item entities are
     * already in the pasture's wander area.
     *
     * @param nearbyItems the number of item entities already there
     * @param limit       the maximum count, {@code 0} or less for no limit
     * @return whether a new item may be spawned
     */
    public static boolean allowsDrop(int nearbyItems, int limit) {
        // A limit of 0 or less turns the cap off. Otherwise the count must stay below it, so 4 of
        // 5 allows a drop and 5 of 5 blocks it.
        return limit <= 0 || nearbyItems < limit;
    }
}
