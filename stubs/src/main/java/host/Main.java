// Host stand-in: a console program that starts the game with the mod and reads typed lines (stdin or a file).
// Usage: host.Main [--config DIR] [--no-licence] [FILE]
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) {
        Path config = Path.of("run", "config");
        boolean licence = true;
        Path script = null;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--config" -> config = Path.of(args[++i]);
                case "--no-licence" -> licence = false;
                default -> script = Path.of(args[i]);
            }
        }
        Session session = new Session(config, licence ? LicenceServer.url() : null);
        System.out.println("Game started with the mod. Type 'help' for the commands, 'quit' to stop.");
        try (Reader in = script == null ? new InputStreamReader(System.in, StandardCharsets.UTF_8) : Files.newBufferedReader(script)) {
            BufferedReader lines = new BufferedReader(in);
            for (String line; (line = lines.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) continue;
                if (script != null) System.out.println("> " + line);
                if (line.trim().equals("quit")) break;
                String out = session.type(line.trim());
                if (!out.isEmpty()) System.out.println(out);
            }
        } catch (IOException e) {
            System.err.println("Can't read the session: " + e);
            System.exit(1);
        }
        System.exit(0);
    }
}
