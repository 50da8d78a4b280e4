package ar.sytavo.rc.i;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class IconDraw {
    private static final int FILL = 0xFFE6E6E6;
    private static final int BORDER = 0xFF9A9A9A;

    private IconDraw() {
    }

    public static void drawChestIcon(GuiGraphicsExtractor extractor, int x, int y) {
        extractor.fill(x, y, x + 14, y + 12, BORDER);
        extractor.fill(x + 1, y + 1, x + 6, y + 11, FILL);
        extractor.fill(x + 8, y + 1, x + 13, y + 11, FILL);
        extractor.fill(x + 6, y, x + 8, y + 12, BORDER);
        for (int row = 0; row < 3; row++) {
            extractor.fill(x + 2, y + 3 + row * 2, x + 5, y + 4 + row * 2, BORDER);
            extractor.fill(x + 9, y + 3 + row * 2, x + 12, y + 4 + row * 2, BORDER);
        }
    }

    public static void drawCrossIcon(GuiGraphicsExtractor extractor, int x, int y) {
        int centerX = x + 7;
        int centerY = y + 6;

        extractor.fill(centerX - 4, centerY - 4, centerX + 4, centerY + 4, FILL);
        extractor.fill(centerX - 5, centerY - 2, centerX + 5, centerY + 2, FILL);
        extractor.fill(centerX - 2, centerY - 5, centerX + 2, centerY + 5, FILL);

        extractor.fill(centerX - 7, centerY - 1, centerX - 5, centerY + 1, BORDER);
        extractor.fill(centerX + 5, centerY - 1, centerX + 7, centerY + 1, BORDER);
        extractor.fill(centerX - 1, centerY - 7, centerX + 1, centerY - 5, BORDER);
        extractor.fill(centerX - 1, centerY + 5, centerX + 1, centerY + 7, BORDER);

        extractor.fill(centerX - 2, centerY - 2, centerX + 2, centerY + 2, 0xFF1A1A20);
    }
}
