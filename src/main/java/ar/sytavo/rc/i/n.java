package ar.sytavo.rc.i;

/** The server's view distance, forgotten on disconnect. */
public final class n {
    private static int radius = -1;

    private n() {
    }

    public static void if__4(int serverRadius) {
        radius = serverRadius;
    }

    public static void if__3() {
        radius = -1;
    }
}
