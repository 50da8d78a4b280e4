// Stand-in for the host (Minecraft): the shapes a custom gizmo emits.
package net.minecraft.gizmos;

import net.minecraft.world.phys.Vec3;

public interface GizmoPrimitives {
    void addTriangleFan(Vec3[] points, int color);
}
