package ar.sytavo.rc.i;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** Shows the nametag as the local player's name on this client, or its own name when none is set. */
public final class private_ {
    private private_() {
    }

    public static void for__2() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.player == null) {
            return;
        }
        String tag = default_.if__4();
        minecraft.player.setCustomName(tag.isEmpty() ? null : Component.literal(tag));
    }
}
