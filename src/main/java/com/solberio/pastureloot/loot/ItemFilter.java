package com.solberio.pastureloot.loot;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Decides which items are allowed to drop, from a list of item ids and tags.
 *
 * <p>In {@code BLACKLIST} mode the listed items are blocked and everything else
 * is allowed. In {@code WHITELIST} mode only the listed items are allowed.
 * Entries starting with {@code #} are item tags: {@code #tag:items/junk} blocks
 * every item carrying that tag.
 */
public final class ItemFilter {

    public enum Mode {
        BLACKLIST,
        WHITELIST
    }

    public static final String TAG_PREFIX = "#";

    private final Mode mode;
    private final Set<String> itemIds = new HashSet<>();
    private final Set<String> tags = new HashSet<>();

    /**
     * Each entry is trimmed first. A leading # then makes a tag, and blank entries are skipped.
     */
    public ItemFilter(Collection<String> entries, Mode mode) {
        this.mode = mode;
        for (String raw : entries) {
            String entry = raw.trim();
            if (entry.startsWith(TAG_PREFIX)) {
                // Only the # is removed, so "#minecraft:logs" matches the tag id "minecraft:logs".
                tags.add(entry.substring(TAG_PREFIX.length()));
            } else if (!entry.isEmpty()) {
                itemIds.add(entry);
            }
        }
    }

    /**
     * Tells whether an item may drop.
     *
     * @param itemId   the item id, e.g. {@code cobblemon:quick_ball}
     * @param itemTags the ids of the tags carried by the item
     * @return whether the item is allowed
     */
    public boolean allows(String itemId, Collection<String> itemTags) {
        // An item counts as listed when its id is listed or any one of its tags is.
        boolean listed = itemIds.contains(itemId)
                || itemTags.stream().anyMatch(tags::contains);
        // With an empty list, BLACKLIST allows every item and WHITELIST allows none.
        return mode == Mode.BLACKLIST ? !listed : listed;
    }
}
