// Stand-in for the host (Minecraft): the blocks the mod and the host use.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.Block.Shape;

public final class Blocks {
    private Blocks() {}

    private static Block full(String id) {
        return new Block(id, Shape.FULL);
    }

    private static Block cutout(String id) {
        return new Block(id, Shape.CUTOUT);
    }

    public static final Block AIR = new Block("air", Shape.AIR);
    public static final Block STONE = full("stone");
    public static final Block DIRT = full("dirt");
    public static final Block GRASS_BLOCK = full("grass_block");
    public static final Block OAK_PLANKS = full("oak_planks");
    public static final Block ANVIL = cutout("anvil");
    public static final Block BARREL = full("barrel");
    public static final Block BEACON = cutout("beacon");
    public static final Block BELL = cutout("bell");
    public static final Block CHEST = new ChestBlock("chest");
    public static final Block CHIPPED_ANVIL = cutout("chipped_anvil");
    public static final Block CHISELED_POLISHED_BLACKSTONE = full("chiseled_polished_blackstone");
    public static final Block CRAFTING_TABLE = full("crafting_table");
    public static final Block CRYING_OBSIDIAN = full("crying_obsidian");
    public static final Block DAMAGED_ANVIL = cutout("damaged_anvil");
    public static final Block DARK_OAK_PLANKS = full("dark_oak_planks");
    public static final Block DIAMOND_BLOCK = full("diamond_block");
    public static final Block DRAGON_EGG = cutout("dragon_egg");
    public static final Block DRAGON_HEAD = cutout("dragon_head");
    public static final Block EMERALD_BLOCK = full("emerald_block");
    public static final Block ENCHANTING_TABLE = cutout("enchanting_table");
    public static final Block ENDER_CHEST = cutout("ender_chest");
    public static final Block END_PORTAL = new Block("end_portal", Shape.OPEN);
    public static final Block END_PORTAL_FRAME = cutout("end_portal_frame");
    public static final Block GLOWSTONE = full("glowstone");
    public static final Block GOLD_BLOCK = full("gold_block");
    public static final Block LANTERN = cutout("lantern");
    public static final Block NETHERITE_BLOCK = full("netherite_block");
    public static final Block NETHER_BRICKS = full("nether_bricks");
    public static final Block NETHER_BRICK_FENCE = cutout("nether_brick_fence");
    public static final Block OBSIDIAN = full("obsidian");
    public static final Block POLISHED_BLACKSTONE_BRICKS = full("polished_blackstone_bricks");
    public static final Block PURPUR_BLOCK = full("purpur_block");
    public static final Block PURPUR_PILLAR = full("purpur_pillar");
    public static final Block REDSTONE_TORCH = new Block("redstone_torch", Shape.OPEN);
    public static final Block REDSTONE_WALL_TORCH = new Block("redstone_wall_torch", Shape.OPEN);
    public static final Block SEA_LANTERN = full("sea_lantern");
    public static final Block SHULKER_BOX = cutout("shulker_box");
    public static final Block SOUL_TORCH = new Block("soul_torch", Shape.OPEN);
    public static final Block SOUL_WALL_TORCH = new Block("soul_wall_torch", Shape.OPEN);
    public static final Block SPAWNER = cutout("spawner");
    public static final Block TORCH = new Block("torch", Shape.OPEN);
    public static final Block TRAPPED_CHEST = new ChestBlock("trapped_chest");
    public static final Block WALL_TORCH = new Block("wall_torch", Shape.OPEN);
    public static final Block WARPED_NYLIUM = full("warped_nylium");
    public static final Block WARPED_STEM = full("warped_stem");

    /** Makes sure every block is registered. */
    public static void bootstrap() {
    }
}
