package ar.sytavo.rc.mixin;

import ar.sytavo.rc.i.Modes;
import ar.sytavo.rc.i.PickaxeBot;

import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Passes each action-bar message set through Hud.setOverlayMessage to PickaxeBot.
 * Best-effort (require = 0).
 */
@Mixin(targets = "net.minecraft.client.gui.Hud")
public class HudMixin {

    @Inject(method = "setOverlayMessage", at = @At("HEAD"), cancellable = true, require = 0)
    private void remnant$actionBar(Component message, boolean animateColor, CallbackInfo ci) {
        if (Modes.isHidden()) return;
        PickaxeBot.onSystemMessage(message);
    }
}
