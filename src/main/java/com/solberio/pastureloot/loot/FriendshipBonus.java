package com.solberio.pastureloot.loot;

/**
 * Computes how much a Pokemon's friendship boosts its pasture drop rate.
 *
 * <p>The bonus is applied on top of {@code drops-per-hour} and scales linearly
 * from friendship 0 to 255, so a Pokemon at 255 friendship drops at most
 * {@code 1 + max-bonus} times more often than one at friendship 0.
 */
public final class FriendshipBonus {

    /** The highest friendship value. */
    public static final int MAX_FRIENDSHIP = 255;

    private FriendshipBonus() {
    }

    /**
     * The multiplier applied to the base drop rate.
     *
     * @param friendship the Pokemon's friendship, clamped to 0..255
     * @param maxBonus   the bonus granted at maximum friendship, e.g. {@code 2.0}
     * @return a multiplier, always at least {@code 1.0}
     */
    public static double multiplier(int friendship, double maxBonus) {
        int clamped = Math.max(0, Math.min(MAX_FRIENDSHIP, friendship));
        // A negative bonus counts as 0, so the multiplier never goes below 1.
        double bonus = Math.max(0.0, maxBonus);
        // Example: friendship 51 with bonus 2.0 gives 1 + 2.0 * 51 / 255 = 1.4. At 255 it gives
        // 3.0.
        return 1.0 + bonus * clamped / MAX_FRIENDSHIP;
    }
}
