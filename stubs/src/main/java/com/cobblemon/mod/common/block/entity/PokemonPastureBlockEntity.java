// Stand-in for Cobblemon's pasture block entity: the pokemon tethered to a pasture.
package com.cobblemon.mod.common.block.entity;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class PokemonPastureBlockEntity extends BlockEntity {

    public static final BlockEntityType<PokemonPastureBlockEntity> TYPE = new BlockEntityType<>();

    private final List<Tethering> tetheredPokemon = new ArrayList<>();

    public PokemonPastureBlockEntity(BlockPos pos) {
        super(pos);
    }

    public List<Tethering> getTetheredPokemon() {
        return tetheredPokemon;
    }

    public void tether(PokemonEntity entity) {
        Tethering tethering = new Tethering(getBlockPos(), entity.getPokemon());
        tetheredPokemon.add(tethering);
        entity.setTethering(tethering);
    }

    /** A pokemon tethered to a pasture. */
    public static class Tethering {

        private final BlockPos pasturePos;
        private final Pokemon pokemon;

        public Tethering(BlockPos pasturePos, Pokemon pokemon) {
            this.pasturePos = pasturePos;
            this.pokemon = pokemon;
        }

        public BlockPos getPasturePos() {
            return pasturePos;
        }

        /** The tethered pokemon, which Cobblemon may give as null. */
        public Pokemon getPokemon() {
            // This stub returns the pokemon it was built with, so it is null only when constructed
            // with null, unlike Cobblemon's getter.
            return pokemon;
        }
    }
}
