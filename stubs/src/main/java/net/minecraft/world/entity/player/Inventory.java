// Stand-in for the host (Minecraft): a player's 36 slots, 4 armour slots and the off hand.
package net.minecraft.world.entity.player;

import java.util.AbstractList;
import java.util.List;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public final Player player;
    private int selected;

    public Inventory(Player player) {
        super(41);
        this.player = player;
    }

    public int getSelectedSlot() { return selected; }
    public void setSelectedSlot(int slot) { selected = slot; }

    public ItemStack getSelectedItem() {
        return getItem(selected);
    }

    /** The 36 main and hotbar slots. */
    public List<ItemStack> getNonEquipmentItems() {
        // Read-only view: set throws, unlike the game's list.
        return new AbstractList<>() {
            @Override
            public ItemStack get(int index) {
                return getItem(index);
            }

            @Override
            public int size() {
                return 36;
            }
        };
    }

    /** Merges into matching stacks, then the first empty slots; returns what did not fit. */
    public ItemStack add(ItemStack stack) {
        // The game first tops up the selected and off-hand stacks; this fills slots 0 to 35
        // strictly in order.
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
                ItemStack there = getItem(i);
                if (pass == 0 && !there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)) {
                    int move = Math.min(stack.getCount(), there.getMaxStackSize() - there.getCount());
                    there.grow(move);
                    stack.shrink(move);
                } else if (pass == 1 && there.isEmpty()) {
                    setItem(i, stack.split(stack.getMaxStackSize()));
                }
            }
        }
        return stack;
    }
}
