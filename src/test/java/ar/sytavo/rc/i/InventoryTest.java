package ar.sytavo.rc.i;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import host.LicenceServer;
import host.Session;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InventoryTest {
    @TempDir
    Path config;

    /** A singleplayer game whose overlay is ready (the licence server has answered). */
    static Session ready(Path config) {
        Session session = new Session(config, LicenceServer.url());
        session.type("join singleplayer");
        session.type("tick 10");
        return session;
    }

    /** Pins the given entries on the inventory-UI screen and closes it. */
    static void pin(Session session, String... labels) {
        session.type("key invui");
        session.type("tick");
        for (String label : labels) session.type("press " + label);
        session.type("esc");
    }

    @Test
    void inventoryButtonsScreenPinsEightAtMost() {
        Session session = ready(config);
        session.type("key invui");
        assertTrue(session.type("tick").contains("\"Inventory buttons\""));
        String screen = session.type("screen");
        for (InventoryButtons.Entry entry : InventoryButtons.ENTRIES) assertTrue(screen.contains("[" + entry.label() + "  OFF]"), entry.label());
        assertTrue(screen.contains("0 of 8 on"));
        for (String label : new String[]{"Vision", "Base", "Remove", "Elytra", "Pickaxe", "Reset", "Nametag", "Structure"}) {
            session.type("press " + label);
        }
        assertFalse(session.type("screen").contains("Eight at a time"));
        session.type("press Containers");
        screen = session.type("screen");
        assertTrue(screen.contains("Eight at a time. Turn one off first."));
        assertTrue(screen.contains("[Containers  OFF]") && screen.contains("8 of 8 on"));
        session.type("press Vision");
        session.type("press Containers");
        screen = session.type("screen");
        assertTrue(screen.contains("[Vision  OFF]") && screen.contains("[Containers  ON]") && screen.contains("8 of 8 on"));
    }

    @Test
    void pinnedButtonsSitDownTheRightAndRunTheirAction() {
        Session session = ready(config);
        pin(session, "Containers", "Vision");
        session.type("inventory");
        String screen = session.type("screen");
        // list order, one row of 20 each, beside the window (left 125 + width 176 + 4, top 37)
        assertTrue(screen.contains("[Vision] at 305,37 size 96x18"), screen);
        assertTrue(screen.contains("[Containers] at 305,57 size 96x18"), screen);
        session.type("press Vision");
        Session next = new Session(config, LicenceServer.url());
        assertEquals(true, next.call(InventoryTest.class, "visionOn"));
    }

    static boolean visionOn() {
        return VisionTracker.isEnabled();
    }

    @Test
    void visibilityToggleAndRecipeBookHideTheButtons() {
        Session session = ready(config);
        pin(session, "Vision");
        session.type("inventory");
        String shown = session.type("screen fills");
        assertTrue(shown.contains("[Recipe Book] at 204,83 size 12x12") && shown.contains("[Vision] at 305,37 size 96x18\n"));
        assertTrue(shown.contains("fill 408,222..422,234 #FF9A9A9A") && !shown.contains("#FF1A1A20"), "chest icon");
        session.type("press Overlays");
        String hidden = session.type("screen fills");
        assertTrue(hidden.contains("[Vision] at 305,37 size 96x18 hidden") && hidden.contains("[A] at 383,218 size 18x18 hidden"));
        assertTrue(hidden.contains("[Recipe Book] at 229,98 size 20x18"));
        assertTrue(hidden.contains("fill 413,226..417,230 #FF1A1A20") && !hidden.contains("fill 408,222..422,234"), "cross icon");
        session.type("press Overlays");
        assertTrue(session.type("screen").contains("[Vision] at 305,37 size 96x18\n"));
        session.type("press Recipe");
        String book = session.type("screen");
        // the window moved right by 77: the book button is back at left + 104, top + 61
        assertTrue(book.contains("[Recipe Book] at 306,98 size 20x18"), book);
        assertTrue(book.contains("[Vision] at 382,37 size 96x18 hidden") && book.contains("[A] at 383,218 size 18x18 hidden"));
    }

    @Test
    void advancedKeyOpensAndClosesThePanelInAdvancedMode() {
        Session session = ready(config);
        session.type("inventory");
        session.type("key advanced");
        assertFalse(session.type("tick").contains("Advanced"));
        session.type("press A");
        assertTrue(session.type("screen").contains("[A+]"));
        session.type("key advanced");
        assertTrue(session.type("tick").contains("screen: \"Advanced\" (AdvancedScreen)"));
        assertTrue(session.type("screen").contains("press L to close"));
        session.type("press Players");
        session.type("key advanced");
        assertTrue(session.type("tick").contains("screen: \"Crafting\""));
        session.type("esc");
        session.type("key advanced");
        assertTrue(session.type("tick").contains("\"Advanced\""));
        session.type("key advanced");
        assertTrue(session.type("tick").contains("screen: none"));
        assertTrue(session.type("hud").contains("Players off"));
    }

    @Test
    void structureEntryStepsThroughTheTargetsThenOff() {
        assertEquals("Bastion Fortress Portal End portal EndCity EndShip Mansion Village Warped forest |",
                new Session(config, null).call(InventoryTest.class, "structures"));
    }

    static String structures() {
        InventoryButtons.Entry structure = InventoryButtons.ENTRIES.stream().filter(e -> e.label().equals("Structure")).findFirst().orElseThrow();
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            structure.action().accept(null);
            seen.append(InventoryButtons.structure.isEmpty() ? "|" : InventoryButtons.structure + " ");
        }
        return seen.toString();
    }

    @Test
    void chestShowsGlassAndItsWorth() {
        Session session = ready(config);
        session.type("block 3 64 0 minecraft:chest");
        session.type("put 3 64 0 minecraft:diamond 3");
        session.type("put 3 64 0 minecraft:elytra");
        session.type("give minecraft:diamond 5");
        session.type("block 5 64 0 minecraft:chest");
        session.type("use 3 64 0");
        String chest = session.type("screen fills");
        assertTrue(chest.contains("[Worth: 2,635,000] at 125,14 size 176x20"), chest);
        assertFalse(chest.contains("#FFC6C6C6"), "vanilla background");
        assertEquals(27 + 36, chest.split("#8A101014", -1).length - 1, "a frame per slot");
        session.type("slot 0");
        assertTrue(session.type("screen").contains("[Worth: 2,500,000]"));
        session.type("esc");
        session.type("use 5 64 0");
        assertTrue(session.type("screen").contains("[Worth: 0]"));
        session.type("esc");
        session.type("f1");
        session.type("tick");
        session.type("use 3 64 0");
        String vanilla = session.type("screen fills");
        assertTrue(vanilla.contains("#FFC6C6C6") && !vanilla.contains("Worth") && !vanilla.contains("#8A101014"));
    }
}
