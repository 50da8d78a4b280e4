// Stand-in for the host (Minecraft): a custom world-space drawing.
package net.minecraft.gizmos;

public interface Gizmo {
    void emit(GizmoPrimitives primitives, float alphaMultiplier);
}
