package ar.sytavo.rc.i;

/** The voice changer switch (mic key). */
public final class x {
    private x() {
    }

    public static void null__2() {
        boolean on = !continue_.if__4("voice", false);
        continue_.do__3("voice", on);
        false_.if__4(on ? "Voice changer on" : "Voice changer off", 1_400L);
    }

    /** Passes the setting to the audio side. */
    public static void new__2() {
        v.do__3(continue_.if__4("voice", false));
    }
}
