// Stand-in for Cobblemon's PokemonSpawnDetail: the pokemon a spawn gives, and its own drops.
package com.cobblemon.mod.common.api.spawning.detail;

import com.cobblemon.mod.common.api.drop.DropTable;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.spawning.condition.SpawningCondition;

import java.util.List;

public class PokemonSpawnDetail extends SpawnDetail {

    private final PokemonProperties pokemon;
    private final DropTable drops;

    public PokemonSpawnDetail(PokemonProperties pokemon, DropTable drops,
                              List<SpawningCondition<?>> conditions, List<SpawningCondition<?>> anticonditions) {
        super(conditions, anticonditions);
        this.pokemon = pokemon;
        this.drops = drops;
    }

    public PokemonProperties getPokemon() {
        return pokemon;
    }

    /** Null when the spawn keeps the drops of the form. */
    public DropTable getDrops() {
        return drops;
    }
}
