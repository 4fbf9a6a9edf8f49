package com.solberio.pastureloot.config;

import com.solberio.pastureloot.loot.ItemFilter;

import java.util.List;

/**
 * The PastureLoot loot settings, as read from the settings file.
 *
 * @param dropsPerHour Average number of drops per hour for each pokemon in
 *     a pasture (0 disables drops).
 * @param friendshipMaxBonus Extra drop rate at friendship 255, growing with
 *     friendship from 0 (1.0 = twice the rate). 0 disables the bonus.
 * @param maxItemsNearby A pasture stops dropping when this many item entities
 *     (or more) are in the area where its pokemon wander. 0 disables the limit.
 */
public record Settings(
        double dropsPerHour,
        List<String> filterItems,
        ItemFilter.Mode filterMode,
        double friendshipMaxBonus,
        int maxItemsNearby) {

    public static final double DEFAULT_DROPS_PER_HOUR = 3.0;
    public static final double DEFAULT_FRIENDSHIP_MAX_BONUS = 1.0;
    public static final double MAX_FRIENDSHIP_MAX_BONUS = 10.0;
    public static final int DEFAULT_MAX_ITEMS_NEARBY = 32;
    public static final int MAX_ITEMS_NEARBY_LIMIT = 10_000;
    public static final List<String> DEFAULT_FILTER_ITEMS = List.of(
        "#c:foods/raw_meat",
        "#c:foods/cooked_meat",
        "#c:foods/raw_fish",
        "#c:foods/cooked_fish",
        "minecraft:pufferfish",
        "minecraft:leather",
        "minecraft:rabbit_hide",
        "minecraft:rabbit_foot",
        "minecraft:bone",
        "minecraft:bone_block",
        "minecraft:bone_meal",
        "minecraft:spider_eye",
        "minecraft:rotten_flesh",
        "minecraft:honey_bottle",
        "minecraft:white_wool",
        "cobblemon:sharp_beak"
    );

    public static final Settings DEFAULTS = new Settings(
            DEFAULT_DROPS_PER_HOUR,
            DEFAULT_FILTER_ITEMS,
            ItemFilter.Mode.BLACKLIST,
            DEFAULT_FRIENDSHIP_MAX_BONUS,
            DEFAULT_MAX_ITEMS_NEARBY);

    /**
     * Stores an unmodifiable copy. List.copyOf throws on a null list or null elements.
     */
    public Settings {
        filterItems = List.copyOf(filterItems);
    }

    /**
     * Builds a new filter on every call; PastureLoot keeps one per reload.
     */
    public ItemFilter itemFilter() {
        return new ItemFilter(filterItems, filterMode);
    }
}
