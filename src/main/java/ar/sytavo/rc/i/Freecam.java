/*
 * Keeps a detached camera in static state. start copies the eye position and rotation and swaps
 * the player's input for a blank ClientInput so the body stops moving, and stop puts the saved
 * input back. tick runs once per client tick: it copies the player's rotation and moves the camera
 * one block along the pressed keys. It keeps the previous position so cameraPosition can blend
 * between ticks. A server move is handled in two steps, rememberBody before and afterMove after;
 * afterMove ends the freecam when the body moved more than 8 blocks.
 */
package ar.sytavo.rc.i;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.ClientInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.world.phys.Vec3;

/** Freecam: the camera flies on its own while the body stays parked. */
public final class Freecam {
    private static boolean active;
    private static Vec3 position = Vec3.ZERO;
    /**
     * Camera position at the start of the last tick; together with position it bounds the blend in
     * cameraPosition.
     */
    private static Vec3 previous = Vec3.ZERO;
    private static float yaw;
    private static float pitch;
    /**
     * The player's real input, held while the blank one is installed; stop restores it.
     */
    private static ClientInput parkedInput;
    /**
     * Body position noted by rememberBody; afterMove clears it so an old value is never compared
     * again.
     */
    private static Vec3 bodyBefore;

    private Freecam() {
    }

    /** Starts at the player's eye and parks the body (empty movement input). */
    public static void start() {
        LocalPlayer player = Minecraft.getInstance().player;
        // Returns early when already active, so the saved input is never replaced by the blank
        // one.
        if (active || player == null) {
            return;
        }
        position = player.getEyePosition();
        previous = position;
        yaw = player.getYRot();
        pitch = player.getXRot();
        parkedInput = player.input;
        // An empty input means the movement keys no longer reach the body.
        player.input = new ClientInput();
        active = true;
    }

    public static void stop() {
        if (!active) {
            return;
        }
        active = false;
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null && parkedInput != null) {
            player.input = parkedInput;
        }
        parkedInput = null;
    }

    public static boolean isActive() {
        return active;
    }

    /** Active, with the camera more than a block from the body. */
    public static boolean isDetached() {
        LocalPlayer player = Minecraft.getInstance().player;
        return active && player != null && position.distanceTo(player.getEyePosition()) > 1.0;
    }

    /** One block per tick with the movement keys, along the yaw; turns with the player's rotation. */
    public static void tick(Minecraft client) {
        if (!active) {
            return;
        }
        // Turning the setting off, or losing the player, ends the freecam on the next tick.
        if (!Settings.get("freecam", false) || client.player == null) {
            stop();
            return;
        }
        // The camera takes the player's rotation each tick, since mouse look still turns the body.
        yaw = client.player.getYRot();
        pitch = client.player.getXRot();
        // Saved before moving so the blend runs from last tick's point to this tick's point.
        previous = position;
        Options keys = client.options;
        // Each axis is -1, 0 or 1, and opposite keys cancel out.
        double forward = (keys.keyUp.isDown() ? 1 : 0) - (keys.keyDown.isDown() ? 1 : 0);
        double strafe = (keys.keyLeft.isDown() ? 1 : 0) - (keys.keyRight.isDown() ? 1 : 0);
        double up = (keys.keyJump.isDown() ? 1 : 0) - (keys.keyShift.isDown() ? 1 : 0);
        double radians = Math.toRadians(yaw);
        // Yaw 0 faces +Z: forward gives (0, 0, 1) and strafe left gives (1, 0, 0); at yaw 90,
        // forward gives (-1, 0, 0).
        Vec3 move = new Vec3(-Math.sin(radians) * forward + Math.cos(radians) * strafe, up,
                Math.cos(radians) * forward + Math.sin(radians) * strafe);
        // Normalising keeps every key combination to exactly one block per tick; forward plus
        // jump, (0, 1, 1), is scaled to length 1.
        if (move.lengthSqr() > 0) {
            position = position.add(move.normalize());
        }
    }

    public static Vec3 cameraPosition(float partialTick) {
        // Linear blend: partialTick 0 gives previous, 1 gives position and 0.5 the midpoint.
        return previous.add(position.subtract(previous).scale(partialTick));
    }

    public static float yaw() {
        return yaw;
    }

    public static float pitch() {
        return pitch;
    }

    public static Vec3 lookVector() {
        double y = Math.toRadians(yaw);
        double p = Math.toRadians(pitch);
        // Positive pitch looks down, hence -sin(p) for y; at yaw 0 and pitch 90 the vector is (0,
        // -1, 0).
        return new Vec3(-Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }

    public static void beforeMove(ClientboundPlayerPositionPacket packet) {
        rememberBody();
    }

    /** Notes where the body is before the server moves it. */
    public static void rememberBody() {
        LocalPlayer player = Minecraft.getInstance().player;
        bodyBefore = player == null ? null : player.position();
    }

    /** After the server moved the body: more than 8 blocks stops the freecam. */
    public static void afterMove() {
        LocalPlayer player = Minecraft.getInstance().player;
        // Small server corrections keep the freecam running; a jump of more than 8 blocks ends it.
        if (active && bodyBefore != null && player != null && player.position().distanceTo(bodyBefore) > 8.0) {
            stop();
        }
        bodyBefore = null;
    }
}
