package ar.sytavo.rc.i;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;

/** The chat hooks: chat lines and game messages to the features that read them. */
public final class ChatHooks {
    private ChatHooks() {
    }

    public static void register() {
        ClientReceiveMessageEvents.CHAT.register((message, sender) -> {
            BaseProtector.onChat(message);
            PickaxeBot.onChatMessage(message);
        });
        ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
            if (!overlay) {
                PickaxeBot.onSystemMessage(message);
            }
        });
    }
}
