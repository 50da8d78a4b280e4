// Stand-in for the host (Minecraft): the items the mod and the host use.
package net.minecraft.world.item;

public final class Items {
    private Items() {}

    static Item item(String id, String name) {
        return new Item(id, name, 64, 0);
    }

    private static Item tool(String id, String name, int durability) {
        return new Item(id, name, 1, durability);
    }

    public static final Item AIR = item("air", "Air");
    public static final Item ANCIENT_DEBRIS = item("ancient_debris", "Ancient Debris");
    public static final Item ARROW = item("arrow", "Arrow");
    public static final Item BARREL = item("barrel", "Barrel");
    public static final Item BARRIER = item("barrier", "Barrier");
    public static final Item BOOK = item("book", "Book");
    public static final Item CHEST = item("chest", "Chest");
    public static final Item CRAFTING_TABLE = item("crafting_table", "Crafting Table");
    public static final Item DIAMOND = item("diamond", "Diamond");
    public static final Item DIAMOND_BLOCK = item("diamond_block", "Block of Diamond");
    public static final Item DIRT = item("dirt", "Dirt");
    public static final Item ELYTRA = tool("elytra", "Elytra", 432);
    public static final Item EMERALD = item("emerald", "Emerald");
    public static final Item EMERALD_BLOCK = item("emerald_block", "Block of Emerald");
    public static final Item ENCHANTED_GOLDEN_APPLE = item("enchanted_golden_apple", "Enchanted Golden Apple");
    public static final Item ENDER_CHEST = item("ender_chest", "Ender Chest");
    public static final Item GOLD_BLOCK = item("gold_block", "Block of Gold");
    public static final Item GOLD_INGOT = item("gold_ingot", "Gold Ingot");
    public static final Item GRASS_BLOCK = item("grass_block", "Grass Block");
    public static final Item HOPPER = item("hopper", "Hopper");
    public static final Item IRON_AXE = tool("iron_axe", "Iron Axe", 250);
    public static final Item IRON_HOE = tool("iron_hoe", "Iron Hoe", 250);
    public static final Item IRON_INGOT = item("iron_ingot", "Iron Ingot");
    public static final Item IRON_PICKAXE = tool("iron_pickaxe", "Iron Pickaxe", 250);
    public static final Item IRON_SHOVEL = tool("iron_shovel", "Iron Shovel", 250);
    public static final Item IRON_SWORD = tool("iron_sword", "Iron Sword", 250);
    public static final Item DIAMOND_HELMET = tool("diamond_helmet", "Diamond Helmet", 363);
    public static final Item DIAMOND_CHESTPLATE = tool("diamond_chestplate", "Diamond Chestplate", 528);
    public static final Item DIAMOND_LEGGINGS = tool("diamond_leggings", "Diamond Leggings", 495);
    public static final Item DIAMOND_BOOTS = tool("diamond_boots", "Diamond Boots", 429);
    public static final Item DIAMOND_SWORD = tool("diamond_sword", "Diamond Sword", 1561);
    public static final Item NETHERITE_BLOCK = item("netherite_block", "Block of Netherite");
    public static final Item NETHERITE_INGOT = item("netherite_ingot", "Netherite Ingot");
    public static final Item NETHERITE_SCRAP = item("netherite_scrap", "Netherite Scrap");
    public static final Item NETHER_STAR = item("nether_star", "Nether Star");
    public static final Item OAK_LOG = item("oak_log", "Oak Log");
    public static final Item OAK_PLANKS = item("oak_planks", "Oak Planks");
    public static final Item PAPER = item("paper", "Paper");
    public static final Item PLAYER_HEAD = item("player_head", "Player Head");
    /**
     * Stacks to 64 here, while Minecraft's shulker box stacks to 1.
     */
    public static final Item SHULKER_BOX = item("shulker_box", "Shulker Box");
    public static final Item SPRUCE_LOG = item("spruce_log", "Spruce Log");
    public static final Item SPRUCE_PLANKS = item("spruce_planks", "Spruce Planks");
    public static final Item STICK = item("stick", "Stick");
    public static final Item STONE = item("stone", "Stone");
    public static final Item TOTEM_OF_UNDYING = tool("totem_of_undying", "Totem of Undying", 0);
    public static final Item TRAPPED_CHEST = item("trapped_chest", "Trapped Chest");
    public static final Item WARPED_NYLIUM = item("warped_nylium", "Warped Nylium");
    public static final Item WRITABLE_BOOK = tool("writable_book", "Book and Quill", 0);
    /**
     * Each family has only five colours here; Minecraft has sixteen.
     */
    public static final ColoredItems CONCRETE = new ColoredItems("concrete", "Concrete");
    public static final ColoredItems DYE = new ColoredItems("dye", "Dye");
    public static final ColoredItems DYED_CANDLE = new ColoredItems("candle", "Candle");
    public static final ColoredItems DYED_TERRACOTTA = new ColoredItems("terracotta", "Terracotta");
    public static final ColoredItems STAINED_GLASS = new ColoredItems("stained_glass", "Stained Glass");
    public static final ColoredItems STAINED_GLASS_PANE = new ColoredItems("stained_glass_pane", "Stained Glass Pane");
    public static final ColoredItems WOOL = new ColoredItems("wool", "Wool");

    /** Makes sure every item is registered. */
    public static void bootstrap() {
    }
}
