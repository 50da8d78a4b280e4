package ar.sytavo.rc.i;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Items;

public final class HudOverlay {
    private static final LazyItemStack grassBlockIcon = new LazyItemStack(Items.GRASS_BLOCK);

    private HudOverlay() {
    }

    public static void render(GuiGraphicsExtractor extractor, Minecraft minecraft, int screenWidth, int screenHeight) {
        if (minecraft == null || minecraft.player == null) {
            return;
        }

        long now = System.currentTimeMillis();
        if (RtpCounter.isShowing()) {
            int count = RtpCounter.count();
            if (count > 0) {
                int x = screenWidth - 48;
                int y = screenHeight - 40;
                extractor.item(grassBlockIcon.get(), x, y);
                extractor.text(minecraft.font, "x" + count, x + 18, y + 4, 0xFFFFFF55, true);
            }
        }

        if (Freecam.isDetached()) {
            float pulse = 0.5F + 0.5F * Mth.sin((float) (now / 90.0 % (Math.PI * 2.0)));
            float green = 0.01F + 0.01F * (0.5F + 0.5F * Mth.sin((float) (now / 700.0 % (Math.PI * 2.0))));
            int alpha = Math.max(1, Math.round(255.0F * 0.005F));
            int channel = pulse > 0.5F ? Math.round(255.0F * (1.0F - green)) : Math.round(255.0F * green);
            extractor.fill(0, 0, screenWidth, screenHeight, (alpha << 24) | (0xFF << 16) | (channel << 8) | channel);
        }
    }

    private static int blendColors(int a, int b, float factor) {
        int ar = (a >> 16) & 0xFF;
        int ag = (a >> 8) & 0xFF;
        int ab = a & 0xFF;
        int br = (b >> 16) & 0xFF;
        int bg = (b >> 8) & 0xFF;
        int bb = b & 0xFF;

        return (int) (ar + (br - ar) * factor) << 16
            | ((int) (ag + (bg - ag) * factor)) << 8
            | (int) (ab + (bb - ab) * factor);
    }
}
