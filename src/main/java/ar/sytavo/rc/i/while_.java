package ar.sytavo.rc.i;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;

/** The pinned inventory buttons, down the right of the inventory window. */
public final class while_ {
    private while_() {
    }

    public static List<AbstractWidget> if__5(InventoryScreen screen, int left, int top, int imageWidth, int imageHeight) {
        List<AbstractWidget> buttons = new ArrayList<>();
        for (catch_.Entry entry : catch_.do__2) {
            if (!catch_.if__3(entry.label())) {
                continue;
            }
            buttons.add(Button.builder(Component.literal(entry.label()), button -> entry.action().accept(screen))
                    .bounds(left + imageWidth + 4, top + buttons.size() * 20, 96, 18)
                    .build());
        }
        return buttons;
    }
}
