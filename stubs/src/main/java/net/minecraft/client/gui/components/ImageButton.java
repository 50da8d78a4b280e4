// Stand-in for the host (Minecraft): a button drawn from a sprite (the recipe-book button).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class ImageButton extends Button {
    public ImageButton(int x, int y, int width, int height, Component name, OnPress onPress) {
        super(x, y, width, height, name, onPress);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float delta) {
        extractor.fill(getX(), getY(), getX() + width, getY() + height, 0xFF8BAA5A);
    }
}
