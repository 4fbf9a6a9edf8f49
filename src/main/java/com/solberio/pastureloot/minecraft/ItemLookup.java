package com.solberio.pastureloot.minecraft;

import com.solberio.pastureloot.PastureLoot;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

final class ItemLookup {

    private static final Set<String> REPORTED_UNKNOWN_ITEMS = new HashSet<>();

    private ItemLookup() {
    }

    /**
     * The ids of the tags carried by an item, or nothing for an unknown item.
     */
    static Set<String> tagsOf(String itemId) {
        // An id that does not parse or is not registered gives an empty set, so a filter can then
        // match it only by its id.
        return holder(itemId)
                .map(item -> item.tags()
                        .map(TagKey::location)
                        .map(Object::toString)
                        .collect(Collectors.toSet()))
                .orElse(Set.of());
    }

    /**
     * Spawns the items as item entities with the default pick-up delay,
     * split into stacks. An unknown item is skipped and reported once.
     */
    static void spawn(ServerLevel level, Vec3 position, String itemId, int count) {
        Optional<Holder.Reference<Item>> item = holder(itemId);
        if (item.isEmpty()) {
            // Set.add is true only for a new id, so each unknown item is warned about once, not on
            // every drop.
            if (REPORTED_UNKNOWN_ITEMS.add(itemId)) {
                PastureLoot.LOGGER.warn("Override drop \"{}\" is not a known item, it is skipped.", itemId);
            }
            return;
        }

        int remaining = count;
        // Example: 70 of an item stacking to 64 spawns stacks of 64 and 6, and 3 buckets spawn
        // three single items. A count of 0 or less spawns nothing.
        while (remaining > 0) {
            // Split by the real stack size, not 64.
            // A tool or a bucket stacks to 1.
            ItemStack stack = new ItemStack(item.get(),
                    Math.min(remaining, item.get().value().getDefaultMaxStackSize()));
            remaining -= stack.getCount();

            ItemEntity entity = new ItemEntity(level, position.x, position.y, position.z, stack);
            entity.setDefaultPickUpDelay();
            level.addFreshEntity(entity);
        }
    }

    private static Optional<Holder.Reference<Item>> holder(String itemId) {
        ResourceLocation location = ResourceLocation.tryParse(itemId);
        // tryParse returns null for a malformed id instead of throwing.
        return location == null ? Optional.empty() : BuiltInRegistries.ITEM.getHolder(location);
    }
}
