// Host stand-in: the game and its player, driven by typed lines. It starts the mod as Fabric Loader would
// (entrypoints from fabric.mod.json) and prints what the mod does. 'help' lists the commands.
package host.game;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.ClientSoundEvent;
import de.maxhenkel.voicechat.api.events.EventRegistration;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gizmos.GizmoProperties;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ClientboundRespawnPacket;
import net.minecraft.network.protocol.game.ClientboundSetChunkCacheRadiusPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Runs one typed line per apply() call against the command table, then appends any sounds played,
 * the server's log and a changed screen, and returns all printed lines as one text. tick() stands
 * in for the game loop and is paced to tickMillis, which is 50 ms by default, the game's 20 ticks
 * a second.
 */
public final class Game implements Function<String, String> {
    /** A typed command: its words after the name. */
    public interface Command {
        void run(Game game, Args args);
    }

    private final Map<String, Command> commands = new LinkedHashMap<>();
    private final Map<String, String> help = new LinkedHashMap<>();
    public final Minecraft mc = new Minecraft();
    public final Server server = new Server(this);
    private final List<String> out = new ArrayList<>();
    private final List<Consumer<ClientSoundEvent>> voiceListeners = new ArrayList<>();
    private List<GizmoProperties> lastGizmos = List.of();
    private long tickMillis = 50L;

    public Game(Path configDir, String licenceUrl) {
        FabricLoader.setConfigDir(configDir);
        if (licenceUrl == null) System.clearProperty("remnant.license.url");
        else System.setProperty("remnant.license.url", licenceUrl);
        register();
        startMod();
    }

