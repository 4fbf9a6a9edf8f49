// Stand-in for Cobblemon's config: how far pastured pokemon wander.
package com.cobblemon.mod.common.config;

public class CobblemonConfig {

    /**
     * Always 64 in this stub, whereas Cobblemon takes the value from its config file.
     */
    private final int pastureMaxWanderDistance = 64;

    public int getPastureMaxWanderDistance() {
        return pastureMaxWanderDistance;
    }
}
