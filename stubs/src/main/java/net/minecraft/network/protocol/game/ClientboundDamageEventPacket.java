// Stand-in for the host (Minecraft): an entity was hurt, by whom.
package net.minecraft.network.protocol.game;

public record ClientboundDamageEventPacket(int entityId, int sourceCauseId) {
}
