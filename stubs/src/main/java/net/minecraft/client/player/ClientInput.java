// Stand-in for the host (Minecraft): the movement input that drives the local player (empty here).
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Input;

public class ClientInput {
    public Input keyPresses = Input.EMPTY;

    public void tick() {
    }
}
