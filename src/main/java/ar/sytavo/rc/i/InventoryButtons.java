/*
 * Defines the ordered list of feature buttons used by the advanced screen and the pinned buttons.
 * Each entry pairs a label with an action that receives the screen it was pressed on. Actions
 * either toggle another feature, open a screen, or flip a Settings boolean and announce the new
 * state through MainHud. Pins are stored in Settings under "pin." plus the label, so labels also
 * serve as storage keys and must stay unique and unchanged. The Structure entry cycles a fixed
 * list and shares its current choice through the structure field.
 */
package ar.sytavo.rc.i;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** The inventory buttons: every feature the player can switch, and which of them are pinned (eight at most). */
public final class InventoryButtons {
    /** One button: its label and what it does on the screen it is pressed on. */
    public record Entry(String label, Consumer<Screen> action) {
    }

    /**
     * Cycle order for the Structure button; the step after the last one is off.
     */
    private static final String[] STRUCTURES = {
            "Bastion", "Fortress", "Portal", "End portal", "EndCity", "EndShip", "Mansion", "Village", "Warped forest"};

    /** The structure StructureLocator looks for, empty when off. */
    static String structure = "";

    /**
     * This order sets the button order in both the advanced grid and the pinned column.
     */
    public static final List<Entry> ENTRIES = List.of(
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
            new Entry("Voice", screen -> VoiceSwitch.toggle()));

    private InventoryButtons() {
    }

    private static void nextStructure() {
        int next = 0;
        // Finds the index of the current choice; it stops at STRUCTURES.length when nothing
        // matches, which includes the off state.
        while (next < STRUCTURES.length && !STRUCTURES[next].equals(structure)) {
            next++;
        }
        // From off the cycle starts at Bastion; otherwise it steps one on: Village (7) becomes
        // Warped forest (8), and Warped forest becomes 9, which is past the end and means off.
        next = structure.isEmpty() ? 0 : next + 1;
        structure = next < STRUCTURES.length ? STRUCTURES[next] : "";
        StructureLocator.setTarget(structure);
        MainHud.show(structure.isEmpty() ? "Structure off" : "Structure: " + structure, 1_400L);
    }

    private static void flip(String key, boolean def, String name) {
        // def is the value used while the key is unset, so the first press turns a feature that
        // defaults to on off.
        boolean on = !Settings.get(key, def);
        Settings.set(key, on);
        MainHud.show(name + (on ? " on" : " off"), 1_400L);
    }

    /** Pins or unpins an entry; false when a ninth would be pinned. */
    public static boolean togglePin(String label) {
        boolean pinned = isPinned(label);
        // Unpinning always goes through; pinning is refused once eight entries are pinned.
        if (!pinned && pinnedCount() >= 8) {
            return false;
        }
        Settings.set("pin." + label, !pinned);
        return true;
    }

    public static boolean isPinned(String label) {
        return Settings.get("pin." + label, false);
    }

    /**
     * Counts only labels found in ENTRIES, so pin keys for any other label are not counted.
     */
    public static int pinnedCount() {
        int count = 0;
        for (Entry entry : ENTRIES) {
            if (isPinned(entry.label())) {
                count++;
            }
        }
        return count;
    }
}
