// Stand-in for Minecraft's ItemStack: a count of one item.
package net.minecraft.world.item;

import net.minecraft.core.Holder;

public class ItemStack {

    private final Holder<Item> item;
    private final int count;

    public ItemStack(Holder<Item> item, int count) {
        this.item = item;
        this.count = count;
    }

    public Holder<Item> getItemHolder() {
        return item;
    }

    public int getCount() {
        return count;
    }
}
