// Stand-in for the host (Minecraft): a key press with its SDL scancode and modifier bits (1 and 2 are shift).
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
    public boolean hasShiftDown() {
        return (modifiers & 3) != 0;
    }
}
