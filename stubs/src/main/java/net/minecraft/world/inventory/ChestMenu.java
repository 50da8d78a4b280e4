// Stand-in for the host (Minecraft): a chest-like menu of rows x 9 slots above the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final int rows;
    private final Container container;

    public ChestMenu(Inventory inventory, Container container, int rows) {
        this.rows = rows;
        this.container = container;
        for (int i = 0; i < rows * 9; i++) addSlot(new Slot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        addPlayerSlots(inventory, 8, 31 + rows * 18);
    }

    public int getRowCount() { return rows; }

    public Container getContainer() { return container; }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack stack = slots.get(index).getItem();
        if (index < rows * 9) moveItemStackTo(stack, rows * 9, slots.size());
        else moveItemStackTo(stack, 0, rows * 9);
        // Always EMPTY here; Minecraft returns a copy of the moved stack, or EMPTY when nothing
        // moved.
        return ItemStack.EMPTY;
    }
}
