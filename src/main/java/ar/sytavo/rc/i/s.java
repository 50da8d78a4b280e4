package ar.sytavo.rc.i;

import net.minecraft.client.Minecraft;

/** Whether the client is outside the integrated server: on the title screen or in a multiplayer world. */
public final class s {
    private static boolean outside = true;

    private s() {
    }

    public static void if__3() {
        outside = !Minecraft.getInstance().hasSingleplayerServer();
    }

    public static boolean do__2() {
        return outside;
    }
}
