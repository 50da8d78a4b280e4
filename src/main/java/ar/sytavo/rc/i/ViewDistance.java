package ar.sytavo.rc.i;

/** The server's view distance, forgotten on disconnect. */
public final class ViewDistance {
    private static int radius = -1;

    private ViewDistance() {
    }

    public static void set(int serverRadius) {
        radius = serverRadius;
    }

    public static void reset() {
        radius = -1;
    }
}
