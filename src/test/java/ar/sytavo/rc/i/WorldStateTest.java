package ar.sytavo.rc.i;

import static ar.sytavo.rc.i.LicenceAndModesTest.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Path;

import host.LicenceServer;
import host.Session;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldStateTest {
    @TempDir
    Path config;

    private static void rtp(Session session, String to) {
        type(session, "command rtp", "move " + to, "tick");
    }

    @Test
    void rtpCounterCountsFarLandingsForAMinuteAndForgetsThemOnLeaving() {
        Session session = new Session(config, LicenceServer.url());
        type(session, "join singleplayer", "tick 10");
        rtp(session, "500 70 500");
        rtp(session, "1500 70 -800");
        rtp(session, "1510 70 -800");
        String hud = session.type("hud");
        assertTrue(hud.contains("item minecraft:grass_block") && hud.contains("\"x2\""), hud);

        session.call(WorldStateTest.class, "lastRtpAMinuteAgo");
        assertFalse(session.type("hud").contains("grass_block"));
        type(session, "leave", "tick");
        assertEquals(0, session.call(LicenceAndModesTest.class, "rtpCount"));

        // A /rtp sent in an idle (unlicensed multiplayer) world does not count in the next world.
        type(session, "join multiplayer", "tick", "move 500 70 500", "command rtp", "join singleplayer", "tick 10");
        assertEquals(0, session.call(LicenceAndModesTest.class, "rtpCount"));
    }

    @Test
    void viewDistanceIsKeptUntilDisconnect() {
        Session session = new Session(config, null);
        session.type("join multiplayer");
        session.type("viewdistance 12");
        assertEquals(12, session.call(WorldStateTest.class, "viewDistance"));
        session.type("leave");
        assertEquals(-1, session.call(WorldStateTest.class, "viewDistance"));
    }

    @Test
    void botShowsReconnectingUntilAWorldIsJoinedAgain() {
        Session session = new Session(config, LicenceServer.url());
        type(session, "join singleplayer", "tick 10");
        LicenceAndModesTest.switchBotOn(session);
        assertTrue(type(session, "leave", "tick", "hud").contains("\"Reconnecting… (Esc cancel)\""));
        type(session, "join singleplayer", "tick 10");
        assertFalse((Boolean) session.call(WorldStateTest.class, "reconnecting"));
    }

    static void lastRtpAMinuteAgo() throws ReflectiveOperationException {
        LicenceAndModesTest.rtpField("last").setLong(null, System.currentTimeMillis() - 60_001L);
    }

    static int viewDistance() throws ReflectiveOperationException {
        Field field = ViewDistance.class.getDeclaredField("radius");
        field.setAccessible(true);
        return field.getInt(null);
    }

    static boolean reconnecting() {
        return ReconnectState.isReconnecting();
    }
}
