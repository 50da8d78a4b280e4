// Stand-in for the host (Minecraft): world drawings collected while a tick runs; outside a collection
// every call throws IllegalStateException, as in the game.
package net.minecraft.gizmos;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public final class Gizmos {
    private static List<GizmoProperties> collecting;

    private Gizmos() {}

    /** Runs the work with a fresh collection and returns what it drew. */
    public static List<GizmoProperties> collect(Runnable work) {
        List<GizmoProperties> previous = collecting;
        collecting = new ArrayList<>();
        try {
            work.run();
            return collecting;
        } finally {
            collecting = previous;
        }
    }

    private static GizmoProperties add(String description) {
        if (collecting == null) throw new IllegalStateException("Gizmos used outside a collection");
        GizmoProperties properties = new GizmoProperties(description);
        collecting.add(properties);
        return properties;
    }

    public static GizmoProperties cuboid(AABB box, GizmoStyle style) {
        return add(String.format("cuboid %s stroke #%08X", box, style.stroke()));
    }

    public static GizmoProperties addGizmo(Gizmo gizmo) {
        int[] fans = new int[1];
        gizmo.emit((points, color) -> fans[0]++, 1.0F);
        return add("custom " + fans[0] + " triangle fans");
    }

    public static GizmoProperties billboardTextOverMob(Entity entity, int line, String text, int color, float scale) {
        return add("text \"" + text + "\" over entity " + entity.getId());
    }
}
