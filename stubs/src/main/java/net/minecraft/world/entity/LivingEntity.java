// Stand-in for the host (Minecraft): an entity with health and equipment.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

public abstract class LivingEntity extends Entity {
    private boolean fallFlying;

    public abstract ItemStack getItemBySlot(EquipmentSlot slot);

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public boolean isFallFlying() { return fallFlying; }
    public void setFallFlying(boolean flying) { fallFlying = flying; }
}
