/*
 * Saves one player's Base Protector state as a Gson JSON file in the Fabric config directory, with
 * the player's UUID in the file name. load fills a Home from that file and save writes the same
 * keys back from separate arguments, so the two methods must keep the same keys. The box is a
 * six-number array in min-then-max order and visitors are an array of objects. The snapshot keeps
 * only the item id and count of each stack. Any read or parse failure gives a fresh empty Home,
 * never a partly filled one.
 */
package ar.sytavo.rc.i;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Base Protector's store: one JSON file per player UUID in the config folder. */
public final class BaseStore {
    private BaseStore() {
    }

    /** A visitor seen in the base. */
    public static final class Visitor {
        public final UUID uuid;
        public final String name;
        public final long time;

        public Visitor(UUID uuid, String name, long time) {
            this.uuid = uuid;
            this.name = name;
            this.time = time;
        }
    }

    /** A loaded home; hasHome is false when none is stored. */
    public static final class Home {
        /**
         * Stays false in a fresh Home, which is also what load returns when the file is missing or
         * cannot be read.
         */
        public boolean hasHome;
        public boolean enabled;
        public boolean watching;
        public int slot;
        public int x;
        public int y;
        public int z;
        /**
         * Default for a fresh Home; replaced by the stored dimension string when a file loads.
         */
        public String dimension = "minecraft:overworld";
        /**
         * These six fields are the corners of the protected box and map to box indices 0 to 5 in
         * load and save.
         */
        public double minX;
        public double minY;
        public double minZ;
        public double maxX;
        public double maxY;
        public double maxZ;
        public final List<Visitor> visitors = new ArrayList<>();
        /**
         * Keys are whatever strings the caller chose; a save and load keeps only the item type and
         * count of each stack.
         */
        public final Map<String, ItemStack> snapshot = new HashMap<>();
    }

    private static Path file(UUID uuid) {
        // One file per player, for example remnant-base- followed by the UUID's string form and
        // .json.
        return FabricLoader.getInstance().getConfigDir().resolve("remnant-base-" + uuid + ".json");
    }

    public static Home load(UUID uuid) {
        Home home = new Home();
        try {
            Path path = file(uuid);
            // No file just means no saved base, so the default Home is returned.
            if (!Files.isRegularFile(path)) {
                return home;
            }
            // Every key read below is required: a missing key makes get return null and the next
            // call throws, and the catch turns that into an empty Home.
            JsonObject json = JsonParser.parseString(Files.readString(path)).getAsJsonObject();
            home.enabled = json.get("enabled").getAsBoolean();
            home.hasHome = json.get("hasHome").getAsBoolean();
            home.watching = json.get("watching").getAsBoolean();
            home.slot = json.get("slot").getAsInt();
            home.dimension = json.get("dimension").getAsString();
            home.x = json.get("x").getAsInt();
            home.y = json.get("y").getAsInt();
            home.z = json.get("z").getAsInt();
            JsonArray box = json.getAsJsonArray("box");
            home.minX = box.get(0).getAsDouble();
            home.minY = box.get(1).getAsDouble();
            home.minZ = box.get(2).getAsDouble();
            home.maxX = box.get(3).getAsDouble();
            home.maxY = box.get(4).getAsDouble();
            home.maxZ = box.get(5).getAsDouble();
            // Each visitor needs uuid, name and time; a malformed UUID string throws and drops the
            // whole load.
            for (JsonElement element : json.getAsJsonArray("visitors")) {
                JsonObject visitor = element.getAsJsonObject();
                home.visitors.add(new Visitor(UUID.fromString(visitor.get("uuid").getAsString()),
                        visitor.get("name").getAsString(), visitor.get("time").getAsLong()));
            }
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("snapshot").entrySet()) {
                JsonObject stack = entry.getValue().getAsJsonObject();
                // Identifier.parse throws on a malformed id, which also ends in an empty Home.
                Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(stack.get("id").getAsString()));
                if (item != null) {
                    home.snapshot.put(entry.getKey(), new ItemStack(item, stack.get("count").getAsInt()));
                }
            }
        } catch (IOException | RuntimeException e) {
            // Returns a new Home instead of home, so fields filled before the failure are thrown
            // away.
            return new Home();
        }
        return home;
    }

    public static void save(UUID uuid, boolean enabled, boolean hasHome, boolean watching, int slot, String dimension,
                            int x, int y, int z, double minX, double minY, double minZ,
                            double maxX, double maxY, double maxZ, List<Visitor> visitors, Map<String, ItemStack> snapshot) {
        JsonObject json = new JsonObject();
        json.addProperty("enabled", enabled);
        json.addProperty("hasHome", hasHome);
        json.addProperty("watching", watching);
        json.addProperty("slot", slot);
        json.addProperty("dimension", dimension);
        json.addProperty("x", x);
        json.addProperty("y", y);
        json.addProperty("z", z);
        JsonArray box = new JsonArray();
        // Order must match the indices load reads: min x, y, z, then max x, y, z.
        for (double value : new double[]{minX, minY, minZ, maxX, maxY, maxZ}) {
            box.add(value);
        }
        json.add("box", box);
        JsonArray visitorArray = new JsonArray();
        for (Visitor visitor : visitors) {
            JsonObject entry = new JsonObject();
            entry.addProperty("uuid", visitor.uuid.toString());
            entry.addProperty("name", visitor.name);
            entry.addProperty("time", visitor.time);
            visitorArray.add(entry);
        }
        json.add("visitors", visitorArray);
        JsonObject stacks = new JsonObject();
        for (Map.Entry<String, ItemStack> entry : snapshot.entrySet()) {
            JsonObject stack = new JsonObject();
            // Stores the item's registry id as a string so that load can look it up again with
            // Identifier.parse.
            stack.addProperty("id", BuiltInRegistries.ITEM.getKey(entry.getValue().getItem()).toString());
            stack.addProperty("count", entry.getValue().getCount());
            stacks.add(entry.getKey(), stack);
        }
        json.add("snapshot", stacks);
        try {
            Path path = file(uuid);
            // Creates the config folder if it is missing; a failed write is dropped without any
            // notice to the caller.
            Files.createDirectories(path.getParent());
            Files.writeString(path, json.toString());
        } catch (IOException ignored) {
        }
    }
}
