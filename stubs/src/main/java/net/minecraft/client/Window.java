// Stand-in for the host (Minecraft): the window's GUI-scaled size.
package net.minecraft.client;

public class Window {
    public int getGuiScaledWidth() {
        return 427;
    }

    public int getGuiScaledHeight() {
        return 240;
    }
}
