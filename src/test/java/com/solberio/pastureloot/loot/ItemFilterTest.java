/*
 * Checks that ItemFilter entries are trimmed and read as item ids, or, with a leading #, as tags
 * looked up in the set passed to allows, in both modes.
 */
package com.solberio.pastureloot.loot;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ItemFilterTest {

    @Test
    void entriesAreIdsOrTags() {
        // The blank entry matches nothing, so string, whose only tag is not listed, passes the
        // blacklist.
        ItemFilter blacklist = new ItemFilter(List.of(" #c:foods/raw_meat ", "minecraft:bone", " "), ItemFilter.Mode.BLACKLIST);
        assertFalse(blacklist.allows("minecraft:beef", Set.of("c:foods/raw_meat")));
        assertFalse(blacklist.allows("minecraft:bone", Set.of()));
        assertTrue(blacklist.allows("minecraft:string", Set.of("c:strings")));

        assertTrue(new ItemFilter(List.of("#c:strings"), ItemFilter.Mode.WHITELIST).allows("minecraft:string", Set.of("c:strings")));
    }

    @Test
    void anEmptyWhitelistAllowsNothing() {
        assertFalse(new ItemFilter(List.of(), ItemFilter.Mode.WHITELIST).allows("minecraft:string", Set.of()));
    }
}
