// Stand-in for the host (Minecraft): the dyed variants of one item family (wool, glass panes, ...).
package net.minecraft.world.item;

public final class ColoredItems {
    private final Item lime;
    private final Item green;
    private final Item red;
    private final Item gray;
    private final Item black;

    ColoredItems(String family, String name) {
        lime = Items.item("lime_" + family, "Lime " + name);
        green = Items.item("green_" + family, "Green " + name);
        red = Items.item("red_" + family, "Red " + name);
        gray = Items.item("gray_" + family, "Gray " + name);
        black = Items.item("black_" + family, "Black " + name);
    }

    public Item lime() { return lime; }
    public Item green() { return green; }
    public Item red() { return red; }
    public Item gray() { return gray; }
    public Item black() { return black; }
}
