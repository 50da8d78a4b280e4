/*
 * Builds one button for each pinned InventoryButtons entry, in list order, stacked down the right
 * side of the inventory window. Each press runs the entry's action with the inventory screen.
 */
package ar.sytavo.rc.i;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;

/** The pinned inventory buttons, down the right of the inventory window. */
public final class PinnedButtons {
    private PinnedButtons() {
    }

    public static List<AbstractWidget> create(InventoryScreen screen, int left, int top, int imageWidth, int imageHeight) {
        List<AbstractWidget> buttons = new ArrayList<>();
        for (InventoryButtons.Entry entry : InventoryButtons.ENTRIES) {
            if (!InventoryButtons.isPinned(entry.label())) {
                continue;
            }
            // buttons.size() counts the buttons already placed, so pinned buttons stack 20 pixels
            // apart with no gaps for unpinned entries; each is 96x18 and sits 4 pixels right of
            // the window.
            buttons.add(Button.builder(Component.literal(entry.label()), button -> entry.action().accept(screen))
                    .bounds(left + imageWidth + 4, top + buttons.size() * 20, 96, 18)
                    .build());
        }
        return buttons;
    }
}
