// Stand-in for the host (Minecraft): math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static float sin(float v) {
        return (float) Math.sin(v);
    }
}
