/*
 * Replaces a container screen's background with a translucent panel. The position and size come
 * from the ContainerBoundsAccessor mixin. The panel has light top and left edges, dark bottom and
 * right edges, and a framed dark square under every slot. The return value tells the caller
 * whether anything was drawn; in hidden mode it draws nothing and returns false.
 */
package ar.sytavo.rc.i;

import ar.sytavo.rc.mixin.ContainerBoundsAccessor;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

/** The glass background of container screens, with a frame per slot. */
public final class GlassBackground {
    private GlassBackground() {
    }

    /** Draws the glass panel; false in hidden mode, so the vanilla background stays. */
    public static boolean draw(AbstractContainerScreen<?> screen, GuiGraphicsExtractor extractor) {
        if (Modes.isHidden()) {
            return false;
        }
        ContainerBoundsAccessor bounds = (ContainerBoundsAccessor) screen;
        int left = bounds.remnant$leftPos();
        int top = bounds.remnant$topPos();
        int right = left + bounds.remnant$imageWidth();
        int bottom = top + bounds.remnant$imageHeight();
        extractor.fill(left, top, right, bottom, 0x8A1A1A20);
        // One-pixel light lines on the top and left and dark lines on the bottom and right give
        // the panel a raised bevel.
        extractor.fill(left, top, right, top + 1, 0x66FFFFFF);
        extractor.fill(left, top, left + 1, bottom, 0x66FFFFFF);
        extractor.fill(left, bottom - 1, right, bottom, 0x59000000);
        extractor.fill(right - 1, top, right, bottom, 0x59000000);
        for (Slot slot : screen.getMenu().slots) {
            int x = left + slot.x;
            int y = top + slot.y;
            // Slot positions are relative to the window; the 18x18 frame sits one pixel outside
            // the 16x16 item area, which is then filled darker.
            extractor.fill(x - 1, y - 1, x + 17, y + 17, 0x66FFFFFF);
            extractor.fill(x, y, x + 16, y + 16, 0x8A101014);
        }
        return true;
    }
}
