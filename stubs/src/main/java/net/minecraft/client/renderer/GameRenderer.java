// Stand-in for the host (Minecraft): the main camera and a 70-degree perspective projection.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3fc;

public class GameRenderer {
    private final Camera camera = new Camera();

    public Camera mainCamera() {
        return camera;
    }

    /** Normalised device coordinates (-1..1 on screen) of a world point. */
    public Vec3 projectPointToScreen(Vec3 point) {
        Vec3 rel = point.subtract(camera.position());
        Vector3fc f = camera.forwardVector();
        Vector3fc u = camera.upVector();
        Vector3fc l = camera.leftVector();
        double depth = rel.x * f.x() + rel.y * f.y() + rel.z * f.z();
        double right = -(rel.x * l.x() + rel.y * l.y() + rel.z * l.z());
        double upward = rel.x * u.x() + rel.y * u.y() + rel.z * u.z();
        double tan = Math.tan(Math.toRadians(35));
        double aspect = 427.0 / 240.0;
        if (Math.abs(depth) < 1.0E-6) depth = 1.0E-6;
        return new Vec3(right / (depth * tan * aspect), upward / (depth * tan), depth);
    }
}
