package ar.sytavo.rc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import host.Session;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.KeyMapping;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HostTest {
    @TempDir
    Path config;

    @Test
    void sessionLoadsTheModWithItsMixinsApplied() {
        Session session = new Session(config, null);
        assertEquals("key.stashesp.invui key.stashesp.micui key.stashesp.advanced", session.call(HostTest.class, "keys"));
        assertEquals("[stashesp:vision11, stashesp:hud, stashesp:gear]", session.call(HostTest.class, "hudElements"));
        session.type("join multiplayer");
        assertTrue(session.type("command rtp").contains("server got command: /rtp"));
        // ClientPacketListenerMixin keeps the licence command from the server.
        assertFalse(session.type("command remnant key ABC").contains("server got"));
    }

    static String keys() {
        return String.join(" ", KeyMappingHelper.registered().stream().map(KeyMapping::getName).toList());
    }

    static String hudElements() {
        return HudElementRegistry.elements().keySet().toString();
    }
}
