// Stand-in for Cobblemon's RegistryLikeCondition: a registry id, or a tag written with a #.
package com.cobblemon.mod.common.api.conditional;

import net.minecraft.core.Holder;

public class RegistryLikeCondition<T> {

    private final String condition;

    public RegistryLikeCondition(String condition) {
        this.condition = condition;
    }

    public boolean fits(Holder<T> holder) {
        if (condition.startsWith("#")) {
            return holder.tags().anyMatch(tag -> tag.location().toString().equals(condition.substring(1)));
        }
        return holder.unwrapKey().map(key -> key.location().toString().equals(condition)).orElse(false);
    }
}
