package ar.sytavo.rc.mixin;

import ar.sytavo.rc.i.NametagDisplay;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The nametag as the name this client shows for its own player; other players keep theirs. */
@Mixin(Player.class)
public abstract class PlayerNameMixin {

    @Inject(method = "getDisplayName", at = @At("HEAD"), cancellable = true)
    private void remnant$nametag(CallbackInfoReturnable<Component> cir) {
        if (NametagDisplay.tag() != null && (Object) this == Minecraft.getInstance().player) {
            cir.setReturnValue(NametagDisplay.tag());
        }
    }
}
