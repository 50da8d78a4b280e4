// Stand-in for the host (Minecraft): a 16x16 column of the level, viewed through its sections.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, int x, int z) {
        this.level = level;
        this.pos = new ChunkPos(x, z);
    }

    public ChunkPos getPos() {
        return pos;
    }

    public int getMinY() {
        return level.getMinY();
    }

    public LevelChunkSection[] getSections() {
        int count = (level.getMaxY() - level.getMinY()) >> 4;
        LevelChunkSection[] out = new LevelChunkSection[count];
        for (int i = 0; i < count; i++) {
            Map<BlockPos, BlockState> blocks = level.sectionsView().get(
                    Level.sectionKey(pos.x(), (level.getMinY() >> 4) + i, pos.z()));
            out[i] = new LevelChunkSection(blocks, pos.getMinBlockX(), level.getMinY() + (i << 4), pos.getMinBlockZ());
        }
        return out;
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        Map<BlockPos, BlockEntity> out = new LinkedHashMap<>();
        level.blockEntitiesView().forEach((p, e) -> {
            if (p.getX() >> 4 == pos.x() && p.getZ() >> 4 == pos.z()) out.put(p, e);
        });
        return out;
    }
}
