package ar.sytavo.rc.i;

import net.minecraft.client.Minecraft;

/** Modes: advanced (stored), hidden (follows F1) and the normal mode VisionTracker runs in. */
public final class do_ {
    private static boolean advanced;
    private static boolean hidden;

    private do_() {
    }

    public static void do__3(Minecraft client) {
        advanced = continue_.if__4("advanced", false);
    }

    public static boolean if__3() {
        return advanced;
    }

    public static void null__2() {
        advanced = !advanced;
        continue_.do__3("advanced", advanced);
    }

    public static void if__5(Minecraft client) {
        hidden = client.options.hideGui;
    }

    /** Hidden mode: everything of the mod is off and the game looks vanilla. */
    public static boolean do__2() {
        return hidden;
    }

    public static boolean try2() {
        return !hidden && import_.for__2() && (!s.do__2() || import_.case__2());
    }
}
