// Stand-in for the host (Minecraft): a named key binding that counts presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }

    private final String name;
    private final InputConstants.Key key;
    private int clickCount;
    private boolean down;

    /**
     * Type and category are ignored here, while the game's KeyMapping keeps both.
     */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.key = new InputConstants.Key(keyCode);
    }

    public String getName() { return name; }
    public Component getTranslatedKeyMessage() {
        return Component.literal(key.displayName());
    }

    /** One press: counted for consumeClick. */
    public void click() {
        clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean isDown() { return down; }
    public void setDown(boolean down) { this.down = down; }
}
