// Stand-in for the host (Minecraft): a 16x16x16 part of a chunk.
package net.minecraft.world.level.chunk;

import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final Map<BlockPos, BlockState> blocks;
    private final int minX;
    private final int minY;
    private final int minZ;

    LevelChunkSection(Map<BlockPos, BlockState> blocks, int minX, int minY, int minZ) {
        this.blocks = blocks;
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
    }

    public boolean hasOnlyAir() {
        return blocks == null || blocks.isEmpty();
    }

    public boolean maybeHas(Predicate<BlockState> predicate) {
        return blocks != null && blocks.values().stream().anyMatch(predicate);
    }

    public BlockState getBlockState(int x, int y, int z) {
        BlockState state = blocks == null ? null : blocks.get(new BlockPos(minX + x, minY + y, minZ + z));
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }
}
