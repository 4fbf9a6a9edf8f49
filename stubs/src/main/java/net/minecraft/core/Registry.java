// Stand-in for Minecraft's Registry: values by id, each with its tags.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> {

    private final Map<ResourceLocation, Holder.Reference<T>> holders = new HashMap<>();

    public void register(ResourceLocation id, T value, Set<ResourceLocation> tags) {
        // A repeated id silently replaces its value here; Minecraft's registries reject duplicate
        // keys.
        holders.put(id, new Holder.Reference<>(new ResourceKey<>(id), value,
                tags.stream().map(TagKey<T>::new).collect(Collectors.toSet())));
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(holders.get(id));
    }
}
