/*
 * Reads and writes pastureloot.toml, the loot settings file. load creates the file from the
 * defaults when it is missing, returns the defaults with a warning when parsing fails, and
 * otherwise builds Settings through ValueReader. Each key is read on its own: an absent key
 * silently takes its default, while a wrong type or an out-of-range number takes a default or
 * clamped value and reports a warning. write places each value under its dotted key with a
 * comment, keeping the order in which the keys are set, creates any missing parent directories and
 * writes UTF-8 text.
 */
package com.solberio.pastureloot.config;

import com.solberio.pastureloot.loot.DropRate;
import com.solberio.pastureloot.loot.ItemFilter;
import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

/**
 * The settings file (pastureloot.toml): loot settings, written with
 * documentation comments.
 */
public final class SettingsFile {

    public static final String FILE_NAME = "pastureloot.toml";

    /**
     * The dotted path makes NightConfig put the value in table "drops" under key "per_hour"; the
     * other keys follow the same pattern.
     */
    static final String DROPS_PER_HOUR = "drops.per_hour";

    static final String FILTER_MODE = "filter.mode";

    static final String FILTER_ITEMS = "filter.items";

    static final String FRIENDSHIP_MAX_BONUS = "friendship.max_bonus";

    static final String MAX_ITEMS_NEARBY = "anti_lag.max_items_nearby";

    private SettingsFile() {}

