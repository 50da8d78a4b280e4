// Stand-in for the host (Minecraft): the server's view distance.
package net.minecraft.network.protocol.game;

public class ClientboundSetChunkCacheRadiusPacket {
    private final int radius;

    public ClientboundSetChunkCacheRadiusPacket(int radius) {
        this.radius = radius;
    }

    public int getRadius() {
        return radius;
    }
}
