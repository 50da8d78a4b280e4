// Stand-in for the host (Minecraft): a named group of items.
package net.minecraft.tags;

import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

public final class TagKey<T> {
    private final Predicate<String> idPath;

    TagKey(Predicate<String> idPath) {
        this.idPath = idPath;
    }

    public boolean contains(Item item) {
        return idPath.test(BuiltInRegistries.ITEM.getKey(item).getPath());
    }
}
