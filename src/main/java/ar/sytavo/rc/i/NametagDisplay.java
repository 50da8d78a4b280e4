package ar.sytavo.rc.i;

import net.minecraft.network.chat.Component;

/** Shows the nametag as the local player's name on this client (PlayerNameMixin), or its own name when none is set. */
public final class NametagDisplay {
    private static Component tag;

    private NametagDisplay() {
    }

    public static void update() {
        String name = Nametag.get();
        tag = name.isEmpty() ? null : Component.literal(name);
    }

    /** The name PlayerNameMixin shows for the local player, null for its own name. */
    public static Component tag() {
        return tag;
    }
}
