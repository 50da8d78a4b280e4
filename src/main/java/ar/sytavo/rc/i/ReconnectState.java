/*
 * A flag that onDisconnect sets and the first tick with a loaded level clears, so isReconnecting
 * is true from a disconnect until a world is present again.
 */
package ar.sytavo.rc.i;

import net.minecraft.client.Minecraft;

/** True between a disconnect and the next world. */
public final class ReconnectState {
    private static boolean left;

    private ReconnectState() {
    }

    public static void onDisconnect() {
        left = true;
    }

    public static void tick(Minecraft client) {
        // Must run every client tick; any tick that sees a level clears the flag.
        if (client.level != null) {
            left = false;
        }
    }

    public static boolean isReconnecting() {
        return left;
    }
}
