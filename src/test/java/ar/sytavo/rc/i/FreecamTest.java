package ar.sytavo.rc.i;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import host.LicenceServer;
import host.Session;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Freecam is paid: these tests begin behind the licence check by starting it themselves. */
class FreecamTest {
    private static final String AT_START = "camera at (0.50, 65.62, 0.50) yaw 90.0 pitch 0.0";

    @TempDir
    Path config;

    private Session inWorld() {
        Session session = new Session(config, LicenceServer.url());
        session.type("join singleplayer");
        session.type("tick 10");
        session.type("look 90 0");
        return session;
    }

    static void settingOn() {
        Settings.set("freecam", true);
    }

    static void settingOff() {
        Settings.set("freecam", false);
    }

    static void start() {
        Freecam.start();
    }

    @Test
    void startsAtTheEyeAndFliesAlongItsYawWhileTheBodyStays() {
        Session session = inWorld();
        session.call(FreecamTest.class, "settingOn");
        session.call(FreecamTest.class, "start");
        assertEquals(AT_START, session.type("camera"));
        session.type("hold forward");
        session.type("tick 5");
        assertEquals("camera at (-4.50, 65.62, 0.50) yaw 90.0 pitch 0.0", session.type("camera"));
        assertTrue(session.type("me").contains("position: (0.50, 64.00, 0.50)"));
    }

    @Test
    void aServerMoveOfMoreThanEightBlocksStopsIt() {
        Session session = inWorld();
        session.call(FreecamTest.class, "settingOn");
        session.call(FreecamTest.class, "start");
        session.type("move 2.5 64 0.5");
        assertEquals(AT_START, session.type("camera"));
        session.type("move 12.5 64 0.5");
        assertEquals("camera at (12.50, 65.62, 0.50) yaw 90.0 pitch 0.0", session.type("camera"));
        session.call(FreecamTest.class, "start");
        session.type("respawn 100.5 64 0.5");
        assertEquals("camera at (100.50, 65.62, 0.50) yaw 90.0 pitch 0.0", session.type("camera"));
    }

    @Test
    void theSettingOffStopsItAndOnWithoutLicenceLeavesTheCameraOnThePlayer() {
        Session session = inWorld();
        session.call(FreecamTest.class, "settingOn");
        session.type("hold forward");
        session.type("tick 4");
        assertEquals("camera at (-0.50, 65.62, 0.50) yaw 90.0 pitch 0.0", session.type("camera"));
        session.call(FreecamTest.class, "start");
        session.type("tick");
        assertEquals("camera at (-1.50, 65.62, 0.50) yaw 90.0 pitch 0.0", session.type("camera"));
        session.call(FreecamTest.class, "settingOff");
        session.type("tick");
        assertEquals("camera at (-0.50, 65.62, 0.50) yaw 90.0 pitch 0.0", session.type("camera"));
    }
}
