/*
 * Adds one full-width button above a container window. Its label is the total
 * BaseProtector.itemValue of every slot whose container is not the player's Inventory. The label
 * is worked out again on every draw and every click, so it changes as items move in and out.
 */
package ar.sytavo.rc.i;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/** The worth widget above a container window: what the container's own slots are worth, counted each time it is drawn. */
public final class ContainerWorth {
    private ContainerWorth() {
    }

    public static List<AbstractWidget> createWidgets(AbstractContainerScreen<?> screen, int left, int top, int imageWidth) {
        // top - 22 puts the 20-high button 2 pixels above the window, as wide as the window.
        Button worth = new Button(left, top - 22, imageWidth, 20, label(screen), button -> button.setMessage(label(screen))) {
            @Override
            protected void extractWidgetRenderState(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float delta) {
                // Recomputed every frame, so each draw walks all of the menu's slots.
                setMessage(label(screen));
                super.extractWidgetRenderState(extractor, mouseX, mouseY, delta);
            }
        };
        return List.of(worth);
    }

    private static Component label(AbstractContainerScreen<?> screen) {
        long total = 0L;
        for (Slot slot : screen.getMenu().slots) {
            // Leaves out slots backed by the player's own inventory, so only the container side is
            // counted.
            if (!(slot.container instanceof Inventory)) {
                total += BaseProtector.itemValue(slot.getItem());
            }
        }
        // Locale.ROOT with %,d groups digits with commas: 1234567 shows as Worth: 1,234,567.
        return Component.literal(String.format(Locale.ROOT, "Worth: %,d", total));
    }
}
