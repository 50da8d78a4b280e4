// Stand-in for the host (Minecraft): a menu of slots with the game's click rules.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private static int nextId = 1;

    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;
    private final Set<Slot> dragSlots = new LinkedHashSet<>();
    private int dragType = -1;

    protected AbstractContainerMenu() {
        // Ids come from one static counter shared by all menus, cycling 1 to 100; Minecraft's
        // constructor takes the id from its caller instead.
        this.containerId = nextId++ % 100 + 1;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** Main slots 9..35 at the given row top, then the hotbar 0..8. */
    protected void addPlayerSlots(Inventory inventory, int left, int top) {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, 9 + row * 9 + col, left + col * 18, top + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, left + col * 18, top + 58));
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }

    /** Shift-click: moves the slot's stack to the other part of the menu. */
    public abstract ItemStack quickMoveStack(Player player, int index);

    /** The player closed the menu: the carried stack goes back to the inventory. */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            player.getInventory().add(carried);
            carried = ItemStack.EMPTY;
        }
    }

    /** Takes from a slot; a result slot takes its result as a whole (see CraftingMenu). */
    protected ItemStack take(Slot slot, int count, Player player) {
        return slot.getItem().split(count);
    }

    public void clicked(int index, int button, ContainerInput input, Player player) {
        if (input == ContainerInput.QUICK_CRAFT) {
            quickCraft(index, button);
            return;
        }
        // Clicks outside the slots are ignored here; in Minecraft a PICKUP at index -999 drops the
        // carried stack.
        if (index < 0 || index >= slots.size()) return;
        Slot slot = slots.get(index);
        ItemStack there = slot.getItem();
        switch (input) {
            case PICKUP -> {
                if (carried.isEmpty()) {
                    if (!there.isEmpty()) carried = take(slot, button == 0 ? there.getCount() : (there.getCount() + 1) / 2, player);
                } else if (there.isEmpty() || ItemStack.isSameItemSameComponents(there, carried)) {
                    if (!slot.mayPlace(carried)) {
                        if (!there.isEmpty() && carried.getCount() + there.getCount() <= carried.getMaxStackSize()) {
                            carried.grow(take(slot, there.getCount(), player).getCount());
                        }
                        return;
                    }
                    int room = carried.getMaxStackSize() - there.getCount();
                    int move = Math.min(room, button == 0 ? carried.getCount() : 1);
                    if (there.isEmpty()) slot.set(carried.split(move));
                    else there.grow(carried.split(move).getCount());
                } else if (slot.mayPlace(carried)) {
                    slot.set(carried);
                    carried = there;
                }
                if (carried.isEmpty()) carried = ItemStack.EMPTY;
            }
            case QUICK_MOVE -> quickMoveStack(player, index);
            case SWAP -> {
                Inventory inv = player.getInventory();
                ItemStack hotbar = inv.getItem(button);
                inv.setItem(button, there);
                slot.set(hotbar);
            }
            case THROW -> {
                // The taken items are discarded; Minecraft drops them into the world.
                if (carried.isEmpty() && !there.isEmpty()) take(slot, button == 0 ? 1 : there.getCount(), player);
            }
            // CLONE and PICKUP_ALL do nothing here; in Minecraft they copy a stack for creative
            // players and gather matching stacks onto the carried one.
            default -> { }
        }
    }

    /** Drag of the carried stack: stage 0 starts, 1 adds a slot, 2 spreads (type 0 evenly, 1 one each). */
    private void quickCraft(int index, int button) {
        int stage = button & 3;
        int type = button >> 2;
        if (stage == 0) {
            dragSlots.clear();
            dragType = type;
        } else if (stage == 1 && dragType == type && index >= 0 && index < slots.size()) {
            Slot slot = slots.get(index);
            if (slot.getItem().isEmpty() || ItemStack.isSameItemSameComponents(slot.getItem(), carried)) dragSlots.add(slot);
        } else if (stage == 2 && dragType == type && !carried.isEmpty() && !dragSlots.isEmpty()) {
            int each = type == 0 ? carried.getCount() / dragSlots.size() : 1;
            for (Slot slot : dragSlots) {
                ItemStack there = slot.getItem();
                int move = Math.min(each, Math.min(carried.getCount(), carried.getMaxStackSize() - there.getCount()));
                if (move <= 0) continue;
                if (there.isEmpty()) slot.set(carried.split(move));
                else there.grow(carried.split(move).getCount());
            }
            if (carried.isEmpty()) carried = ItemStack.EMPTY;
            dragSlots.clear();
            dragType = -1;
        }
    }

    /** Moves a stack into the slots from..to-1, filling matching stacks first. */
    protected boolean moveItemStackTo(ItemStack stack, int from, int to) {
        // There is no reverse-direction argument and no mayPlace check, both of which Minecraft's
        // version has.
        int before = stack.getCount();
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = from; i < to && !stack.isEmpty(); i++) {
                Slot slot = slots.get(i);
                ItemStack there = slot.getItem();
                if (pass == 0 && !there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)) {
                    there.grow(stack.split(Math.min(stack.getCount(), there.getMaxStackSize() - there.getCount())).getCount());
                } else if (pass == 1 && there.isEmpty()) {
                    slot.set(stack.split(stack.getMaxStackSize()));
                }
            }
        }
        return stack.getCount() != before;
    }
}
