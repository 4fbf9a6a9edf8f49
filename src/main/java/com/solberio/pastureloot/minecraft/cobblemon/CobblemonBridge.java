package com.solberio.pastureloot.minecraft.cobblemon;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.drop.DropEntry;
import com.cobblemon.mod.common.api.drop.DropTable;
import com.cobblemon.mod.common.api.drop.ItemDropEntry;
import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Cobblemon operations needed to process the vanilla pastures.
 */
public final class CobblemonBridge {

    /** Reference to a pokemon owned by a pasture, for the rules of the domain. */
    public record PokemonRef(Pokemon pokemon) {
    }

    /** A pokemon currently standing in a pasture: the pokemon and its world representation. */
    public record PasturedPokemon(Pokemon pokemon, PokemonEntity entity) {

        public PokemonRef ref() {
            return new PokemonRef(pokemon);
        }
    }

    /** Runs the action on every tethered pokemon of the pasture that isn't fainted and has an entity. */
    public static void forEachDroppingPokemon(BlockEntity pasture, Consumer<PasturedPokemon> action) {
        // A block entity that is not a Cobblemon pasture has no tethered pokemon, so the action
        // never runs for it.
        if (!(pasture instanceof PokemonPastureBlockEntity pokemonPasture)) {
            return;
        }
        for (PokemonPastureBlockEntity.Tethering tethering : pokemonPasture.getTetheredPokemon()) {
            Pokemon pokemon = tethering.getPokemon();
            // Tetherings without a pokemon and fainted pokemon are skipped, so a fainted pokemon
            // never drops.
            if (pokemon == null || pokemon.isFainted()) {
                continue;
            }
            // Only a pokemon with an entity in the world is passed on, because drops and positions
            // are both taken from the entity.
            PokemonEntity entity = pokemon.getEntity();
            if (entity != null) {
                action.accept(new PasturedPokemon(pokemon, entity));
            }
        }
    }

    /** A rolled drop: the id of the item it produces and the Cobblemon entry. */
    public record RolledDrop(String itemId, ItemDropEntry entry) {
    }

    /**
     * The drops the pokemon rolls at this pasture, split per item. Spawn pool specific drops
     * take precedence over the drops of the form.
     */
    public static List<RolledDrop> rollDrops(PasturedPokemon pasturedPokemon, ServerLevel level, BlockPos pastureBlock) {
        Pokemon pokemon = pasturedPokemon.pokemon();
        // Spawn pool drops win. The drops of the form are used only when no spawn detail with
        // drops fits this pokemon at the pasture block.
        DropTable dropTable = SpawnDrops.at(pokemon, level, pastureBlock);
        if (dropTable == null) {
            dropTable = pokemon.getForm().getDrops();
        }
        List<RolledDrop> drops = new ArrayList<>();
        // The table is rolled once, with its own range of rolls. Only item entries are kept, and
        // entries of any other kind are ignored.
        for (DropEntry entry : dropTable.getDrops(dropTable.getAmount(), pokemon)) {
            if (entry instanceof ItemDropEntry itemDropEntry) {
                // The item id is the string form of the entry's item.
                drops.add(new RolledDrop(itemDropEntry.getItem().toString(), itemDropEntry));
            }
        }
        return drops;
    }

    /** Drops one of the rolled drops at the position of the pokemon. */
    public static void drop(RolledDrop drop, PasturedPokemon pasturedPokemon, ServerLevel level) {
        PokemonEntity entity = pasturedPokemon.entity();
        // The drop lands at the entity's current position, not at the pasture block.
        drop.entry().drop(entity, level, entity.position(), null);
    }

    public static int pastureWanderDistance() {
        // This is read from the Cobblemon config on every call, so a config change is picked up
        // without caching here.
        return Cobblemon.INSTANCE.getConfig().getPastureMaxWanderDistance();
    }

    public static boolean matches(PokemonRef pokemon, String properties) {
        return PropertiesMatcher.matches(pokemon.pokemon(), properties);
    }

    public static Vec3 position(PasturedPokemon pasturedPokemon) {
        return pasturedPokemon.entity().position();
    }

    public static int friendship(PasturedPokemon pasturedPokemon) {
        return pasturedPokemon.pokemon().getFriendship();
    }

    public static String speciesName(PasturedPokemon pasturedPokemon) {
        return pasturedPokemon.pokemon().getSpecies().getName();
    }

    private CobblemonBridge() {
    }
}
