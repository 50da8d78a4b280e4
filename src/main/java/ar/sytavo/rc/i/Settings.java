package ar.sytavo.rc.i;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/** Boolean settings, kept in remnant.properties in the config folder. */
public final class Settings {
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("remnant.properties");
    private static Properties values;

    private Settings() {
    }

    public static boolean get(String key, boolean def) {
        String value = load().getProperty(key);
        return value == null ? def : Boolean.parseBoolean(value);
    }

    public static void set(String key, boolean value) {
        load().setProperty(key, Boolean.toString(value));
        try {
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE)) {
                values.store(writer, "remnant");
            }
        } catch (IOException ignored) {
        }
    }

    private static Properties load() {
        if (values == null) {
            values = new Properties();
            if (Files.isRegularFile(FILE)) {
                try (Reader reader = Files.newBufferedReader(FILE)) {
                    values.load(reader);
                } catch (IOException ignored) {
                }
            }
        }
        return values;
    }
}
