// Stand-in for Cobblemon's DropTable: entries rolled a number of times in a range.
package com.cobblemon.mod.common.api.drop;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;

import kotlin.ranges.IntRange;

import net.minecraft.util.RandomSource;

public class DropTable {

    private final IntRange amount;
    private final List<DropEntry> entries;

    public DropTable(IntRange amount, List<DropEntry> entries) {
        this.amount = amount;
        this.entries = List.copyOf(entries);
    }

    public IntRange getAmount() {
        return amount;
    }

    public List<DropEntry> getEntries() {
        return entries;
    }

    /**
     * Picks a number of rolls in the range; each roll draws an entry, which drops by its
     * percentage. The random is that of the pokemon's level.
     */
    public List<DropEntry> getDrops(IntRange amount, Pokemon pokemon) {
        RandomSource random = pokemon.getEntity().level().random;
        int rolls = amount.getFirst() + random.nextInt(amount.getLast() - amount.getFirst() + 1);
        List<DropEntry> drops = new ArrayList<>();
        for (int roll = 0; roll < rolls && !entries.isEmpty(); roll++) {
            DropEntry entry = entries.get(random.nextInt(entries.size()));
            if (random.nextDouble() * 100 < entry.getPercentage()) {
                drops.add(entry);
            }
        }
        return drops;
    }
}
