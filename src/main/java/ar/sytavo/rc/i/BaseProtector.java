/*
 * Client-side base watch: a sethome command flood-fills the open space around the player to fix a
 * base box, scores how well hidden and sealed it is, and snapshots the storage and valuable blocks
 * around it. tick compares the player's position with the box each frame. Leaving the box starts
 * watching, which records players seen inside it or named in matching chat lines. Returning diffs
 * the containers against the snapshot and pairs the losses with those visitors in an alert panel.
 * All state is static and shared, is read back once per session by loadHome, and is written
 * through BaseStore by saveHome.
 */
package ar.sytavo.rc.i;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Holds only static state and methods; the private constructor keeps it from being instantiated,
 * and every public entry point is called by outside hooks (commands, chat, tick, world render,
 * HUD).
 */
public final class BaseProtector {
    /**
     * Half-width in blocks of the cube the flood fill may reach on each axis, so the interior can
     * span at most 81 blocks per axis around the scan origin.
     */
    private static final int BASE_RADIUS = 40;
    /**
     * Soft cap on interior blocks; it is checked only before each poll, so up to six more can be
     * added on the last expansion.
     */
    private static final int MAX_BLOCKS = 7_000;
    /**
     * Cap on face outlines drawn after a scan, bounding gizmo work per frame.
     */
    private static final int MAX_BOXES = 2_800;
    /**
     * Radius in blocks around the home centre within which other players lower the safety score.
     */
    private static final double PLAYER_RANGE = 128.0;
    /**
     * How long the face outlines stay visible after a scan, in milliseconds.
     */
    private static final long HIGHLIGHT_MS = 2_000L;
    /**
     * How long the welcome and safety lines stay on the HUD after the score is computed.
     */
    private static final long STATS_MS = 7_500L;
    /**
     * How long the raider alert panel stays up after returning home.
     */
    private static final long ALERT_MS = 14_000L;
    /**
     * Minimum gap between periodic saves from tick.
     */
    private static final long REFRESH_MS = 5_000L;

    /**
     * Group 1 captures a 3 to 16 character name; up to 40 characters later an entry phrase must
     * follow, matched case-insensitively and including accented forms. For "Builder_01 entered
     * your claim", group 1 is "Builder_01".
     */
    private static final Pattern CHAT_PATTERN = Pattern.compile(
            "([A-Za-z0-9_]{3,16}).{0,40}(entered|entr[o\u00f3]|entering|is in your|esta en tu|joined)",
            Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    /**
     * Master switch; every public hook except drawHighlights returns early while it is false.
     */
    private static boolean enabled;
    /**
     * True between turning on and the next scan or loaded home; renderHud shows only the set-home
     * prompt in this state.
     */
    private static boolean awaitingHome;
    private static boolean hasHome;
    private static BlockPos homePos = BlockPos.ZERO;
    private static ResourceKey<Level> homeDimension = Level.OVERWORLD;
    private static int homeSlot = 1;
    /**
     * Interior bounds from the last scan or the stored home; containment, snapshots and stats all
     * read this box.
     */
    private static AABB baseBox = AABB.unitCubeFromLowerCorner(Vec3.ZERO);

    /**
     * Metrics from the last buildBase, used by computeScore.
     */
    private static BaseStats baseStats = new BaseStats();
    /**
     * UUIDs treated as residents: players seen in or near the box while the local player is there,
     * plus the local player after a scan. They are never recorded as visitors.
     */
    private static final Set<UUID> nearbyPlayers = new HashSet<>();
    private static final List<AABB> highlightBoxes = new ArrayList<>();
    private static long highlightUntil;
    /**
     * Whether the local player was inside the box on the previous tick; tick reacts only to
     * changes in this value.
     */
    private static boolean wasInBase;

    private static long statsUntil;
    private static String playerName = "";
    private static SafetyLevel safety = SafetyLevel.SAFE;
    private static int safetyScore;

    /**
     * True while the player is away and visitors are being recorded; onChat ignores messages
     * otherwise.
     */
    private static boolean watching;
    /**
     * Makes loadHome read storage at most once until disable resets it.
     */
    private static boolean loadAttempted;
    private static long lastRefresh;
    /**
     * Container baseline keyed by position (and slot), taken on leaving and compared on return.
     */
    private static final Map<String, ItemStack> snapshot = new HashMap<>();
    private static final List<BaseStore.Visitor> visitors = new ArrayList<>();
    private static final List<Alert> alerts = new ArrayList<>();
    private static long alertsUntil;

    private BaseProtector() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean hasHome() {
        return hasHome;
    }

    public static void toggle() {
        // When import_.try__2() fails, import_.null__2() runs instead and nothing is toggled.
        if (!import_.try__2()) {
            import_.null__2();
            return;
        }
        if (enabled) {
            disable();
            return;
        }
        // Turning on always waits for a fresh home: hasHome is cleared here even if one is stored,
        // though the first tick's loadHome can restore it.
        enabled = true;
        awaitingHome = true;
        hasHome = false;
        MainHud.show("Base Protector ON", 1_800L);
    }

    public static void disable() {
        // Returns early when there is nothing to reset, so repeated calls are cheap.
        boolean hadState = enabled || awaitingHome || hasHome;
        if (!hadState && visitors.isEmpty() && nearbyPlayers.isEmpty() && snapshot.isEmpty()) {
            return;
        }
        enabled = false;
        awaitingHome = false;
        hasHome = false;
        wasInBase = false;
        watching = false;
        statsUntil = 0L;
        alertsUntil = 0L;
        alerts.clear();
        snapshot.clear();
        visitors.clear();
        loadAttempted = false;
        nearbyPlayers.clear();
        highlightBoxes.clear();
        highlightUntil = 0L;
        if (hadState) {
            saveHome(null);
        }
    }

    public static void clearBase() {
        hasHome = false;
        // Stays in the prompt state only while enabled, so clearing a disabled protector shows no
        // prompt later.
        awaitingHome = enabled;
        wasInBase = false;
        watching = false;
        statsUntil = 0L;
        alertsUntil = 0L;
        alerts.clear();
        snapshot.clear();
        visitors.clear();
        nearbyPlayers.clear();
        highlightBoxes.clear();
        highlightUntil = 0L;
        // Marking the load as done keeps tick from reloading the stored home. It also lets
        // saveHome pass its guard and write the cleared state.
        loadAttempted = true;
        saveHome(null);
        if (enabled) {
            MainHud.show("Base cleared \u2014 set home again", 2_400L);
        }
    }

    public static void onCommand(String command) {
        if (!enabled || !import_.try__2()) {
            return;
        }
        // Accepts the command with or without a leading slash; the match is a prefix test, so any
        // word starting with sethome is taken.
        String normalized = command.startsWith("/") ? command.substring(1).trim() : command.trim();
        if (!normalized.toLowerCase().startsWith("sethome")) {
            return;
        }
        int slot = 1;
        String[] parts = normalized.split("\\s+");
        // The second token picks the home slot; a non-number or a value outside 1 to 3 falls back
        // to 1, so "/sethome 5" and "/sethome x" both use slot 1.
        if (parts.length >= 2) {
            try {
                slot = Integer.parseInt(parts[1]);
            } catch (NumberFormatException ignored) {
                slot = 1;
            }
        }
        if (slot < 1 || slot > 3) {
            slot = 1;
        }
        int finalSlot = slot;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null) {
            return;
        }
        // The scan is queued through minecraft.execute rather than run inside the command hook,
        // and scanBase checks the player and level again when it runs.
        minecraft.execute(() -> scanBase(minecraft, finalSlot));
    }

