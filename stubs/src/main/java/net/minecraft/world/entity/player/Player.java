// Stand-in for the host (Minecraft): a player with a profile, an inventory and menus.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private boolean spectator;

    protected Player(GameProfile profile) {
        this.profile = profile;
        this.uuid = profile.id();
        this.inventoryMenu = new InventoryMenu(inventory);
        this.containerMenu = inventoryMenu;
    }

    public GameProfile getGameProfile() { return profile; }
    public Inventory getInventory() { return inventory; }
    public boolean isSpectator() { return spectator; }
    public void setSpectator(boolean spectator) { this.spectator = spectator; }

    /** As in the game, from the profile: a custom name does not change a player's name. */
    public Component getName() {
        return Component.literal(profile.name());
    }

    /** The name with its team's decoration in the game; the stand-in's players have no team. */
    public Component getDisplayName() {
        return getName();
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : inventory.getItem(slot.inventorySlot());
    }

    /** Within 3 blocks of the box (the stand-in ignores the weapon). */
    public boolean isWithinAttackRange(ItemStack weapon, AABB box, double extra) {
        double dx = Math.max(Math.max(box.minX - getX(), 0), getX() - box.maxX);
        double eyeY = getY() + getEyeHeight();
        double dy = Math.max(Math.max(box.minY - eyeY, 0), eyeY - box.maxY);
        double dz = Math.max(Math.max(box.minZ - getZ(), 0), getZ() - box.maxZ);
        return Math.sqrt(dx * dx + dy * dy + dz * dz) <= 3.0 + extra;
    }
}
