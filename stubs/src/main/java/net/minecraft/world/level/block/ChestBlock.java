// Stand-in for the host (Minecraft): chests (plain and trapped).
package net.minecraft.world.level.block;

public class ChestBlock extends Block {
    public ChestBlock(String id) {
        super(id, Shape.CUTOUT);
    }
}
