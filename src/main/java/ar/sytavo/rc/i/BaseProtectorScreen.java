package ar.sytavo.rc.i;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public final class BaseProtectorScreen extends Screen {
    private static final int BUTTON_WIDTH = 90;
    private static final int BUTTON_HEIGHT = 18;

    public BaseProtectorScreen() {
        super(Component.literal("Base Protector"));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float delta) {
        this.extractBackground(extractor, mouseX, mouseY, delta);
        super.extractRenderState(extractor, mouseX, mouseY, delta);

        int centerX = this.width / 2;
        int centerY = this.height / 2;
        int panelWidth = 220;
        int panelHeight = 56;

        MainHud.fillRounded(extractor, centerX - panelWidth / 2, centerY - panelHeight / 2, panelWidth, panelHeight, 5, 0xE0222222);
        MainHud.outlineRounded(extractor, centerX - panelWidth / 2, centerY - panelHeight / 2, panelWidth, panelHeight, 5, 0xFF000000);
        extractor.centeredText(this.font, "Remove base protector?", centerX, centerY - 16, 0xFFFFFFFF);

        drawButton(extractor, centerX - BUTTON_WIDTH - 6, centerY + 4, "Confirm", mouseX, mouseY, 0xFFAA3333);
        drawButton(extractor, centerX + 6, centerY + 4, "Cancel", mouseX, mouseY, 0xFF444444);
    }

    private void drawButton(GuiGraphicsExtractor extractor, int x, int y, String label, int mouseX, int mouseY, int baseColor) {
        boolean hovered = mouseX >= x && mouseX < x + BUTTON_WIDTH && mouseY >= y && mouseY < y + BUTTON_HEIGHT;
        int color = hovered ? baseColor + 0x00222222 : baseColor;
        MainHud.fillRounded(extractor, x, y, BUTTON_WIDTH, BUTTON_HEIGHT, 4, color);
        extractor.centeredText(this.font, label, x + BUTTON_WIDTH / 2, y + 5, 0xFFFFFFFF);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() != 1) {
            return super.mouseClicked(event, doubleClick);
        }

        int centerX = this.width / 2;
        int centerY = this.height / 2;
        int leftX = centerX - BUTTON_WIDTH - 6;
        int rightX = centerX + 6;
        int y = centerY + 4;

        double mouseX = event.x();
        double mouseY = event.y();

        if (isInside(mouseX, mouseY, leftX, y)) {
            BaseProtector.clearBase();
            this.onClose();
            return true;
        }

        if (isInside(mouseX, mouseY, rightX, y)) {
            this.onClose();
            return true;
        }

        return super.mouseClicked(event, doubleClick);
    }

    private static boolean isInside(double mouseX, double mouseY, int x, int y) {
        return mouseX >= x && mouseX < x + BUTTON_WIDTH && mouseY >= y && mouseY < y + BUTTON_HEIGHT;
    }
}
