// Stand-in for Minecraft's BuiltInRegistries: the items, from the stand-ins' content file.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import stubs.Content;

public class BuiltInRegistries {

    public static final Registry<Item> ITEM = Content.items();
}
