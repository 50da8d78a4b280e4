package ar.sytavo.rc.i;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

/** The RTP counter: a /rtp that lands more than 64 blocks away counts. */
public final class RtpCounter {
    private static Vec3 from;
    private static int count;
    private static long last;

    private RtpCounter() {
    }

    public static void onRtp() {
        Minecraft minecraft = Minecraft.getInstance();
        from = minecraft.player == null ? null : minecraft.player.position();
    }

    public static void tick(Minecraft client) {
        if (ReconnectState.isReconnecting()) {
            from = null; // a /rtp sent before leaving the last world does not count in this one
        }
        if (from != null && client.player != null && client.player.position().distanceTo(from) > 64.0) {
            count++;
            last = System.currentTimeMillis();
            from = null;
        }
    }

    /** A count to show: the last RTP was under a minute ago. */
    public static boolean isShowing() {
        return count > 0 && System.currentTimeMillis() - last < 60_000L;
    }

    public static int count() {
        return count;
    }

    public static void reset() {
        count = 0;
        from = null;
        last = 0L;
    }
}
