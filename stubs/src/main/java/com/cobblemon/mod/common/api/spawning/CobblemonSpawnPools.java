// Stand-in for Cobblemon's spawn pools: the world pool, from the stand-ins' content file.
package com.cobblemon.mod.common.api.spawning;

import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;

import java.util.List;

import stubs.Content;

public final class CobblemonSpawnPools {

    public static final List<SpawnDetail> WORLD_SPAWN_POOL = Content.spawns();

    private CobblemonSpawnPools() {
    }
}
