/*
 * A 20x20 widget that draws a cross icon while the overlays are hidden and a chest icon while they
 * are shown; each click flips the overlays setting. It reads and writes the same Settings key as
 * OverlayVisibility, so its state lives in Settings and not in the widget.
 */
package ar.sytavo.rc.i;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** The 20x20 toggle that shows or hides the inventory overlays. */
public final class OverlayToggle extends AbstractWidget {
    public OverlayToggle(int x, int y) {
        super(x, y, 20, 20, Component.literal("Overlays"));
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float delta) {
        if (OverlayVisibility.isHidden()) {
            IconDraw.drawCrossIcon(extractor, getX() + 3, getY() + 4);
        } else {
            IconDraw.drawChestIcon(extractor, getX() + 3, getY() + 4);
        }
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // Saves the inverse of the current state: while hidden, isHidden() is true, so overlays is
        // stored as true and they show again.
        Settings.set("overlays", OverlayVisibility.isHidden());
    }
}
