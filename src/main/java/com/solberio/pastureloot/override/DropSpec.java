package com.solberio.pastureloot.override;

/**
 * A drop added by an override: one item, a quantity range and the percent chance of this drop
 * to happen.
 */
public record DropSpec(String item, int minQuantity, int maxQuantity, double chance) {

    /** A chance of 100 percent. */
    public static final double ALWAYS = 100.0;
}
