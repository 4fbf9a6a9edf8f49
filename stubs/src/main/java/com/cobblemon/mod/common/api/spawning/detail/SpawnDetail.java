// Stand-in for Cobblemon's SpawnDetail: where a spawn may happen and where it may not.
package com.cobblemon.mod.common.api.spawning.detail;

import com.cobblemon.mod.common.api.spawning.condition.SpawningCondition;

import java.util.List;

/**
 * Holds only conditions; Cobblemon's detail also carries weight, bucket and more.
 */
public abstract class SpawnDetail {

    private final List<SpawningCondition<?>> conditions;
    private final List<SpawningCondition<?>> anticonditions;

    protected SpawnDetail(List<SpawningCondition<?>> conditions, List<SpawningCondition<?>> anticonditions) {
        this.conditions = List.copyOf(conditions);
        this.anticonditions = List.copyOf(anticonditions);
    }

    public List<SpawningCondition<?>> getConditions() {
        return conditions;
    }

    public List<SpawningCondition<?>> getAnticonditions() {
        return anticonditions;
    }
}
