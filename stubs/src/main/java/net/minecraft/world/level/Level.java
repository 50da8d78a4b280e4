// Stand-in for the host (Minecraft): a world of blocks, block entities and entities, kept sparse in memory.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));

    private final ResourceKey<Level> dimension;
    /** Non-air blocks by section (16x16x16) key. */
    final Map<Long, Map<BlockPos, BlockState>> sections = new HashMap<>();
    final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public static long sectionKey(int sx, int sy, int sz) {
        return ((long) sx & 0x3FFFFF) << 42 | ((long) sy & 0xFFFFF) << 22 | ((long) sz & 0x3FFFFF);
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    /**
     * Fixed for every dimension here; in Minecraft the Nether and the End run from 0 to 256.
     */
    public int getMinY() {
        return -64;
    }

    public int getMaxY() {
        return 320;
    }

    public BlockState getBlockState(BlockPos pos) {
        Map<BlockPos, BlockState> section = sections.get(sectionKey(pos.getX() >> 4, pos.getY() >> 4, pos.getZ() >> 4));
        BlockState state = section == null ? null : section.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /** Places a block; a storage block gets an empty block entity, anything else drops its old one. */
    public void setBlock(BlockPos pos, BlockState state, BlockEntity entity) {
        // Takes the block entity from the caller and sends no block updates or neighbour
        // notifications, unlike Minecraft's flag-based setBlock.
        long key = sectionKey(pos.getX() >> 4, pos.getY() >> 4, pos.getZ() >> 4);
        if (state.isAir()) {
            Map<BlockPos, BlockState> section = sections.get(key);
            if (section != null) section.remove(pos);
        } else {
            sections.computeIfAbsent(key, k -> new HashMap<>()).put(pos, state);
        }
        if (entity == null) blockEntities.remove(pos);
        else blockEntities.put(pos, entity);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Checks height only; Minecraft also needs the chunk to be loaded, and hasChunkAt below always
     * answers yes here.
     */
    public boolean isLoaded(BlockPos pos) {
        return pos.getY() >= getMinY() && pos.getY() < getMaxY();
    }

    public boolean hasChunkAt(BlockPos pos) {
        return true;
    }

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return new LevelChunk(this, chunkX, chunkZ);
    }

    public Map<Long, Map<BlockPos, BlockState>> sectionsView() {
        return sections;
    }

    public Map<BlockPos, BlockEntity> blockEntitiesView() {
        return blockEntities;
    }

    public Entity getEntity(int id) {
        for (Entity entity : entities) {
            if (entity.getId() == id) return entity;
        }
        return null;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void tickTime() {
        gameTime++;
    }
}
