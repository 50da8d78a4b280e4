package ar.sytavo.rc.i;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.LicenceServer;
import host.Session;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.inventory.Slot;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The world features of issue 6, run in the host as a player would (paid ones from behind their check). */
class FeaturesTest {
    @TempDir
    Path config;

    /** A singleplayer world with the refusing licence server, once it has answered. */
    private Session start() {
        Session session = new Session(config, LicenceServer.url());
        session.type("join singleplayer");
        session.type("tick 10");
        return session;
    }

    /** Pins the buttons on the inventory-UI screen, then presses them in the inventory; returns what that printed. */
    private static String press(Session session, String... labels) {
        session.type("key invui");
        session.type("tick");
        for (String label : labels) session.type("press " + label);
        session.type("esc");
        session.type("inventory");
        StringBuilder out = new StringBuilder();
        for (String label : labels) out.append(session.type("press " + label)).append('\n');
        session.type("esc");
        return out.toString();
    }

    private static int count(String text, String part) {
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    @Test
    void visionWarnsOfPlayersOnceAndLabelsTheChestLeft() {
        Session session = start();
        press(session, "Vision");
        session.type("player add Ghost 20 64 0 spectator");
        assertEquals(2, count(session.type("tick 6"), "pling"));
        assertEquals("[PLAYER NEAR, STAFF WATCHING]", session.call(FeaturesTest.class, "notices"));
        assertEquals(0, count(session.type("tick 6"), "pling"));
        // Hidden mode (F1) keeps Vision quiet until the GUI shows again.
        session.type("f1");
        session.type("player add Alex 10 64 0");
        assertEquals(0, count(session.type("tick 6"), "pling"));
        session.type("f1");
        assertEquals(1, count(session.type("tick 6"), "pling"));
        session.type("block 2 64 0 minecraft:chest");
        session.type("put 2 64 0 minecraft:diamond 12");
        session.type("put 2 64 0 minecraft:dirt 30");
        session.type("use 2 64 0");
        session.type("tick 6");
        session.type("esc");
        session.type("look -90 0");
        String hud = session.type("hud fills");
        assertTrue(hud.contains("text \"Diamond x12\""), hud);
        assertTrue(count(hud, "#AA72DBAE") > 10, hud);
    }

    static String notices() throws ReflectiveOperationException {
        List<Object> notices = new ArrayList<>(List.of(field(MainHud.class, "shown")));
        notices.addAll((Collection<?>) field(MainHud.class, "queue"));
        return notices.stream().map(notice -> notice.toString().replaceAll(".*text=(.*), ms.*", "$1")).toList().toString();
    }

    @Test
    void baseProtectorWatchesTheBaseAndNamesTheVisitorWithTheLoss() {
        Session session = start();
        press(session, "Base Protector", "Remove base");
        session.type("tick");
        assertTrue(session.type("hud").contains("This needs a licence"));
        // Behind the check: a walled room with a chest of diamonds, home slot 2.
        session.type("fill -3 63 -3 3 67 3 minecraft:stone");
        session.type("fill -2 64 -2 2 66 2 minecraft:air");
        session.type("block 2 64 2 minecraft:chest");
        session.type("put 2 64 2 minecraft:diamond 5");
        assertEquals("[-2.00, 64.00, -2.00 -> 3.00, 67.00, 3.00] slot 2 cells 74 containers 1", session.call(FeaturesTest.class, "scan"));
        session.type("tp 20 64 0");
        session.type("player add Eve 0 64 0");
        assertEquals("watching, visitors [Eve], snapshot {c,2,64,2,0=5 minecraft:diamond}", session.call(FeaturesTest.class, "leave"));
        assertEquals("watched minecraft:overworld slot 2 home 0,64,0 box -2.0..3.0 visitors [Eve] snapshot {c,2,64,2,0=5 minecraft:diamond}",
                session.call(FeaturesTest.class, "stored"));
        session.type("block 2 64 2 minecraft:chest");
        session.type("tp 0.5 64 0.5");
        String panel = (String) session.call(FeaturesTest.class, "comeBack");
        assertTrue(panel.contains("text \"Alert! base possible raiders\"") && panel.contains("text \"Eve\""), panel);
        assertTrue(panel.contains("item minecraft:diamond x5"), panel);
        session.type("inventory");
        assertTrue(session.type("press Remove base").contains("BaseProtectorScreen"));
        assertTrue(session.type("click 160 130").contains("screen: none"));
        assertEquals("home false, stored false", session.call(FeaturesTest.class, "home"));
    }

    @Test
    void storedHomeComesBackWhenSwitchedOnUntilASethomeOrRemoveBaseReplacesIt() {
        Session session = start();
        press(session, "Remove base");
        session.type("fill -2 63 -2 2 66 2 minecraft:stone");
        session.type("fill -1 64 -1 1 65 1 minecraft:air");
        session.call(FeaturesTest.class, "scan");
        rejoin(session);
        assertTrue(((String) session.call(FeaturesTest.class, "switchOn")).contains("slot 2 home 0,64,0 "));
        rejoin(session);
        session.call(FeaturesTest.class, "enable");
        session.type("tp 20 64 0");
        session.call(FeaturesTest.class, "scan");
        assertTrue(((String) session.call(FeaturesTest.class, "stored")).contains("slot 2 home 20,64,0 "));
        rejoin(session);
        session.type("inventory");
        session.type("press Remove base");
        session.type("click 160 130");
        rejoin(session);
        assertEquals("home false, stored false", session.call(FeaturesTest.class, "home"));
    }

    private static void rejoin(Session session) {
        for (String line : new String[]{"leave", "tick", "join singleplayer", "tick 10"}) session.type(line);
    }

    /** What BaseProtector.toggle does after its licence check, then its first tick behind the check. */
    static String switchOn() throws ReflectiveOperationException {
        enable();
        run(BaseProtector.class, "loadHome", Minecraft.getInstance());
        return stored();
    }

    static String scan() throws ReflectiveOperationException {
        run(BaseProtector.class, "scanBase", Minecraft.getInstance(), 2);
        BaseProtector.BaseStats stats = (BaseProtector.BaseStats) field(BaseProtector.class, "baseStats");
        return field(BaseProtector.class, "baseBox") + " slot " + field(BaseProtector.class, "homeSlot")
                + " cells " + stats.blockCount + " containers " + stats.containers;
    }

    static String leave() throws ReflectiveOperationException {
        run(BaseProtector.class, "startWatching", Minecraft.getInstance());
        run(BaseProtector.class, "scanVisitors", Minecraft.getInstance());
        return (field(BaseProtector.class, "watching").equals(true) ? "watching" : "not watching") + ", visitors "
                + names((List<?>) field(BaseProtector.class, "visitors")) + ", snapshot " + field(BaseProtector.class, "snapshot");
    }

    static String stored() {
        BaseProtector.refresh();
        BaseStore.Home home = BaseStore.load(Minecraft.getInstance().player.getUUID());
        return (home.hasHome && home.watching ? "watched " : "") + home.dimension + " slot " + home.slot + " home " + home.x + "," + home.y + "," + home.z + " box " + home.minX + ".." + home.maxX
                + " visitors " + names(home.visitors) + " snapshot " + home.snapshot;
    }

    static String comeBack() throws ReflectiveOperationException {
        run(BaseProtector.class, "onBaseChanged", Minecraft.getInstance());
        GuiGraphicsExtractor gfx = new GuiGraphicsExtractor(427, 240);
        run(BaseProtector.class, "renderAlerts", gfx, Minecraft.getInstance(), 427);
        return gfx.ops.toString();
    }

    static String home() {
        return "home " + BaseProtector.hasHome() + ", stored " + BaseStore.load(Minecraft.getInstance().player.getUUID()).hasHome;
    }

    private static String names(List<?> visitors) {
        return visitors.stream().map(visitor -> ((BaseStore.Visitor) visitor).name).toList().toString();
    }

    @Test
    void elytraSnipeNeedsALicenceAndReadsThePriceFromTheLore() {
        Session session = start();
        press(session, "Elytra snipe");
        session.type("tick");
        assertTrue(session.type("hud").contains("This needs a licence"));
        session.type("block 1 64 0 minecraft:chest");
        session.type("put 1 64 0 minecraft:elytra lore=Price:_$1,200,000");
        session.type("put 1 64 0 minecraft:elytra lore=Seller:_Kai|Price:_$350,000");
        session.type("put 1 64 0 minecraft:elytra lore=Price:_480k");
        session.type("use 1 64 0");
        assertEquals("slot 1 at 350000", session.call(FeaturesTest.class, "cheapestElytra"));
    }

    static String cheapestElytra() throws ReflectiveOperationException {
        Minecraft minecraft = Minecraft.getInstance();
        Slot best = (Slot) run(ElytraSnipe.class, "findBestElytra", minecraft, minecraft.player.containerMenu);
        return "slot " + best.index + " at " + field(ElytraSnipe.class, "bestPrice");
    }

    @Test
    void structureButtonCyclesTheTargetAndTheHudShowsItsDistance() {
        Session session = start();
        session.type("block 30 64 0 minecraft:warped_nylium");
        press(session, "Structure");
        session.type("tick");
        assertTrue(session.type("hud").contains("text \"Structure: Bastion\""));
        session.type("inventory");
        for (int i = 0; i < 8; i++) session.type("press Structure");
        session.type("esc");
        session.type("tick");
        assertTrue(session.type("hud").contains("text \"Warped forest  30m\""));
        session.type("inventory");
        session.type("press Structure");
        session.type("esc");
        session.type("tick");
        assertFalse(session.type("hud").contains("Warped forest"));
    }

    @Test
    void chatHooksReachBaseProtectorAndThePickaxeBot() {
        Session session = start();
        session.type("fill -2 63 -2 2 66 2 minecraft:stone");
        session.type("fill -1 64 -1 1 65 1 minecraft:air");
        session.call(FeaturesTest.class, "scan");
        session.type("tp 20 64 0");
        session.call(FeaturesTest.class, "leave");
        session.call(FeaturesTest.class, "enable");
        // The line reaches BaseProtector.onChat, which stops at its licence check ...
        session.type("chat Steve entered your base");
        assertEquals("[]", session.call(FeaturesTest.class, "visitors"));
        // ... and behind it, the line's name becomes a visitor.
        assertEquals("[Steve]", session.call(FeaturesTest.class, "chatVisitor"));
        session.type("chat Balance: $1,000,000");
        session.type("actionbar Balance: $1,234,567");
        assertEquals("2 readings, last 1234567", session.call(FeaturesTest.class, "balance"));
    }

    /** What BaseProtector.toggle does after its licence check. */
    static void enable() throws ReflectiveOperationException {
        Field enabled = BaseProtector.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    static String visitors() throws ReflectiveOperationException {
        return names((List<?>) field(BaseProtector.class, "visitors"));
    }

    static String chatVisitor() throws ReflectiveOperationException {
        Matcher matcher = ((Pattern) field(BaseProtector.class, "CHAT_PATTERN")).matcher("Steve entered your base");
        assertTrue(matcher.find());
        run(BaseProtector.class, "addChatVisitor", matcher.group(1));
        return visitors();
    }

    static String balance() throws ReflectiveOperationException {
        return field(PickaxeBot.class, "amountSamples") + " readings, last " + field(PickaxeBot.class, "lastAmount");
    }

    @Test
    void mintWingsLeaveATrail() {
        Session session = start();
        session.type("player add Bob 5 70 0");
        session.type("player wear Bob minecraft:elytra name=mint_wings");
        session.type("player glide Bob 1 0 0");
        session.type("tick 5");
        assertTrue(session.type("gizmos").contains("triangle fans"));
        assertEquals("27 orbs, the same after a puff", session.call(FeaturesTest.class, "burstWhileGliding"));
    }

    /** Bob's dive burst at one moment, gathered before and after his glide adds a puff. */
    static String burstWhileGliding() throws ReflectiveOperationException {
        Object state = ((java.util.Map<?, ?>) field(WingRenderer.class, "playerStates")).values().iterator().next();
        Field dive = state.getClass().getDeclaredField("lastDiveTime");
        dive.setAccessible(true);
        long now = dive.getLong(state) + 100;
        List<Object> before = new ArrayList<>();
        List<Object> after = new ArrayList<>();
        run(WingRenderer.class, "collectBurst", before, state, now);
        run(WingRenderer.class, "addPuff", state, true, net.minecraft.world.phys.Vec3.ZERO, now);
        run(WingRenderer.class, "collectBurst", after, state, now);
        return before.size() + " orbs, " + (positions(before).equals(positions(after)) ? "the same" : "moved") + " after a puff";
    }

    private static String positions(List<Object> particles) throws ReflectiveOperationException {
        StringBuilder out = new StringBuilder();
        for (Object particle : particles) {
            Field field = particle.getClass().getDeclaredField("position");
            field.setAccessible(true);
            net.minecraft.world.phys.Vec3 at = (net.minecraft.world.phys.Vec3) field.get(particle);
            out.append(at.x).append(',').append(at.y).append(',').append(at.z).append(' ');
        }
        return out.toString();
    }

    @Test
    void pickaxeBotRunsOnAcrossWorldsAndVisionForgets() {
        Session session = start();
        press(session, "Vision", "Pickaxe bot");
        session.type("player add Alex 10 64 0");
        assertEquals(1, count(session.type("tick 6"), "pling"));
        session.type("leave");
        session.type("tick");
        assertTrue(session.type("hud").contains("text \"Reconnecting… (Esc cancel)\""));
        session.type("join singleplayer");
        session.type("player add Alex 10 64 0");
        String out = session.type("tick 10");
        assertEquals(1, count(out, "pling"));
        assertTrue(out.contains("server got command: /ah"), out);
    }

    static Object run(Class<?> owner, String name, Object... args) throws ReflectiveOperationException {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static Object field(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
