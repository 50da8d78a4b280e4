package ar.sytavo.rc.i;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/** The nametag: the name this client shows for its player, kept in remnant-nametag.txt. */
public final class Nametag {
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("remnant-nametag.txt");
    private static String name;

    private Nametag() {
    }

    /** The current nametag, empty when none is set. */
    public static String get() {
        if (name == null) {
            try {
                name = Files.isRegularFile(FILE) ? clean(Files.readString(FILE)) : "";
            } catch (IOException ignored) {
                name = "";
            }
        }
        return name;
    }

    /** Keeps letters, digits and the underscore, at most 16 of them. */
    public static String clean(String text) {
        String kept = text.replaceAll("[^A-Za-z0-9_]", "");
        return kept.length() > 16 ? kept.substring(0, 16) : kept;
    }

    public static void set(String tag) {
        name = clean(tag);
        try {
            Files.createDirectories(FILE.getParent());
            Files.writeString(FILE, name);
        } catch (IOException ignored) {
        }
    }

    public static void clear() {
        name = "";
        try {
            Files.deleteIfExists(FILE);
        } catch (IOException ignored) {
        }
    }
}
