// Stand-in for the host (Minecraft): the state of a block (one per block type here).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean isAir() {
        return block.shape() == Block.Shape.AIR;
    }

    public boolean canBeReplaced() {
        return block.shape() == Block.Shape.AIR || block.shape() == Block.Shape.OPEN;
    }

    public boolean isSolid() {
        return block.shape() == Block.Shape.FULL || block.shape() == Block.Shape.CUTOUT;
    }

    public boolean isSolidRender() {
        return block.shape() == Block.Shape.FULL;
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
