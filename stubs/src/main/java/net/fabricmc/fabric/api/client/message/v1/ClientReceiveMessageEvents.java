// Stand-in for Fabric API: messages the client receives (player chat, and game messages incl. the action bar).
package net.fabricmc.fabric.api.client.message.v1;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.Component;

public final class ClientReceiveMessageEvents {
    private ClientReceiveMessageEvents() {}

    public static final Event<Chat> CHAT = new Event<>();
    public static final Event<Game> GAME = new Event<>();

    public interface Chat {
        void onReceiveChatMessage(Component message, GameProfile sender);
    }

    public interface Game {
        void onReceiveGameMessage(Component message, boolean overlay);
    }
}
