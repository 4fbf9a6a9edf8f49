package com.solberio.pastureloot.minecraft.cobblemon;

import com.cobblemon.mod.common.api.drop.DropEntry;
import com.cobblemon.mod.common.api.drop.DropTable;
import com.cobblemon.mod.common.api.drop.ItemDropEntry;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import kotlin.ranges.IntRange;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/**
 * Reads the drops of a pokemon without applying any rule. Spawn pool specific drops take
 * precedence over the drops of the form.
 */
public final class CobblemonPreview {

    /** Item id, quantity range and percentage of one drop of a table. */
    public record EntryView(String itemId, int minQuantity, int maxQuantity, float percentage) {
    }

    /** Where the table comes from. */
    public enum Source {
        /** Dropped by the declared form. */
        FORM,
        /** Dropped by a spawn pool, preferred over the drops of the form. */
        SPAWN
    }

    /** A Cobblemon drop table: its source, the range of rolls and the item entries. */
    public record TableView(Source source, int minRolls, int maxRolls, List<EntryView> entries) {
    }

    /** A pokemon pointed at in the world, with the place used to resolve its drops. */
    public record InspectedPokemon(CobblemonBridge.PokemonRef pokemon, ServerLevel level, BlockPos place,
            boolean pastured) {
    }

    /**
     * A properties string without a species gives nothing, since there is no pokemon to create.
     * Otherwise the pokemon is newly created from the properties and is not in any world.
     */
    public static Optional<CobblemonBridge.PokemonRef> fromProperties(String properties) {
        PokemonProperties parsed = PokemonProperties.Companion.parse(properties);
        if (parsed.getSpecies() == null) {
            return Optional.empty();
        }
        return Optional.of(new CobblemonBridge.PokemonRef(parsed.create()));
    }

    public static Optional<InspectedPokemon> fromEntity(Entity entity) {
        // Only a pokemon entity on a server level can resolve spawn drops. Client-side entities
        // and other entities give empty.
        if (!(entity instanceof PokemonEntity pokemonEntity) || !(entity.level() instanceof ServerLevel level)) {
            return Optional.empty();
        }
        PokemonPastureBlockEntity.Tethering tethering = pokemonEntity.getTethering();
        // A tethered pokemon resolves its drops at the pasture block, the same place rollDrops
        // uses. A free pokemon resolves them at its own block.
        BlockPos place = tethering != null ? tethering.getPasturePos() : pokemonEntity.blockPosition();
        return Optional.of(new InspectedPokemon(
                new CobblemonBridge.PokemonRef(pokemonEntity.getPokemon()),
                level,
                place,
                tethering != null));
    }

    public static TableView table(CobblemonBridge.PokemonRef pokemon, ServerLevel level, BlockPos place) {
        Pokemon subject = pokemon.pokemon();
        DropTable spawnDrops = SpawnDrops.at(subject, level, place);
        // This uses the same precedence as CobblemonBridge.rollDrops, so the preview shows the
        // table that is actually rolled.
        DropTable dropTable = spawnDrops != null ? spawnDrops : subject.getForm().getDrops();
        List<EntryView> entries = new ArrayList<>();
        // Every entry is listed and nothing is rolled. Entries that are not item drops are left
        // out.
        for (DropEntry entry : dropTable.getEntries()) {
            if (!(entry instanceof ItemDropEntry itemDropEntry)) {
                continue;
            }
            IntRange range = itemDropEntry.getQuantityRange();
            // With a quantity range, its bounds are shown. Without one, the fixed quantity is both
            // min and max, so quantity 2 shows as 2 to 2.
            int min = range != null ? range.getFirst() : itemDropEntry.getQuantity();
            int max = range != null ? range.getLast() : itemDropEntry.getQuantity();
            entries.add(new EntryView(itemDropEntry.getItem().toString(), min, max, itemDropEntry.getPercentage()));
        }
        IntRange rolls = dropTable.getAmount();
        return new TableView(spawnDrops != null ? Source.SPAWN : Source.FORM,
                rolls.getFirst(), rolls.getLast(), entries);
    }

    /** Species name, with the form in parentheses when it isn't the standard one. */
    public static String describe(CobblemonBridge.PokemonRef pokemon) {
        Pokemon subject = pokemon.pokemon();
        String species = subject.getSpecies().getName();
        String form = subject.getForm().getName();
        // The comparison ignores case, so "normal" is hidden too. Species "Vulpix" with form
        // "Alolan" gives "Vulpix (Alolan)".
        return STANDARD_FORM.equalsIgnoreCase(form) ? species : species + " (" + form + ")";
    }

    public static int friendship(CobblemonBridge.PokemonRef pokemon) {
        return pokemon.pokemon().getFriendship();
    }

    /** Name of the standard form. */
    private static final String STANDARD_FORM = "Normal";

    private CobblemonPreview() {
    }
}
