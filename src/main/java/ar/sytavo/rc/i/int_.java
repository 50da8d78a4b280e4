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
public final class int_ {
    private int_() {
    }

    /** A visitor seen in the base. */
    public static final class if_ {
        public final UUID if__3;
        public final String do__2;
        public final long for__2;

        public if_(UUID uuid, String name, long time) {
            this.if__3 = uuid;
            this.do__2 = name;
            this.for__2 = time;
        }
    }

    /** A loaded home; do__2 is false when none is stored. */
    public static final class do_ {
        public boolean do__2;
        public boolean if__3;
        public boolean for__2;
        public int new__2;
        public int int__2;
        public int try2;
        public int null__2;
        public String try__2 = "minecraft:overworld";
        public double this__2;
        public double else__2;
        public double case__2;
        public double goto__2;
        public double long__2;
        public double void__2;
        public final List<if_> byte__2 = new ArrayList<>();
        public final Map<String, ItemStack> char__2 = new HashMap<>();
    }

    private static Path file(UUID uuid) {
        return FabricLoader.getInstance().getConfigDir().resolve("remnant-base-" + uuid + ".json");
    }

    public static do_ if__4(UUID uuid) {
        do_ home = new do_();
        try {
            Path path = file(uuid);
            if (!Files.isRegularFile(path)) {
                return home;
            }
            JsonObject json = JsonParser.parseString(Files.readString(path)).getAsJsonObject();
            home.if__3 = json.get("enabled").getAsBoolean();
            home.do__2 = json.get("hasHome").getAsBoolean();
            home.for__2 = json.get("watching").getAsBoolean();
            home.new__2 = json.get("slot").getAsInt();
            home.try__2 = json.get("dimension").getAsString();
            home.int__2 = json.get("x").getAsInt();
            home.try2 = json.get("y").getAsInt();
            home.null__2 = json.get("z").getAsInt();
            JsonArray box = json.getAsJsonArray("box");
            home.this__2 = box.get(0).getAsDouble();
            home.else__2 = box.get(1).getAsDouble();
            home.case__2 = box.get(2).getAsDouble();
            home.goto__2 = box.get(3).getAsDouble();
            home.long__2 = box.get(4).getAsDouble();
            home.void__2 = box.get(5).getAsDouble();
            for (JsonElement element : json.getAsJsonArray("visitors")) {
                JsonObject visitor = element.getAsJsonObject();
                home.byte__2.add(new if_(UUID.fromString(visitor.get("uuid").getAsString()),
                        visitor.get("name").getAsString(), visitor.get("time").getAsLong()));
            }
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("snapshot").entrySet()) {
                JsonObject stack = entry.getValue().getAsJsonObject();
                Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(stack.get("id").getAsString()));
                if (item != null) {
                    home.char__2.put(entry.getKey(), new ItemStack(item, stack.get("count").getAsInt()));
                }
            }
        } catch (IOException | RuntimeException e) {
            return new do_();
        }
        return home;
    }

    public static void if__3(UUID uuid, boolean enabled, boolean hasHome, boolean watching, int slot, String dimension,
                             int x, int y, int z, double minX, double minY, double minZ,
                             double maxX, double maxY, double maxZ, List<if_> visitors, Map<String, ItemStack> snapshot) {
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
        for (double value : new double[]{minX, minY, minZ, maxX, maxY, maxZ}) {
            box.add(value);
        }
        json.add("box", box);
        JsonArray visitorArray = new JsonArray();
        for (if_ visitor : visitors) {
            JsonObject entry = new JsonObject();
            entry.addProperty("uuid", visitor.if__3.toString());
            entry.addProperty("name", visitor.do__2);
            entry.addProperty("time", visitor.for__2);
            visitorArray.add(entry);
        }
        json.add("visitors", visitorArray);
        JsonObject stacks = new JsonObject();
        for (Map.Entry<String, ItemStack> entry : snapshot.entrySet()) {
            JsonObject stack = new JsonObject();
            stack.addProperty("id", BuiltInRegistries.ITEM.getKey(entry.getValue().getItem()).toString());
            stack.addProperty("count", entry.getValue().getCount());
            stacks.add(entry.getKey(), stack);
        }
        json.add("snapshot", stacks);
        try {
            Path path = file(uuid);
            Files.createDirectories(path.getParent());
            Files.writeString(path, json.toString());
        } catch (IOException ignored) {
        }
    }
}
