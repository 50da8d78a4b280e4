package ar.sytavo.rc.i;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import ar.sytavo.rc.StashEspMod;

import host.LicenceServer;
import host.Session;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenceAndModesTest {
    @TempDir
    Path config;

    /** Types the lines; returns what the last one printed. */
    static String type(Session session, String... lines) {
        String out = "";
        for (String line : lines) out = session.type(line);
        return out;
    }

    /** Opens the advanced panel the way a user does: A on the inventory, then its key. */
    static void openAdvancedPanel(Session session) {
        type(session, "inventory", "press A", "key advanced", "tick");
    }

    static void switchBotOn(Session session) {
        openAdvancedPanel(session);
        type(session, "press Pickaxe bot", "esc");
    }

    @Test
    void settingFlippedInOneSessionIsSetInTheNext() {
        Session first = new Session(config, null);
        assertTrue(type(first, "join singleplayer", "tick", "inventory", "press A", "screen").contains("widget [A+]"));

        Session second = new Session(config, null);
        assertTrue(type(second, "join singleplayer", "tick", "inventory", "screen").contains("widget [A+]"));
    }

    @Test
    void refusedLicenceBringsTheOverlayUpInSingleplayerOnly() {
        Session session = new Session(config, LicenceServer.url());
        // The press on the title screen is swallowed, not kept for the world.
        assertFalse(type(session, "key invui", "tick", "join singleplayer", "tick 10").contains("screen:"));
        session.type("key invui");
        assertTrue(session.type("tick").contains("(InventoryButtonsScreen)"));
        // Vision, pinned and switched on, warns of a player here but not in multiplayer.
        type(session, "press Vision", "esc", "inventory", "press Vision", "esc", "player add Alex 10 64 0");
        assertTrue(session.type("tick 6").contains("pling"));

        assertFalse(type(session, "join multiplayer", "tick", "key invui", "tick 3").contains("screen:"));
        assertFalse(type(session, "player add Alex 10 64 0", "tick 20").contains("pling"));
        // The idle set-up (it resets the RTP count) ran on the first idle tick only.
        session.call(LicenceAndModesTest.class, "setRtpCount");
        session.type("tick 2");
        assertEquals(5, session.call(LicenceAndModesTest.class, "rtpCount"));
    }

    @Test
    void withoutLicenceUrlNoAnswerComesAndTheBotIsLocked() {
        Session session = new Session(config, null);
        type(session, "join singleplayer", "tick 10");
        switchBotOn(session);
        assertTrue(type(session, "tick", "hud").contains("\"License locked\""));
        assertEquals("false false", session.call(LicenceAndModesTest.class, "answer"));
    }

    @Test
    void licenceKeyIsKeptFromTheServerStoredAndRefused() throws Exception {
        Session session = new Session(config, LicenceServer.url());
        assertFalse(type(session, "join singleplayer", "tick 10", "command /remnant key ABC").contains("server got"));
        assertEquals("ABC", Files.readString(config.resolve("remnant-license.txt")));
        session.type("tick 10");
        assertEquals("true false", session.call(LicenceAndModesTest.class, "answer"));
        assertEquals(2, session.call(LicenceAndModesTest.class, "asked"));

        openAdvancedPanel(session);
        // The freecam setting is on now, but StashEspMod starts the camera only with a licence.
        type(session, "press Base Protector", "press Elytra snipe", "press Freecam", "tick 40");
        assertEquals("false false false", session.call(LicenceAndModesTest.class, "paidFeatures"));
        assertTrue(session.type("hud").contains("\"This needs a licence\""));
    }

    @Test
    void hiddenModeTurnsEverythingOffAndLooksVanilla() {
        Session session = new Session(config, LicenceServer.url());
        String hud = type(session, "join singleplayer", "tick 10", "wear head minecraft:diamond_helmet damage=20",
                "key micui", "tick", "hud");
        assertTrue(hud.contains("item minecraft:diamond_helmet") && hud.contains("Voice changer on"), hud);
        assertEquals("true true", session.call(LicenceAndModesTest.class, "flags"));

        assertEquals(3, type(session, "inventory", "f1", "tick", "hud").split("] nothing", -1).length - 1);
        assertEquals("false false", session.call(LicenceAndModesTest.class, "flags"));
        String screen = session.type("screen");
        assertTrue(screen.contains("widget [Recipe Book] at 229,98 size 20x18"), screen);
        assertTrue(screen.contains("widget [Overlays] at 405,218 size 20x20 hidden"), screen);
        assertTrue(screen.contains("widget [A] at 383,218 size 18x18 hidden"), screen);
    }

    static void setRtpCount() throws ReflectiveOperationException {
        rtpField("count").setInt(null, 5);
    }

    static int rtpCount() throws ReflectiveOperationException {
        return rtpField("count").getInt(null);
    }

    static Field rtpField(String name) throws ReflectiveOperationException {
        Field field = RtpCounter.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static String answer() {
        return import_.for__2() + " " + import_.new__2();
    }

    static int asked() throws ReflectiveOperationException {
        Field field = import_.class.getDeclaredField("asked");
        field.setAccessible(true);
        return field.getInt(null);
    }

    static String paidFeatures() {
        return Freecam.isActive() + " " + BaseProtector.isEnabled() + " " + ElytraSnipe.isActive();
    }

    static String flags() {
        return StashEspMod.playersEnabled + " " + StashEspMod.containersEnabled;
    }
}
