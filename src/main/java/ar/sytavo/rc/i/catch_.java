package ar.sytavo.rc.i;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** The inventory buttons: every feature the player can switch, and which of them are pinned (eight at most). */
public final class catch_ {
    /** One button: its label and what it does on the screen it is pressed on. */
    public record Entry(String label, Consumer<Screen> action) {
    }

    private static final String[] STRUCTURES = {
            "Bastion", "Fortress", "Portal", "End portal", "EndCity", "EndShip", "Mansion", "Village", "Warped forest"};

    /** The structure StructureLocator looks for, empty when off. */
    static String structure = "";

    public static final List<Entry> do__2 = List.of(
            new Entry("Vision", screen -> VisionTracker.toggle()),
            new Entry("Base Protector", screen -> BaseProtector.toggle()),
            new Entry("Remove base", screen -> Minecraft.getInstance().gui.setScreen(new BaseProtectorScreen())),
            new Entry("Elytra snipe", screen -> ElytraSnipe.toggle()),
            new Entry("Pickaxe bot", screen -> PickaxeBot.toggle()),
            new Entry("Reset profit", screen -> PickaxeBot.resetProfit()),
            new Entry("Nametag", screen -> Minecraft.getInstance().gui.setScreen(new NametagScreen(screen))),
            new Entry("Structure", screen -> nextStructure()),
            new Entry("Containers", screen -> flip("containers", true, "Containers")),
            new Entry("Players", screen -> flip("players", true, "Players")),
            new Entry("Freecam", screen -> flip("freecam", false, "Freecam")),
            new Entry("Voice", screen -> x.null__2()));

    private catch_() {
    }

    private static void nextStructure() {
        int next = 0;
        while (next < STRUCTURES.length && !STRUCTURES[next].equals(structure)) {
            next++;
        }
        next = structure.isEmpty() ? 0 : next + 1;
        structure = next < STRUCTURES.length ? STRUCTURES[next] : "";
        StructureLocator.setTarget(structure);
        false_.if__4(structure.isEmpty() ? "Structure off" : "Structure: " + structure, 1_400L);
    }

    private static void flip(String key, boolean def, String name) {
        boolean on = !continue_.if__4(key, def);
        continue_.do__3(key, on);
        false_.if__4(name + (on ? " on" : " off"), 1_400L);
    }

    /** Pins or unpins an entry; false when a ninth would be pinned. */
    public static boolean do__2(String label) {
        boolean pinned = if__3(label);
        if (!pinned && if__4() >= 8) {
            return false;
        }
        continue_.do__3("pin." + label, !pinned);
        return true;
    }

    public static boolean if__3(String label) {
        return continue_.if__4("pin." + label, false);
    }

    public static int if__4() {
        int count = 0;
        for (Entry entry : do__2) {
            if (if__3(entry.label())) {
                count++;
            }
        }
        return count;
    }
}
