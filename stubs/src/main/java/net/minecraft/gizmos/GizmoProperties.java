// Stand-in for the host (Minecraft): settings of one collected gizmo.
package net.minecraft.gizmos;

public final class GizmoProperties {
    final String description;
    boolean alwaysOnTop;

    GizmoProperties(String description) {
        this.description = description;
    }

    public GizmoProperties setAlwaysOnTop() {
        alwaysOnTop = true;
        return this;
    }

    @Override
    public String toString() {
        return description + (alwaysOnTop ? " on-top" : "");
    }
}
