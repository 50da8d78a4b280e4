package ar.sytavo.rc.i;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.phys.Vec3;

public final class StructureLocator {
    private static final long SCAN_INTERVAL_MS = 1_000L;
    private static final int SCAN_RADIUS_CHUNKS = 10;

    private static String targetName = "";
    private static Block[] targetBlocks = new Block[0];
    private static Vec3 target;
    private static long lastScanTime;

    private StructureLocator() {
    }

    private static Block[] blocksFor(String structure) {
        return switch (structure) {
            case "Bastion" -> new Block[]{Blocks.POLISHED_BLACKSTONE_BRICKS, Blocks.CHISELED_POLISHED_BLACKSTONE};
            case "Fortress" -> new Block[]{Blocks.NETHER_BRICKS, Blocks.NETHER_BRICK_FENCE};
            case "Portal" -> new Block[]{Blocks.CRYING_OBSIDIAN, Blocks.OBSIDIAN};
            case "End portal" -> new Block[]{Blocks.END_PORTAL_FRAME, Blocks.END_PORTAL};
            case "EndCity" -> new Block[]{Blocks.PURPUR_BLOCK, Blocks.PURPUR_PILLAR};
            case "EndShip" -> new Block[]{Blocks.DRAGON_HEAD};
            case "Mansion" -> new Block[]{Blocks.DARK_OAK_PLANKS};
            case "Village" -> new Block[]{Blocks.BELL};
            case "Warped forest" -> new Block[]{Blocks.WARPED_NYLIUM, Blocks.WARPED_STEM};
            default -> new Block[0];
        };
    }

    public static void setTarget(String structure) {
        targetName = structure == null ? "" : structure;
        targetBlocks = blocksFor(targetName);
        target = null;
        lastScanTime = 0L;
    }

    public static void clearTarget() {
        setTarget("");
    }

    public static Vec3 getTarget() {
        return target;
    }

    public static void tick(Minecraft minecraft) {
        if (targetBlocks.length == 0 || minecraft.level == null || minecraft.player == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastScanTime < SCAN_INTERVAL_MS) {
            return;
        }
        lastScanTime = now;
        try {
            scan(minecraft);
        } catch (Throwable ignored) {
            // Never break the game over a scan.
        }
    }

    private static void scan(Minecraft minecraft) {
        BlockPos playerPos = minecraft.player.blockPosition();
        Vec3 playerVec = minecraft.player.position();
        List<BlockPos> hits = new ArrayList<>();
        int centerChunkX = playerPos.getX() >> 4;
        int centerChunkZ = playerPos.getZ() >> 4;

        for (int dx = -SCAN_RADIUS_CHUNKS; dx <= SCAN_RADIUS_CHUNKS; dx++) {
            for (int dz = -SCAN_RADIUS_CHUNKS; dz <= SCAN_RADIUS_CHUNKS; dz++) {
                LevelChunk chunk = minecraft.level.getChunk(centerChunkX + dx, centerChunkZ + dz);
                if (chunk == null) {
                    continue;
                }
                var sections = chunk.getSections();
                for (int si = 0; si < sections.length; si++) {
                    LevelChunkSection section = sections[si];
                    if (section == null || section.hasOnlyAir()) {
                        continue;
                    }
                    int sectionY = chunk.getMinY() + (si << 4);
                    if (sectionY + 15 < playerPos.getY() - 96 || sectionY > playerPos.getY() + 96) {
                        continue;
                    }
                    if (!section.maybeHas(StructureLocator::matches)) {
                        continue;
                    }
                    collectMatches(section, chunk, sectionY, hits);
                }
            }
        }

        if (hits.isEmpty()) {
            target = null;
            return;
        }

        // Average the hits near the nearest one so the pointer sits on a single structure, not the midpoint of two.
        BlockPos nearest = hits.get(0);
        double best = Double.MAX_VALUE;
        for (BlockPos pos : hits) {
            double distance = pos.distToCenterSqr(playerVec.x, playerVec.y, playerVec.z);
            if (distance < best) {
                best = distance;
                nearest = pos;
            }
        }

        double sumX = 0;
        double sumY = 0;
        double sumZ = 0;
        int count = 0;
        for (BlockPos pos : hits) {
            if (pos.distSqr(nearest) <= 16 * 16) {
                sumX += pos.getX() + 0.5;
                sumY += pos.getY() + 0.5;
                sumZ += pos.getZ() + 0.5;
                count++;
            }
        }
        target = new Vec3(sumX / count, sumY / count, sumZ / count);
    }

    private static void collectMatches(LevelChunkSection section, LevelChunk chunk, int sectionY, List<BlockPos> hits) {
        int minX = chunk.getPos().getMinBlockX();
        int minZ = chunk.getPos().getMinBlockZ();
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    if (matches(section.getBlockState(x, y, z))) {
                        hits.add(new BlockPos(minX + x, sectionY + y, minZ + z));
                    }
                }
            }
        }
    }

    private static boolean matches(BlockState state) {
        for (Block block : targetBlocks) {
            if (state.is(block)) {
                return true;
            }
        }
        return false;
    }
}
