/*
 * Turns the override rules matched for one pastured Pokemon into item spawns. It builds one
 * OverridePlan from the rules and rolls Cobblemon's table through the bridge when the plan keeps
 * it. Each rolled item must pass the config item filter and then the plan. Each extra drop of the
 * plan is then rolled against its percent chance and quantity range and spawned through
 * ItemLookup.
 */
package com.solberio.pastureloot.minecraft;

import com.solberio.pastureloot.PastureLoot;
import com.solberio.pastureloot.loot.ItemFilter;
import com.solberio.pastureloot.minecraft.cobblemon.CobblemonBridge;
import com.solberio.pastureloot.override.DropSpec;
import com.solberio.pastureloot.override.OverridePlan;
import com.solberio.pastureloot.override.OverrideRule;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

final class PastureDrops {

    /** Override drop chances are percentages. */
    private static final double PERCENT = 100.0;

    private PastureDrops() {
    }

    /**
     * Drops the loot of one Pokemon, under the given overrides.
     *
     * <p>Cobblemon's table is rolled when the plan keeps it, then each extra
     * drop of the overrides is rolled on its own.
     */
    static void dropFor(CobblemonBridge.PasturedPokemon pasturedPokemon, ServerLevel level, BlockPos pos,
                        List<OverrideRule> overrides) {
        try {
            OverridePlan plan = OverridePlan.of(overrides);

            // When the plan does not use the base table, Cobblemon's table is not rolled at all.
            if (plan.usesBaseTable()) {
                dropBaseTable(pasturedPokemon, level, pos, plan);
            }
            for (OverridePlan.PlannedDrop planned : plan.extraDrops()) {
                dropExtra(pasturedPokemon, level, plan, planned);
            }
        } catch (RuntimeException exception) {
            // A failing drop is logged instead of breaking the pasture tick.
            PastureLoot.LOGGER.error("Error while dropping loot", exception);
        }
    }

    private static void dropBaseTable(CobblemonBridge.PasturedPokemon pasturedPokemon, ServerLevel level,
                                      BlockPos pos, OverridePlan plan) {
        ItemFilter itemFilter = PastureLoot.itemFilter();
        // The tags are looked up once per drop and shared by both checks. The config filter is
        // checked before the plan, and a drop is handed to the bridge only if it passes both.
        for (CobblemonBridge.RolledDrop drop : CobblemonBridge.rollDrops(pasturedPokemon, level, pos)) {
            Set<String> tags = ItemLookup.tagsOf(drop.itemId());
            if (!itemFilter.allows(drop.itemId(), tags)) {
                continue;
            }
            if (!plan.keepsBaseItem(drop.itemId(), tags)) {
                continue;
            }
            CobblemonBridge.drop(drop, pasturedPokemon, level);
            PastureLoot.LOGGER.debug("Dropped {} from {} at {}",
                    drop.itemId(), CobblemonBridge.speciesName(pasturedPokemon), pos);
        }
    }

    private static void dropExtra(CobblemonBridge.PasturedPokemon pasturedPokemon, ServerLevel level,
                                  OverridePlan plan, OverridePlan.PlannedDrop planned) {
        DropSpec drop = planned.spec();
        // nextDouble() * 100 lies in [0, 100), so a chance of 25 passes when the roll is below 25,
        // a quarter of the time. A chance of 100 or more always passes, and 0 or less never does.
        if (level.random.nextDouble() * PERCENT >= drop.chance()) {
            return;
        }
        // An extra drop that won its roll is still skipped unless plan.keeps accepts it for this
        // item's tags.
        if (!plan.keeps(planned, ItemLookup.tagsOf(drop.item()))) {
            return;
        }
        // nextInt(max - min + 1) returns 0..max-min, so the amount is uniform over min..max. For
        // example, min 2 and max 4 gives nextInt(3), which yields 2, 3 or 4. A range with max
        // below min makes nextInt throw, which dropFor's catch logs.
        int amount = drop.minQuantity()
                + level.random.nextInt(drop.maxQuantity() - drop.minQuantity() + 1);
        // A range reaching down to zero or below can roll no items, and such a roll spawns
        // nothing.
        if (amount <= 0) {
            return;
        }
        // Extra drops spawn at the Pokemon's position, while base-table drops go through the
        // bridge's own drop method.
        ItemLookup.spawn(level, CobblemonBridge.position(pasturedPokemon), drop.item(), amount);
    }
}
