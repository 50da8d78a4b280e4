package ar.sytavo.rc.mixin;

import ar.sytavo.rc.i.VisionTracker;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Single hook on the client interaction controller: passes the position of any
 * block the player uses to VisionTracker.
 */
@Mixin(MultiPlayerGameMode.class)
public abstract class BlockUseTrackerMixin {

    @Inject(method = "useItemOn", at = @At("HEAD"), require = 1)
    private void remnant$opened(LocalPlayer player, InteractionHand hand,
                                BlockHitResult hit, CallbackInfoReturnable<InteractionResult> cir) {
        VisionTracker.setOpenChest(hit.getBlockPos());
    }
}
