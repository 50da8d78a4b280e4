package ar.sytavo.rc.mixin;

import java.util.List;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the widgets a screen holds, so overlays can find vanilla's own buttons.
 */
@Mixin(Screen.class)
public interface ScreenChildrenAccessor {

    @Accessor("children")
    List<GuiEventListener> remnant$children();
}
