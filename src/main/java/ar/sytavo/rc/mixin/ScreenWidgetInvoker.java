package ar.sytavo.rc.mixin;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Lets overlays add widgets to, and remove them from, any screen.
 */
@Mixin(Screen.class)
public interface ScreenWidgetInvoker {

    @Invoker("addRenderableWidget")
    <T extends GuiEventListener> T remnant$addRenderableWidget(T widget);

    @Invoker("removeWidget")
    void remnant$removeWidget(GuiEventListener widget);
}