    private static void scanBase(Minecraft minecraft, int slot) {
        if (minecraft.player == null || minecraft.level == null) {
            return;
        }
        // A stored home is loaded before the scan, so the new home replaces it.
        loadHome(minecraft);
        BlockPos origin = minecraft.player.blockPosition();
        // buildBase must run first, since it sets baseBox, which collectNearby, snapshotContainers
        // and the stats read afterwards.
        buildBase(minecraft.level, origin);
        homePos = origin.immutable();
        homeDimension = minecraft.level.dimension();
        homeSlot = slot;
        hasHome = true;
        awaitingHome = false;
        highlightUntil = System.currentTimeMillis() + HIGHLIGHT_MS;
        // Passing true adds the local player and everyone near the new box to the resident set
        // before the score is computed.
        collectNearby(minecraft, true);
        // Marks the player as inside, so the first tick after walking out starts watching.
        wasInBase = true;
        watching = false;
        snapshot.clear();
        // The baseline is taken at scan time so a later return has something to diff against, even
        // if watching was never started.
        snapshot.putAll(snapshotContainers(minecraft));
        visitors.clear();
        updateStats(minecraft);
        saveHome(minecraft);
        MainHud.show("Base scan complete", 2_200L);
    }

    // Flood-fills the open space around the origin to find the enclosed base interior.
    private static void buildBase(ClientLevel level, BlockPos origin) {
        highlightBoxes.clear();
        Set<BlockPos> enclosed = new HashSet<>();
        Queue<BlockPos> queue = new LinkedList<>();
        // Starts at the feet block, or at the head block when the feet block is not passable; if
        // neither is passable the set stays empty.
        if (isPassable(level, origin)) {
            queue.add(origin);
            enclosed.add(origin.immutable());
        } else if (isPassable(level, origin.above())) {
            queue.add(origin.above());
            enclosed.add(origin.above().immutable());
        }

        // The three arrays together list the six axis-aligned neighbour offsets, one per index.
        int[] deltaX = new int[]{1, -1, 0, 0, 0, 0};
        int[] deltaY = new int[]{0, 0, 1, -1, 0, 0};
        int[] deltaZ = new int[]{0, 0, 0, 0, 1, -1};
        while (!queue.isEmpty() && enclosed.size() < MAX_BLOCKS) {
            BlockPos current = queue.poll();
            for (int index = 0; index < deltaX.length; index++) {
                BlockPos candidate = current.offset(deltaX[index], deltaY[index], deltaZ[index]);
                // A candidate joins only when it is new, within BASE_RADIUS of the origin on every
                // axis, loaded and passable. Solid blocks therefore bound the interior, and the
                // cube edge and unloaded chunks cut it off.
                if (enclosed.contains(candidate)
                        || Math.abs(candidate.getX() - origin.getX()) > BASE_RADIUS
                        || Math.abs(candidate.getY() - origin.getY()) > BASE_RADIUS
                        || Math.abs(candidate.getZ() - origin.getZ()) > BASE_RADIUS
                        || !level.isLoaded(candidate) || !isPassable(level, candidate)) {
                    continue;
                }
                enclosed.add(candidate.immutable());
                queue.add(candidate);
            }
        }

        // With no interior found, the base becomes the origin block grown by 4 on every side: a
        // 9×9×9 box that is also drawn as the only outline.
        if (enclosed.isEmpty()) {
            baseBox = new AABB(origin).inflate(4.0);
            highlightBoxes.add(baseBox);
            baseStats = computeStats(level, enclosed, origin);
            return;
        }
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (BlockPos pos : enclosed) {
            minX = Math.min(minX, pos.getX());
            minY = Math.min(minY, pos.getY());
            minZ = Math.min(minZ, pos.getZ());
            maxX = Math.max(maxX, pos.getX());
            maxY = Math.max(maxY, pos.getY());
            maxZ = Math.max(maxZ, pos.getZ());
        }
        // Block coordinates cover one unit each, hence the +1 on the maxima. Interior x from 10 to
        // 14 gives a box from 10.0 to 15.0.
        baseBox = new AABB(minX, minY, minZ, maxX + 1.0, maxY + 1.0, maxZ + 1.0);

        // Outlines only interior faces whose neighbour blocks, which includes unloaded neighbours.
        // Both loops stop at MAX_BOXES.
        for (BlockPos pos : enclosed) {
            if (highlightBoxes.size() >= MAX_BOXES) {
                break;
            }
            for (Direction direction : Direction.values()) {
                BlockPos neighbor = pos.relative(direction);
                if (enclosed.contains(neighbor) || !isBlocking(level, neighbor)) {
                    continue;
                }
                highlightBoxes.add(faceBox(pos, direction));
                if (highlightBoxes.size() >= MAX_BOXES) {
                    break;
                }
            }
        }
        // Called after baseBox is set, because computeStats scans around baseBox for containers.
        baseStats = computeStats(level, enclosed, origin);
    }

