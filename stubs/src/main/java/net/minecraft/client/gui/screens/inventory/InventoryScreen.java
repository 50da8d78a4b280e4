// Stand-in for the host (Minecraft): the player's inventory with its recipe-book button (20x18 at left + 104);
// an open recipe book shifts the window right.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    private boolean recipeBookOpen;
    private ImageButton bookButton;

    public InventoryScreen(Player player) {
        super(player.inventoryMenu, player.getInventory(), Component.literal("Crafting"));
    }

    @Override
    protected void init() {
        super.init();
        placeWindow();
        bookButton = addRenderableWidget(new ImageButton(leftPos + 104, height / 2 - 22, 20, 18,
                Component.literal("Recipe Book"), b -> onRecipeBookButtonClick()));
    }

    private void placeWindow() {
        // Unlike the game, the window shifts even when the screen is under 379 wide.
        leftPos = recipeBookOpen ? 177 + (width - imageWidth - 200) / 2 : (width - imageWidth) / 2;
    }

    private void onRecipeBookButtonClick() {
        recipeBookOpen = !recipeBookOpen;
        placeWindow();
        bookButton.setX(leftPos + 104);
        bookButton.setY(height / 2 - 22);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float delta) {
        super.extractRenderState(extractor, mouseX, mouseY, delta);
        // A text label replaces the game's recipe-book panel.
        if (recipeBookOpen) extractor.text(font, "Recipe Book", leftPos - 147, topPos + 6, 0xFF404040, false);
    }

    @Override
    protected void renderBg(GuiGraphicsExtractor extractor, float partialTick, int mouseX, int mouseY) {
        extractor.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
    }
}
