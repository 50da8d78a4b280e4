package ar.sytavo.rc.i;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class InventoryButtonsScreen extends Screen {
    private final Screen parentScreen;
    private long lastWarningTime;

    public InventoryButtonsScreen(Screen parentScreen) {
        super(Component.literal("Inventory buttons"));
        this.parentScreen = parentScreen;
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        int rows = (InventoryButtons.ENTRIES.size() + 1) / 2;
        int top = Math.max(46, this.height / 2 - rows * 12 - 10);

        for (int i = 0; i < InventoryButtons.ENTRIES.size(); i++) {
            String label = InventoryButtons.ENTRIES.get(i).label();
            int column = i % 2;
            int row = i / 2;
            this.addRenderableWidget(Button.builder(labelFor(label), button -> {
                if (!InventoryButtons.togglePin(label)) {
                    this.lastWarningTime = System.currentTimeMillis();
                }
                button.setMessage(labelFor(label));
            }).bounds(centerX - 152 + column * 152, top + row * 22, 148, 20).build());
        }

        this.addRenderableWidget(Button.builder(Component.literal("Done"), button -> this.minecraft.gui.setScreen(this.parentScreen))
            .bounds(centerX - 76, top + rows * 22 + 8, 152, 20)
            .build());
    }

    private static Component labelFor(String label) {
        return Component.literal(label + "  " + (InventoryButtons.isPinned(label) ? "ON" : "OFF"));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float delta) {
        extractor.fill(0, 0, this.width, this.height, 0x66101014);
        int panelWidth = Math.min(280, this.width - 20);
        int panelHeight = Math.min(220, this.height - 20);
        int left = (this.width - panelWidth) / 2;
        int top = (this.height - panelHeight) / 2;
        extractor.fill(left, top, left + panelWidth, top + panelHeight, 0x8A1A1A20);
        extractor.fill(left, top, left + panelWidth, top + 1, 0x66FFFFFF);
        extractor.fill(left, top, left + 1, top + panelHeight, 0x66FFFFFF);
        extractor.fill(left, top + panelHeight - 1, left + panelWidth, top + panelHeight, 0x59000000);
        extractor.fill(left + panelWidth - 1, top, left + panelWidth, top + panelHeight, 0x59000000);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float delta) {
        super.extractRenderState(extractor, mouseX, mouseY, delta);
        extractor.centeredText(this.font, this.title, this.width / 2, 20, 0xFFFFFFFF);
        extractor.centeredText(this.font, Component.literal(InventoryButtons.pinnedCount() + " of 8 on - they sit down the right of your inventory"), this.width / 2, 32, 0xFF9A9A9A);
        if (System.currentTimeMillis() - this.lastWarningTime < 1500) {
            extractor.centeredText(this.font, Component.literal("Eight at a time. Turn one off first."), this.width / 2, 44, 0xFFFF5555);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
