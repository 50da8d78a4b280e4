// Stand-in for the host (Minecraft): the player's own menu (vanilla slot numbers: 5-8 armour, 9-35 main, 36-44 hotbar, 45 off hand).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        SimpleContainer craft = new SimpleContainer(5);
        // Slots 0 to 4 are a plain container here: nothing is crafted from them, unlike
        // Minecraft's 2x2 grid.
        for (int i = 0; i < 5; i++) addSlot(new Slot(craft, i, 0, 0));
        for (int i = 0; i < 4; i++) addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        addPlayerSlots(inventory, 8, 84);
        addSlot(new Slot(inventory, 40, 77, 62));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack stack = slots.get(index).getItem();
        if (index >= 9 && index < 36) moveItemStackTo(stack, 36, 45);
        else if (index >= 36 && index < 45) moveItemStackTo(stack, 9, 36);
        else moveItemStackTo(stack, 9, 45);
        return ItemStack.EMPTY;
    }
}
