/*
 * Draws the four armour pieces and the main-hand item in a column at the left edge, centred on the
 * vertical axis. Empty slots are skipped. Damageable items show their remaining durability beside
 * them, coloured by how much is left. Nothing is drawn in hidden mode or when there is no player.
 */
package ar.sytavo.rc.i;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** The gear HUD element: worn armour and the held item, each with its remaining durability. */
public final class GearHud {
    private static final EquipmentSlot[] SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.MAINHAND};

    private GearHud() {
    }

    public static void render(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        Minecraft minecraft = Minecraft.getInstance();
        if (Modes.isHidden() || minecraft.player == null) {
            return;
        }
        int x = 4;
        // Centres the column as if all five slots were drawn (18 pixels each, 9 per half), so the
        // start height stays fixed when some are empty.
        int y = graphics.guiHeight() / 2 - SLOTS.length * 9;
        for (EquipmentSlot slot : SLOTS) {
            ItemStack stack = minecraft.player.getItemBySlot(slot);
            if (stack.isEmpty()) {
                continue;
            }
            graphics.item(stack, x, y);
            if (stack.isDamageableItem()) {
                int left = stack.getMaxDamage() - stack.getDamageValue();
                // The share left picks the colour: above half is green, above a fifth is yellow,
                // otherwise red; 100 left of 250 is 0.4, so yellow.
                float share = left / (float) stack.getMaxDamage();
                int color = share > 0.5F ? 0xFF55FF55 : share > 0.2F ? 0xFFFFFF55 : 0xFFFF5555;
                graphics.text(minecraft.font, String.valueOf(left), x + 18, y + 4, color, true);
            }
            // Moves down only after a drawn item, so empty slots leave no gap.
            y += 18;
        }
    }
}
