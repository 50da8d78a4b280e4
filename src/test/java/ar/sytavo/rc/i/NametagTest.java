package ar.sytavo.rc.i;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import host.LicenceServer;
import host.Session;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NametagTest {
    @TempDir
    Path config;

    /** Pins the Nametag button and presses it on the inventory. */
    private Session nametagScreen() {
        Session session = InventoryTest.ready(config);
        InventoryTest.pin(session, "Nametag");
        session.type("inventory");
        assertTrue(session.type("press Nametag").contains("screen: \"Nametag\" (NametagScreen)"));
        return session;
    }

    @Test
    void typedNameBecomesThePlayersNameAndStays() {
        Session session = nametagScreen();
        session.type("type Ab_9");
        assertTrue(session.type("screen").contains("text \"Ab_9"));
        session.type("keypress 42");
        session.type("keypress 40");
        assertTrue(session.type("screen").contains("You are Ab_ now."));
        session.type("tick");
        assertTrue(session.type("me").startsWith("name: Ab_ "));
        Session next = new Session(config, LicenceServer.url());
        next.type("join singleplayer");
        next.type("tick");
        assertTrue(next.type("me").startsWith("name: Ab_ "));
    }

    @Test
    void shortNameIsRefusedAndResetGivesTheOwnNameBack() {
        Session session = nametagScreen();
        session.type("type Ab");
        session.type("keypress 88");
        assertTrue(session.type("screen").contains("Three letters at least."));
        session.type("tick");
        assertTrue(session.type("me").startsWith("name: Steve "));
        session.type("type c");
        session.type("press Confirm");
        session.type("player add Alex 3 64 0");
        session.type("tick");
        assertTrue(session.type("me").startsWith("name: Abc "));
        assertEquals("name: Alex", session.type("player name Alex"));
        session.type("press Reset");
        assertTrue(session.type("screen").contains("Back to your own name."));
        session.type("tick");
        assertTrue(session.type("me").startsWith("name: Steve "));
    }

    @Test
    void fieldTakesLettersDigitsAndUnderscoreUpToSixteen() {
        Session session = nametagScreen();
        // '-', '.', '!', ' ', '/' add nothing; shift+minus is the underscore
        session.type("type a-b.c!d e/F09_");
        session.type("keypress 56 shift");
        assertTrue(session.type("screen").contains("text \"abcdeF09_"));
        session.type("type abcdefghijklmnopqrstuvwxyz");
        String screen = session.type("screen");
        assertTrue(screen.contains("text \"abcdeF09_abcdefg"), screen);
        assertFalse(screen.contains("abcdeF09_abcdefgh"), screen);
    }
}