    private static BaseStats computeStats(ClientLevel level, Set<BlockPos> enclosed, BlockPos origin) {
        BaseStats stats = new BaseStats();
        // An empty interior still counts as 1 block, so the block-count rules treat it as very
        // small.
        stats.blockCount = Math.max(1, enclosed.size());
        stats.baseY = origin.getY();
        // Horizontal distance from world x=0, z=0, truncated. A home at x=3000, z=4000 gives 5000.
        stats.distFromOrigin = (int) Math.sqrt(
                (double) origin.getX() * origin.getX() + (double) origin.getZ() * origin.getZ());

        int thinnestRoof = Integer.MAX_VALUE;
        int thicknessSum = 0;
        int thicknessSamples = 0;
        int exposedFaces = 0;
        for (BlockPos pos : enclosed) {
            // The roof depth is the minimum over all interior blocks, so one thin spot sets the
            // value for the whole base.
            thinnestRoof = Math.min(thinnestRoof, roofThickness(level, pos));
            // A light source counts once if any of its six directions reaches open air or a
            // non-full block within 8 steps without re-entering the interior.
            if (isLight(level.getBlockState(pos).getBlock())) {
                for (Direction direction : Direction.values()) {
                    if (isExposed(level, pos, direction, enclosed)) {
                        stats.lights++;
                        break;
                    }
                }
            }
            // Every face leading out of the interior is classed as open (non-blocking neighbour)
            // or walled; walled faces contribute a depth sample to the average wall thickness.
            for (Direction direction : Direction.values()) {
                BlockPos neighbor = pos.relative(direction);
                if (enclosed.contains(neighbor)) {
                    continue;
                }
                if (!isBlocking(level, neighbor)) {
                    // Upward openings always count as open; other directions count when hasEscape
                    // finds air or a non-full block within 24 steps.
                    if (direction == Direction.UP || hasEscape(level, neighbor, direction)) {
                        exposedFaces++;
                    }
                } else {
                    thicknessSum += wallThickness(level, neighbor, direction);
                    thicknessSamples++;
                }
            }
        }
        // An empty interior leaves the minimum untouched, so it is reported as 0 rather than
        // Integer.MAX_VALUE.
        stats.roofDepth = thinnestRoof == Integer.MAX_VALUE ? 0 : thinnestRoof;
        // Integer division: 25 over 10 samples gives 2. With no walled faces the average defaults
        // to 1.
        stats.avgWallThickness = thicknessSamples == 0 ? 1 : thicknessSum / thicknessSamples;
        stats.openFaces = exposedFaces;

        // Storage and valuable blocks are counted over the box grown by 2, so blocks set into the
        // walls are included. The closed range also takes the block at the grown maxima. A box
        // from 10.0 to 15.0 scans x from 8 to 17.
        AABB scan = baseBox.inflate(2.0);
        for (BlockPos pos : BlockPos.betweenClosed(
                BlockPos.containing(scan.minX, scan.minY, scan.minZ),
                BlockPos.containing(scan.maxX, scan.maxY, scan.maxZ))) {
            if (!level.isLoaded(pos)) {
                continue;
            }
            Block block = level.getBlockState(pos).getBlock();
            if (isStorage(block)) {
                stats.containers++;
            }
            if (isSpecial(block)) {
                stats.specialBlocks++;
            }
        }
        return stats;
    }

    // Counts the solid blocks stacked directly above the position (up to 80).
    private static int roofThickness(ClientLevel level, BlockPos pos) {
        int height = 0;
        // Starts one block above the position and stops at the first air, replaceable or non-full
        // block, or at the world's max build height.
        BlockPos cursor = pos.above();
        int ceiling = level.getMaxY();
        while (cursor.getY() < ceiling && height < 80) {
            BlockState state = level.getBlockState(cursor);
            if (state.isAir() || state.canBeReplaced() || !state.isSolidRender()) {
                break;
            }
            height++;
            cursor = cursor.above();
        }
        return height;
    }

    /**
     * Counts consecutive full solid blocks starting at the wall block itself, stepping away from
     * the interior, up to 12. Air or a non-full block ends the count.
     */
    private static int wallThickness(ClientLevel level, BlockPos pos, Direction direction) {
        int thickness = 0;
        BlockPos cursor = pos;
        for (int i = 0; i < 12; i++) {
            BlockState state = level.getBlockState(cursor);
            if (state.isAir() || !state.isSolidRender()) {
                break;
            }
            thickness++;
            cursor = cursor.relative(direction);
        }
        return thickness;
    }

