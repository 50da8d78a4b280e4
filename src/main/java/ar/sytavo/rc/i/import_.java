package ar.sytavo.rc.i;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

/**
 * The licence client. Each world session asks the licence server once (URL from the setting
 * remnant.license.url) on a background thread; HTTP 200 is a licence, any other answer a refusal.
 */
public final class import_ {
    private static final Path KEY_FILE = FabricLoader.getInstance().getConfigDir().resolve("remnant-license.txt");
    private static String key = "";
    private static boolean inWorld;
    private static int asked;
    private static boolean answered;
    private static boolean licensed;

    private import_() {
    }

    public static void if__3() {
        try {
            key = Files.isRegularFile(KEY_FILE) ? Files.readString(KEY_FILE).trim() : "";
        } catch (IOException ignored) {
            key = "";
        }
    }

    public static void do__2() {
        boolean world = Minecraft.getInstance().level != null;
        if (world && !inWorld) {
            ask();
        }
        inWorld = world;
    }

    private static synchronized void ask() {
        answered = false;
        licensed = false;
        int request = ++asked;
        String url = System.getProperty("remnant.license.url");
        if (url == null || url.isBlank()) {
            return;
        }
        String query = url + (url.contains("?") ? "&" : "?") + "key=" + URLEncoder.encode(key, StandardCharsets.UTF_8);
        Thread thread = new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) URI.create(query).toURL().openConnection();
                connection.setConnectTimeout(5_000);
                connection.setReadTimeout(5_000);
                int code = connection.getResponseCode();
                connection.disconnect();
                answer(request, code == 200);
            } catch (IOException | IllegalArgumentException ignored) {
                // No answer.
            }
        }, "remnant-license");
        thread.setDaemon(true);
        thread.start();
    }

    private static synchronized void answer(int request, boolean ok) {
        if (request == asked) {
            licensed = ok;
            answered = true;
        }
    }

    public static synchronized boolean for__2() {
        return answered;
    }

    public static synchronized boolean new__2() {
        return answered && licensed;
    }

    public static boolean try__2() {
        return new__2();
    }

    public static boolean case__2() {
        return new__2();
    }

    public static void null__2() {
        MainHud.show("This needs a licence", 2_000L);
    }

    public static void try2() {
        null__2();
    }

    /** Handles "remnant key <key>": stores it and asks again; true keeps the command from the server. */
    public static boolean if__4(String command) {
        if (command == null) {
            return false;
        }
        String[] parts = (command.startsWith("/") ? command.substring(1) : command).trim().split("\\s+");
        if (parts.length != 3 || !parts[0].equalsIgnoreCase("remnant") || !parts[1].equalsIgnoreCase("key")) {
            return false;
        }
        key = parts[2];
        try {
            Files.createDirectories(KEY_FILE.getParent());
            Files.writeString(KEY_FILE, key);
        } catch (IOException ignored) {
        }
        MainHud.show("Licence key saved, checking…", 1_800L);
        ask();
        return true;
    }
}
