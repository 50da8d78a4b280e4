// Stand-in for the host (Minecraft): where an entity wears or holds an item, with its inventory slot.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(-1), OFFHAND(40), FEET(36), LEGS(37), CHEST(38), HEAD(39);

    private final int inventorySlot;

    EquipmentSlot(int inventorySlot) {
        this.inventorySlot = inventorySlot;
    }

    public int inventorySlot() {
        return inventorySlot;
    }
}
