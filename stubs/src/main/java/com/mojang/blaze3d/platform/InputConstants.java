// Stand-in for the host (Minecraft): key codes (GLFW numbering for key mappings).
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {}

    public enum Type { KEYSYM }

    public record Key(int getValue) {
        /** The name the options screen shows. */
        public String displayName() {
            if (getValue < 0) return "Not Bound";
            if (getValue == 280) return "Caps Lock";
            if (getValue == 340) return "Left Shift";
            if (getValue >= 290 && getValue <= 301) return "F" + (getValue - 289);
            return String.valueOf((char) getValue);
        }
    }

    public static final Key UNKNOWN = new Key(-1);
}
