// Stand-in for Minecraft's Holder: a registered value with its key and its tags.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {

    T value();

    Optional<ResourceKey<T>> unwrapKey();

    Stream<TagKey<T>> tags();

    /**
     * Bound at construction; Minecraft's reference binds key, value and tags later.
     */
    record Reference<T>(ResourceKey<T> key, T value, Set<TagKey<T>> tagSet) implements Holder<T> {

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public Stream<TagKey<T>> tags() {
            return tagSet.stream();
        }
    }
}
