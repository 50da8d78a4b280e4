// Stand-in for the host (Minecraft): the outcome of using an item or block.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, PASS, FAIL
}
