// Stand-in for the host (Minecraft): collects what a frame draws (fills, text, items) so the host can print it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    /** One drawing call: kind is fill, text or item; text holds the string or the item id and count. */
    public record Op(String kind, int x, int y, int x2, int y2, int color, String text) {
        @Override
        public String toString() {
            return switch (kind) {
                case "fill" -> String.format("fill %d,%d..%d,%d #%08X", x, y, x2, y2, color);
                case "text" -> String.format("text \"%s\" at %d,%d #%08X", text, x, y, color);
                default -> String.format("item %s at %d,%d", text, x, y);
            };
        }
    }

    private final int width;
    private final int height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(8);
    public final List<Op> ops = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }

    public Matrix3x2fStack pose() {
        return pose;
    }

    private Vector2f at(int x, int y) {
        return pose.transformPosition(new Vector2f(x, y));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Vector2f a = at(x1, y1);
        Vector2f b = at(x2, y2);
        ops.add(new Op("fill", Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y), color, null));
    }

    /**
     * Font and shadow are ignored, and only the position, colour and string are recorded.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector2f a = at(x, y);
        ops.add(new Op("text", Math.round(a.x), Math.round(a.y), 0, 0, color, text));
    }

    public void text(Font font, String text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        centeredText(font, text.getString(), x, y, color);
    }

    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        Vector2f a = at(x, y);
        ops.add(new Op("item", Math.round(a.x), Math.round(a.y), 0, 0, 0,
                BuiltInRegistries.ITEM.getKey(stack.getItem()) + (stack.getCount() > 1 ? " x" + stack.getCount() : "")));
    }
}
