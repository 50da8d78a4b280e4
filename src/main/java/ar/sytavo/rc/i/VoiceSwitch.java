package ar.sytavo.rc.i;

/** The voice changer switch (mic key). */
public final class VoiceSwitch {
    private VoiceSwitch() {
    }

    public static void toggle() {
        boolean on = !Settings.get("voice", false);
        Settings.set("voice", on);
        MainHud.show(on ? "Voice changer on" : "Voice changer off", 1_400L);
    }

    /** Passes the setting to the audio side. */
    public static void sync() {
        VoiceChanger.setEnabled(Settings.get("voice", false));
    }
}