    /** Reads fabric.mod.json and runs the client entrypoints, then hands the voicechat ones an event registration. */
    private void startMod() {
        // Only the "client" and "voicechat" entrypoint lists are read, and each entry only as a
        // plain class name built with a no-argument constructor. Fabric Loader would also run
        // "main" entrypoints first, and accepts entries written as objects with an adapter or
        // naming static members. If either list is absent, Gson yields null here and the loop
        // fails, so the mod does not start, where Fabric Loader would simply skip it.
        try (InputStream in = Game.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            JsonObject entrypoints = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("entrypoints");
            for (JsonElement name : entrypoints.getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(name.getAsString()).getConstructor().newInstance()).onInitializeClient();
            }
            EventRegistration registration = new EventRegistration() {
                @Override
                @SuppressWarnings("unchecked")
                public <T> void registerEvent(Class<T> type, Consumer<T> listener) {
                    // Only ClientSoundEvent listeners are kept. Registrations for any other voice
                    // chat event type are dropped, whereas Simple Voice Chat would deliver those
                    // events too.
                    if (type == ClientSoundEvent.class) voiceListeners.add((Consumer<ClientSoundEvent>) listener);
                }
            };
            for (JsonElement name : entrypoints.getAsJsonArray("voicechat")) {
                ((VoicechatPlugin) Class.forName(name.getAsString()).getConstructor().newInstance()).registerEvents(registration);
            }
        } catch (Exception e) {
            throw new IllegalStateException("The mod did not start", e);
        }
    }

    public void print(String line) {
        out.add(line);
    }

    public void add(String name, String usage, Command command) {
        commands.put(name, command);
        help.put(name, usage);
    }

    @Override
    public String apply(String line) {
        out.clear();
        Screen before = mc.gui.screen();
        Args args = new Args(line);
        String name = args.word();
        Command command = commands.get(name);
        try {
            if (command == null) print("unknown command '" + name + "' (try 'help')");
            else command.run(this, args);
        } catch (RuntimeException e) {
            print("error: " + e);
        }
        for (String sound : mc.getSoundManager().played) print("sound: " + sound);
        mc.getSoundManager().played.clear();
        server.drainLog(this);
        if (mc.gui.screen() != before) print("screen: " + describe(mc.gui.screen()));
        return String.join("\n", out);
    }

    private static String describe(Screen screen) {
        return screen == null ? "none" : "\"" + screen.getTitle().getString() + "\" (" + screen.getClass().getSimpleName() + ")";
    }

    // ---- the game loop -------------------------------------------------------------------------------

    public void tick() {
        long start = System.currentTimeMillis();
        mc.runTasks();
        if (mc.player != null) mc.player.tick();
        if (mc.level != null) {
            mc.level.tickTime();
            // Other players move here only while fall-flying, stepping by their delta movement
            // once per tick. In the game their positions come from server packets instead.
            for (AbstractClientPlayer other : mc.level.players()) {
                if (other == mc.player) continue;
                other.setOldPos();
                if (other.isFallFlying()) {
                    Vec3 v = other.getDeltaMovement();
                    other.setPos(other.getX() + v.x, other.getY() + v.y, other.getZ() + v.z);
                }
            }
        }
        lastGizmos = Gizmos.collect(() -> {
            for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) listener.onEndTick(mc);
        });
        long left = tickMillis - (System.currentTimeMillis() - start);
        if (left > 0) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void join(boolean singleplayer, String name) {
        if (mc.level != null) leave();
        mc.setSingleplayer(singleplayer);
        mc.level = new ClientLevel(Level.OVERWORLD);
        mc.gameMode = new MultiPlayerGameMode();
        // The UUID is derived from "player:" plus the name, so it is stable per name but differs
        // from the game's offline-mode UUIDs, which are derived from "OfflinePlayer:" plus the
        // name.
        UUID id = UUID.nameUUIDFromBytes(("player:" + name).getBytes(StandardCharsets.UTF_8));
        mc.player = new LocalPlayer(new GameProfile(id, name), new net.minecraft.client.multiplayer.ClientPacketListener(server),
                new KeyboardInput(mc.options));
        // Every join places the player at 0.5, 64, 0.5. Setting the old position to match means
        // the first tick shows no movement.
        mc.player.setPos(0.5, 64, 0.5);
        mc.player.setOldPos();
        mc.level.addEntity(mc.player);
        mc.gui.setScreen(null);
        server.joined(mc.level);
    }

    public void leave() {
        if (mc.player == null) return;
        for (ClientPlayConnectionEvents.Disconnect listener : ClientPlayConnectionEvents.DISCONNECT.listeners()) {
            listener.onPlayDisconnect(mc.player.connection, mc);
        }
        mc.gui.setScreen(null);
        mc.player = null;
        mc.level = null;
        mc.gameMode = null;
        mc.setSingleplayer(false);
    }

    // ---- helpers for commands ------------------------------------------------------------------------

    public LocalPlayer player() {
        if (mc.player == null) throw new IllegalStateException("not in a world (use 'join')");
        return mc.player;
    }

    public static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        if (item == null) throw new IllegalArgumentException("no item " + id);
        return item;
    }

    /** An item stack from words: ID [COUNT] [name=NAME] [lore=LINE|LINE] [damage=N]. */
    public static ItemStack stack(Args args) {
        ItemStack stack = new ItemStack(item(args.word()), 1);
        while (args.more()) {
            String word = args.word();
            if (word.startsWith("name=")) stack.set(DataComponents.CUSTOM_NAME, Component.literal(word.substring(5).replace('_', ' ')));
            else if (word.startsWith("lore=")) {
                List<Component> lines = new ArrayList<>();
                for (String l : word.substring(5).split("\\|")) lines.add(Component.literal(l.replace('_', ' ')));
                stack.set(DataComponents.LORE, new ItemLore(lines));
            } else if (word.startsWith("damage=")) stack.setDamageValue(Integer.parseInt(word.substring(7)));
            else stack.setCount(Integer.parseInt(word));
        }
        return stack;
    }

    public static BlockState block(String id) {
        Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(id));
        if (block == null) throw new IllegalArgumentException("no block " + id);
        return block.defaultBlockState();
    }

    public void setBlock(BlockPos pos, BlockState state) {
        String id = state.getBlock().toString();
        // Here the block entity is chosen by matching the block id, whereas in the game each block
        // creates its own. Chests, barrels and shulker boxes get slots. The ender chest gets a
        // plain block entity with no slots, so 'put' and 'use' find no storage there.
        boolean storage = id.matches(".*:(chest|trapped_chest|barrel|.*shulker_box)");
        mc.level.setBlock(pos, state, storage ? new BaseContainerBlockEntity(pos, state)
                : id.equals("minecraft:ender_chest") ? new BlockEntity(pos, state) : null);
    }

    public AbstractClientPlayer other(String name) {
        for (AbstractClientPlayer p : mc.level.players()) {
            if (p.getGameProfile().name().equalsIgnoreCase(name)) return p;
        }
        throw new IllegalArgumentException("no player " + name);
    }

    private void printOps(GuiGraphicsExtractor gfx, boolean fills) {
        int skipped = 0;
        for (GuiGraphicsExtractor.Op op : gfx.ops) {
            if (op.kind().equals("fill") && !fills) skipped++;
            else print("  " + op);
        }
        if (skipped > 0) print("  (" + skipped + " fills; add 'fills' to list them)");
    }

    private void click(double x, double y, int button) {
        Screen screen = mc.gui.screen();
        if (screen == null) throw new IllegalStateException("no screen open");
        screen.mouseClicked(new MouseButtonEvent(x, y, button), false);
    }

    private void key(int scancode, boolean shift) {
        Screen screen = mc.gui.screen();
        if (screen == null) throw new IllegalStateException("no screen open");
        screen.keyPressed(new KeyEvent(scancode, scancode, shift ? 1 : 0));
    }

    private static int scancode(char c) {
        char lower = Character.toLowerCase(c);
        // Letters give 4 to 29 and the digits 1 to 9 give 30 to 38, as in USB HID keyboard usage
        // codes. For example, 'c' gives 4 + 2 = 6. The underscore shares 45 with the minus sign
        // and is sent with shift.
        if (lower >= 'a' && lower <= 'z') return 4 + lower - 'a';
        if (c >= '1' && c <= '9') return 30 + c - '1';
        return switch (c) {
            case '0' -> 39;
            case '_', '-' -> 45;
            case ' ' -> 44;
            default -> 56;
        };
    }

    private KeyMapping movementKey(String name) {
        return switch (name) {
            case "forward" -> mc.options.keyUp;
            case "back" -> mc.options.keyDown;
            case "left" -> mc.options.keyLeft;
            case "right" -> mc.options.keyRight;
            case "jump" -> mc.options.keyJump;
            case "sneak" -> mc.options.keyShift;
            default -> throw new IllegalArgumentException("movement keys: forward back left right jump sneak");
        };
    }

    private KeyMapping modKey(String name) {
        for (KeyMapping k : KeyMappingHelper.registered()) {
            if (k.getName().equals(name) || k.getName().endsWith("." + name)) return k;
        }
        throw new IllegalArgumentException("no key mapping " + name);
    }

    // ---- the commands --------------------------------------------------------------------------------

    private void register() {
        add("help", "help", (g, a) -> help.forEach((k, v) -> print("  " + v)));
        add("join", "join singleplayer|multiplayer [NAME]  - enter a world as NAME (default Steve)",
                (g, a) -> join(a.word().startsWith("single"), a.more() ? a.word() : "Steve"));
        add("leave", "leave  - disconnect to the title screen", (g, a) -> leave());
        add("tick", "tick [N]  - run N game ticks (50 ms each)", (g, a) -> {
            int n = a.more() ? a.integer() : 1;
            for (int i = 0; i < n; i++) tick();
        });
        add("speed", "speed MS  - milliseconds per tick", (g, a) -> tickMillis = a.integer());
        add("gizmos", "gizmos  - what the mod drew in the world on the last tick", (g, a) -> {
            print(lastGizmos.size() + " gizmos");
            for (GizmoProperties p : lastGizmos) print("  " + p);
        });
        add("block", "block X Y Z ID  - place a block (storage blocks get slots)",
                (g, a) -> setBlock(a.pos(), block(a.word())));
        add("fill", "fill X1 Y1 Z1 X2 Y2 Z2 ID  - fill a box with a block", (g, a) -> {
            BlockPos from = a.pos();
            BlockPos to = a.pos();
            BlockState state = block(a.word());
            for (BlockPos p : BlockPos.betweenClosed(from, to)) setBlock(p, state);
        });
        add("put", "put X Y Z ITEM [COUNT] [name=N] [lore=A|B]  - put items in a storage block", (g, a) -> {
            BlockPos pos = a.pos();
            if (!(mc.level.getBlockEntity(pos) instanceof BaseContainerBlockEntity box)) throw new IllegalArgumentException("no storage block there");
            ItemStack stack = stack(a);
            for (int i = 0; i < box.getContainerSize(); i++) {
                if (box.getItem(i).isEmpty()) {
                    box.setItem(i, stack);
                    return;
                }
            }
            print("that block is full");
        });
        add("tp", "tp X Y Z  - walk the player there", (g, a) -> player().setPos(a.decimal(), a.decimal(), a.decimal()));
        add("look", "look YAW PITCH  - turn the player", (g, a) -> {
            player().setYRot((float) a.decimal());
            player().setXRot((float) a.decimal());
        });
        add("hold", "hold forward|back|left|right|jump|sneak  - hold a movement key", (g, a) -> movementKey(a.word()).setDown(true));
        add("release", "release forward|back|left|right|jump|sneak", (g, a) -> movementKey(a.word()).setDown(false));
        add("give", "give ITEM [COUNT] [name=N] [lore=A|B] [damage=N]  - into the inventory",
                (g, a) -> player().getInventory().add(stack(a)));
        add("wear", "wear head|chest|legs|feet ITEM [damage=N] [name=N]", (g, a) -> {
            EquipmentSlot slot = EquipmentSlot.valueOf(a.word().toUpperCase());
            player().getInventory().setItem(slot.inventorySlot(), stack(a));
        });
        add("select", "select HOTBAR  - hold hotbar slot 0-8", (g, a) -> player().getInventory().setSelectedSlot(a.integer()));
        add("me", "me  - the player as this client shows it", (g, a) -> {
            LocalPlayer p = player();
            print("name: " + p.getDisplayName().getString() + "  position: " + p.position() + "  yaw " + p.getYRot());
            for (int i = 0; i < 41; i++) {
                if (!p.getInventory().getItem(i).isEmpty()) print("  slot " + i + ": " + p.getInventory().getItem(i));
            }
        });
        add("player", "player add NAME X Y Z [spectator] [invisible] | move NAME X Y Z | glide NAME DX DY DZ | wear NAME ITEM [name=N] | name NAME | remove NAME",
                this::otherPlayer);
        add("key", "key invui|micui|advanced  - press a mod key", (g, a) -> modKey(a.word()).click());
        add("f1", "f1  - toggle the hidden GUI (F1)", (g, a) -> {
            mc.options.hideGui = !mc.options.hideGui;
            print("hideGui " + mc.options.hideGui);
        });
        add("inventory", "inventory  - open the inventory (E)", (g, a) -> {
            player().containerMenu = player().inventoryMenu;
            mc.gui.setScreen(new InventoryScreen(player()));
        });
        add("use", "use X Y Z  - use a block (chest, crafting table)",
                (g, a) -> {
                    BlockPos pos = a.pos();
                    mc.gameMode.useItemOn(player(), InteractionHand.MAIN_HAND,
                            new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
                });
        add("screen", "screen [fills]  - the open screen, its widgets and what it draws", (g, a) -> {
            Screen screen = mc.gui.screen();
            print("screen: " + describe(screen));
            if (screen == null) return;
            GuiGraphicsExtractor gfx = new GuiGraphicsExtractor(screen.width, screen.height);
            screen.extractRenderStateWithTooltipAndSubtitles(gfx, -1, -1, 1.0F);
            for (GuiEventListener child : screen.children()) {
                if (child instanceof AbstractWidget w) {
                    print(String.format("  widget [%s] at %d,%d size %dx%d%s", w.getMessage().getString(), w.getX(), w.getY(),
                            w.getWidth(), w.getHeight(), w.visible ? "" : " hidden"));
                }
            }
            printOps(gfx, a.more() && a.word().equals("fills"));
        });
        add("press", "press LABEL  - click the visible widget whose label starts with LABEL", (g, a) -> {
            String label = a.rest().toLowerCase();
            Screen screen = mc.gui.screen();
            if (screen == null) throw new IllegalStateException("no screen open");
            for (GuiEventListener child : List.copyOf(screen.children())) {
                if (child instanceof AbstractWidget w && w.visible && w.getMessage().getString().toLowerCase().startsWith(label)) {
                    click(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 1);
                    return;
                }
            }
            print("no widget [" + label + "]");
        });
        add("click", "click X Y [right]  - click the screen (SDL button 1, or 3)",
                (g, a) -> click(a.decimal(), a.decimal(), a.more() && a.word().equals("right") ? 3 : 1));
        add("slot", "slot N [right]  - click slot N of the open menu", (g, a) -> {
            if (!(mc.gui.screen() instanceof AbstractContainerScreen<?> screen)) throw new IllegalStateException("no menu open");
            Slot slot = screen.getMenu().getSlot(a.integer());
            int[] center = screen.slotCenter(slot);
            click(center[0], center[1], a.more() && a.word().equals("right") ? 3 : 1);
        });
        add("type", "type TEXT  - type into the open screen", (g, a) -> {
            for (char c : a.rest().toCharArray()) key(scancode(c), Character.isUpperCase(c) || c == '_');
        });
        add("keypress", "keypress SCANCODE [shift]  - an SDL key on the open screen (41 Esc, 42 Backspace, 40 Enter)",
                (g, a) -> key(a.integer(), a.more() && a.word().equals("shift")));
        add("esc", "esc  - Escape on the open screen", (g, a) -> key(41, false));
        add("command", "command TEXT  - send a command as the player (slash optional)",
                (g, a) -> player().connection.sendCommand(a.rest().replaceFirst("^/", "")));
        add("say", "say TEXT  - send a chat line as the player", (g, a) -> player().connection.sendChat(a.rest()));
        add("chat", "chat TEXT  - the player receives a chat line", (g, a) -> {
            Component line = Component.literal(a.rest());
            for (ClientReceiveMessageEvents.Chat l : ClientReceiveMessageEvents.CHAT.listeners()) l.onReceiveChatMessage(line, null);
        });
        add("game", "game TEXT  - the player receives a game (system) message", (g, a) -> message(a.rest()));
        add("actionbar", "actionbar TEXT  - the server sets the action-bar line", (g, a) -> {
            Component line = Component.literal(a.rest());
            mc.hud.setOverlayMessage(line, false);
            for (ClientReceiveMessageEvents.Game l : ClientReceiveMessageEvents.GAME.listeners()) l.onReceiveGameMessage(line, true);
        });
        add("damage", "damage VICTIM ATTACKER  - a damage event (names; 'me' is the player)", (g, a) -> {
            Entity victim = named(a.word());
            Entity attacker = named(a.word());
            player().connection.handleDamageEvent(new ClientboundDamageEventPacket(victim.getId(), attacker.getId()));
        });
        add("move", "move X Y Z  - the server moves the player (position packet)",
                (g, a) -> player().connection.handleMovePlayer(new ClientboundPlayerPositionPacket(new Vec3(a.decimal(), a.decimal(), a.decimal()))));
        add("respawn", "respawn X Y Z  - the player respawns there",
                (g, a) -> player().connection.handleRespawn(new ClientboundRespawnPacket(new Vec3(a.decimal(), a.decimal(), a.decimal()))));
        add("viewdistance", "viewdistance N  - the server's view distance packet",
                (g, a) -> player().connection.handleSetChunkCacheRadius(new ClientboundSetChunkCacheRadiusPacket(a.integer())));
        add("hud", "hud [fills]  - draw the HUD elements and print them", (g, a) -> {
            boolean fills = a.more() && a.word().equals("fills");
            if (mc.player != null) mc.gameRenderer.mainCamera().update(mc.getDeltaTracker());
            for (Map.Entry<Identifier, HudElement> e : HudElementRegistry.elements().entrySet()) {
                GuiGraphicsExtractor gfx = new GuiGraphicsExtractor(mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
                e.getValue().extractRenderState(gfx, mc.getDeltaTracker());
                print("[" + e.getKey() + "]" + (gfx.ops.isEmpty() ? " nothing" : ""));
                printOps(gfx, fills);
            }
        });
        add("camera", "camera  - where the camera is this frame", (g, a) -> {
            var camera = mc.gameRenderer.mainCamera();
            camera.update(mc.getDeltaTracker());
            print("camera at " + camera.position() + " yaw " + camera.yRot() + " pitch " + camera.xRot());
        });
        add("voice", "voice SAMPLE...  - a microphone frame through the voice plug-ins", (g, a) -> {
            List<Short> samples = new ArrayList<>();
            while (a.more()) samples.add((short) a.integer());
            short[] frame = new short[samples.size()];
            for (int i = 0; i < frame.length; i++) frame[i] = samples.get(i);
            short[][] audio = {frame};
            ClientSoundEvent event = new ClientSoundEvent() {
                @Override
                public short[] getRawAudio() {
                    return audio[0];
                }

                @Override
                public void setRawAudio(short[] raw) {
                    audio[0] = raw;
                }
            };
            for (Consumer<ClientSoundEvent> l : voiceListeners) l.accept(event);
            print("voice out: " + java.util.Arrays.toString(audio[0]));
        });
        server.register(this);
    }

    /** The player receives a game (system) message. */
    public void message(String text) {
        Component line = Component.literal(text);
        for (ClientReceiveMessageEvents.Game l : ClientReceiveMessageEvents.GAME.listeners()) l.onReceiveGameMessage(line, false);
    }

    private Entity named(String name) {
        return name.equals("me") ? player() : other(name);
    }

    private void otherPlayer(Game g, Args a) {
        String action = a.word();
        String name = a.word();
        switch (action) {
            case "add" -> {
                AbstractClientPlayer other = new AbstractClientPlayer(new GameProfile(
                        UUID.nameUUIDFromBytes(("player:" + name).getBytes(StandardCharsets.UTF_8)), name));
                other.setPos(a.decimal(), a.decimal(), a.decimal());
                other.setOldPos();
                while (a.more()) {
                    String flag = a.word();
                    if (flag.equals("spectator")) other.setSpectator(true);
                    if (flag.equals("invisible")) other.setInvisible(true);
                }
                mc.level.addEntity(other);
            }
            case "move" -> other(name).setPos(a.decimal(), a.decimal(), a.decimal());
            case "glide" -> {
                Player other = other(name);
                other.setFallFlying(true);
                other.setDeltaMovement(new Vec3(a.decimal(), a.decimal(), a.decimal()));
            }
            case "wear" -> other(name).getInventory().setItem(EquipmentSlot.CHEST.inventorySlot(), stack(a));
            case "name" -> print("name: " + other(name).getDisplayName().getString());
            case "remove" -> mc.level.removeEntity(other(name));
            default -> throw new IllegalArgumentException("player add|move|glide|wear|name|remove");
        }
    }

    /** The words of a typed line. */
    public static final class Args {
        private final String[] words;
        private int next;

        Args(String line) {
            // An empty line splits into one empty word, which more() treats as no words at all.
            words = line.trim().split("\\s+");
        }

        public boolean more() {
            return next < words.length && !words[next].isEmpty();
        }

        public String word() {
            if (!more()) throw new IllegalArgumentException("missing words");
            return words[next++];
        }

        public int integer() {
            return Integer.parseInt(word());
        }

        public double decimal() {
            return Double.parseDouble(word());
        }

        public BlockPos pos() {
            return new BlockPos(integer(), integer(), integer());
        }

        /**
         * Spacing is not kept: runs of whitespace in the typed line come back as single spaces.
         */
        public String rest() {
            String text = String.join(" ", java.util.Arrays.copyOfRange(words, next, words.length));
            next = words.length;
            return text;
        }
    }
}
