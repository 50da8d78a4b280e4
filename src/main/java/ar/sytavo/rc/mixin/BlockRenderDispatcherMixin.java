/*
 * Injects at the start of the block rendering method of class_776 and asks EnclosedBlockCulling
 * whether the incoming state at that position in the world is enclosed; if so, the original call
 * is skipped entirely.
 */
package ar.sytavo.rc.mixin;

import ar.sytavo.rc.i.EnclosedBlockCulling;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10889;
import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_776;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applied only on the client, and require = 1 makes mixin loading fail if method_3355 cannot be
 * matched.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_776.class)
public class BlockRenderDispatcherMixin {
    // Cancels rendering of a block when the culling check reports it as enclosed.
    @Inject(
            method = "method_3355",
            at = @At("HEAD"),
            cancellable = true,
            require = 1
    )
    private void remnant$skipEnclosed(
            class_2680 state, class_2338 pos, class_1920 world, class_4587 matrices, class_4588 vertexConsumer,
            boolean flag, List<class_10889> parts, CallbackInfo info
    ) {
        // Only world, pos and state feed the check; the other arguments are ignored.
        if (EnclosedBlockCulling.isEnclosed(world, pos, state)) {
            // Cancelling at HEAD returns before any of the target's own code runs.
            info.cancel();
        }
    }
}
