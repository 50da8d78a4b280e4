package ar.sytavo.rc.i;

import net.minecraft.client.Minecraft;

/** True between a disconnect and the next world. */
public final class null_ {
    private static boolean left;

    private null_() {
    }

    public static void if__3() {
        left = true;
    }

    public static void if__4(Minecraft client) {
        if (client.level != null) {
            left = false;
        }
    }

    public static boolean do__2() {
        return left;
    }
}
