package ar.sytavo.rc.i;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

/** The RTP counter: a /rtp that lands more than 64 blocks away counts. */
public final class p {
    private static Vec3 from;
    private static int count;
    private static long last;

    private p() {
    }

    public static void int__2() {
        Minecraft minecraft = Minecraft.getInstance();
        from = minecraft.player == null ? null : minecraft.player.position();
    }

    public static void if__4(Minecraft client) {
        if (null_.do__2()) {
            from = null; // a /rtp sent before leaving the last world does not count in this one
        }
        if (from != null && client.player != null && client.player.position().distanceTo(from) > 64.0) {
            count++;
            last = System.currentTimeMillis();
            from = null;
        }
    }

    /** A count to show: the last RTP was under a minute ago. */
    public static boolean if__3() {
        return count > 0 && System.currentTimeMillis() - last < 60_000L;
    }

    public static int for__2() {
        return count;
    }

    public static void try__2() {
        count = 0;
        from = null;
        last = 0L;
    }
}
