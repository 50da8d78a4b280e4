package ar.sytavo.rc.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the protected layout fields of the container screen so overlays
 * can position themselves relative to it.
 */
@Mixin(AbstractContainerScreen.class)
public interface ContainerBoundsAccessor {

    @Accessor("leftPos")
    int remnant$leftPos();

    @Accessor("topPos")
    int remnant$topPos();

    @Accessor("imageWidth")
    int remnant$imageWidth();

    @Accessor("imageHeight")
    int remnant$imageHeight();
}
