package ar.sytavo.rc.i;

import static ar.sytavo.rc.i.HudTest.start;
import static ar.sytavo.rc.i.HudTest.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import host.Session;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StashEspTest {
    private static final String ALEX = "cuboid [3.70, 64.00, 3.70 -> 4.30, 65.80, 4.30] stroke #FFFF5555 on-top";

    @TempDir
    Path config;

    private static String box(int x, int y, int z) {
        return String.format("cuboid [%d.00, %d.00, %d.00 -> %d.00, %d.00, %d.00] stroke #FFFFAA00 on-top", x, y, z, x + 1, y + 1, z + 1);
    }

    @Test
    void storageBlocksWithinEightChunksGetAlwaysOnTopBoxesAfterTheNextScan() {
        Session session = start(config);
        type(session, "block 3 64 0 minecraft:chest", "block 5 64 2 minecraft:barrel", "block -4 64 7 minecraft:shulker_box",
                "block 6 64 6 minecraft:dirt", "block 144 64 0 minecraft:chest", "speed 1");
        assertEquals("0 gizmos", session.type("gizmos"));
        session.type("tick 21");
        String gizmos = session.type("gizmos");
        assertTrue(gizmos.startsWith("3 gizmos") && gizmos.contains(box(3, 64, 0)) && gizmos.contains(box(5, 64, 2))
                && gizmos.contains(box(-4, 64, 7)), gizmos);
    }

    @Test
    void otherPlayersGetABoxWhilePlayersIsOn() {
        Session session = start(config);
        type(session, "player add Alex 4 64 4", "tick");
        assertEquals("1 gizmos\n  " + ALEX, session.type("gizmos"));
        type(session, "key invui", "tick", "press Players", "esc", "inventory", "press Players", "esc", "tick");
        assertEquals("0 gizmos", session.type("gizmos"));
    }

    @Test
    void hiddenModeAndLeavingTheWorldDrawNoBoxes() {
        Session session = start(config);
        type(session, "block 3 64 0 minecraft:chest", "player add Alex 4 64 4", "speed 1", "tick 21");
        assertEquals("2 gizmos\n  " + box(3, 64, 0) + "\n  " + ALEX, session.type("gizmos"));
        type(session, "f1", "tick");
        assertEquals("0 gizmos", session.type("gizmos"));
        type(session, "f1", "leave", "join singleplayer", "tick");
        assertEquals("0 gizmos", session.type("gizmos"));
    }
}
