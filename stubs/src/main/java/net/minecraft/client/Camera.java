// Stand-in for the host (Minecraft): the view point; update() follows the player's eye each frame.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private final Vector3f forward = new Vector3f(0, 0, 1);
    private final Vector3f up = new Vector3f(0, 1, 0);
    private final Vector3f left = new Vector3f(1, 0, 0);

    public void update(DeltaTracker tracker) {
        Entity entity = Minecraft.getInstance().player;
        if (entity == null) return;
        float partial = tracker.getGameTimeDeltaPartialTick(true);
        Vec3 feet = entity.getPosition(partial);
        setPosition(feet.x, feet.y + entity.getEyeHeight(), feet.z);
        // Pitch is read without the partial tick here, unlike yaw, while the game's camera
        // interpolates both.
        setRotation(entity.getYRot(partial), entity.getXRot());
    }

    protected void setPosition(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    protected void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        forward.set((float) (-Math.sin(yaw) * Math.cos(pitch)), (float) -Math.sin(pitch), (float) (Math.cos(yaw) * Math.cos(pitch)));
        up.set((float) (-Math.sin(yaw) * Math.sin(pitch)), (float) Math.cos(pitch), (float) (Math.cos(yaw) * Math.sin(pitch)));
        left.set((float) Math.cos(yaw), 0, (float) Math.sin(yaw));
    }

    public Vec3 position() { return position; }
    public float yRot() { return yRot; }
    public float xRot() { return xRot; }
    public Vector3fc forwardVector() { return forward; }
    public Vector3fc upVector() { return up; }
    public Vector3fc leftVector() { return left; }
}
