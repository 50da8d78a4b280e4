package ar.sytavo.rc.mixin;

import ar.sytavo.rc.i.BaseProtector;
import ar.sytavo.rc.i.Freecam;
import ar.sytavo.rc.i.HudAlerts;
import ar.sytavo.rc.i.import_;
import ar.sytavo.rc.i.Modes;
import ar.sytavo.rc.i.RtpCounter;
import ar.sytavo.rc.i.ViewDistance;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ClientboundRespawnPacket;
import net.minecraft.network.protocol.game.ClientboundSetChunkCacheRadiusPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public class ClientPacketListenerMixin {

    // require = 1: this hook must apply; it tracks the server's view distance.
    @Inject(method = "handleSetChunkCacheRadius", at = @At("TAIL"), require = 1)
    private void remnant$view(ClientboundSetChunkCacheRadiusPacket packet, CallbackInfo ci) {
        if (Modes.isHidden()) return;
        ViewDistance.set(packet.getRadius());
    }

    // require = 0: the PVP clock is best-effort.
    @Inject(method = "handleDamageEvent", at = @At("TAIL"), require = 0)
    private void remnant$pvpClock(ClientboundDamageEventPacket packet, CallbackInfo ci) {
        if (Modes.isHidden()) return;
        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level == null || mc.player == null) return;
            Entity victim = mc.level.getEntity(packet.entityId());
            Entity source = mc.level.getEntity(packet.sourceCauseId());
            if (!(victim instanceof Player vp) || !(source instanceof Player ap)) return;
            if (vp == ap) return; // self-damage — not a fight
            if (vp == mc.player) {
                HudAlerts.registerHit(ap.getUUID());
            } else if (ap == mc.player) {
                HudAlerts.registerHit(vp.getUUID());
            }
        } catch (Throwable ignored) {
        }
    }

    @Inject(method = "sendCommand", at = @At("HEAD"), cancellable = true)
    private void remnant$onCommand(String cmd, CallbackInfo ci) {
        if (Modes.isHidden()) return;
        noteRtp(cmd);
        BaseProtector.onCommand(cmd);
        if (import_.if__4(cmd)) ci.cancel();
    }

    @Inject(method = "sendChat", at = @At("HEAD"), cancellable = true)
    private void remnant$onChatSend(String message, CallbackInfo ci) {
        if (Modes.isHidden()) return;
        noteRtp(message);
        BaseProtector.onCommand(message);
        if (import_.if__4(message)) ci.cancel();
    }

    // Free cam watches server position packets
    @Inject(method = "handleMovePlayer", at = @At("HEAD"))
    private void remnant$beforeMove(ClientboundPlayerPositionPacket packet, CallbackInfo ci) {
        if (Modes.isHidden()) return;
        Freecam.beforeMove(packet);
    }
    @Inject(method = "handleMovePlayer", at = @At("TAIL"))
    private void remnant$afterMove(ClientboundPlayerPositionPacket packet, CallbackInfo ci) {
        if (Modes.isHidden()) return;
        Freecam.afterMove();
    }

    @Inject(method = "handleRespawn", at = @At("HEAD"))
    private void remnant$beforeRespawn(ClientboundRespawnPacket packet, CallbackInfo ci) {
        if (Modes.isHidden()) return;
        Freecam.rememberBody();
    }
    @Inject(method = "handleRespawn", at = @At("TAIL"))
    private void remnant$afterRespawn(ClientboundRespawnPacket packet, CallbackInfo ci) {
        if (Modes.isHidden()) return;
        Freecam.afterMove();
    }

    // Notifies RtpCounter when the first word of the command (without a leading '/') is "rtp".
    private static void noteRtp(String cmd) {
        if (cmd == null) return;
        String s = cmd.startsWith("/") ? cmd.substring(1) : cmd;
        int sp = s.indexOf(' ');
        String verb = sp < 0 ? s : s.substring(0, sp);
        if (verb.trim().equalsIgnoreCase("rtp")) {
            RtpCounter.onRtp();
        }
    }
}
