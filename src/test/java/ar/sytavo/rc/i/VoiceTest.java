package ar.sytavo.rc.i;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import host.LicenceServer;
import host.Session;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VoiceTest {
    private static final String UNCHANGED = "voice out: [1000, -1000, 1000, -1000]";

    @TempDir
    Path config;

    private Session changerOn() {
        Session session = new Session(config, LicenceServer.url());
        session.type("join singleplayer");
        session.type("tick 10");
        session.type("key micui");
        session.type("tick 10");
        return session;
    }

    static void switchOn() {
        VoiceChanger.setEnabled(true);
    }

    @Test
    void theMicKeyTurnsTheChangerOnAndOff() {
        Session session = changerOn();
        assertTrue(session.type("hud").contains("Voice changer on"));
        String changed = session.type("voice 1000 -1000 1000 -1000");
        assertNotEquals(UNCHANGED, changed);
        assertEquals(4, changed.split(",").length);
        session.type("key micui");
        session.type("tick 10");
        assertEquals(UNCHANGED, session.type("voice 1000 -1000 1000 -1000"));
    }

    @Test
    void thePhaseRunsOnAcrossFrames() {
        String frame = " 1000".repeat(40);
        Session twoFrames = new Session(config.resolve("a"), null);
        twoFrames.call(VoiceTest.class, "switchOn");
        String first = twoFrames.type("voice" + frame);
        String second = twoFrames.type("voice" + frame);
        Session oneFrame = new Session(config.resolve("b"), null);
        oneFrame.call(VoiceTest.class, "switchOn");
        String both = oneFrame.type("voice" + frame + frame);
        assertEquals(both, first.replace("]", ", ") + second.substring("voice out: [".length()));
    }

    @Test
    void framesPassUnchangedInHiddenMode() {
        Session session = changerOn();
        session.type("f1");
        session.type("tick");
        assertEquals(UNCHANGED, session.type("voice 1000 -1000 1000 -1000"));
    }
}
