/*
 * Opens a non-pausing screen with one button per InventoryButtons entry, set out in two columns.
 * Each press runs the entry's action and passes this screen to it. The backdrop is a dimmed
 * full-screen fill under a rounded panel drawn with the MainHud helpers, then the title and a hint
 * that names the advanced key. Closing goes back to the screen given to the constructor, not to
 * the game.
 */
package ar.sytavo.rc.i;

import ar.sytavo.rc.StashEspMod;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The advanced panel: every inventory button at once. The advanced key closes it back to its parent. */
public final class AdvancedScreen extends Screen {
    private final Screen parent;

    public AdvancedScreen(Screen parent) {
        super(Component.literal("Advanced"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Rounds up so an odd count still gets its last row: 12 entries give 6 rows, 13 give 7.
        int rows = (InventoryButtons.ENTRIES.size() + 1) / 2;
        // Centres the grid at 22 pixels per row (11 per half row) but never higher than y 40,
        // which keeps it below the title at y 20; 6 rows on a 240-high screen start at 120 - 66 =
        // 54.
        int top = Math.max(40, this.height / 2 - rows * 11);
        for (int i = 0; i < InventoryButtons.ENTRIES.size(); i++) {
            InventoryButtons.Entry entry = InventoryButtons.ENTRIES.get(i);
            // Even indices go to the left column (centre - 150 to centre - 2) and odd indices to
            // the right (centre + 2 to centre + 150), leaving a 4-pixel gap; i / 2 picks the row.
            this.addRenderableWidget(Button.builder(Component.literal(entry.label()), button -> entry.action().accept(this))
                    .bounds(this.width / 2 - 150 + i % 2 * 152, top + i / 2 * 22, 148, 20).build());
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float delta) {
        extractor.fill(0, 0, this.width, this.height, 0x66101014);
        // The panel is at most 320 by 220 and keeps a 10-pixel margin on smaller screens, centred
        // on both axes.
        int panelWidth = Math.min(320, this.width - 20);
        int panelHeight = Math.min(220, this.height - 20);
        int left = (this.width - panelWidth) / 2;
        int top = (this.height - panelHeight) / 2;
        MainHud.fillRounded(extractor, left, top, panelWidth, panelHeight, 4, 0x8A1A1A20);
        MainHud.outlineRounded(extractor, left, top, panelWidth, panelHeight, 4, 0x66FFFFFF);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float delta) {
        super.extractRenderState(extractor, mouseX, mouseY, delta);
        extractor.centeredText(this.font, this.title, this.width / 2, 20, 0xFFFFFFFF);
        extractor.centeredText(this.font, "press " + StashEspMod.keyName(StashEspMod.advancedKey) + " to close",
                this.width / 2, this.height - 24, 0xFF9A9A9A);
    }

    @Override
    public void onClose() {
        // Goes back to the parent screen rather than straight to the game.
        this.minecraft.gui.setScreen(this.parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
