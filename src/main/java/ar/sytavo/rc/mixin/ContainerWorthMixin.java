package ar.sytavo.rc.mixin;

import ar.sytavo.rc.i.ContainerWorth;
import ar.sytavo.rc.i.Modes;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds the widgets built by ContainerWorth to container screens.
 * Skipped on the player inventory (InventoryScreen owns its own layout).
 */
@Mixin(AbstractContainerScreen.class)
public abstract class ContainerWorthMixin {

    // require = 0: best-effort; a missed hook only means the widgets are not added.
    @Inject(method = "init", at = @At("TAIL"), require = 0)
    private void remnant$worth(CallbackInfo ci) {
        if (Modes.isHidden()) return;
        try {
            if ((Object) this instanceof InventoryScreen) return;
            AbstractContainerScreen<?> self = (AbstractContainerScreen<?>) (Object) this;
            ContainerBoundsAccessor bounds = (ContainerBoundsAccessor) self;
            ScreenWidgetInvoker invoker = (ScreenWidgetInvoker) self;
            for (AbstractWidget w : ContainerWorth.createWidgets(
                    self, bounds.remnant$leftPos(), bounds.remnant$topPos(), bounds.remnant$imageWidth())) {
                invoker.remnant$addRenderableWidget(w);
            }
        } catch (Throwable ignored) {
        }
    }
}
