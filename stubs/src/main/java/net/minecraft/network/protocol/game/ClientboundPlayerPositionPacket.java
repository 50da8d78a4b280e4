// Stand-in for the host (Minecraft): the server moves the player.
package net.minecraft.network.protocol.game;

import net.minecraft.world.phys.Vec3;

public record ClientboundPlayerPositionPacket(Vec3 position) {
}
