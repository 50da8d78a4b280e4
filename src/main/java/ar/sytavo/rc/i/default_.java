package ar.sytavo.rc.i;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/** The nametag: the name this client shows for its player, kept in remnant-nametag.txt. */
public final class default_ {
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("remnant-nametag.txt");
    private static String name;

    private default_() {
    }

    /** The current nametag, empty when none is set. */
    public static String if__4() {
        if (name == null) {
            try {
                name = Files.isRegularFile(FILE) ? if__3(Files.readString(FILE)) : "";
            } catch (IOException ignored) {
                name = "";
            }
        }
        return name;
    }

    /** Keeps letters, digits and the underscore, at most 16 of them. */
    public static String if__3(String text) {
        String kept = text.replaceAll("[^A-Za-z0-9_]", "");
        return kept.length() > 16 ? kept.substring(0, 16) : kept;
    }

    public static void do__3(String tag) {
        name = if__3(tag);
        try {
            Files.createDirectories(FILE.getParent());
            Files.writeString(FILE, name);
        } catch (IOException ignored) {
        }
    }

    public static void for__2() {
        name = "";
        try {
            Files.deleteIfExists(FILE);
        } catch (IOException ignored) {
        }
    }
}
