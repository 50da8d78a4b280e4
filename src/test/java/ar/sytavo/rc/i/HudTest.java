package ar.sytavo.rc.i;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.LicenceServer;
import host.Session;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HudTest {
    private static final Pattern FILL = Pattern.compile("fill (\\d+),(\\d+)\\.\\.(\\d+),(\\d+) #(\\w+)");

    @TempDir
    Path config;

    /** A singleplayer world with the overlay ready: the refusing licence server has answered. */
    static Session start(Path config) {
        Session session = new Session(config, LicenceServer.url());
        session.type("join singleplayer");
        for (int i = 0; i < 100 && !(Boolean) session.call(HudTest.class, "answered"); i++) {
            session.type("tick");
        }
        session.type("tick");
        return session;
    }

    static void type(Session session, String... lines) {
        for (String line : lines) {
            session.type(line);
        }
    }

    /** What one HUD element drew, from the output of "hud". */
    private static String element(Session session, String id) {
        String hud = session.type("hud fills") + "\n[";
        int from = hud.indexOf("[stashesp:" + id + "]");
        return hud.substring(from, hud.indexOf("\n[", from));
    }

    @Test
    void twoNoticesShowOneAtATimeEachForItsTime() {
        Session session = start(config);
        session.call(HudTest.class, "queueTwoNotices");
        session.type("tick");
        String first = element(session, "hud");
        assertTrue(first.contains("text \"First\"") && !first.contains("Second"), first);
        session.type("tick 5");
        assertTrue(element(session, "hud").contains("text \"First\""));
        session.type("tick 12");
        String second = element(session, "hud");
        assertTrue(second.contains("text \"Second\"") && !second.contains("First"), second);
        session.type("tick 25");
        assertEquals("[stashesp:hud] nothing", element(session, "hud"));
    }

    @Test
    void noticePanelOutlineRunsAlongTheEdgeOfItsFill() {
        Session session = start(config);
        session.call(HudTest.class, "queueTwoNotices");
        session.type("tick");
        Map<String, Set<Long>> pixels = new HashMap<>();
        Matcher fill = FILL.matcher(element(session, "hud"));
        while (fill.find()) {
            Set<Long> set = pixels.computeIfAbsent(fill.group(5), colour -> new HashSet<>());
            for (long x = Long.parseLong(fill.group(1)); x < Long.parseLong(fill.group(3)); x++) {
                for (long y = Long.parseLong(fill.group(2)); y < Long.parseLong(fill.group(4)); y++) {
                    set.add(x * 100_000 + y);
                }
            }
        }
        Set<Long> panel = pixels.get("C0101014");
        Set<Long> edge = new HashSet<>();
        for (long p : panel) {
            if (!panel.containsAll(List.of(p - 1, p + 1, p - 100_000, p + 100_000))) {
                edge.add(p);
            }
        }
        assertEquals(edge, pixels.get("66FFFFFF"));
    }

    @Test
    void gearShowsWornArmourAndHeldItemWithDurabilityLeft() {
        Session session = new Session(config, LicenceServer.url());
        session.type("join singleplayer");
        assertEquals("[stashesp:gear] nothing", element(session, "gear"));
        type(session, "wear head minecraft:diamond_helmet damage=13", "wear feet minecraft:diamond_boots damage=29",
                "give minecraft:iron_pickaxe 1 damage=50");
        assertEquals("""
                [stashesp:gear]
                  item minecraft:diamond_helmet
                  text "350"
                  item minecraft:diamond_boots
                  text "400"
                  item minecraft:iron_pickaxe
                  text "200\"""", element(session, "gear").replaceAll(" at .*", ""));
    }

    @Test
    void mainElementShowsTheBotsProfitAndStatusOnlyWhileItRuns() {
        Session session = start(config);
        type(session, "key invui", "tick", "press Pickaxe bot", "esc", "inventory", "press Pickaxe bot", "esc", "tick");
        String status = "text \"" + session.call(HudTest.class, "botStatus") + "\"";
        String running = element(session, "hud");
        assertTrue(running.contains("text \"+0\"") && running.contains(status), running);
        type(session, "inventory", "press Pickaxe bot", "tick");
        String stopped = element(session, "hud");
        assertFalse(stopped.contains("+0") || stopped.contains(status), stopped);
    }

    @Test
    void hiddenModeDrawsNeitherElement() {
        Session session = start(config);
        session.call(HudTest.class, "queueTwoNotices");
        type(session, "wear head minecraft:diamond_helmet", "tick");
        assertTrue(element(session, "hud").contains("First") && element(session, "gear").contains("diamond_helmet"));
        type(session, "f1", "tick");
        assertEquals("[stashesp:hud] nothing", element(session, "hud"));
        assertEquals("[stashesp:gear] nothing", element(session, "gear"));
    }

    @Test
    void hitFromAnotherPlayerPlingsOnceAndAgainAfterAPause() {
        Session session = start(config);
        session.type("player add Alex 3 64 0");
        session.type("damage me me");
        assertEquals(0, plings(session.type("tick 5")));
        session.type("damage me Alex");
        assertEquals(1, plings(session.type("tick 60")));
        session.type("damage me Alex");
        assertEquals(1, plings(session.type("tick 5")));
    }

    private static int plings(String out) {
        return out.split("pling", -1).length - 1;
    }

    static boolean answered() {
        return import_.for__2();
    }

    static void queueTwoNotices() {
        MainHud.show("First", 800L);
        MainHud.show("Second", 1_000L);
    }

    static String botStatus() {
        return PickaxeBot.getStatus();
    }
}
