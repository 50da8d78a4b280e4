// Stand-in for the host (Minecraft): a crafting table (slot 0 result, 1-9 grid, then the player's inventory)
// with the recipes for planks, sticks and the iron pickaxe.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class CraftingMenu extends AbstractContainerMenu {
    private final SimpleContainer grid = new SimpleContainer(9);
    private final Slot result;

    public CraftingMenu(Inventory inventory) {
        result = addSlot(new Slot(new ResultContainer(), 0, 124, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        for (int i = 0; i < 9; i++) addSlot(new Slot(grid, i, 30 + i % 3 * 18, 17 + i / 3 * 18));
        addPlayerSlots(inventory, 8, 84);
    }

    public List<Slot> getInputGridSlots() {
        return slots.subList(1, 10);
    }

    public Slot getResultSlot() {
        return result;
    }

    /** What the grid makes now, or EMPTY. */
    ItemStack craft() {
        // Three hardcoded recipes stand in for Minecraft's recipe manager: a log gives four
        // planks, two stacked planks give four sticks, and the iron pickaxe.
        int filled = 0;
        int first = -1;
        for (int i = 0; i < 9; i++) {
            if (!grid.getItem(i).isEmpty()) {
                filled++;
                if (first < 0) first = i;
            }
        }
        if (filled == 1) {
            String path = BuiltInRegistries.ITEM.getKey(grid.getItem(first).getItem()).getPath();
            Item planks = path.endsWith("_log") ? BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(
                    path.substring(0, path.length() - 4) + "_planks")) : null;
            return planks == null ? ItemStack.EMPTY : new ItemStack(planks, 4);
        }
        if (filled == 2 && first < 6 && isPlanks(grid.getItem(first)) && isPlanks(grid.getItem(first + 3))) {
            return new ItemStack(Items.STICK, 4);
        }
        if (filled == 5 && grid.getItem(0).is(Items.IRON_INGOT) && grid.getItem(1).is(Items.IRON_INGOT)
                && grid.getItem(2).is(Items.IRON_INGOT) && grid.getItem(4).is(Items.STICK) && grid.getItem(7).is(Items.STICK)) {
            return new ItemStack(Items.IRON_PICKAXE, 1);
        }
        return ItemStack.EMPTY;
    }

    private static boolean isPlanks(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath().endsWith("_planks");
    }

    /** Uses one of each filled grid cell. */
    private void consume() {
        for (int i = 0; i < 9; i++) {
            ItemStack stack = grid.getItem(i);
            if (!stack.isEmpty()) stack.shrink(1);
            if (stack.isEmpty()) grid.setItem(i, ItemStack.EMPTY);
        }
    }

    @Override
    protected ItemStack take(Slot slot, int count, Player player) {
        if (slot != result) return super.take(slot, count, player);
        ItemStack made = craft();
        if (!made.isEmpty()) consume();
        return made;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index == 0) {
            // Crafts as many as the grid and the inventory allow.
            for (ItemStack made = craft(); !made.isEmpty(); made = craft()) {
                if (!moveItemStackTo(made, 10, 46)) break;
                consume();
                if (!made.isEmpty()) break; // what did not fit is lost, as when it falls out of a full inventory
            }
            return ItemStack.EMPTY;
        }
        ItemStack stack = slots.get(index).getItem();
        if (index < 10) moveItemStackTo(stack, 10, 46);
        else if (index < 37) moveItemStackTo(stack, 37, 46);
        else moveItemStackTo(stack, 10, 37);
        return ItemStack.EMPTY;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        for (int i = 0; i < 9; i++) {
            if (!grid.getItem(i).isEmpty()) player.getInventory().add(grid.getItem(i));
            grid.setItem(i, ItemStack.EMPTY);
        }
    }

    /** The result slot shows what the grid makes. */
    private final class ResultContainer implements Container {
        @Override
        public int getContainerSize() {
            return 1;
        }

        @Override
        public ItemStack getItem(int slot) {
            // Recomputed from the grid on every read, so the result slot never holds a stored
            // stack and changing the returned stack has no effect; Minecraft keeps the result in
            // the container.
            return craft();
        }

        /**
         * Writes are ignored, so nothing can fill the result slot.
         */
        @Override
        public void setItem(int slot, ItemStack stack) {
        }
    }
}
