// Stand-in for the host (Minecraft): the client's connection; sends commands and chat to the server and
// applies what the server sends.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ClientboundRespawnPacket;
import net.minecraft.network.protocol.game.ClientboundSetChunkCacheRadiusPacket;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.Vec3;

public class ClientPacketListener {
    /** The other end of the connection: the game's server. */
    public interface Server {
        void command(String command);

        void chat(String message);

        InteractionResult useBlock(LocalPlayer player, BlockPos pos);
    }

    private final Server server;
    private int serverViewDistance = -1;

    public ClientPacketListener(Server server) {
        this.server = server;
    }

    public Server server() {
        return server;
    }

    public void sendCommand(String command) {
        server.command(command);
    }

    public void sendChat(String message) {
        server.chat(message);
    }

    public void handleSetChunkCacheRadius(ClientboundSetChunkCacheRadiusPacket packet) {
        serverViewDistance = packet.getRadius();
    }

    public void handleDamageEvent(ClientboundDamageEventPacket packet) {
        // The hurt animation is not played by the stand-in.
    }

    public void handleMovePlayer(ClientboundPlayerPositionPacket packet) {
        LocalPlayer player = Minecraft.getInstance().player;
        Vec3 p = packet.position();
        player.setPos(p.x, p.y, p.z);
        player.setOldPos();
    }

    public void handleRespawn(ClientboundRespawnPacket packet) {
        LocalPlayer player = Minecraft.getInstance().player;
        Vec3 p = packet.spawn();
        player.setPos(p.x, p.y, p.z);
        player.setOldPos();
    }
}
