package ar.sytavo.rc.i;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class LazyItemStack {
    private final Item item;
    private ItemStack stack;

    public LazyItemStack(Item item) {
        this.item = item;
    }

    public ItemStack get() {
        if (this.stack == null) {
            try {
                this.stack = new ItemStack(this.item);
            } catch (Throwable ignored) {
                return ItemStack.EMPTY;
            }
        }
        return this.stack;
    }
}