    /**
     * Walks up to 24 blocks from pos in one direction. It returns true at the first air or
     * non-full block, and false if all 24 are full blocks.
     */
    private static boolean hasEscape(ClientLevel level, BlockPos pos, Direction direction) {
        BlockPos cursor = pos;
        for (int i = 0; i < 24; i++) {
            BlockState state = level.getBlockState(cursor);
            if (state.isAir()) {
                return true;
            }
            if (!state.isSolidRender()) {
                return true;
            }
            cursor = cursor.relative(direction);
        }
        return false;
    }

    /**
     * Starts one step away from pos. Running back into the interior within 8 steps means the face
     * is internal (false). Reaching air or a non-full block first means it is exposed (true).
     * Eight full blocks also give false.
     */
    private static boolean isExposed(ClientLevel level, BlockPos pos, Direction direction, Set<BlockPos> enclosed) {
        BlockPos cursor = pos.relative(direction);
        for (int i = 0; i < 8; i++) {
            if (enclosed.contains(cursor)) {
                return false;
            }
            BlockState state = level.getBlockState(cursor);
            if (state.isAir()) {
                return true;
            }
            if (!state.isSolidRender()) {
                return true;
            }
            cursor = cursor.relative(direction);
        }
        return false;
    }

    /**
     * Only these exact torch, lantern and light-block variants count; other light-emitting blocks
     * do not.
     */
    private static boolean isLight(Block block) {
        return block == Blocks.TORCH || block == Blocks.WALL_TORCH || block == Blocks.LANTERN
                || block == Blocks.SOUL_TORCH || block == Blocks.SOUL_WALL_TORCH
                || block == Blocks.GLOWSTONE || block == Blocks.SEA_LANTERN
                || block == Blocks.REDSTONE_TORCH || block == Blocks.REDSTONE_WALL_TORCH;
    }

    /**
     * Package-private so other classes can share the rule. Any block whose registry path contains
     * shulker_box matches, covering every coloured variant.
     */
    static boolean isStorage(Block block) {
        return block == Blocks.CHEST || block == Blocks.TRAPPED_CHEST || block == Blocks.BARREL
                || block == Blocks.ENDER_CHEST
                || BuiltInRegistries.BLOCK.getKey(block).getPath().contains("shulker_box");
    }

    /**
     * Besides the fixed list, any block whose registry path contains spawner or conduit is
     * valuable. These blocks raise the stats and are tracked in snapshots.
     */
    private static boolean isSpecial(Block block) {
        if (block == Blocks.BEACON || block == Blocks.SPAWNER || block == Blocks.ENCHANTING_TABLE
                || block == Blocks.ANVIL || block == Blocks.CHIPPED_ANVIL
                || block == Blocks.DAMAGED_ANVIL || block == Blocks.DIAMOND_BLOCK
                || block == Blocks.GOLD_BLOCK || block == Blocks.NETHERITE_BLOCK
                || block == Blocks.EMERALD_BLOCK || block == Blocks.DRAGON_EGG) {
            return true;
        }
        String path = BuiltInRegistries.BLOCK.getKey(block).getPath();
        return path.contains("spawner") || path.contains("conduit");
    }

