package ar.sytavo.rc.i;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import host.LicenceServer;
import host.Session;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The pickaxe bot in plain mode (licence refused) against the server stand-in's auction house and crafting. */
class PickaxeBotTest {
    @TempDir
    Path config;

    /** Pins "Pickaxe bot" and "Reset profit" in singleplayer, then joins a server with money and a crafting table underfoot. */
    private Session start() {
        Session session = new Session(config, LicenceServer.url());
        for (String line : new String[]{"join singleplayer", "tick 10", "key invui", "tick", "press Pickaxe bot",
                "press Reset profit", "join multiplayer", "money 1234567", "block 0 63 0 minecraft:crafting_table"}) {
            session.type(line);
        }
        return session;
    }

    /** Presses a pinned inventory button. */
    private static void press(Session session, String label) {
        session.type("inventory");
        assertEquals("", session.type("press " + label));
    }

    /** Ticks until the output shows the text, at most max ticks; returns the output. */
    private static String tickUntil(Session session, String text, int max) {
        StringBuilder out = new StringBuilder();
        for (int ticks = 0; ticks < max && out.indexOf(text) < 0; ticks += 10) out.append(session.type("tick 10"));
        return out.toString();
    }

    @Test
    void buysIronAndLogsCraftsPickaxesAndListsThemUnderTheMarket() {
        Session session = start();
        session.type("listing minecraft:iron_ingot 64 35000 Bob");
        session.type("listing minecraft:spruce_log 64 8000 Carl");
        session.type("listing minecraft:iron_pickaxe 1 15000 Dave");
        session.type("speed 10");
        press(session, "Pickaxe bot");
        String out = tickUntil(session, "up for auction", 3000);
        assertTrue(out.contains("You bought 64x Iron Ingot from Bob for $35,000"), out);
        assertTrue(out.contains("You bought 64x Spruce Log from Carl for $8,000"), out);
        // Dave's 15,000 undercut to 14,900: inside the plain floor (12,000) and ceiling (30,000).
        assertTrue(out.contains("server got command: /ah sell 14900"), out);
        assertTrue(out.contains("You put 1x Iron Pickaxe up for auction at 14,900"), out);
        // 21 crafted from 64 iron: one listed, 20 left.
        assertEquals(20, session.type("me").split("minecraft:iron_pickaxe", -1).length - 1);
        session.type("tick");
        String hud = session.type("hud");
        assertTrue(hud.contains("\"-43.000\""), hud);
        assertTrue(hud.contains("\"Listed 1/18  14900$\""), hud);
    }

    @Test
    void aSaleRaisesTheProfitAndResetZeroesIt() {
        Session session = start();
        session.type("give minecraft:iron_pickaxe");
        session.type("command ah sell 14000");
        press(session, "Pickaxe bot");
        session.type("tick 10");
        assertTrue(session.type("hud").contains("\"+0\""));
        assertTrue(session.type("sold Alex").contains("Alex bought your 1x Iron Pickaxe for $14,000"));
        assertTrue(session.type("hud").contains("\"+14.000\""));
        press(session, "Reset profit");
        assertTrue(session.type("hud").contains("\"+0\""));
    }

    @Test
    void leavesStacksOverTheCapAndPausesForAPlayerWithinEightBlocks() {
        Session session = start();
        session.type("listing minecraft:iron_ingot 64 40001 Bob");
        press(session, "Pickaxe bot");
        String out = tickUntil(session, "/ah iron ingot stack", 100) + session.type("tick 30");
        assertFalse(out.contains("You bought"), out);
        assertTrue(session.type("hud").contains("\"No iron ingot stack in AH — retry in"));
        session.type("player add Alex 8.5 64 0.5");
        session.type("tick");
        assertTrue(session.type("hud").contains("\"Player nearby — paused\""));
        session.type("player move Alex 9.5 64 0.5");
        session.type("tick");
        assertTrue(session.type("hud").contains("\"Clear, resume in 2:00\""));
    }
}
