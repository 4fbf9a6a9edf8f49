package com.solberio.pastureloot.override;

import com.solberio.pastureloot.loot.ItemFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The effect of all the override rules matching one pokemon, combined in file order.
 */
public final class OverridePlan {

    /**
     * This stays true until a REPLACE rule matches, and no later rule sets it back.
     */
    private boolean usesBaseTable = true;
    private final List<PlannedDrop> extraDrops = new ArrayList<>();
    /**
     * Filters in rule order: a base drop crosses every filter, an added drop only crosses the
     * filters of removals listed after it.
     */
    private final List<ItemFilter> removals = new ArrayList<>();

    private OverridePlan() {
    }

    public static OverridePlan of(List<OverrideRule> matchingRules) {
        OverridePlan plan = new OverridePlan();
        for (OverrideRule rule : matchingRules) {
            switch (rule.mode()) {
                case REPLACE -> {
                    plan.usesBaseTable = false;
                    // Drops added by earlier rules are discarded. Removals collected before stay
                    // in the list, but drops added after this point start past them, so those
                    // removals do not touch them.
                    plan.extraDrops.clear();
                    plan.add(rule.drops());
                }
                case ADD -> plan.add(rule.drops());
                // The removed item ids or tags become a blacklist filter appended in rule order.
                case REMOVE -> plan.removals.add(new ItemFilter(rule.removedItems(), ItemFilter.Mode.BLACKLIST));
            }
        }
        return plan;
    }

    /** The multiplier applied to the drop rate of the pokemon by all the matching rules. */
    public static double rateMultiplier(List<OverrideRule> matchingRules) {
        // The multipliers multiply together. Rules of 2 and 0.5 give 1.0, and any rule of 0 gives
        // 0. No matching rules give 1.
        double multiplier = OverrideRule.NO_RATE_CHANGE;
        for (OverrideRule rule : matchingRules) {
            multiplier *= rule.rateMultiplier();
        }
        return multiplier;
    }

    private void add(List<DropSpec> drops) {
        for (DropSpec drop : drops) {
            // The current count of removals marks where this drop's filters start. With removals
            // [A], a drop added now gets 1, and a later REMOVE B filters it by B only.
            extraDrops.add(new PlannedDrop(drop, removals.size()));
        }
    }

    /** Whether the pokemon drops its base table, false once a "replace" rule matches. */
    public boolean usesBaseTable() {
        return usesBaseTable;
    }

    public List<PlannedDrop> extraDrops() {
        // The list is returned as a copy, so callers cannot change the plan.
        return List.copyOf(extraDrops);
    }

    /** Whether a drop of the base table passes the removal filters of the matching rules. */
    public boolean keepsBaseItem(String itemId, Collection<String> itemTags) {
        // A base drop is checked against every removal, whatever its position. With no removals,
        // everything is kept.
        return removals.stream().allMatch(filter -> filter.allows(itemId, itemTags));
    }

    /** Whether an added drop passes the removal filters listed after it. */
    public boolean keeps(PlannedDrop drop, Collection<String> itemTags) {
        // The sublist starts at the removal count recorded when the drop was added. That count is
        // never above the current size, because removals are only appended.
        return removals.subList(drop.firstRemoval(), removals.size()).stream()
                .allMatch(filter -> filter.allows(drop.spec().item(), itemTags));
    }

    /** A drop added by a rule, with the index of the first removal that applies to it. */
    public record PlannedDrop(DropSpec spec, int firstRemoval) {
    }
}
