// Stand-in for the host (Minecraft): an item type with its id, stack size and durability.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

public class Item {
    final int maxStackSize;
    final int maxDamage;
    final String name;

    public Item(String id, String name, int maxStackSize, int maxDamage) {
        this.name = name;
        this.maxStackSize = maxStackSize;
        this.maxDamage = maxDamage;
        BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(id), this);
    }

    public Component getName() {
        return Component.literal(name);
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    /** What a tooltip may look up; the stand-in needs only the level. */
    public interface TooltipContext {
        static TooltipContext of(Level level) {
            return new TooltipContext() {};
        }
    }
}
