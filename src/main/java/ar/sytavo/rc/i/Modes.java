package ar.sytavo.rc.i;

import net.minecraft.client.Minecraft;

/** Modes: advanced (stored), hidden (follows F1) and the normal mode VisionTracker runs in. */
public final class Modes {
    private static boolean advanced;
    private static boolean hidden;

    private Modes() {
    }

    public static void load(Minecraft client) {
        advanced = Settings.get("advanced", false);
    }

    public static boolean isAdvanced() {
        return advanced;
    }

    public static void toggleAdvanced() {
        advanced = !advanced;
        Settings.set("advanced", advanced);
    }

    public static void followHideGui(Minecraft client) {
        hidden = client.options.hideGui;
    }

    /** Hidden mode: everything of the mod is off and the game looks vanilla. */
    public static boolean isHidden() {
        return hidden;
    }

    public static boolean try2() {
        return !hidden && import_.for__2() && (!s.do__2() || import_.case__2());
    }
}
