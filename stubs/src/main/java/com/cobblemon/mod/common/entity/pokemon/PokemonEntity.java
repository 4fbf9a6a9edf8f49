// Stand-in for Cobblemon's PokemonEntity: a pokemon out in a level, maybe tethered to a pasture.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.world.level.Level;

public class PokemonEntity extends net.minecraft.world.entity.Entity {

    private final Pokemon pokemon;
    private PokemonPastureBlockEntity.Tethering tethering;

    public PokemonEntity(Level level, Pokemon pokemon) {
        super(level);
        this.pokemon = pokemon;
        pokemon.setEntity(this);
    }

    public Pokemon getPokemon() {
        return pokemon;
    }

    /** Null outside a pasture. */
    public PokemonPastureBlockEntity.Tethering getTethering() {
        return tethering;
    }

    public void setTethering(PokemonPastureBlockEntity.Tethering tethering) {
        this.tethering = tethering;
    }
}
