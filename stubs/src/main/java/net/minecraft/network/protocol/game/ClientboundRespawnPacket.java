// Stand-in for the host (Minecraft): the player respawns at the given spawn point.
package net.minecraft.network.protocol.game;

import net.minecraft.world.phys.Vec3;

public record ClientboundRespawnPacket(Vec3 spawn) {
}
