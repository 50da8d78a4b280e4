package ar.sytavo.rc.mixin;

import ar.sytavo.rc.i.Freecam;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies our free-cam pose after the vanilla camera update (at TAIL),
 * replacing the position and rotation via the protected setters.
 */
@Mixin(Camera.class)
public abstract class CameraMixin {

    @Shadow protected abstract void setPosition(double x, double y, double z);
    @Shadow protected abstract void setRotation(float yRot, float xRot);

    // require = 0: skip this hook rather than fail if update() can't be targeted.
    @Inject(method = "update", at = @At("TAIL"), require = 0)
    private void remnant$cam(DeltaTracker tracker, CallbackInfo ci) {
        if (!Freecam.isActive()) return;
        Vec3 p = Freecam.cameraPosition(tracker.getGameTimeDeltaPartialTick(true));
        setPosition(p.x, p.y, p.z);
        setRotation(Freecam.yaw(), Freecam.pitch());
    }
}
