// Stand-in for the host (Minecraft): something that draws itself each frame.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface Renderable {
    void extractRenderState(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float delta);
}
