// Stand-in for the host (Minecraft): a marker value.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
