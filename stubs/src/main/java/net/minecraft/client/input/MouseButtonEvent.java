// Stand-in for the host (Minecraft): a mouse click at a point; SDL button 1 is the left one.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
