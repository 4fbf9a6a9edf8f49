// Stand-in for Cobblemon's ItemDropEntry: an item, its quantity or quantity range, and its chance.
package com.cobblemon.mod.common.api.drop;

import kotlin.ranges.IntRange;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public class ItemDropEntry implements DropEntry {

    private final ResourceLocation item;
    private final int quantity;
    private final IntRange quantityRange;
    private final float percentage;

    public ItemDropEntry(ResourceLocation item, int quantity, IntRange quantityRange, float percentage) {
        this.item = item;
        this.quantity = quantity;
        this.quantityRange = quantityRange;
        this.percentage = percentage;
    }

    public ResourceLocation getItem() {
        return item;
    }

    public int getQuantity() {
        return quantity;
    }

    public IntRange getQuantityRange() {
        return quantityRange;
    }

    @Override
    public float getPercentage() {
        return percentage;
    }

    /** Spawns the item, as many as the quantity or a count in the range, at the position. */
    public void drop(Entity entity, ServerLevel level, Vec3 pos, Entity player) {
        int count = quantityRange == null ? quantity
                : quantityRange.getFirst() + level.random.nextInt(quantityRange.getLast() - quantityRange.getFirst() + 1);
        // The entity and player arguments go unused, so a spawned stack lands at pos; Cobblemon's
        // entry can instead hand it to the player, by its drop method.
        BuiltInRegistries.ITEM.getHolder(item).ifPresent(holder ->
                level.addFreshEntity(new ItemEntity(level, pos.x, pos.y, pos.z, new ItemStack(holder, count))));
    }
}
