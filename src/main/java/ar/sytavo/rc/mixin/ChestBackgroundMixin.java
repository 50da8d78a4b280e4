package ar.sytavo.rc.mixin;

import ar.sytavo.rc.i.GlassBackground;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets `GlassBackground` draw the container screen background itself; the vanilla renderBg
 * is cancelled when it does.
 */
@Mixin(ContainerScreen.class)
public abstract class ChestBackgroundMixin {

    // require = 0: a missed renderBg hook only leaves the vanilla background in place.
    @Inject(method = "renderBg", at = @At("HEAD"), cancellable = true, require = 0)
    private void remnant$glass(GuiGraphicsExtractor gfx, float partialTick, int mouseX, int mouseY, CallbackInfo ci) {
        if (GlassBackground.draw((AbstractContainerScreen<?>) (Object) this, gfx)) ci.cancel();
    }
}
