// Stand-in for the host (Minecraft): a block type with the physical flags the mod reads.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    /** Solid full cube (stone); a "cutout" is solid but not a full render (chest, glass); "open" can be walked through. */
    public enum Shape { AIR, FULL, CUTOUT, OPEN }

    final Shape shape;
    private final BlockState state;

    public Block(String id, Shape shape) {
        this.shape = shape;
        this.state = new BlockState(this);
        BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(id), this);
    }

    public Shape shape() {
        return shape;
    }

    public BlockState defaultBlockState() {
        return state;
    }

    public Item asItem() {
        Item item = BuiltInRegistries.ITEM.getValue(BuiltInRegistries.BLOCK.getKey(this));
        return item == null ? Items.AIR : item;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.BLOCK.getKey(this));
    }
}