    /**
     * Passable means air, or a replaceable block that is not solid. Only passable blocks may join
     * the interior.
     */
    private static boolean isPassable(ClientLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return true;
        }
        return state.canBeReplaced() && !state.isSolid();
    }

    /**
     * Unloaded positions count as blocking, so the fill never treats unloaded chunks as openings
     * and faces against them get outlined.
     */
    private static boolean isBlocking(ClientLevel level, BlockPos pos) {
        if (!level.isLoaded(pos)) {
            return true;
        }
        BlockState state = level.getBlockState(pos);
        return !state.isAir() && state.isSolidRender();
    }

    /**
     * Returns a 0.02-thick slab centred on the chosen face of the block. The UP face of a block at
     * y=64 spans y 64.99 to 65.01 over the full 1×1 footprint.
     */
    private static AABB faceBox(BlockPos pos, Direction direction) {
        double x = pos.getX();
        double y = pos.getY();
        double z = pos.getZ();
        double maxX = x + 1.0;
        double maxY = y + 1.0;
        double maxZ = z + 1.0;
        double thickness = 0.01;
        return switch (direction) {
            case DOWN -> new AABB(x, y - thickness, z, maxX, y + thickness, maxZ);
            case UP -> new AABB(x, maxY - thickness, z, maxX, maxY + thickness, maxZ);
            case NORTH -> new AABB(x, y, z - thickness, maxX, maxY, z + thickness);
            case SOUTH -> new AABB(x, y, maxZ - thickness, maxX, maxY, maxZ + thickness);
            case WEST -> new AABB(x - thickness, y, z, x + thickness, maxY, maxZ);
            case EAST -> new AABB(maxX - thickness, y, z, maxX + thickness, maxY, maxZ);
        };
    }

    /**
     * Public hook that writes the current state through saveHome without changing it.
     */
    public static void refresh() {
        saveHome(Minecraft.getInstance());
    }

    public static void onChat(Component message) {
        if (!enabled || !hasHome || !import_.try__2() || !watching) {
            return;
        }
        String raw = message.getString();
        if (raw.isEmpty()) {
            return;
        }
        String lower = raw.toLowerCase();
        // A cheap substring filter runs before the regex, so only lines mentioning entry, claims,
        // regions, bases, homes, territory or plots are parsed.
        if (!lower.contains("enter") && !lower.contains("entr") && !lower.contains("claim")
                && !lower.contains("region") && !lower.contains("base") && !lower.contains("home")
                && !lower.contains("territory") && !lower.contains("plot")) {
            return;
        }
        Matcher matcher = CHAT_PATTERN.matcher(raw);
        // find takes the first name-like token that is followed by an entry phrase. That name is
        // recorded as a visitor through addChatVisitor.
        if (matcher.find()) {
            addChatVisitor(matcher.group(1));
        }
    }

    public static void tick(Minecraft minecraft) {
        if (!enabled || !import_.try__2() || minecraft.player == null || minecraft.level == null) {
            return;
        }
        // loadHome is a no-op after its first run, so calling it every tick only restores a stored
        // home once per session.
        loadHome(minecraft);
        if (!hasHome) {
            return;
        }
        // Four cases come from the previous and current position. Leaving starts watching,
        // returning diffs and rescores, staying inside refreshes residents, and staying away while
        // watching records visitors.
        boolean localInside = isLocalInBase(minecraft);
        if (wasInBase && !localInside) {
            startWatching(minecraft);
        } else if (!wasInBase && localInside) {
            onBaseChanged(minecraft);
            updateStats(minecraft);
        } else if (localInside) {
            collectNearby(minecraft, false);
        } else if (watching) {
            scanVisitors(minecraft);
        }
        wasInBase = localInside;

        long now = System.currentTimeMillis();
        // lastRefresh starts at 0, so the first tick with a home saves at once and then at most
        // every 5 seconds.
        if (now - lastRefresh > REFRESH_MS) {
            saveHome(minecraft);
            lastRefresh = now;
        }
    }

    private static void startWatching(Minecraft minecraft) {
        watching = true;
        snapshot.clear();
        // The baseline is retaken at the moment of leaving, so changes made by the owner before
        // leaving are never reported.
        snapshot.putAll(snapshotContainers(minecraft));
        saveHome(minecraft);
    }

    private static void onBaseChanged(Minecraft minecraft) {
        watching = false;
        // Players around the base on return join the residents before the diff, which keeps them
        // out of future visitor scans.
        collectNearby(minecraft, false);
        Map<String, ItemStack> current = snapshotContainers(minecraft);
        // Items lost since leaving are computed against the old baseline, and the new contents
        // then become the baseline.
        List<ItemStack> lost = diffItems(snapshot, current);
        // buildAlerts reads the visitor list, so visitors must be cleared only after it runs.
        buildAlerts(lost);
        snapshot.clear();
        snapshot.putAll(current);
        visitors.clear();
        saveHome(minecraft);
    }

    private static void scanVisitors(Minecraft minecraft) {
        // Visitors are only looked for while the client is in the home dimension with the home
        // block loaded.
        if (!minecraft.level.dimension().equals(homeDimension)) {
            return;
        }
        if (!minecraft.level.isLoaded(homePos)) {
            return;
        }
        for (Player player : minecraft.level.players()) {
            // Skips the local player, dead players and residents, so only unfamiliar players
            // inside the box are recorded.
            if (player == minecraft.player || !player.isAlive() || nearbyPlayers.contains(player.getUUID())) {
                continue;
            }
            if (isInBase(player)) {
                addVisitor(player.getUUID(), player.getGameProfile().name());
            }
        }
    }

    private static void addVisitor(UUID uuid, String name) {
        if (name == null || name.isBlank()) {
            return;
        }
        for (BaseStore.Visitor visitor : visitors) {
            // Deduplicates by UUID or by case-insensitive name, so a player seen in the world and
            // one named in chat with the same name count once.
            if (visitor.uuid.equals(uuid) || visitor.name.equalsIgnoreCase(name)) {
                return;
            }
        }
        visitors.add(new BaseStore.Visitor(uuid, name, System.currentTimeMillis()));
    }

    private static void addChatVisitor(String name) {
        if (name == null || name.isBlank()) {
            return;
        }
        // Builds a name-based UUID from the lowercased name, so repeated chat lines about the same
        // player map to the same id.
        addVisitor(UUID.nameUUIDFromBytes(("remnant-visitor:" + name.toLowerCase()).getBytes()), name);
    }

    private static void buildAlerts(List<ItemStack> lost) {
        alerts.clear();
        List<BaseStore.Visitor> intruders = new ArrayList<>(visitors);
        // Visitors are ordered by first sighting and losses by value, highest first, so the
        // earliest visitor is paired with the most valuable loss.
        intruders.sort(Comparator.comparingLong(visitor -> visitor.time));
        lost.sort((left, right) -> Long.compare(itemValue(right), itemValue(left)));
        // With neither visitors nor losses, alertsUntil is set to 0 and the panel stays hidden.
        if (intruders.isEmpty() && lost.isEmpty()) {
            alertsUntil = 0L;
            return;
        }
        int lootIndex = 0;
        // Each visitor gets one loss until losses run out, then an empty stack. Losses left after
        // that go to Unknown. Two visitors and three losses give A with the top item, B with the
        // second, and Unknown with the third.
        for (BaseStore.Visitor visitor : intruders) {
            ItemStack stolen = lootIndex < lost.size() ? lost.get(lootIndex++).copy() : ItemStack.EMPTY;
            alerts.add(new Alert(visitor.name, stolen));
        }
        while (lootIndex < lost.size()) {
            alerts.add(new Alert("Unknown", lost.get(lootIndex++).copy()));
        }
        alertsUntil = System.currentTimeMillis() + ALERT_MS;
    }

    private static Map<String, ItemStack> snapshotContainers(Minecraft minecraft) {
        Map<String, ItemStack> snap = new HashMap<>();
        if (minecraft.level == null) {
            return snap;
        }
        ClientLevel level = minecraft.level;
        // Covers the same grown range as the container count in computeStats.
        AABB box = baseBox.inflate(2.0);
        for (BlockPos pos : BlockPos.betweenClosed(
                BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            if (!level.isLoaded(pos)) {
                continue;
            }
            Block block = level.getBlockState(pos).getBlock();
            if (isSpecial(block)) {
                // A valuable block is recorded as a one-item stack under a b-prefixed position
                // key, so breaking it shows up as a loss.
                snap.put("b," + pos.getX() + "," + pos.getY() + "," + pos.getZ(), new ItemStack(block.asItem(), 1));
            }
            // Only storage blocks whose block entity is a Container are read, and each non-empty
            // slot is stored as a copy under a c-prefixed position-and-slot key.
            if (!isStorage(block) || !(level.getBlockEntity(pos) instanceof Container container)) {
                continue;
            }
            for (int slot = 0; slot < container.getContainerSize(); slot++) {
                ItemStack stack = container.getItem(slot);
                if (!stack.isEmpty()) {
                    snap.put("c," + pos.getX() + "," + pos.getY() + "," + pos.getZ() + "," + slot, stack.copy());
                }
            }
        }
        return snap;
    }

    /**
     * Only decreases count. A key missing from after loses its whole stack. Losses are summed per
     * item id: 10 diamonds dropping to 4 in one slot plus 3 gone from another slot gives one stack
     * of 9 diamonds.
     */
    private static List<ItemStack> diffItems(Map<String, ItemStack> before, Map<String, ItemStack> after) {
        Map<String, Integer> lostCounts = new HashMap<>();
        for (Map.Entry<String, ItemStack> entry : before.entrySet()) {
            ItemStack old = entry.getValue();
            if (old.isEmpty()) {
                continue;
            }
            ItemStack current = after.get(entry.getKey());
            int delta = old.getCount() - (current == null ? 0 : current.getCount());
            if (delta <= 0) {
                continue;
            }
            // Losses are summed by registry id, so the rebuilt stacks carry only item and count,
            // not the original stacks' other data.
            String key = BuiltInRegistries.ITEM.getKey(old.getItem()).toString();
            lostCounts.merge(key, delta, Integer::sum);
        }
        List<ItemStack> result = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : lostCounts.entrySet()) {
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.getKey()));
            if (item == null) {
                continue;
            }
            result.add(new ItemStack(item, entry.getValue()));
        }
        return result;
    }

    /**
     * The checks run top to bottom and the first match sets the unit price, which is multiplied by
     * the count. For 3 diamonds, the path "diamond" reaches the contains-diamond rule, giving
     * 45,000 × 3 = 135,000.
     */
    static long itemValue(ItemStack stack) {
        if (stack.isEmpty()) {
            return 0L;
        }
        String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        long value;
        if (path.equals("elytra")) {
            value = 2_500_000L;
        } else if (path.equals("totem_of_undying")) {
            value = 800_000L;
        } else if (path.contains("netherite")) {
            value = 600_000L;
        } else if (path.contains("dragon_head") || path.equals("dragon_egg")) {
            value = 1_200_000L;
        } else if (path.contains("shulker_box")) {
            value = 350_000L;
        } else if (path.equals("beacon")) {
            value = 900_000L;
        } else if (path.contains("spawner")) {
            value = 2_000_000L;
        } else if (path.equals("enchanted_golden_apple")) {
            value = 400_000L;
        } else if (path.equals("netherite_block")) {
            value = 500_000L;
        } else if (path.equals("diamond_block")) {
            value = 180_000L;
        } else if (path.equals("gold_block")) {
            value = 90_000L;
        } else if (path.equals("emerald_block")) {
            value = 120_000L;
        } else if (path.contains("diamond")) {
            value = 45_000L;
        } else if (path.contains("gold")) {
            value = 20_000L;
        } else if (path.contains("emerald")) {
            value = 25_000L;
        } else if (path.contains("iron_block")) {
            value = 12_000L;
        } else {
            value = 2_000L;
        }
        return value * stack.getCount();
    }

    private static void loadHome(Minecraft minecraft) {
        if (loadAttempted || minecraft.player == null) {
            return;
        }
        // Set before reading so a failed or empty load is not retried every tick.
        loadAttempted = true;
        BaseStore.Home baseHome = BaseStore.load(minecraft.player.getUUID());
        if (!baseHome.hasHome) {
            return;
        }
        hasHome = true;
        awaitingHome = false;
        // A stored enabled flag can switch the protector on but never off.
        enabled = baseHome.enabled || enabled;
        homeSlot = baseHome.slot;
        homePos = new BlockPos(baseHome.x, baseHome.y, baseHome.z);
        // An unparseable stored dimension falls back to the overworld.
        try {
            homeDimension = ResourceKey.create(Registries.DIMENSION, Identifier.parse(baseHome.dimension));
        } catch (Exception ignored) {
            homeDimension = Level.OVERWORLD;
        }
        // A stored box with no width leaves the current baseBox in place.
        if (baseHome.maxX > baseHome.minX) {
            baseBox = new AABB(baseHome.minX, baseHome.minY, baseHome.minZ,
                    baseHome.maxX, baseHome.maxY, baseHome.maxZ);
        }
        if (baseHome.watching) {
            watching = true;
            visitors.clear();
            visitors.addAll(baseHome.visitors);
            // A baseline already in memory wins over the stored one, and stored visitors replace
            // the list only when a watch was in progress.
            if (snapshot.isEmpty()) {
                snapshot.putAll(baseHome.snapshot);
            }
        }
    }

    private static void saveHome(Minecraft minecraft) {
        if (minecraft == null) {
            minecraft = Minecraft.getInstance();
        }
        // Nothing is written until a home was set or loaded; a home cleared after that is written as none.
        if (minecraft.player == null || !hasHome && !loadAttempted) {
            return;
        }
        String dimension = homeDimension.identifier().toString();
        BaseStore.save(minecraft.player.getUUID(), enabled, hasHome, watching, homeSlot, dimension,
                homePos.getX(), homePos.getY(), homePos.getZ(),
                baseBox.minX, baseBox.minY, baseBox.minZ, baseBox.maxX, baseBox.maxY, baseBox.maxZ,
                visitors, snapshot);
    }

    /**
     * Stores the score and level and shows them on the HUD for STATS_MS; the score reads the stats
     * from the last scan.
     */
    private static void updateStats(Minecraft minecraft) {
        if (minecraft.player == null) {
            return;
        }
        playerName = minecraft.player.getGameProfile().name();
        safetyScore = computeScore(minecraft);
        safety = safetyFor(safetyScore);
        statsUntil = System.currentTimeMillis() + STATS_MS;
    }

    /**
     * Starts at 52 and adds or subtracts per rule, then rounds and clamps to 0–100. Example: y −20
     * (+22), 4000 out (+10), roof 30 (+12), walls 3 (+5), 150 blocks (+7), no open faces (+11), 4
     * containers (−9), 2 valuables (−7), 1 light (−3), only the local player resident (+1) gives
     * 101, clamped to 100.
     */
    private static int computeScore(Minecraft minecraft) {
        BaseStats stats = baseStats;
        double raw = 52.0;
        if (stats.baseY < 0) {
            raw += 22.0;
        } else if (stats.baseY < 32) {
            raw += 14.0;
        } else if (stats.baseY < 48) {
            raw += 7.0;
        } else if (stats.baseY > 100) {
            raw -= 16.0;
        } else if (stats.baseY > 70) {
            raw -= 9.0;
        }
        if (stats.distFromOrigin > 6_000) {
            raw += 14.0;
        } else if (stats.distFromOrigin > 3_000) {
            raw += 10.0;
        } else if (stats.distFromOrigin > 1_500) {
            raw += 5.0;
        } else if (stats.distFromOrigin < 250) {
            raw -= 20.0;
        } else if (stats.distFromOrigin < 600) {
            raw -= 12.0;
        }
        if (stats.roofDepth >= 45) {
            raw += 18.0;
        } else if (stats.roofDepth >= 28) {
            raw += 12.0;
        } else if (stats.roofDepth >= 16) {
            raw += 6.0;
        } else if (stats.roofDepth < 3) {
            raw -= 24.0;
        } else if (stats.roofDepth < 7) {
            raw -= 14.0;
        }
        if (stats.avgWallThickness >= 5) {
            raw += 10.0;
        } else if (stats.avgWallThickness >= 3) {
            raw += 5.0;
        } else if (stats.avgWallThickness <= 1) {
            raw -= 10.0;
        }
        if (stats.blockCount > 4_000) {
            raw -= 16.0;
        } else if (stats.blockCount > 2_000) {
            raw -= 8.0;
        } else if (stats.blockCount < 200) {
            raw += 7.0;
        }
        if (stats.openFaces <= 1) {
            raw += 11.0;
        } else if (stats.openFaces <= 3) {
            raw -= 3.0;
        } else {
            raw -= 15.0;
        }
        if (stats.containers == 0) {
            raw += 5.0;
        } else if (stats.containers <= 2) {
            raw -= 1.0;
        } else if (stats.containers <= 6) {
            raw -= 9.0;
        } else {
            raw -= 18.0;
        }
        // Valuable blocks cost 3.5 each, capped at 22; lights cost 3 each, capped at 14, so five
        // lights already hit the cap.
        raw -= Math.min(22.0, stats.specialBlocks * 3.5);
        raw -= Math.min(14, stats.lights * 3);
        // After a scan this set holds the local player, so a solo base reaches the nearby ≤ 2
        // rule, not the empty one.
        int nearby = nearbyPlayers.size();
        if (nearby == 0) {
            raw += 9.0;
        } else if (nearby <= 2) {
            raw += 1.0;
        } else if (nearby <= 5) {
            raw -= 9.0;
        } else {
            raw -= 17.0;
        }
        // Other players within 128 blocks of home cost 7 each if unknown and 2 each if resident.
        raw -= countPlayers(minecraft, false) * 7;
        raw -= countPlayers(minecraft, true) * 2;
        if (homeDimension == Level.NETHER) {
            raw += 7.0;
        } else if (homeDimension == Level.END) {
            raw -= 4.0;
        }
        return (int) Math.max(0L, Math.min(100L, Math.round(raw)));
    }

    /**
     * Scores 85–100 are secured, 58–84 safe, and anything lower unsafe.
     */
    private static SafetyLevel safetyFor(int score) {
        if (score >= 85) {
            return SafetyLevel.SECURED;
        }
        if (score >= 58) {
            return SafetyLevel.SAFE;
        }
        return SafetyLevel.UNSAFE;
    }

    /**
     * With knownOnly true it counts only residents; with false, only non-residents. The local
     * player, dead players and anyone beyond PLAYER_RANGE are excluded either way.
     */
    private static int countPlayers(Minecraft minecraft, boolean knownOnly) {
        if (minecraft.level == null || minecraft.player == null) {
            return 0;
        }
        if (!minecraft.level.dimension().equals(homeDimension)) {
            return 0;
        }
        Vec3 home = Vec3.atCenterOf(homePos);
        int count = 0;
        for (Player player : minecraft.level.players()) {
            if (player == minecraft.player || !player.isAlive()) {
                continue;
            }
            if (player.position().distanceTo(home) > PLAYER_RANGE) {
                continue;
            }
            boolean known = nearbyPlayers.contains(player.getUUID());
            if (knownOnly && !known || !knownOnly && known) {
                continue;
            }
            count++;
        }
        return count;
    }

    private static boolean isLocalInBase(Minecraft minecraft) {
        if (!minecraft.level.dimension().equals(homeDimension)) {
            return false;
        }
        return isInBase(minecraft.player);
    }

    private static void collectNearby(Minecraft minecraft, boolean includeSelf) {
        if (!hasHome) {
            return;
        }
        // Residents include anyone inside the box or within 8 blocks of it, tested at the feet and
        // one block up.
        AABB range = baseBox.inflate(8.0);
        for (Player player : minecraft.level.players()) {
            if (player == minecraft.player) {
                continue;
            }
            if (isInBase(player) || range.contains(player.getX(), player.getY(), player.getZ())
                    || range.contains(player.getX(), player.getY() + 1.0, player.getZ())) {
                nearbyPlayers.add(player.getUUID());
            }
        }
        if (includeSelf && minecraft.player != null) {
            nearbyPlayers.add(minecraft.player.getUUID());
        }
    }

    /**
     * Testing the feet and a point one block higher also counts a player whose feet are up to a
     * block below the box floor.
     */
    private static boolean isInBase(Player player) {
        return baseBox.contains(player.getX(), player.getY(), player.getZ())
                || baseBox.contains(player.getX(), player.getY() + 1.0, player.getZ());
    }

    public static void drawHighlights(Minecraft minecraft) {
        if (!import_.try__2()) {
            return;
        }
        // Draws only during the 2 seconds after a scan, so the outlines fade out without being
        // cleared.
        if (System.currentTimeMillis() > highlightUntil || highlightBoxes.isEmpty()) {
            return;
        }
        int stroke = 0xFF44FFAA;
        try {
            for (AABB box : highlightBoxes) {
                // Each face slab is drawn with a stroke and translucent fill and set
                // always-on-top, so it shows through walls.
                Gizmos.cuboid(box, GizmoStyle.strokeAndFill(stroke, 2.2F, 0x3344FFAA))
                        .setAlwaysOnTop();
            }
        } catch (IllegalStateException ignored) {
        }
    }

    public static void renderHud(GuiGraphicsExtractor graphics, Minecraft minecraft, int width) {
        if (!enabled || !import_.try__2()) {
            return;
        }
        // The set-home prompt takes over the HUD and hides both stats and alerts until a home
        // exists.
        if (awaitingHome) {
            graphics.centeredText(minecraft.font, "GO TO YOUR BASE AND SET HOME", width / 2, 28, 0xFFFF5555);
            return;
        }
        if (hasHome && System.currentTimeMillis() < statsUntil) {
            graphics.centeredText(minecraft.font, "Welcome home " + playerName, width / 2, 24, 0xFFFFFFFF);
            graphics.centeredText(minecraft.font, safety.message, width / 2, 38, safety.color);
        }
        renderAlerts(graphics, minecraft, width);
    }

    private static void renderAlerts(GuiGraphicsExtractor graphics, Minecraft minecraft, int screenWidth) {
        if (System.currentTimeMillis() > alertsUntil || alerts.isEmpty()) {
            return;
        }
        int pad = 6;
        int rowHeight = 16;
        int panelWidth = 230;
        // The panel grows 16 pixels per alert on top of 12 for padding and 14 for the title, so
        // three alerts give a height of 74.
        int panelHeight = pad * 2 + 14 + alerts.size() * rowHeight;
        // The 230-pixel panel sits 10 pixels from the right and top edges.
        int x = screenWidth - panelWidth - 10;
        int y = 10;
        MainHud.fillRounded(graphics, x, y, panelWidth, panelHeight, 4, 0xE0181010);
        MainHud.outlineRounded(graphics, x, y, panelWidth, panelHeight, 4, 0xFFFF3333);
        graphics.text(minecraft.font, "Alert! base possible raiders", x + pad, y + pad, 0xFFFF5555);
        int rowY = y + pad + 13;
        for (Alert alert : alerts) {
            graphics.text(minecraft.font, alert.name, x + pad, rowY + 2, 0xFFFFFFFF);
            // Rows for visitors paired with an empty stack show only the name; others get a label
            // and the item icon at the panel's right edge.
            if (alert.stolen != null && !alert.stolen.isEmpty()) {
                int iconX = x + panelWidth - pad - 16;
                String lootLabel = "STOLE :";
                int labelWidth = minecraft.font.width(lootLabel);
                graphics.text(minecraft.font, lootLabel, iconX - labelWidth - 2, rowY + 2, 0xFFFFAA88);
                graphics.item(alert.stolen, iconX, rowY);
            }
            rowY += rowHeight;
        }
    }

    /**
     * computeStats fills every field; the roofDepth default is always overwritten there.
     */
    static final class BaseStats {
        int blockCount;
        int baseY;
        int distFromOrigin;
        int roofDepth = Integer.MAX_VALUE;
        int avgWallThickness;
        int openFaces;
        int containers;
        int specialBlocks;
        int lights;
    }

    /**
     * Each level carries the HUD text and its ARGB colour.
     */
    enum SafetyLevel {
        SECURED("base is secured", 0xFF44FF88),
        SAFE("base is safe", 0xFFFFAA44),
        UNSAFE("Base is unsafe", 0xFFFF4444);

        final String message;
        final int color;

        SafetyLevel(String message, int color) {
            this.message = message;
            this.color = color;
        }
    }

    /**
     * One panel row: a visitor name or Unknown, and the paired lost stack, which may be empty.
     */
    static final class Alert {
        final String name;
        final ItemStack stolen;

        Alert(String name, ItemStack stolen) {
            this.name = name;
            this.stolen = stolen;
        }
    }
}
