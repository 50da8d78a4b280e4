package ar.sytavo.rc;

import ar.sytavo.rc.i.AdvancedScreen;
import ar.sytavo.rc.i.BaseProtector;
import ar.sytavo.rc.i.ChatHooks;
import ar.sytavo.rc.i.ElytraSnipe;
import ar.sytavo.rc.i.Freecam;
import ar.sytavo.rc.i.GearHud;
import ar.sytavo.rc.i.HudAlerts;
import ar.sytavo.rc.i.import_;
import ar.sytavo.rc.i.InventoryButtonsScreen;
import ar.sytavo.rc.i.MainHud;
import ar.sytavo.rc.i.Modes;
import ar.sytavo.rc.i.NametagDisplay;
import ar.sytavo.rc.i.PickaxeBot;
import ar.sytavo.rc.i.ReconnectState;
import ar.sytavo.rc.i.RtpCounter;
import ar.sytavo.rc.i.s;
import ar.sytavo.rc.i.Settings;
import ar.sytavo.rc.i.StashEsp;
import ar.sytavo.rc.i.StructureLocator;
import ar.sytavo.rc.i.ViewDistance;
import ar.sytavo.rc.i.VisionTracker;
import ar.sytavo.rc.i.VoiceSwitch;
import ar.sytavo.rc.i.WingRenderer;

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

    public static boolean containersEnabled = Settings.get("containers", true);
    public static boolean playersEnabled = Settings.get("players", true);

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
        NametagDisplay.update();
        import_.if__3();
        ChatHooks.register();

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
                Modes.load(client);
                initialized = true;
            }

            // Advanced panel toggle — handled before the idle check
            while (advancedKey.consumeClick()) {
                if (Modes.isAdvanced() && client.player != null) {
                    if (client.gui.screen() instanceof AdvancedScreen existing) {
                        // Close if the advanced screen is already open
                        existing.onClose();
                    } else if (client.gui.screen() == null || client.gui.screen() instanceof InventoryScreen) {
                        // Open from inventory or no screen
                        client.gui.setScreen(new AdvancedScreen(client.gui.screen()));
                    }
                }
            }
            Modes.followHideGui(client);

            // effective toggles
            playersEnabled    = Settings.get("players", true) && !ElytraSnipe.isActive() && !PickaxeBot.isRunning() && !Modes.isHidden();
            containersEnabled = Settings.get("containers", true) && !ElytraSnipe.isActive() && !PickaxeBot.isRunning() && !Modes.isHidden();

            NametagDisplay.update();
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
                StashEsp.reset();
                if (!idleSetupDone) {
                    Freecam.stop();
                    RtpCounter.reset();
                    VisionTracker.clear();
                    BaseProtector.disable();
                    ElytraSnipe.stop();
                    HudAlerts.clearHits();
                    idleSetupDone = true;
                }
                MainHud.tick(client);
                return;
            }
            idleSetupDone = false;

            HudAlerts.tick(client);

            if (!PickaxeBot.isRunning() && !ElytraSnipe.isActive()
                    && !Modes.isHidden() && Settings.get("freecam", false)
                    && !Freecam.isActive()
                    && import_.new__2()
                    && client.player != null) {
                Freecam.start();
            }

            // Runs every 10 game ticks
            if (!Modes.isHidden() && client.level != null && client.level.getGameTime() % 10 == 0) {
                VoiceSwitch.sync();
            }

            if (PickaxeBot.isRunning()) {
                WingRenderer.reset();
                ElytraSnipe.stop();
                HudAlerts.clearHits();
                StashEsp.clear();
            }

            while (invUiKey.consumeClick()) {
                if (client.gui.screen() == null) client.gui.setScreen(new InventoryButtonsScreen(null));
            }

            while (micUiKey.consumeClick()) {
                VoiceSwitch.toggle();
            }

            if (Modes.isHidden()) {
                Freecam.stop();
                ElytraSnipe.stop();
                StashEsp.draw(client);
                MainHud.tick(client);
                return;
            }

            // Everything below is normal mode only.
            StashEsp.draw(client);
            StashEsp.scan(client);
            WingRenderer.render(client);
            Freecam.tick(client);
            RtpCounter.tick(client);
            ReconnectState.tick(client);
            BaseProtector.tick(client);
            ElytraSnipe.tick(client);

            MainHud.tick(client);
        });

        // HUD rendering
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath("stashesp", "vision11"),
                (extractGfx, delta) -> VisionTracker.render(extractGfx));

        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("stashesp", "hud"), MainHud::render);

        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("stashesp", "gear"), GearHud::render);

        ClientPlayConnectionEvents.DISCONNECT.register(
            (listener, c) -> {
                ViewDistance.reset();
                StashEsp.onDisconnect();
                ReconnectState.onDisconnect();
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
