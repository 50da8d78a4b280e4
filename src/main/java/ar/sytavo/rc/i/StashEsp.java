package ar.sytavo.rc.i;

import java.util.ArrayList;
import java.util.List;

import ar.sytavo.rc.StashEspMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;

/** The stash ESP: boxes round the storage blocks of the loaded chunks nearby, and round other players. */
public final class StashEsp {
    private static final int RADIUS_CHUNKS = 8;
    private static final List<BlockPos> storage = new ArrayList<>();
    private static int ticks;

    private StashEsp() {
    }

    /** Lists the storage blocks every 20 ticks. */
    public static void scan(Minecraft client) {
        if (client.level == null || client.player == null || ticks++ % 20 != 0) {
            return;
        }
        storage.clear();
        BlockPos center = client.player.blockPosition();
        for (int dx = -RADIUS_CHUNKS; dx <= RADIUS_CHUNKS; dx++) {
            for (int dz = -RADIUS_CHUNKS; dz <= RADIUS_CHUNKS; dz++) {
                LevelChunk chunk = client.level.getChunk((center.getX() >> 4) + dx, (center.getZ() >> 4) + dz);
                for (BlockEntity entity : chunk.getBlockEntities().values()) {
                    if (BaseProtector.isStorage(entity.getBlockState().getBlock())) {
                        storage.add(entity.getBlockPos());
                    }
                }
            }
        }
    }

    /** Draws the boxes for this tick. */
    public static void draw(Minecraft client) {
        if (client.level == null || client.player == null) {
            return;
        }
        if (StashEspMod.containersEnabled) {
            for (BlockPos pos : storage) {
                Gizmos.cuboid(new AABB(pos), GizmoStyle.strokeAndFill(0xFFFFAA00, 2.0F, 0x33FFAA00)).setAlwaysOnTop();
            }
        }
        if (StashEspMod.playersEnabled) {
            for (AbstractClientPlayer player : client.level.players()) {
                if (player != client.player) {
                    Gizmos.cuboid(player.getBoundingBox(), GizmoStyle.strokeAndFill(0xFFFF5555, 2.0F, 0x33FF5555)).setAlwaysOnTop();
                }
            }
        }
        BaseProtector.drawHighlights(client);
    }

    public static void reset() {
        storage.clear();
        ticks = 0;
    }

    public static void clear() {
        storage.clear();
    }

    public static void onDisconnect() {
        reset();
    }
}
