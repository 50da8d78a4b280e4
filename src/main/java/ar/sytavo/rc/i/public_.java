package ar.sytavo.rc.i;

import ar.sytavo.rc.mixin.ContainerBoundsAccessor;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;

/** Whether the inventory overlays are hidden: by the player, or by an open recipe book. */
public final class public_ {
    private public_() {
    }

    public static boolean if__3() {
        return !continue_.if__4("overlays", true);
    }

    /** The recipe book is open: the window's left edge is no longer centred. */
    public static boolean if__4(InventoryScreen screen) {
        ContainerBoundsAccessor bounds = (ContainerBoundsAccessor) screen;
        return bounds.remnant$leftPos() != (screen.width - bounds.remnant$imageWidth()) / 2;
    }
}
