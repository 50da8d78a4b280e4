package ar.sytavo.rc.i;

import ar.sytavo.rc.mixin.ContainerBoundsAccessor;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;

/** Whether the inventory overlays are hidden: by the player, or by an open recipe book. */
public final class OverlayVisibility {
    private OverlayVisibility() {
    }

    public static boolean isHidden() {
        return !Settings.get("overlays", true);
    }

    /** The recipe book is open: the window's left edge is no longer centred. */
    public static boolean isRecipeBookOpen(InventoryScreen screen) {
        ContainerBoundsAccessor bounds = (ContainerBoundsAccessor) screen;
        return bounds.remnant$leftPos() != (screen.width - bounds.remnant$imageWidth()) / 2;
    }
}
