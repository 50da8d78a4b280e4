package ar.sytavo.rc;

import ar.sytavo.rc.i.BaseProtector;
import ar.sytavo.rc.i.ElytraSnipe;
import ar.sytavo.rc.i.HudAlerts;
import ar.sytavo.rc.i.const_;
import ar.sytavo.rc.i.continue_;
import ar.sytavo.rc.i.d;
import ar.sytavo.rc.i.do_;
import ar.sytavo.rc.i.InventoryButtonsScreen;
import ar.sytavo.rc.i.false_;
import ar.sytavo.rc.i.final_;
import ar.sytavo.rc.i.PickaxeBot;
import ar.sytavo.rc.i.for_;
import ar.sytavo.rc.i.h;
import ar.sytavo.rc.i.import_;
import ar.sytavo.rc.i.n;
import ar.sytavo.rc.i.StructureLocator;
import ar.sytavo.rc.i.null_;
import ar.sytavo.rc.i.p;
import ar.sytavo.rc.i.VisionTracker;
import ar.sytavo.rc.i.private_;
import ar.sytavo.rc.i.s;
import ar.sytavo.rc.i.WingRenderer;
import ar.sytavo.rc.i.x;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.resources.Identifier;

public class StashEspMod implements ClientModInitializer {

    private static final KeyMapping.Category category = KeyMapping.Category.register(
            Identifier.fromNamespaceAndPath("stashesp", "main"));

    public static boolean containersEnabled = continue_.if__4("containers", true);
    public static boolean playersEnabled = continue_.if__4("players", true);

    /** Open the inventory UI (bind a key). */
    public static KeyMapping invUiKey;

    /** Advanced settings panel (press the same key to close). */
    public static KeyMapping advancedKey;
    /** Mic UI key (bind a key). */
    public static KeyMapping micUiKey;
    private static boolean initialized = false;

    /** True once the idle (not-in-world) features have been set up since leaving the world. */
    private static boolean idleSetupDone = false;

    @Override
    public void onInitializeClient() {
        private_.for__2();
        import_.if__3();
        h.if__3();

        // Keybinds
        invUiKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.stashesp.invui", InputConstants.Type.KEYSYM,
                InputConstants.UNKNOWN.getValue(), category));
        micUiKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.stashesp.micui", InputConstants.Type.KEYSYM,
                InputConstants.UNKNOWN.getValue(), category));
        advancedKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.stashesp.advanced", InputConstants.Type.KEYSYM,
                280, category));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (!initialized) {
                do_.do__3(client);
                initialized = true;
            }

            // Advanced panel toggle — handled before the idle check
            while (advancedKey.consumeClick()) {
                if (do_.if__3() && client.player != null) {
                    if (client.gui.screen() instanceof for_ existing) {
                        // Close if the advanced screen is already open
                        existing.onClose();
                    } else if (client.gui.screen() == null || client.gui.screen() instanceof InventoryScreen) {
                        // Open from inventory or no screen
                        client.gui.setScreen(new for_(client.gui.screen()));
                    }
                }
            }
            do_.if__5(client);

            // effective toggles
            playersEnabled    = continue_.if__4("players", true) && !ElytraSnipe.isActive() && !PickaxeBot.isRunning() && !do_.do__2();
            containersEnabled = continue_.if__4("containers", true) && !ElytraSnipe.isActive() && !PickaxeBot.isRunning() && !do_.do__2();

            private_.for__2();
            PickaxeBot.tick(client);
            VisionTracker.tick(client);
            StructureLocator.tick(client);
            s.if__3();

            import_.do__2();
            boolean overlayReady = (!s.do__2() || import_.case__2()) && import_.for__2();

            if (!overlayReady) {
                // Not ready: swallow the UI keys and set up the idle features once.
                while (invUiKey.consumeClick()) { /* swallow during idle */ }
                while (micUiKey.consumeClick()) { }
                final_.for__2();
                if (!idleSetupDone) {
                    d.try__2();
                    p.try__2();
                    VisionTracker.clear();
                    BaseProtector.disable();
                    ElytraSnipe.stop();
                    HudAlerts.clearHits();
                    idleSetupDone = true;
                }
                false_.if__3(client);
                return;
            }
            idleSetupDone = false;

            HudAlerts.tick(client);

            if (!PickaxeBot.isRunning() && !ElytraSnipe.isActive()
                    && !do_.do__2() && continue_.if__4("freecam", false)
                    && !d.if__3()
                    && import_.new__2()
                    && client.player != null) {
                d.for__2();
            }

            // Runs every 10 game ticks
            if (!do_.do__2() && client.level != null && client.level.getGameTime() % 10 == 0) {
                x.new__2();
            }

            if (PickaxeBot.isRunning()) {
                WingRenderer.reset();
                ElytraSnipe.stop();
                HudAlerts.clearHits();
                final_.do__2();
            }

            while (invUiKey.consumeClick()) {
                if (client.gui.screen() == null) client.gui.setScreen(new InventoryButtonsScreen(null));
            }

            while (micUiKey.consumeClick()) {
                x.null__2();
            }

            if (do_.do__2()) {
                d.try__2();
                ElytraSnipe.stop();
                final_.if__4(client);
                false_.if__3(client);
                return;
            }

            // Everything below is normal mode only.
            final_.if__4(client);
            final_.do__3(client);
            WingRenderer.render(client);
            d.if__6(client);
            p.if__4(client);
            null_.if__4(client);
            BaseProtector.tick(client);
            ElytraSnipe.tick(client);

            false_.if__3(client);
        });

        // HUD rendering
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath("stashesp", "vision11"),
                (extractGfx, delta) -> VisionTracker.render(extractGfx));

        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("stashesp", "hud"), false_::if__8);

        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("stashesp", "gear"), const_::if__3);

        ClientPlayConnectionEvents.DISCONNECT.register(
            (listener, c) -> {
                n.if__3();
                final_.new__2();
                null_.if__3();
                BaseProtector.refresh();
            }
        );

    }

    private static void sendHome(int number) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.level == null) return;
        try {
            client.player.connection.sendCommand("home " + number);
        } catch (Exception e) {
        }
    }

    /**
     * Short key label: the last token of the bound key's name, upper-cased when it is at most
     * 3 characters, otherwise a single upper-case letter (the one after the last dot, if any).
     */
    public static String keyName(KeyMapping k) {
        if (k == null) return "?";
        String msg = k.getTranslatedKeyMessage().getString().trim();
        if (msg.isEmpty()) return "?";
        String last = msg.split("[\\s+]+")[msg.split("[\\s+]+").length - 1];
        if (last.length() <= 3) return last.toUpperCase();
        int dot = last.lastIndexOf('.');
        if (dot >= 0 && dot + 1 < last.length()) return Character.toString(Character.toUpperCase(last.charAt(dot + 1)));
        return Character.toString(Character.toUpperCase(last.charAt(0)));
    }
}
