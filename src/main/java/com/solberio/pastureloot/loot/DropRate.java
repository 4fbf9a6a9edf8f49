package com.solberio.pastureloot.loot;

/**
 * The passive drop rate of a pasture, in drops per hour.
 *
 * <p>One hour is 72000 ticks at 20 ticks per second. The rate is capped at
 * 3600 drops per hour, one drop per second.
 */
public final class DropRate {

    /** One hour, in ticks. */
    public static final double TICKS_PER_HOUR = 72000.0;

    /** The maximum rate, one drop per second. */
    public static final double MAX_DROPS_PER_HOUR = 3600.0;

    private DropRate() {
    }

    /**
     * The probability of one drop on one tick.
     *
     * @param dropsPerHour the desired drops per hour
     * @return the probability of a drop for each tick
     */
    public static double chancePerTick(double dropsPerHour) {
        // Example: 36 drops per hour gives 36 / 72000 = 0.0005 per tick, about one drop per 2000
        // ticks.
        return clamp(dropsPerHour) / TICKS_PER_HOUR;
    }

    /**
     * Clamps a rate between 0 and the maximum rate.
     *
     * @param dropsPerHour the desired drops per hour
     * @return a value between 0 and {@link #MAX_DROPS_PER_HOUR}
     */
    public static double clamp(double dropsPerHour) {
        // The negated test makes NaN, zero and negative rates all give 0.
        if (!(dropsPerHour > 0)) {
            return 0;
        }
        return Math.min(dropsPerHour, MAX_DROPS_PER_HOUR);
    }
}
