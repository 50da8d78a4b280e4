// Stand-in for the host (Minecraft): the item tags the mod checks.
package net.minecraft.tags;

import net.minecraft.world.item.Item;

public final class ItemTags {
    private ItemTags() {}

    public static final TagKey<Item> LOGS = new TagKey<>(p -> p.endsWith("_log") || p.endsWith("_wood"));
    public static final TagKey<Item> PLANKS = new TagKey<>(p -> p.endsWith("_planks"));
}
