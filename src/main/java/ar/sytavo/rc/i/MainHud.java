/*
 * Keeps a first-in, first-out queue of timed notices and shows the head one centred a quarter of
 * the way down the screen until its time runs out; tick moves the queue on. render draws that
 * notice, then calls the other HUD painters in a fixed order, then draws the pickaxe bot status
 * and the distance to the located structure. The rounded-panel helpers, also used by other
 * screens, share one inset function, so the outline follows the filled shape row for row. Drawing
 * is skipped in hidden mode, but tick still moves the notices on.
 */
package ar.sytavo.rc.i;

import java.util.ArrayDeque;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.phys.Vec3;

/** Notices (one at a time, each for its time), rounded panels, and the main HUD element. */
public final class MainHud {
    private record Notice(String text, long ms) {
    }

    /**
     * Notices wait here until the shown one expires; show only appends to the queue.
     */
    private static final ArrayDeque<Notice> queue = new ArrayDeque<>();
    private static Notice shown;
    /**
     * Wall-clock time in milliseconds at which the shown notice ends; 0 when nothing is shown.
     */
    private static long shownUntil;

    private MainHud() {
    }

    public static void show(String text, long ms) {
        queue.addLast(new Notice(text, ms));
    }

    public static void tick(Minecraft client) {
        long now = System.currentTimeMillis();
        // While a notice is live nothing changes; after it expires the next one is taken, so
        // notices appear one at a time in the order they were queued.
        if (shown != null && now < shownUntil) {
            return;
        }
        shown = queue.pollFirst();
        // Timing starts when a notice is taken from the queue, not when it was queued, so each one
        // gets its full time.
        shownUntil = shown == null ? 0L : now + shown.ms();
    }

    public static void render(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        if (Modes.isHidden()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        int width = graphics.guiWidth();
        int height = graphics.guiHeight();
        // Checks the time again because render can run between ticks after the notice has already
        // expired.
        if (shown != null && System.currentTimeMillis() < shownUntil) {
            // 8 pixels of padding on each side of the text; the box is 20 high with the text at y
            // + 6.
            int noticeWidth = minecraft.font.width(shown.text()) + 16;
            int y = height / 4;
            fillRounded(graphics, (width - noticeWidth) / 2, y, noticeWidth, 20, 5, 0xC0101014);
            outlineRounded(graphics, (width - noticeWidth) / 2, y, noticeWidth, 20, 5, 0x66FFFFFF);
            graphics.centeredText(minecraft.font, shown.text(), width / 2, y + 6, 0xFFFFFFFF);
        }
        HudOverlay.render(graphics, minecraft, width, height);
        HudAlerts.renderRaidWarning(graphics, minecraft, width);
        HudAlerts.renderHitLabel(graphics, minecraft, width, height);
        HudAlerts.renderTargetName(graphics, minecraft, width, height);
        HudAlerts.renderOverlayText(graphics, minecraft, height);
        BaseProtector.renderHud(graphics, minecraft, width);
        ElytraSnipe.render(graphics, minecraft, width);
        PickaxeBot.renderOverlay(graphics, minecraft, width);
        String status = PickaxeBot.getStatus();
        if (status != null) {
            graphics.centeredText(minecraft.font, status, width / 2, 34, 0xFFE6E6E6);
        }
        Vec3 target = StructureLocator.getTarget();
        if (target != null && minecraft.player != null) {
            // Rounded to whole blocks: 123.6 shows as 124m.
            int distance = (int) Math.round(minecraft.player.position().distanceTo(target));
            graphics.text(minecraft.font, InventoryButtons.structure + "  " + distance + "m", 4, 4, 0xFF8AD6FF, true);
        }
    }

    /** Fills a rectangle with rounded corners. */
    public static void fillRounded(GuiGraphicsExtractor graphics, int x, int y, int w, int h, int radius, int argb) {
        // Fills the straight middle band first, then one-pixel rows for the top and bottom corner
        // rows, each narrowed by its inset.
        graphics.fill(x, y + radius, x + w, y + h - radius, argb);
        for (int row = 0; row < radius; row++) {
            int inset = inset(radius, row);
            graphics.fill(x + inset, y + row, x + w - inset, y + row + 1, argb);
            graphics.fill(x + inset, y + h - row - 1, x + w - inset, y + h - row, argb);
        }
    }

    /** Draws the one-pixel outline of a rounded rectangle, along the edge of what fillRounded fills. */
    public static void outlineRounded(GuiGraphicsExtractor graphics, int x, int y, int w, int h, int radius, int argb) {
        // Top and bottom edges run between the row-0 insets; the side edges cover only the
        // straight middle band.
        int top = inset(radius, 0);
        graphics.fill(x + top, y, x + w - top, y + 1, argb);
        graphics.fill(x + top, y + h - 1, x + w - top, y + h, argb);
        graphics.fill(x, y + radius, x + 1, y + h - radius, argb);
        graphics.fill(x + w - 1, y + radius, x + w, y + h - radius, argb);
        for (int row = 1; row < radius; row++) {
            int inset = inset(radius, row);
            // Each corner row runs from its own inset to the previous row's inset, so steep parts
            // of the curve get longer runs and leave no gaps; every run is at least one pixel.
            int span = Math.max(1, inset(radius, row - 1) - inset);
            graphics.fill(x + inset, y + row, x + inset + span, y + row + 1, argb);
            graphics.fill(x + w - inset - span, y + row, x + w - inset, y + row + 1, argb);
            graphics.fill(x + inset, y + h - row - 1, x + inset + span, y + h - row, argb);
            graphics.fill(x + w - inset - span, y + h - row - 1, x + w - inset, y + h - row, argb);
        }
    }

    /** How far the corner curve sits in from the side on a row of the corner. */
    private static int inset(int radius, int row) {
        // Samples the circle at the row's centre: with radius 4, row 0 has dy 3.5 and inset
        // round(4 - sqrt(3.75)) = 2, row 1 gives 1, and rows 2 and 3 give 0.
        double dy = radius - row - 0.5;
        return (int) Math.round(radius - Math.sqrt(Math.max(0.0, radius * radius - dy * dy)));
    }
}