    /** Loads the settings, creating the default file when missing. */
    public static Settings load(Path file, Consumer<String> warnings) throws IOException {
        // On first run the user gets an editable file with all the documentation comments.
        if (Files.notExists(file)) {
            write(file, Settings.DEFAULTS);
            return Settings.DEFAULTS;
        }
        CommentedConfig config;
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            config = new TomlParser().parse(reader);
        } catch (RuntimeException exception) {
            warnings.accept("Cannot read " + file + ", default settings are used: " + exception.getMessage());
            return Settings.DEFAULTS;
        }
        return read(new ValueReader(config, warnings));
    }

    private static Settings read(ValueReader values) {
        // Values fall back independently: a bad drops.per_hour leaves the filter items and the
        // other values as read.
        return new Settings(
                values.number(DROPS_PER_HOUR, Settings.DEFAULT_DROPS_PER_HOUR,
                        0, DropRate.MAX_DROPS_PER_HOUR),
                values.strings(FILTER_ITEMS, Settings.DEFAULT_FILTER_ITEMS),
                values.mode(FILTER_MODE, ItemFilter.Mode.BLACKLIST),
                values.number(FRIENDSHIP_MAX_BONUS, Settings.DEFAULT_FRIENDSHIP_MAX_BONUS,
                        0, Settings.MAX_FRIENDSHIP_MAX_BONUS),
                (int) values.number(MAX_ITEMS_NEARBY, Settings.DEFAULT_MAX_ITEMS_NEARBY,
                        0, Settings.MAX_ITEMS_NEARBY_LIMIT));
    }

    /** Writes the settings (with documentation comments) to disk. */
    public static void write(Path file, Settings settings) throws IOException {
        // The LinkedHashMap keeps insertion order, so the tables and keys appear in the file in
        // the order they are set below.
        CommentedConfig config = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
        config.set(DROPS_PER_HOUR, settings.dropsPerHour());
        config.setComment(DROPS_PER_HOUR, comment(
                "Average number of drops per hour, for each pokemon in a pasture"
                        + " (game time, chunk loaded).",
                "One drop is one roll of the pokemon drop table, it can give several items.",
                "0 disables drops. Maximum 3600, one drop per second."));

        // Written lowercase, e.g. BLACKLIST becomes "blacklist"; mode() accepts any case when
        // reading it back.
        config.set(FILTER_MODE, settings.filterMode().name().toLowerCase(Locale.ROOT));
        config.setComment(FILTER_MODE, comment(
                "\"blacklist\": the items below are never dropped.",
                "\"whitelist\": only the items below are dropped."));

        config.set(FILTER_ITEMS, new ArrayList<>(settings.filterItems()));
        config.setComment(FILTER_ITEMS, comment(
                "Item ids (\"minecraft:bone\") or item tags with a # (\"#c:foods/raw_meat\")."));

        config.set(FRIENDSHIP_MAX_BONUS, settings.friendshipMaxBonus());
        config.setComment(FRIENDSHIP_MAX_BONUS, comment(
                "Extra drop rate at maximum friendship (255), growing with friendship from 0.",
                "1.0 means twice the rate at 255. 0 disables the bonus. Maximum "
                        + (int) Settings.MAX_FRIENDSHIP_MAX_BONUS + "."));

        config.set(MAX_ITEMS_NEARBY, settings.maxItemsNearby());
        config.setComment(MAX_ITEMS_NEARBY, comment(
                "A pasture stops dropping while this many item entities or more lie in the area where",
                "its pokemon wander (pastureMaxWanderDistance in the Cobblemon config). 0 disables the limit."));

        // toAbsolutePath gives a bare relative name such as "pastureloot.toml" a non-null parent
        // to create.
        Files.createDirectories(file.toAbsolutePath().getParent());
        TomlWriter tomlWriter = new TomlWriter();
        // Writes the elements of non-empty arrays on their own indented lines.
        tomlWriter.setIndentArrayElementsPredicate(array -> !array.isEmpty());
        try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            tomlWriter.write(config, writer);
        }
    }

    /**
     * Each line gets a leading space, so comment("a", "b") gives " a\n b", which the writer turns
     * into one comment line per entry.
     */
    private static String comment(String... lines) {
        return " " + String.join("\n ", lines);
    }

    /** Lenient access to the values of the file, warning on wrong ones. */
    private record ValueReader(CommentedConfig config, Consumer<String> warnings) {

        /**
         * An integer such as 12 arrives as a Number and is read through doubleValue. Out-of-range
         * values are clamped with a warning, e.g. friendship.max_bonus = 12 gives 10.0.
         */
        double number(String path, double defaultValue, double minimum, double maximum) {
            Object value = config.get(path);
            if (value == null) {
                return defaultValue;
            }
            // NaN must be caught here: Math.min and Math.max would pass it through, and the clamp
            // would return it.
            if (!(value instanceof Number number) || Double.isNaN(number.doubleValue())) {
                warnings.accept(path + " must be a number, " + defaultValue + " is used.");
                return defaultValue;
            }
            double read = number.doubleValue();
            double clamped = Math.max(minimum, Math.min(maximum, read));
            if (clamped != read) {
                warnings.accept(path + " must be between " + minimum + " and " + maximum
                        + ", " + clamped + " is used.");
            }
            return clamped;
        }

        List<String> strings(String path, List<String> defaultValue) {
            Object value = config.get(path);
            if (value == null) {
                return defaultValue;
            }
            // A list with any non-string entry, e.g. ["minecraft:bone", 3], is rejected as a whole
            // instead of being filtered.
            if (!(value instanceof List<?> list) || !list.stream().allMatch(String.class::isInstance)) {
                warnings.accept(path + " must be a list of strings, the default list is used.");
                return defaultValue;
            }
            return list.stream().map(String.class::cast).toList();
        }

        ItemFilter.Mode mode(String path, ItemFilter.Mode defaultValue) {
            Object value = config.get(path);
            if (value == null) {
                return defaultValue;
            }
            for (ItemFilter.Mode mode : ItemFilter.Mode.values()) {
                // String.valueOf also lets a non-string value be compared without a cast error;
                // the match ignores case and surrounding spaces, so " Whitelist " gives WHITELIST.
                if (mode.name().equalsIgnoreCase(String.valueOf(value).trim())) {
                    return mode;
                }
            }
            warnings.accept(path + " must be \"blacklist\" or \"whitelist\", \""
                    + defaultValue.name().toLowerCase(Locale.ROOT) + "\" is used.");
            return defaultValue;
        }
    }
}
