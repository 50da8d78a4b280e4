package ar.sytavo.rc.i;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerScoreEntry;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

import org.joml.Matrix3x2fStack;

public final class PickaxeBot {

    private static final Pattern   AMOUNT_PATTERN = Pattern.compile(
            "(?i)(?:\\$|price|buy|cost|sell)?\\s*([0-9]{1,3}(?:[.,][0-9]{3})+|[0-9]+(?:[.,][0-9]+)?)\\s*([kmb])?");

    private static final int       FLOOR_LICENSED          = 4_000;
    private static final int       CEILING_LICENSED        = 16_000;
    private static final int       FLOOR_PLAIN             = 12_000;
    private static final int       SHORT_WAIT              = 8;
    private static final int       CEILING_PLAIN_CAPPED    = 7_900;
    private static final int       HIGH_PRICE              = 12_000;
    private static final int       CEILING_PLAIN           = 30_000;
    private static final int       IRON_CEILING            = 40_000;  // /ah iron ingot stack buy cap
    private static final int       SPRUCE_CEILING          = 10_000;  // /ah log stack buy cap
    private static final int       STACK_SIZE_A            = 64;
    private static final int       STACK_SIZE_B            = 64;
    private static final int       CRAFT_DELAY             = 18;
    private static final int       RESTOCK_DELAY           = 16;
    private static final long      CLICK_GAP_MS            = 12_000L;
    private static final double    DEFAULT_PRICE           = 8.0;
    private static final long      PAUSE_LIMIT_MS          = 120_000L;
    private static final long      IDLE_LIMIT_MS           = 18_000L;  // idle with no inventory progress
    private static final long      ACTION_DELAY_MS         = 800L;
    private static final long      SETTLE_MS               = 2_000L;
    private static final long      SHORT_DELAY_MS          = 800L;
    private static final long      REFUSAL_WAIT_MS         = 3_000L;
    private static final int BUY_CHECK_TICKS   = 4;
    private static final int UNUSED_SIX = 6;
    private static final int UNUSED_FIFTY = 50;

    private static final Path      CONFIG_FILE             = FabricLoader
            .getInstance().getConfigDir().resolve("remnant-profit.txt");

    private static final Pattern   QUANTITY_PATTERN = Pattern.compile(
            "(?i)(?:amount|qty|quantity|count|stack size)\\s*:\\s*(\\d{1,3})");
    private static final String[]  IRON_SEARCHES = {
            "ah iron ingot stack"
    };
    private static final String[]  LOG_SEARCHES = {
            "ah log stack"
    };

    private static final ArrayDeque<ClickAction> clickQueue = new ArrayDeque<>();

    private static boolean         running       = false;
    /** Client tick counter. */
    private static int             tickCount;
    private static Step            step          = Step.IDLE;
    private static long            stepStart;
    private static long            nextActionAt;
    private static int             stepTicks;
    private static int             clickDelay;
    private static int             waitTicks;
    private static int             craftPhase;
    private static int             stuckTicks;
    /** Item being taken from the result slot; null = nothing pending. */
    private static Item            pickTarget;
    private static int             pickTargetCount;
    private static int             failCount;
    private static long            retryAt;
    private static int             listPrice;
    private static int             lastPrice;
    private static int[]           listableSlots = new int[36];
    private static int             listableCount;
    private static int             listIndex;
    private static int             listAttempt;
    private static int             listWaitTicks;
    private static int             closeWaitTicks;
    private static boolean         sellSent;
    private static int             sellRetries;

    private static Kind            currentKind;
    private static int             searchIndex;
    private static int             startKindCount;
    private static int             buySlot;
    private static int             buyPrice;
    private static int             lastIronPrice;
    private static int             lastLogPrice;

    // --- Profit readout ---
    private static long            startAmount   = Long.MIN_VALUE;
    /** Previous balance reading. */
    private static long            lastAmount    = Long.MIN_VALUE;
    private static int             amountSamples;
    private static long            sessionGain;
    private static boolean         configLoaded;
    private static long            sessionStartTime;
    private static long            sessionStartAmount = Long.MIN_VALUE;
    private static long            pausedMs;
    private static long            hourlyRate;
    /** Rate is recomputed at most every 250 ms. */
    private static long            lastRateSample;
    private static long            costTotal;
    private static long            revenueTotal;
    private static int             lastSoldAmount;
    private static long            lastSoldAt;
    private static boolean         sellPending;
    private static boolean         sellEscape;
    private static int             pullIndex;
    private static boolean         pullFlag;
    private static int             listedStackSize;
    private static boolean         exactSeen;
    private static long            stoppedAt;
    private static int             listsSinceCheck;
    private static final ArrayDeque<Integer> recentPrices = new ArrayDeque<>();
    private static int             listedCount;
    private static int             overCapSales;
    private static long            fullSince;
    private static long            listCooldownUntil;
    private static boolean         needsRecount;
    private static boolean         buyClicked;
    private static boolean         confirmClicked;
    private static int             windowId;
    private static int             confirmClicks;
    private static float           savedPitch;
    private static long            pauseStart;
    private static long            resumeAt;
    private static String          status;
    private static long            lastActivity;

    // --- Stall guard state ---
    private static long            stepChangedAt;
    private static Step            lastStep = Step.IDLE;
    private static int             unstuckCount;
    private static int             lastPickCount = -1;
    private static int             lastIronCount = -1;
    private static int             lastWoodCount = -1;

    public static boolean isRunning() {
        return running;
    }

    /** Diagnostic accessor: full tooltip text of a stack (name + lore). */
    static String getStackText(Minecraft client, ItemStack stack) {
        return stackText(client, stack);
    }

    private PickaxeBot() {
    }

    public static String getStatus() {
        return running ? status : null;
    }

    // ---- Profit HUD -------------------------------------------------------

    public static void renderOverlay(GuiGraphicsExtractor graphics, Minecraft client, int width) {
        if (!running) {
            return;
        }
        refreshScoreboard(client);
        updateRate();
        boolean medium = isLicensed();
        String main = formatSigned(sessionRevenue());
        int mainColor = sessionRevenue() >= 0L ? 0xFF33FF55 : 0xFFFF3333;
        if (medium) {
            String line = "PROFIT:  " + main;
            String sub = "Maybe :  " + formatSigned(hourlyRate) + " PER Hour";
            float s = 1.45f;
            int x = (width - Math.round(client.font.width(line) * s)) / 2;
            Matrix3x2fStack matrix = graphics.pose();
            matrix.pushMatrix();
            matrix.translate(x, 4.0f);
            matrix.scale(s, s);
            graphics.text(client.font, line, 0, 0, mainColor, true);
            matrix.popMatrix();
            int subW = client.font.width(sub);
            graphics.text(client.font, sub, (width - subW) / 2, 20, 0xFFE6C35C, true);
            return;
        }
        float s = 2.5f;
        int x = (width - Math.round(client.font.width(main) * s)) / 2;
        Matrix3x2fStack matrix = graphics.pose();
        matrix.pushMatrix();
        matrix.translate(x, 4.0f);
        matrix.scale(s, s);
        graphics.text(client.font, main, 0, 0, mainColor, true);
        matrix.popMatrix();
    }

    /** {@code 1234567} as {@code "1.234.567"}. */
    private static String formatMoney(long value) {
        return String.format(Locale.GERMAN, "%,d", value);
    }

    private static String formatSigned(long value) {
        if (value > 0) {
            return "+" + formatMoney(value);
        }
        if (value < 0) {
            return "-" + formatMoney(-value);
        }
        return "+0";
    }

    private static void updateRate() {
        long now = System.currentTimeMillis();
        if (now - lastRateSample < 250L) {
            return;
        }
        lastRateSample = now;
        if (sessionStartTime == 0L) {
            sessionStartTime = now;
        }
        long gain = sessionRevenue();
        long active = activeMillis(now);
        if (active < 1_000L) {
            hourlyRate = 0L;
            return;
        }
        hourlyRate = Math.round(gain * 3_600_000d / active);
    }

    private static long sessionRevenue() {
        return revenueTotal - costTotal;
    }

    private static int floorPrice() {
        return isLicensed() ? 4_000 : 12_000;
    }

    private static int ceilingPrice() {
        return isLicensed() ? 16_000 : 30_000;
    }

    /** Session time minus the time spent paused for nearby players. */
    private static long activeMillis(long now) {
        if (sessionStartTime == 0L) {
            return 0L;
        }
        long paused = pausedMs;
        if (pauseStart != 0L) {
            paused += Math.max(0L, now - pauseStart);
        }
        return Math.max(0L, now - sessionStartTime - paused);
    }

    // ---- Core bot loop ----------------------------------------------------

    private static boolean isLicensed() {
        return import_.new__2();
    }

    private static int shortWait() {
        return isLicensed() ? 8 : 12;
    }

    /** Remembers how many of the item are held before taking a craft result. */
    private static void lockPickTarget(Inventory inv, Item target) {
        pickTarget = target;
        pickTargetCount = countItem(inv, target);
    }

    /** False once more of the remembered item is in the inventory. */
    private static boolean stillHasPickTarget(Inventory inv) {
        if (pickTarget == null) {
            return false;
        }
        if (countItem(inv, pickTarget) > pickTargetCount) {
            pickTarget = null;
            return false;
        }
        return true;
    }

    private static boolean gridHasPlanks(CraftingMenu menu) {
        List<Slot> grid = menu.getInputGridSlots();
        return grid.size() >= 4 && isPlank(grid.get(0).getItem())
                && isPlank(grid.get(3).getItem());
    }

    private static boolean gridHasLogs(CraftingMenu menu) {
        return gridMatches(menu, PickaxeBot::isLog);
    }

    private static int retryDelay() {
        return isLicensed() ? 1 : 2;
    }

    private static int clearDelay() {
        return 1;
    }

    private static int craftDelay() {
        return isLicensed() ? 4 : 6;
    }

    private static int restockDelay() {
        return 20;
    }

    /** Licensed: after 8 listings over 12k, cap the price at 7,900. */
    private static int capPrice() {
        if (!isLicensed()) {
            return ceilingPrice();
        }
        if (overCapSales >= 8) {
            return 7_900;
        }
        return ceilingPrice();
    }

    private static int suggestedPrice() {
        if (isLicensed()) {
            int cap = capPrice();
            if (lastPrice >= floorPrice() && lastPrice <= cap) {
                return lastPrice;
            }
            return fairPrice(cap + 1);
        }
        if (lastPrice > 0) {
            return lastPrice;
        }
        return floorPrice();
    }

    /** Material cost of one pickaxe from the last bought stack prices. */
    private static int costPerPick() {
        return (int) Math.ceil((lastIronPrice > 0 ? lastIronPrice : 0) * 3.0 / 64.0
                + (lastLogPrice > 0 ? lastLogPrice : 0) / 256.0);
    }

    private static int resetDelay() {
        return isLicensed() ? 1 : 4;
    }

    // ---- Starting-balance tracking ----------------------------------------

    public static void resetProfit() {
        refreshScoreboard(Minecraft.getInstance());
        if (lastAmount > 0L) {
            startAmount = lastAmount;
        }
        amountSamples = 8;
        sessionGain = 0L;
        costTotal = 0L;
        revenueTotal = 0L;
        lastSoldAmount = 0;
        lastSoldAt = 0L;
        sessionStartTime = System.currentTimeMillis();
        sessionStartAmount = lastAmount > 0L ? lastAmount : Long.MIN_VALUE;
        pausedMs = 0L;
        hourlyRate = 0L;
        lastRateSample = 0L;
        saveConfig();
        MainHud.show("Profit reset", 1_600L);
    }

    public static void onChatMessage(Component message) {
        if (message == null) {
            return;
        }
        String text = message.getString();
        if (text != null && !text.isBlank()) {
            String plain = stripFormat(text);
            if ((plain.contains("too many") || plain.contains("demasiad")) && (plain.contains("listed")
                    || plain.contains("listing") || plain.contains("publicado") || plain.contains("subasta"))) {
                onListingRefused();
            }
            checkSellMessage(text);
        }
        onChatLine(text);
    }

    public static void onSystemMessage(Component message) {
        if (message == null) {
            return;
        }
        String text = message.getString();
        if (text != null && !text.isBlank()) {
            String plain = stripFormat(text);
            if ((plain.contains("too many") || plain.contains("demasiad")) && (plain.contains("listed")
                    || plain.contains("listing") || plain.contains("publicado") || plain.contains("subasta"))) {
                onListingRefused();
            }
            checkSellMessage(text);
        }
        onChatLine(text);
    }

    /** The server refused a listing: wait 3s and recount what is listed. */
    private static void onListingRefused() {
        if (!running) {
            return;
        }
        long now = System.currentTimeMillis();
        listCooldownUntil = now + REFUSAL_WAIT_MS;
        needsRecount = listedCount > 0 || !recentPrices.isEmpty();
        if (listedCount > 0) {
            listedCount = 18;
        }
        if (listedCount > 0 && fullSince == 0L) {
            fullSince = now;
        }
        sellSent = false;
        sellRetries = 0;
        lastActivity = now;
        resetToPlan(listedCount > 0 ? "Too many listed, wait 3s" : "List failed, wait 3s");
    }

    public static void toggle() {
        Minecraft client = Minecraft.getInstance();
        if (client.player != null && client.level != null) {
            if (running) {
                stopBot("Pickaxe bot off");
                return;
            }
            loadConfig();
            running = true;
            failCount = 0;
            retryAt = 0L;
            clickQueue.clear();
            clickDelay = 0;
            pauseStart = 0L;
            resumeAt = 0L;
            waitTicks = 2;
            listsSinceCheck = 0;
            unstuckCount = 0;
            lastPickCount = -1;
            lastIronCount = -1;
            lastWoodCount = -1;
            lastActivity = System.currentTimeMillis();
            lastStep = Step.PLAN;
            stepChangedAt = lastActivity;
            listCooldownUntil = 0L;
            needsRecount = false;
            costTotal = 0L;
            revenueTotal = 0L;
            lastSoldAmount = 0;
            lastSoldAt = 0L;
            recentPrices.clear();
            overCapSales = 0;
            sellPending = false;
            sellEscape = false;
            sessionStartTime = System.currentTimeMillis();
            sessionStartAmount = lastAmount > 0L ? lastAmount : Long.MIN_VALUE;
            pausedMs = 0L;
            hourlyRate = 0L;
            lastRateSample = 0L;
            exactSeen = false;
            step = Step.PLAN;
            stepTicks = 0;
            stepStart = System.currentTimeMillis();
            nextActionAt = stepStart + ACTION_DELAY_MS;
            status = "Bot on";
            MainHud.show("Pickaxe bot on", 1_800L);
            refreshScoreboard(client);
        }
    }

    public static void tick(Minecraft client) {
        if (!running) {
            return;
        }
        if (tickCount++ % 20 == 0) {
            refreshScoreboard(client);
        }
        if (!import_.for__2()) {
            status = "License locked";
            return;
        }
        if (client.player == null || client.level == null) {
            status = ReconnectState.isReconnecting() ? "Reconnecting… (Esc cancel)" : "Waiting for world…";
            return;
        }
        if (!client.player.isAlive()) {
            status = "Waiting to respawn…";
            return;
        }
        long now = System.currentTimeMillis();
        if (isPlayerNearby(client)) {
            if (pauseStart == 0L) {
                pauseStart = now;
            }
            resumeAt = 0L;
            status = "Player nearby — paused";
            return;
        }
        if (pauseStart != 0L) {
            if (resumeAt == 0L) {
                resumeAt = now + 120_000L;
            }
            if (now < resumeAt) {
                long seconds = (resumeAt - now + 999L) / 1000L;
                status = "Clear, resume in " + seconds / 60L + ":" + String.format("%02d", seconds % 60L);
                return;
            }
            // Shift every pending deadline by the time spent paused.
            long paused = now - pauseStart;
            pausedMs += Math.max(0L, paused);
            stepStart += paused;
            nextActionAt += paused;
            if (retryAt != 0L) {
                retryAt += paused;
            }
            lastActivity += paused;
            stepChangedAt += paused;
            if (fullSince != 0L) {
                fullSince += paused;
            }
            if (listCooldownUntil != 0L) {
                listCooldownUntil += paused;
            }
            pauseStart = 0L;
            resumeAt = 0L;
            status = "Resuming…";
        }
        trackProgress(client);
        if (checkStall(client, now)) {
            return;
        }
        stepTicks++;
        switch (step) {
            case PLAN -> handlePlan(client, now);
            case BUY_OPEN, BUY_WAIT -> handleBuyWait(client, now);
            case BUY_CLICK -> handleBuyClick(client, now);
            case BUY_CONFIRM -> handleBuyConfirm(client, now);
            case BUY_CLOSE -> handleBuyClose(client, now);
            case OPEN_TABLE -> handleOpenTable(client, now);
            case WAIT_TABLE -> handleWaitTable(client, now);
            case CRAFT -> handleCraft(client);
            case CLOSE_TABLE -> handleCloseTable(client);
            case DUMP_JUNK -> handleDumpJunk(client, now);
            case OPEN_AH, WAIT_GUI -> handleOpenAh(client, now);
            case CLOSE_GUI -> handleCloseGui(client);
            case SELECT -> handleSelect(client);
            case SELL -> handleSell(client, now);
            case WAIT_MARKET -> {
                status = "AH under " + floorPrice() / 1000 + "k, waiting…";
                if (stepTicks < closeWaitTicks) {
                    return;
                }
                resetToPlan("Checking AH again");
            }
            case REPRICE -> handleReprice(client, now);
            case CANCEL_OPEN, CANCEL_WAIT -> handleCancelWait(client, now);
            case CANCEL_YOURS -> handleCancelYours(client, now);
            case CANCEL_TAKE -> handleCancelTake(client, now);
            case CANCEL_CLOSE -> handleCancelClose(client);
            default -> resetToPlan("Reset");
        }
    }

    private static void handlePlan(Minecraft client, long now) {
        if (now < retryAt) {
            long seconds = (retryAt - now + 999L) / 1000L;
            int cut = status == null ? -1 : status.lastIndexOf(" — retry in ");
            String base = cut > 0 ? status.substring(0, cut) : status == null ? "Retry" : status;
            if (base.contains("retry in")) {
                base = "Retry";
            }
            status = base + " — retry in " + seconds + "s";
            return;
        }
        if (retryAt != 0L) {
            retryAt = 0L;
            stepTicks = 0;
            waitTicks = resetDelay();
        }
        if (waitTicks > 0) {
            waitTicks--;
            return;
        }
        if (client.gui.screen() instanceof AbstractContainerScreen) {
            closeScreen(client);
            if (stepTicks < 8) {
                return;
            }
        }
        if (now < nextActionAt) {
            status = "Waiting…";
            return;
        }
        if (now < listCooldownUntil) {
            status = "Too many listed, wait " + (listCooldownUntil - now + 999L) / 1000L + "s";
            lastActivity = now;
            return;
        }
        Inventory inv = client.player.getInventory();
        if (findIronToolInvSlot(inv) >= 0) {
            sellPending = false;
            step = Step.DUMP_JUNK;
            stepTicks = 0;
            stepStart = now;
            status = "Selling leftover iron tools…";
            return;
        }
        collectPickaxeSlots(inv);
        if (listedCount >= 18 && recentPrices.isEmpty()) {
            listedCount = 0;
            overCapSales = 0;
            fullSince = 0L;
            needsRecount = false;
        }
        if (needsRecount) {
            listedCount = Math.max(0, listedCount);
            if (listedCount >= 18) {
                listedCount = Math.max(0, 17);
            }
            needsRecount = false;
            if (listableCount > 0 && lastPrice > 0) {
                listIndex = 0;
                listPrice = lastPrice;
                step = Step.SELECT;
                stepTicks = 0;
                stepStart = now;
                status = "Trying 1 listing…";
                return;
            }
        }
        if (listedCount >= 16) {
            if (fullSince == 0L) {
                fullSince = now;
            }
            if (now - fullSince >= 12_000L) {
                startPullListings(client, now);
                return;
            }
            long left = Math.max(0L, 12_000L - (now - fullSince));
            status = listedCount + " listed, pull all in " + (left + 999L) / 1000L + "s";
            return;
        }
        if (listedCount >= 18) {
            if (!recentPrices.isEmpty()) {
                if (fullSince == 0L) {
                    fullSince = now;
                }
                startPullListings(client, now);
                return;
            }
            listedCount = 0;
            overCapSales = 0;
            fullSince = 0L;
        }
        if (listableCount > 0) {
            listIndex = 0;
            listsSinceCheck = 0;
            status = "AH pickaxe price…";
            sendCommand(client, "ah search iron pickaxe");
            step = Step.OPEN_AH;
            stepTicks = 0;
            stepStart = now;
            return;
        }
        int iron = countItem(inv, Items.IRON_INGOT);
        int wood = woodUnits(inv);
        if (iron >= 64 && wood >= 64) {
            if (findCraftingTable(client) == null) {
                status = "Stand on a crafting table";
                return;
            }
            status = "Opening table…";
            step = Step.OPEN_TABLE;
            stepTicks = 0;
            stepStart = now;
            return;
        }
        if (iron < 64) {
            startBuy(client, now, Kind.IRON);
            return;
        }
        startBuy(client, now, Kind.SPRUCE);
    }

    private static void startBuy(Minecraft client, long now, Kind kind) {
        currentKind = kind;
        searchIndex = 0;
        openBuySearch(client, now);
    }

    private static void openBuySearch(Minecraft client, long now) {
        buyClicked = false;
        confirmClicked = false;
        windowId = -1;
        confirmClicks = 0;
        buySlot = -1;
        startKindCount = countKind(client.player.getInventory(), currentKind);
        String[] searches = currentKind == Kind.IRON ? IRON_SEARCHES : LOG_SEARCHES;
        String search = searches[Math.min(searchIndex, searches.length - 1)];
        status = currentKind == Kind.IRON ? "/ah iron ingot stack" : "/ah log stack";
        sendCommand(client, search);
        step = Step.BUY_OPEN;
        stepTicks = 0;
        stepStart = now;
    }

    private static void handleBuyWait(Minecraft client, long now) {
        long timeout = currentKind == Kind.IRON ? 2_000L : 3_000L;
        if (now - stepStart > timeout) {
            fail("AH didn't open");
            return;
        }
        if (client.gui.screen() instanceof CraftingScreen) {
            closeScreen(client);
            return;
        }
        if (client.gui.screen() instanceof AbstractContainerScreen<?> screen) {
            if (step == Step.BUY_OPEN) {
                step = Step.BUY_WAIT;
                stepTicks = 0;
                status = "Reading listing…";
            }
            if (stepTicks < 8) {
                return;
            }
            Slot slot = findBestAuctionSlot(client, screen, currentKind);
            Integer price = slot == null ? null : parseListPrice(stackText(client, slot.getItem()));
            if (price == null) {
                if (stepTicks < 20) {
                    return;
                }
                String[] searches = currentKind == Kind.IRON ? IRON_SEARCHES : LOG_SEARCHES;
                if (searchIndex + 1 < searches.length) {
                    searchIndex++;
                    closeScreen(client);
                    step = Step.BUY_CLOSE;
                    stepTicks = 0;
                    closeWaitTicks = 4;
                    status = "Trying another search…";
                    return;
                }
                fail(currentKind == Kind.IRON ? "No iron ingot stack in AH" : "No log stack in AH");
                return;
            }
            int ceiling = currentKind == Kind.IRON ? IRON_CEILING : SPRUCE_CEILING;
            if (price > ceiling) {
                fail(currentKind == Kind.IRON ? "Iron stack over 40k (" + price + "$)"
                        : "Spruce stack over 10k (" + price + "$)");
                return;
            }
            buySlot = slot.index;
            buyPrice = price;
            status = "Buying 64 stack at " + formatMoney(price);
            step = Step.BUY_CLICK;
            stepTicks = 0;
        }
    }

    private static void handleBuyClick(Minecraft client, long now) {
        if (!buyClicked) {
            if (!(client.gui.screen() instanceof AbstractContainerScreen)) {
                if (stepTicks > 25) {
                    fail("AH closed");
                }
                return;
            }
            if (stepTicks < 2) {
                return;
            }
            if (client.gui.screen() instanceof AbstractContainerScreen<?> screen) {
                // Re-check the slot right before buying: it may have changed.
                Slot slot = screen.getMenu().getSlot(buySlot);
                String text = stackText(client, slot.getItem());
                Integer price = parseListPrice(text);
                if (quantityOf(slot.getItem(), text) < 64 || price == null
                        || price > (currentKind == Kind.IRON ? IRON_CEILING : SPRUCE_CEILING)) {
                    closeScreen(client);
                    fail(currentKind == Kind.IRON ? "Not a 64 iron stack" : "Not a 64 log stack");
                    return;
                }
            }
            windowId = client.player.containerMenu.containerId;
            clickActive(client, buySlot, 0, ContainerInput.PICKUP);
            buyClicked = true;
            confirmClicks = 0;
            confirmClicked = false;
            stepTicks = 0;
            step = Step.BUY_CONFIRM;
            stepStart = now;
            status = "Waiting confirm…";
            return;
        }
        step = Step.BUY_CONFIRM;
        stepTicks = 0;
        stepStart = now;
    }

    private static void handleBuyConfirm(Minecraft client, long now) {
        int gained = countKind(client.player.getInventory(), currentKind) - startKindCount;
        if (gained >= 32) {
            closeScreen(client);
            step = Step.BUY_CLOSE;
            stepTicks = 0;
            closeWaitTicks = 4;
            stepStart = now;
            return;
        }
        if (gained > 0) {
            fail(currentKind == Kind.IRON ? "Got " + gained + " ingot, need a 64 stack"
                    : "Got " + gained + " logs, need a 64 stack");
            return;
        }
        AbstractContainerMenu menu = activeMenu(client);
        if (menu == null) {
            if (stepTicks < 24) {
                status = "Waiting confirm GUI…";
                return;
            }
            fail("Confirm GUI didn't open");
            return;
        }
        if (!confirmClicked) {
            if (stepTicks < 2) {
                status = "Waiting confirm GUI…";
                return;
            }
            if (clickConfirm(client, menu) > 0) {
                confirmClicked = true;
                confirmClicks++;
                stepTicks = 0;
                status = "Clicked confirm";
                return;
            }
            if (stepTicks < 16) {
                status = "Looking for confirm…";
                return;
            }
            int slot = findConfirmSlot(menu);
            if (slot >= 0) {
                clickSlot(client, menu, slot, 0, ContainerInput.PICKUP);
                confirmClicked = true;
                confirmClicks++;
                stepTicks = 0;
                status = "Clicked confirm";
                return;
            }
            fail("No confirm button");
            return;
        }
        if (stepTicks >= 4 && confirmClicks < 3) {
            if (clickConfirm(client, menu) == 0) {
                int slot = findConfirmSlot(menu);
                if (slot >= 0) {
                    clickSlot(client, menu, slot, 0, ContainerInput.PICKUP);
                }
            }
            confirmClicks++;
            stepTicks = 0;
            status = "Confirm again…";
            return;
        }
        if (stepTicks < 8) {
            return;
        }
        closeScreen(client);
        step = Step.BUY_CLOSE;
        stepTicks = 0;
        closeWaitTicks = 4;
        stepStart = now;
    }

    /** The open non-crafting container menu, or null. */
    private static AbstractContainerMenu activeMenu(Minecraft client) {
        if (client.gui.screen() instanceof CraftingScreen) {
            return null;
        }
        if (client.gui.screen() instanceof AbstractContainerScreen<?> screen) {
            AbstractContainerMenu menu = screen.getMenu();
            if (menu != null && menu != client.player.inventoryMenu) {
                return menu;
            }
        }
        AbstractContainerMenu open = client.player.containerMenu;
        if (open != null && open != client.player.inventoryMenu && !(open instanceof CraftingMenu)) {
            return open;
        }
        return null;
    }

    private static void handleBuyClose(Minecraft client, long now) {
        if (client.gui.screen() instanceof AbstractContainerScreen) {
            if (stepTicks > 12) {
                closeScreen(client);
            }
            if (stepTicks > 20) {
                fail("Couldn't close AH");
                return;
            }
            return;
        }
        if (stepTicks < closeWaitTicks) {
            return;
        }
        if (status != null && status.startsWith("Trying another")) {
            if (now < nextActionAt) {
                return;
            }
            openBuySearch(client, now);
            return;
        }
        int gained = countKind(client.player.getInventory(), currentKind) - startKindCount;
        if (gained < 32) {
            fail(currentKind == Kind.IRON ? "Got " + gained + " ingot, need a 64 stack"
                    : "Got " + gained + " logs, need a 64 stack");
            return;
        }
        failCount = 0;
        retryAt = 0L;
        MainHud.show(currentKind == Kind.IRON ? "Bought 1 iron stack" : "Bought 1 log stack", 1_800L);
        addCost(buyPrice);
        if (currentKind == Kind.IRON) {
            lastIronPrice = buyPrice;
        } else {
            lastLogPrice = buyPrice;
        }
        resetToPlan("Bought 1 stack, next…");
    }

    private static void handleOpenTable(Minecraft client, long now) {
        if (client.player.containerMenu instanceof CraftingMenu) {
            step = Step.CRAFT;
            craftPhase = 0;
            stuckTicks = 0;
            pickTarget = null;
            stepTicks = 0;
            waitTicks = 1;
            clickQueue.clear();
            status = "Crafting…";
            return;
        }
        BlockPos pos = findCraftingTable(client);
        if (pos == null) {
            status = "Stand on a crafting table";
            step = Step.PLAN;
            stepTicks = 0;
            waitTicks = 12;
            return;
        }
        int delay = 4;
        if (stepTicks < delay) {
            return;
        }
        // Look down and use the table under the player every 12 ticks.
        if ((stepTicks - delay) % 12 == 0) {
            if (stepTicks == delay) savedPitch = client.player.getXRot();
            client.player.setXRot(85.0f);
            BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos).add(0.0, 0.51, 0.0), Direction.UP, pos,
                    false);
            client.gameMode.useItemOn(client.player, InteractionHand.MAIN_HAND, hit);
            client.player.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, false);
        }
        if (now - stepStart > 3_500L) {
            client.player.setXRot(savedPitch);
            fail("Couldn't open table");
        }
    }

    private static void handleWaitTable(Minecraft client, long now) {
        handleOpenTable(client, now);
    }

    /** Crafting phases: 0 clear, 1 logs→planks, 2 planks→sticks, 3 pickaxes, 4 clear, 5 hotbar, then close. */
    private static void handleCraft(Minecraft client) {
        if (client.player.containerMenu instanceof CraftingMenu menu) {
            client.player.setXRot(savedPitch);
            if (!runClickQueue(client)) {
                return;
            }
            if (waitTicks > 0) {
                waitTicks--;
                return;
            }
            Inventory inv = client.player.getInventory();
            if (!menu.getCarried().isEmpty()) {
                int empty = findEmptyPlayerSlot(menu, inv);
                if (empty >= 0) {
                    queueClick(empty, 0, ContainerInput.PICKUP);
                    waitTicks = clearDelay();
                    status = "Dropping cursor…";
                    return;
                }
                fail("Cursor stuck while crafting");
                return;
            }
            ItemStack result = menu.getResultSlot().getItem();
            if (stillHasPickTarget(inv)) {
                if (!result.isEmpty() && result.is(pickTarget)) {
                    queueClick(menu.getResultSlot().index, 0, ContainerInput.QUICK_MOVE);
                    waitTicks = 2;
                    status = "Retrying craft take…";
                    return;
                }
                if (gridHasLogs(menu) || gridHasPlanks(menu) || gridReadyForPickaxes(menu)
                        || gridHasPickaxePattern(menu)) {
                    if (result.isEmpty()) {
                        refreshCraftResult(client, menu, inv);
                    }
                    waitTicks = 2;
                    status = "Waiting craft take…";
                    return;
                }
                stuckTicks++;
                if (stuckTicks <= 40) {
                    waitTicks = 2;
                    status = "Waiting craft take…";
                    return;
                }
                pickTarget = null;
            }
            switch (craftPhase) {
                case 0:
                    if (countItem(inv, Items.IRON_INGOT) >= 64 && countItem(inv, Items.STICK) >= 64) {
                        if (clearCraftGrid(client, menu)) {
                            waitTicks = 1;
                            status = "Clearing grid…";
                            return;
                        }
                        craftPhase = 3;
                        stepTicks = 0;
                        status = "Crafting pickaxes…";
                        return;
                    }
                    if (clearCraftGrid(client, menu)) {
                        waitTicks = clearDelay();
                        status = "Clearing grid…";
                        return;
                    }
                    craftPhase = 1;
                    stepTicks = 0;
                    status = "Logs → planks";
                    break;
                case 1: {
                    if (countItem(inv, Items.IRON_INGOT) >= 64 && countItem(inv, Items.STICK) >= 64
                            && !gridHasLogs(menu) && result.isEmpty()) {
                        craftPhase = 3;
                        stepTicks = 0;
                        status = "Crafting pickaxes…";
                        return;
                    }
                    if (isPlank(result)) {
                        lockPickTarget(inv, result.getItem());
                        queueClick(menu.getResultSlot().index, 0, ContainerInput.QUICK_MOVE);
                        waitTicks = shortWait();
                        stuckTicks = 0;
                        status = "Taking planks…";
                        return;
                    }
                    if (gridHasLogs(menu)) {
                        if (result.isEmpty()) {
                            refreshCraftResult(client, menu, inv);
                        }
                        stuckTicks++;
                        waitTicks = shortWait();
                        status = "Waiting planks…";
                        return;
                    }
                    if (clearCraftGrid(client, menu)) {
                        waitTicks = clearDelay();
                        return;
                    }
                    int logs = findBestInvSlot(menu, inv, PickaxeBot::isLog);
                    if (logs < 0) {
                        craftPhase = 2;
                        stepTicks = 0;
                        status = "Planks → sticks";
                        return;
                    }
                    pickupPair(logs, menu.getInputGridSlots().get(0).index);
                    waitTicks = shortWait();
                    stuckTicks = 0;
                    status = "Dumping log stack…";
                    break;
                }
                case 2:
                    if (countItem(inv, Items.IRON_INGOT) >= 64 && countItem(inv, Items.STICK) >= 64
                            && !gridHasPlanks(menu) && result.isEmpty()) {
                        craftPhase = 3;
                        stepTicks = 0;
                        status = "Crafting pickaxes…";
                        return;
                    }
                    if (result.is(Items.STICK)) {
                        lockPickTarget(inv, Items.STICK);
                        queueClick(menu.getResultSlot().index, 0, ContainerInput.QUICK_MOVE);
                        waitTicks = shortWait();
                        stuckTicks = 0;
                        status = "Taking sticks…";
                        return;
                    }
                    if (!gridHasPlanks(menu) && !gridMatches(menu, PickaxeBot::isPlank)) {
                        if (clearCraftGrid(client, menu)) {
                            waitTicks = clearDelay();
                            return;
                        }
                        if (countPlanks(inv) < 2) {
                            if (countItem(inv, Items.STICK) >= 64) {
                                craftPhase = 3;
                                stepTicks = 0;
                                status = "Crafting pickaxes…";
                                return;
                            }
                            fail("Not enough wood to craft");
                            return;
                        }
                        List<Slot> grid = menu.getInputGridSlots();
                        int first = grid.get(0).index;
                        int second = grid.get(3).index;
                        int planks = findBestInvSlot(menu, inv, PickaxeBot::isPlank);
                        int morePlanks = findBestInvSlotExcept(menu, inv, PickaxeBot::isPlank, planks);
                        if (planks < 0) {
                            fail("Not enough wood to craft");
                            return;
                        }
                        if (morePlanks >= 0 && menu.slots.get(planks).getItem().getCount() >= 64
                                && menu.slots.get(morePlanks).getItem().getCount() >= 64) {
                            pickupPair(planks, first);
                            pickupPair(morePlanks, second);
                            status = "Dumping 2 plank stacks…";
                        } else {
                            swapPlanksForSticks(planks, first, second);
                            status = "Planks → sticks";
                        }
                        waitTicks = shortWait();
                        stuckTicks = 0;
                        break;
                    }
                    if (result.isEmpty()) {
                        refreshCraftResult(client, menu, inv);
                    }
                    stuckTicks++;
                    waitTicks = shortWait();
                    status = "Waiting sticks…";
                    return;
                case 3:
                    if (countPickaxes(inv) + (isIronPickaxe(result) ? result.getCount() : 0) > 0
                            && !gridHasPickaxePattern(menu) && result.isEmpty()) {
                        craftPhase = 4;
                        stepTicks = 0;
                        return;
                    }
                    if (isIronPickaxe(result) && gridReadyForPickaxes(menu)) {
                        lockPickTarget(inv, result.getItem());
                        queueClick(menu.getResultSlot().index, 0, ContainerInput.QUICK_MOVE);
                        waitTicks = shortWait();
                        stuckTicks = 0;
                        status = "Taking " + result.getCount() + " pickaxes…";
                        return;
                    }
                    if (isIronPickaxe(result) && gridHasPickaxePattern(menu) && !gridReadyForPickaxes(menu)) {
                        lockPickTarget(inv, result.getItem());
                        queueClick(menu.getResultSlot().index, 0, ContainerInput.QUICK_MOVE);
                        waitTicks = shortWait();
                        stuckTicks = 0;
                        status = "Taking pick, then redo split…";
                        return;
                    }
                    if (!result.isEmpty() && !isIronPickaxe(result)) {
                        queueClick(menu.getResultSlot().index, 0, ContainerInput.QUICK_MOVE);
                        waitTicks = shortWait();
                        stuckTicks = 0;
                        status = "Dumping leftover tool…";
                        return;
                    }
                    if (!gridReadyForPickaxes(menu) && !gridHasPickaxePattern(menu)) {
                        if (gridHasItems(menu)) {
                            clearCraftGrid(client, menu);
                            waitTicks = 1;
                            stuckTicks = 0;
                            status = "Fixing recipe…";
                            return;
                        }
                        if (clearCraftGrid(client, menu)) {
                            waitTicks = 1;
                            return;
                        }
                        if (countItem(inv, Items.IRON_INGOT) >= 64 && countItem(inv, Items.STICK) >= 64) {
                            if (!splitIronSticks(client, menu, inv)) {
                                status = "Retrying 21/32 split…";
                                waitTicks = 1;
                                return;
                            }
                            waitTicks = craftDelay();
                            stuckTicks = 0;
                            status = "Split 21 iron / 32 sticks…";
                            break;
                        }
                        if (countPickaxes(inv) > 0) {
                            craftPhase = 4;
                            return;
                        }
                        fail("Need 64 iron and 64 sticks");
                        return;
                    }
                    if (result.isEmpty()) {
                        refreshCraftResult(client, menu, inv);
                    }
                    stuckTicks++;
                    waitTicks = shortWait();
                    status = "Waiting pickaxe stack…";
                    return;
                case 4:
                    if (clearCraftGrid(client, menu)) {
                        waitTicks = clearDelay();
                        status = "Clearing grid…";
                        return;
                    }
                    craftPhase = isLicensed() ? 6 : 5;
                    stepTicks = 0;
                    break;
                case 5:
                    if (moveToHotbar(menu, inv)) {
                        waitTicks = clearDelay();
                        status = "Moving pickaxes to hotbar…";
                        return;
                    }
                    craftPhase = 6;
                    break;
                default:
                    closeScreen(client);
                    step = Step.CLOSE_TABLE;
                    stepTicks = 0;
                    closeWaitTicks = 4;
                    status = "Closing table…";
                    break;
            }
            return;
        }
        fail("Table closed");
    }

    private static void handleCloseTable(Minecraft client) {
        if (!(client.gui.screen() instanceof AbstractContainerScreen)
                && !(client.player.containerMenu instanceof CraftingMenu)) {
            if (stepTicks < closeWaitTicks) {
                return;
            }
            Inventory inv = client.player.getInventory();
            int picks = countPickaxes(inv);
            if (picks <= 0) {
                if (findIronToolInvSlot(inv) >= 0) {
                    sellPending = false;
                    step = Step.DUMP_JUNK;
                    stepTicks = 0;
                    status = "Selling leftover iron tools…";
                    return;
                }
                fail("No pickaxes after craft");
                return;
            }
            failCount = 0;
            retryAt = 0L;
            resetToPlan("Crafted " + picks + ", selling…");
            return;
        }
        if (stepTicks == 1) {
            closeScreen(client);
        }
        if (stepTicks > 30) {
            fail("Couldn't close table");
        }
    }

    /** Sells leftover non-pickaxe iron tools through /sell. */
    private static void handleDumpJunk(Minecraft client, long now) {
        Inventory inv = client.player.getInventory();
        if (client.gui.screen() instanceof AbstractContainerScreen<?> screen) {
            AbstractContainerMenu menu = screen.getMenu();
            int slot = findIronToolSlot(menu, inv);
            if (slot >= 0) {
                clickSlot(client, menu, slot, 0, ContainerInput.QUICK_MOVE);
                sellPending = true;
                sellEscape = false;
                stepTicks = 0;
                status = "Shift-click /sell…";
                return;
            }
            if (!sellEscape) {
                escapeScreen(client);
                sellEscape = true;
                stepTicks = 0;
                status = "Escape confirm /sell…";
                return;
            }
            if (stepTicks < 10) {
                return;
            }
            escapeScreen(client);
            return;
        }
        if (now < nextActionAt) {
            return;
        }
        if (findIronToolInvSlot(inv) < 0) {
            sellPending = false;
            sellEscape = false;
            resetToPlan("Junk tools sold");
            return;
        }
        if (sellPending && stepTicks < 20) {
            status = "Waiting /sell GUI…";
            return;
        }
        sellEscape = false;
        sendCommand(client, "sell");
        sellPending = true;
        stepTicks = 0;
        status = "Opening /sell…";
    }

    private static int findIronToolSlot(AbstractContainerMenu menu, Inventory inv) {
        for (Slot slot : menu.slots) {
            if (slot.container == inv && isIronTool(slot.getItem())) {
                return slot.index;
            }
        }
        return -1;
    }

    private static void escapeScreen(Minecraft client) {
        try {
            if (client.gui.screen() != null) {
                client.gui.screen().keyPressed(new KeyEvent(41, 0, 0));
            }
        } catch (Exception ignored) {
        }
        try {
            if (client.player != null) {
                client.player.closeContainer();
            }
        } catch (Exception ignored) {
        }
    }

    private static boolean isIronTool(ItemStack stack) {
        if (stack != null && !stack.isEmpty() && !isIronPickaxe(stack)) {
            return stack.is(Items.IRON_SHOVEL) || stack.is(Items.IRON_AXE) || stack.is(Items.IRON_HOE)
                    || stack.is(Items.IRON_SWORD);
        }
        return false;
    }

    private static int findIronToolInvSlot(Inventory inv) {
        for (int slot = 0; slot < 36; slot++) {
            if (isIronTool(inv.getItem(slot))) {
                return slot;
            }
        }
        return -1;
    }

    private static void handleOpenAh(Minecraft client, long now) {
        if (now - stepStart > 4_000L) {
            Integer market = null;
            if (client.gui.screen() instanceof AbstractContainerScreen<?> screen) {
                market = readAuctionPrice(client, screen);
            }
            setListPrice(client,
                    market != null ? fairPrice(market) : lastPrice > 0 ? lastPrice : suggestedPrice(),
                    market != null ? "Market " + market + " → " : "No AH, selling at ");
            return;
        }
        if (client.gui.screen() instanceof CraftingScreen) {
            closeScreen(client);
            return;
        }
        if (client.gui.screen() instanceof AbstractContainerScreen<?> screen) {
            if (step == Step.OPEN_AH) {
                step = Step.WAIT_GUI;
                stepTicks = 0;
                status = "Reading listing…";
            }
            if (stepTicks < (isLicensed() ? 8 : 12)) {
                return;
            }
            Integer market = readAuctionPrice(client, screen);
            if (market == null) {
                if (stepTicks < 18) {
                    return;
                }
                setListPrice(client, lastPrice > 0 ? lastPrice : suggestedPrice(), "No other sellers, ");
                return;
            }
            if (market < floorPrice()) {
                setListPrice(client, floorPrice(), "Floor ");
                return;
            }
            setListPrice(client, fairPrice(market), "Market " + market + " → ");
        }
    }

    private static void setListPrice(Minecraft client, int price, String label) {
        int cost = costPerPick();
        int cap = capPrice();
        int minimum = Math.max(floorPrice(), cost + 1);
        if (isLicensed() && minimum > cap) {
            closeScreen(client);
            step = Step.WAIT_MARKET;
            stepTicks = 0;
            closeWaitTicks = 20;
            stepStart = System.currentTimeMillis();
            status = "No profit: cost " + cost + "$/pick over " + cap + "$";
            return;
        }
        listPrice = Math.min(cap, Math.max(minimum, price));
        lastPrice = listPrice;
        status = label + listPrice + "$" + (isLicensed() && overCapSales >= 8 ? "  (8 over 12k)" : "");
        MainHud.show("Selling at " + listPrice + "$", 1_400L);
        closeScreen(client);
        step = Step.CLOSE_GUI;
        stepTicks = 0;
        closeWaitTicks = 4;
        stepStart = System.currentTimeMillis();
    }

    private static void handleCloseGui(Minecraft client) {
        if (client.gui.screen() instanceof AbstractContainerScreen) {
            if (stepTicks == 1 || stepTicks == 8) {
                closeScreen(client);
            }
            if (stepTicks > 16) {
                closeScreen(client);
                step = Step.SELECT;
                stepTicks = 0;
            }
            return;
        }
        if (stepTicks < closeWaitTicks) {
            return;
        }
        step = Step.SELECT;
        stepTicks = 0;
    }

    /** Puts the next single pickaxe into the selected hotbar slot. */
    private static void handleSelect(Minecraft client) {
        long now = System.currentTimeMillis();
        if (now < listCooldownUntil) {
            resetToPlan("Too many listed, wait 3s");
            return;
        }
        if (listedCount >= 16) {
            resetToPlan(listedCount + " listed, waiting 12s to pull");
            return;
        }
        if (listedCount >= 18) {
            resetToPlan("AH full 18/18");
            return;
        }
        if (listIndex >= listableCount) {
            failCount = 0;
            retryAt = 0L;
            resetToPlan(listedCount >= 18 ? "AH full 18/18" : "Listed, looping…");
            return;
        }
        if (now < nextActionAt) {
            return;
        }
        if (waitTicks > 0) {
            waitTicks--;
            return;
        }
        Inventory inv = client.player.getInventory();
        int slot = listableSlots[listIndex];
        if (slot < 0 || slot >= 36 || !isIronPickaxe(inv.getItem(slot))) {
            slot = findPickaxeSlot(inv);
            if (slot < 0) {
                listIndex = listableCount;
                return;
            }
            listableSlots[listIndex] = slot;
        }
        if (slot >= 9) {
            int hotbar = findEmptyHotbarSlot(inv);
            if (hotbar < 0) {
                hotbar = inv.getSelectedSlot();
            }
            AbstractContainerMenu menu = client.player.containerMenu;
            int menuSlot = findMenuSlot(menu, inv, slot);
            if (menuSlot < 0) {
                menu = client.player.inventoryMenu;
                menuSlot = findMenuSlot(menu, inv, slot);
            }
            if (menuSlot >= 0) {
                clickSlot(client, menu, menuSlot, hotbar, ContainerInput.SWAP);
            }
            inv.setSelectedSlot(hotbar);
            listableSlots[listIndex] = hotbar;
            waitTicks = isLicensed() ? 2 : 2;
            status = "Moving pick to hotbar…";
            return;
        }
        if (inv.getItem(slot).getCount() > 1) {
            int single = splitPickStack(client, inv, slot);
            if (single < 0) {
                status = "Need empty slot to split picks";
                waitTicks = 8;
                return;
            }
            listableSlots[listIndex] = single;
            waitTicks = 2;
            status = "Splitting pick stack…";
            return;
        }
        inv.setSelectedSlot(slot);
        listAttempt = 0;
        listWaitTicks = isLicensed() ? 20 : 12;
        sellSent = false;
        sellRetries = 0;
        step = Step.SELL;
        stepTicks = 0;
        status = "Listing " + (listIndex + 1) + "/" + listableCount + "…";
    }

    private static void handleSell(Minecraft client, long now) {
        Inventory inv = client.player.getInventory();
        ItemStack held = inv.getSelectedItem();
        if (!sellSent && !isIronPickaxe(held)) {
            listIndex++;
            step = Step.SELECT;
            stepTicks = 0;
            return;
        }
        if (now < listCooldownUntil) {
            sellSent = false;
            resetToPlan("Too many listed, wait 3s");
            return;
        }
        if (!sellSent) {
            if (now < nextActionAt) {
                return;
            }
            listedStackSize = held.getCount();
            sendCommand(client, "ah sell " + listPrice);
            sellSent = true;
            needsRecount = false;
            stepTicks = 0;
            status = "Listing " + (listIndex + 1) + "/" + listableCount + "  " + listPrice + "$";
            return;
        }
        // The held pickaxe left the hand: the listing was accepted.
        if (sellSent && (!isIronPickaxe(held) || held.getCount() < listedStackSize)) {
            recentPricesAdd(listPrice);
            if (isLicensed() && listPrice > 12_000) {
                overCapSales = Math.min(8, overCapSales + 1);
            }
            listsSinceCheck++;
            listedCount = Math.min(18, listedCount + 1);
            failCount = 0;
            sellRetries = 0;
            needsRecount = false;
            if (listedCount >= 16 && fullSince == 0L) {
                fullSince = now;
            }
            if (listedCount >= 18) {
                if (fullSince == 0L) {
                    fullSince = now;
                }
                resetToPlan("AH full " + listedCount + "/18, waiting 12s");
                return;
            }
            if (listsSinceCheck >= 2 && countPickaxes(inv) > 0) {
                listsSinceCheck = 0;
                closeScreen(client);
                step = Step.REPRICE;
                stepTicks = 0;
                waitTicks = restockDelay();
                status = "Rechecking AH in 1s…";
                return;
            }
            if (isIronPickaxe(inv.getSelectedItem()) && inv.getSelectedItem().getCount() > 0) {
                step = Step.SELECT;
                stepTicks = 0;
                waitTicks = restockDelay();
                status = "Listed " + listedCount + "/18  " + listPrice + "$";
                return;
            }
            listIndex++;
            step = Step.SELECT;
            stepTicks = 0;
            waitTicks = restockDelay();
            status = "Listed " + listedCount + "/18  " + listPrice + "$";
            return;
        }
        if (now < nextActionAt) {
            return;
        }
        if (stepTicks < listWaitTicks) {
            return;
        }
        sellRetries++;
        if (sellRetries >= 2) {
            sellSent = false;
            listIndex++;
            step = Step.SELECT;
            stepTicks = 0;
            status = "List skipped, next…";
            return;
        }
        sellSent = false;
        stepTicks = 0;
        listWaitTicks = isLicensed() ? 20 : 16;
        status = "List didn't take, retry…";
    }

    private static void handleReprice(Minecraft client, long now) {
        if (waitTicks > 0) {
            waitTicks--;
            status = "Rechecking AH…";
            return;
        }
        if (client.gui.screen() instanceof AbstractContainerScreen) {
            closeScreen(client);
            return;
        }
        if (now < nextActionAt) {
            return;
        }
        status = "AH pickaxe price…";
        sendCommand(client, "ah search iron pickaxe");
        step = Step.OPEN_AH;
        stepTicks = 0;
        stepStart = now;
    }

    private static void startPullListings(Minecraft client, long now) {
        if (listedCount <= 0) {
            listedCount = 0;
            overCapSales = 0;
            fullSince = 0L;
            resetToPlan("Nothing to take back");
            return;
        }
        status = "Pulling all listings…";
        pullIndex = 0;
        pullFlag = false;
        sendCommand(client, "ah");
        step = Step.CANCEL_OPEN;
        stepTicks = 0;
        stepStart = now;
    }

    private static void finishPull(String reason) {
        listedCount = 0;
        overCapSales = 0;
        fullSince = 0L;
        recentPrices.clear();
        pullIndex = 0;
        pullFlag = false;
        closeScreen(Minecraft.getInstance());
        resetToPlan(reason);
    }

    private static void handleCancelWait(Minecraft client, long now) {
        if (now - stepStart > 12_000L) {
            AbstractContainerMenu menu = activeMenu(client);
            if (menu != null && (findListedPickSlot(client, menu) >= 0 || findOwnListingSlot(client, menu) >= 0)) {
                step = Step.CANCEL_TAKE;
                stepTicks = 0;
                return;
            }
            finishPull("Listings menu timeout");
            return;
        }
        if (client.gui.screen() instanceof CraftingScreen) {
            closeScreen(client);
            return;
        }
        if (client.gui.screen() instanceof AbstractContainerScreen<?> screen) {
            if (step == Step.CANCEL_OPEN) {
                step = Step.CANCEL_WAIT;
                stepTicks = 0;
                status = "Opening your listings…";
            }
            if (stepTicks < 6) {
                return;
            }
            AbstractContainerMenu menu = screen.getMenu();
            int listed = findListedPickSlot(client, menu);
            if (listed < 0) {
                listed = findOwnListingSlot(client, menu);
            }
            if (listed >= 0) {
                step = Step.CANCEL_TAKE;
                stepTicks = 0;
                status = "Retrieving pickaxes…";
                return;
            }
            int chest = findChestSlot(client, menu, pullIndex);
            if (chest < 0) {
                if (stepTicks < 20) {
                    return;
                }
                pullIndex = 0;
                return;
            }
            clickSlot(client, menu, chest, 0, ContainerInput.PICKUP);
            pullIndex++;
            step = Step.CANCEL_YOURS;
            stepTicks = 0;
            status = "Your listings (chest)…";
        }
    }

    private static void handleCancelYours(Minecraft client, long now) {
        AbstractContainerMenu menu = activeMenu(client);
        if (menu == null) {
            if (stepTicks > 20) {
                step = Step.CANCEL_WAIT;
                stepTicks = 0;
            }
            return;
        }
        if (stepTicks < 8) {
            return;
        }
        if (findListedPickSlot(client, menu) < 0 && findOwnListingSlot(client, menu) < 0) {
            if (pullIndex < 6) {
                step = Step.CANCEL_WAIT;
                stepTicks = 0;
                status = "Retry chest listings…";
                return;
            }
            finishPull("No unsold pickaxes");
            return;
        }
        step = Step.CANCEL_TAKE;
        stepTicks = 0;
        status = "Retrieving pickaxes…";
    }

    private static void handleCancelTake(Minecraft client, long now) {
        AbstractContainerMenu menu = activeMenu(client);
        if (menu == null) {
            if (stepTicks > 16) {
                finishPull("Listings cleared");
            }
            return;
        }
        Inventory inv = client.player.getInventory();
        int listed = findListedPickSlot(client, menu);
        if (listed < 0) {
            listed = findOwnListingSlot(client, menu);
        }
        if (listed >= 0) {
            if (findEmptySlotExcept(inv, -1) < 0 && dropInventoryPick(client, menu, inv)) {
                stepTicks = 0;
                status = "Dropping inv picks for space…";
                return;
            }
            clickSlot(client, menu, listed, 0, ContainerInput.QUICK_MOVE);
            stepTicks = 0;
            status = "Took listing back…";
            return;
        }
        if (clickConfirm(client, menu) > 0) {
            stepTicks = 0;
            status = "Confirming cancel…";
            return;
        }
        if (stepTicks < 8) {
            return;
        }
        finishPull("Listings cleared");
    }

    private static void handleCancelClose(Minecraft client) {
        if (client.gui.screen() instanceof AbstractContainerScreen) {
            if (stepTicks == 1 || stepTicks == 8) {
                closeScreen(client);
            }
            if (stepTicks > 16) {
                closeScreen(client);
                listedCount = 0;
                overCapSales = 0;
                fullSince = 0L;
                resetToPlan("Relisting…");
            }
            return;
        }
        if (stepTicks < closeWaitTicks) {
            return;
        }
        listedCount = 0;
        overCapSales = 0;
        fullSince = 0L;
        resetToPlan("Relisting…");
    }

    /** The {@code skip}-th plain chest in the container part of the menu. */
    private static int findChestSlot(Minecraft client, AbstractContainerMenu menu, int skip) {
        Inventory inv = client.player.getInventory();
        int limit = menuSlotLimit(menu);
        int seen = 0;
        for (int i = 0; i < limit; i++) {
            Slot slot = menu.slots.get(i);
            if (slot.container != inv) {
                ItemStack stack = slot.getItem();
                if (!stack.isEmpty() && !stack.is(Items.ENDER_CHEST) && stack.is(Items.CHEST) && seen++ >= skip) {
                    return slot.index;
                }
            }
        }
        return -1;
    }

    private static boolean dropInventoryPick(Minecraft client, AbstractContainerMenu menu, Inventory inv) {
        for (Slot slot : menu.slots) {
            if (slot.container == inv && isIronPickaxe(slot.getItem())) {
                clickSlot(client, menu, slot.index, 1, ContainerInput.THROW);
                return true;
            }
        }
        AbstractContainerMenu inventoryMenu = client.player.inventoryMenu;
        for (Slot slot : inventoryMenu.slots) {
            if (slot.container == inv && isIronPickaxe(slot.getItem())) {
                clickSlot(client, inventoryMenu, slot.index, 1, ContainerInput.THROW);
                return true;
            }
        }
        return false;
    }

    private static boolean isListingSlot(Minecraft client, ItemStack stack) {
        String plain = stripFormat(stack.getHoverName().getString() + "\n" + stackText(client, stack));
        if (plain.contains("order") || plain.contains("search") || plain.contains("next page")
                || plain.contains("previous") || plain.contains("categoria") || plain.contains("categor")) {
            return false;
        }
        if (plain.contains("your listing") || plain.contains("your auction")
                || plain.contains("your item") || plain.contains("my listing")
                || plain.contains("my auction") || plain.contains("my item")
                || plain.contains("mis objeto") || plain.contains("tus item")
                || plain.contains("tus subasta") || plain.contains("expired")
                || plain.contains("unsold") || plain.contains("collect item")
                || plain.contains("reclaim") || plain.contains("manage listing")
                || plain.contains("active listing") || plain.contains("selling now")) {
            return true;
        }
        return (stack.is(Items.CHEST) || stack.is(Items.ENDER_CHEST)
                || stack.is(Items.TRAPPED_CHEST) || stack.is(Items.BARREL)
                || stack.is(Items.PLAYER_HEAD) || stack.is(Items.NETHER_STAR)
                || stack.is(Items.BOOK) || stack.is(Items.WRITABLE_BOOK)
                || stack.is(Items.PAPER))
                && (plain.contains("listing") || plain.contains("auction") || plain.contains("selling")
                    || plain.contains("expired") || plain.contains("collect"));
    }

    private static int findOwnListingSlot(Minecraft client, AbstractContainerMenu menu) {
        Inventory inv = client.player.getInventory();
        int limit = menuSlotLimit(menu);
        for (int i = 0; i < limit; i++) {
            Slot slot = menu.slots.get(i);
            if (slot.container != inv) {
                ItemStack stack = slot.getItem();
                if (isIronPickaxe(stack) && isOwnListingText(client, stackText(client, stack))) {
                    return slot.index;
                }
            }
        }
        return -1;
    }

    private static int findListedPickSlot(Minecraft client, AbstractContainerMenu menu) {
        Inventory inv = client.player.getInventory();
        int limit = menuSlotLimit(menu);
        for (int i = 0; i < limit; i++) {
            Slot slot = menu.slots.get(i);
            if (slot.container != inv && isIronPickaxe(slot.getItem())) {
                return slot.index;
            }
        }
        return -1;
    }

    /** Queues clicks that empty the grid and junk result; true if anything was queued. */
    private static boolean clearCraftGrid(Minecraft client, CraftingMenu menu) {
        boolean queued = false;
        if (!menu.getCarried().isEmpty()) {
            int empty = findEmptyPlayerSlot(menu, client.player.getInventory());
            if (empty >= 0) {
                queueClick(empty, 0, ContainerInput.PICKUP);
                queued = true;
            }
        }
        for (Slot slot : menu.getInputGridSlots()) {
            if (!slot.getItem().isEmpty()) {
                queueClick(slot.index, 0, ContainerInput.QUICK_MOVE);
                queued = true;
            }
        }
        ItemStack result = menu.getResultSlot().getItem();
        if (!result.isEmpty() && !isIronPickaxe(result)) {
            queueClick(menu.getResultSlot().index, 0, ContainerInput.QUICK_MOVE);
            queued = true;
        }
        return queued;
    }

    /** Clicks an inventory stack twice so the server resends the craft result. */
    private static void refreshCraftResult(Minecraft client, CraftingMenu menu, Inventory inv) {
        if (!menu.getCarried().isEmpty()) {
            dropCursor(client, menu, inv);
            return;
        }
        int occupied = findMatchingSlot(menu, inv, stack -> !stack.isEmpty()
                && !stack.is(Items.IRON_INGOT)
                && !stack.is(Items.STICK)
                && !isIronPickaxe(stack)
                && !isIronTool(stack));
        if (occupied < 0) {
            occupied = findMatchingSlot(menu, inv, stack -> !stack.isEmpty() && !isIronPickaxe(stack));
        }
        if (occupied < 0) {
            occupied = findMatchingSlot(menu, inv, stack -> !stack.isEmpty());
        }
        if (occupied < 0) {
            return;
        }
        clickSlot(client, menu, occupied, 0, ContainerInput.PICKUP);
        if (!menu.getCarried().isEmpty()) {
            clickSlot(client, menu, occupied, 0, ContainerInput.PICKUP);
        }
    }

    private static boolean fillCraftGridCheck(Minecraft client, CraftingMenu menu, Inventory inv) {
        return splitIronSticks(client, menu, inv);
    }

    /** Spreads 21 iron over the top row and 32 sticks over the middle column. */
    private static boolean splitIronSticks(Minecraft client, CraftingMenu menu, Inventory inv) {
        dropCursor(client, menu, inv);
        clearGridToInventory(client, menu, inv);
        List<Slot> grid = menu.getInputGridSlots();
        int[] ironCells = {grid.get(0).index, grid.get(1).index, grid.get(2).index};
        int[] stickCells = {grid.get(4).index, grid.get(7).index};
        if (!fillGridWith(client, menu, inv, Items.IRON_INGOT, ironCells, 21)) {
            return false;
        }
        if (!fillGridWith(client, menu, inv, Items.STICK, stickCells, 32)) {
            return false;
        }
        refreshCraftResult(client, menu, inv);
        return gridReadyForPickaxes(menu);
    }

    private static boolean fillGridWith(Minecraft client, CraftingMenu menu, Inventory inv, Item item, int[] cells, int each) {
        dropCursor(client, menu, inv);
        int need = each * cells.length;
        int source = findMatchingSlot(menu, inv, stack -> stack.is(item) && stack.getCount() >= 64);
        if (source < 0) source = findMatchingSlot(menu, inv, stack -> stack.is(item) && stack.getCount() >= need);
        if (source < 0) source = findBestInvSlot(menu, inv, stack -> stack.is(item));
        if (source < 0) return false;
        clickSlot(client, menu, source, 0, ContainerInput.PICKUP);
        if (menu.getCarried().isEmpty() || !menu.getCarried().is(item) || menu.getCarried().getCount() < cells.length) {
            dropCursor(client, menu, inv);
            return false;
        }
        quickCraftGrid(client, menu, cells);
        if (!menu.getCarried().isEmpty()) {
            clickSlot(client, menu, source, 0, ContainerInput.PICKUP);
        }
        dropCursor(client, menu, inv);
        for (int cell : cells) {
            ItemStack placed = menu.slots.get(cell).getItem();
            if (!placed.is(item) || placed.getCount() < Math.max(1, each - 1)) return false;
        }
        return true;
    }

    /** Left-drag of the carried stack over the cells, splitting it evenly. */
    private static void quickCraftGrid(Minecraft client, CraftingMenu menu, int[] cells) {
        int first = cells[0];
        clickSlot(client, menu, first, 0, ContainerInput.QUICK_CRAFT);
        for (int cell : cells) clickSlot(client, menu, cell, 1, ContainerInput.QUICK_CRAFT);
        clickSlot(client, menu, first, 2, ContainerInput.QUICK_CRAFT);
    }

    private static boolean fillIronGrid(Minecraft client, CraftingMenu menu, Inventory inv, Item item, int[] cells) {
        return fillGridWith(client, menu, inv, item, cells, cells.length == 3 ? 21 : 32);
    }

    private static boolean fillGridAlt(Minecraft client, CraftingMenu menu, Inventory inv, Item item, int[] cells) {
        return fillGridWith(client, menu, inv, item, cells, cells.length == 3 ? 21 : 32);
    }

    private static boolean fillGridAltTwo(Minecraft client, CraftingMenu menu, Inventory inv, Item item, int[] cells) {
        return fillGridWith(client, menu, inv, item, cells, cells.length == 3 ? 21 : 32);
    }

    private static boolean gridReadyForPickaxes(CraftingMenu menu) {
        if (!gridHasPickaxePattern(menu)) return false;
        List<Slot> grid = menu.getInputGridSlots();
        return grid.get(0).getItem().getCount() >= 20 && grid.get(1).getItem().getCount() >= 20
                && grid.get(2).getItem().getCount() >= 20 && grid.get(4).getItem().getCount() >= 30
                && grid.get(7).getItem().getCount() >= 30;
    }

    private static boolean gridHasPickaxePattern(CraftingMenu menu) {
        List<Slot> grid = menu.getInputGridSlots();
        if (grid.size() < 9) return false;
        return grid.get(0).getItem().is(Items.IRON_INGOT)
                && grid.get(1).getItem().is(Items.IRON_INGOT)
                && grid.get(2).getItem().is(Items.IRON_INGOT)
                && grid.get(4).getItem().is(Items.STICK)
                && grid.get(7).getItem().is(Items.STICK)
                && grid.get(3).getItem().isEmpty()
                && grid.get(5).getItem().isEmpty()
                && grid.get(6).getItem().isEmpty()
                && grid.get(8).getItem().isEmpty();
    }

    private static boolean gridHasItems(CraftingMenu menu) {
        for (Slot slot : menu.getInputGridSlots()) {
            if (!slot.getItem().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static void dropCursor(Minecraft client, CraftingMenu menu, Inventory inv) {
        if (menu.getCarried().isEmpty()) return;
        int empty = findEmptyPlayerSlot(menu, inv);
        if (empty >= 0) clickSlot(client, menu, empty, 0, ContainerInput.PICKUP);
    }

    private static void clearGridToInventory(Minecraft client, CraftingMenu menu, Inventory inv) {
        dropCursor(client, menu, inv);
        for (Slot slot : menu.getInputGridSlots()) {
            if (!slot.getItem().isEmpty()) clickSlot(client, menu, slot.index, 0, ContainerInput.QUICK_MOVE);
        }
        dropCursor(client, menu, inv);
    }

    private static void placeGridPair(CraftingMenu menu, Inventory inv) {
        List<Slot> grid = menu.getInputGridSlots();
        int iron = findMatchingSlot(menu, inv, stack -> stack.is(Items.IRON_INGOT) && stack.getCount() >= 64);
        int sticks = findMatchingSlot(menu, inv, stack -> stack.is(Items.STICK) && stack.getCount() >= 64);
        if (iron < 0) iron = findBestInvSlot(menu, inv, stack -> stack.is(Items.IRON_INGOT));
        if (sticks < 0) sticks = findBestInvSlot(menu, inv, stack -> stack.is(Items.STICK));
        if (iron < 0 || sticks < 0) return;
        int[] ironCells = {grid.get(0).index, grid.get(1).index, grid.get(2).index};
        int[] stickCells = {grid.get(4).index, grid.get(7).index};
        placeGridStack(iron, ironCells);
        placeGridStack(sticks, stickCells);
        dumpExtraToSlot(menu, inv);
    }

    private static void placeGridStack(int source, int[] cells) {
        int first = cells[0];
        queueClick(source, 0, ContainerInput.PICKUP);
        queueClick(first, 0, ContainerInput.QUICK_CRAFT);
        for (int cell : cells) queueClick(cell, 1, ContainerInput.QUICK_CRAFT);
        queueClick(first, 2, ContainerInput.QUICK_CRAFT);
        queueClick(source, 0, ContainerInput.PICKUP);
    }

    private static void dumpExtraToSlot(CraftingMenu menu, Inventory inv) {
        int junk = findMatchingSlot(menu, inv, stack -> !stack.isEmpty()
                && !stack.is(Items.IRON_INGOT) && !stack.is(Items.STICK) && !isIronPickaxe(stack));
        if (junk < 0) junk = findMatchingSlot(menu, inv, stack -> !stack.isEmpty());
        if (junk < 0) return;
        queueClick(junk, 0, ContainerInput.PICKUP);
        queueClick(junk, 0, ContainerInput.PICKUP);
    }

    /** Picks up the stack at {@code source} and puts it down at {@code target}. */
    private static void pickupPair(int source, int target) {
        queueClick(source, 0, ContainerInput.PICKUP);
        queueClick(target, 0, ContainerInput.PICKUP);
    }

    private static void placeGridSticks(int sticks, int[] cells) {
        queueClick(sticks, 0, ContainerInput.PICKUP);
        for (int cell : cells) queueClick(cell, 1, ContainerInput.PICKUP);
        queueClick(sticks, 0, ContainerInput.PICKUP);
    }

    /** Splits one plank stack in half between two grid cells. */
    private static void swapPlanksForSticks(int planks, int firstCell, int secondCell) {
        queueClick(planks, 1, ContainerInput.PICKUP);
        queueClick(firstCell, 0, ContainerInput.PICKUP);
        queueClick(planks, 0, ContainerInput.PICKUP);
        queueClick(secondCell, 0, ContainerInput.PICKUP);
    }

    private static int findBestInvSlot(CraftingMenu menu, Inventory inv, Predicate<ItemStack> predicate) {
        return findBestInvSlotExcept(menu, inv, predicate, -1);
    }

    /** Menu index of the largest matching inventory stack, skipping {@code exceptIndex}. */
    private static int findBestInvSlotExcept(CraftingMenu menu, Inventory inv, Predicate<ItemStack> predicate, int exceptIndex) {
        int best = -1;
        int bestCount = -1;
        for (Slot slot : menu.slots) {
            if (slot.container == inv && slot.index != exceptIndex && predicate.test(slot.getItem())) {
                int count = slot.getItem().getCount();
                if (count > bestCount) {
                    bestCount = count;
                    best = slot.index;
                }
            }
        }
        return best;
    }

    private static boolean moveToHotbar(CraftingMenu menu, Inventory inv) {
        int hotbar = findEmptyHotbarSlot(inv);
        if (hotbar < 0) {
            for (int slot = 0; slot < 9; slot++) {
                if (!isIronPickaxe(inv.getItem(slot))) {
                    hotbar = slot;
                    break;
                }
            }
        }
        if (hotbar < 0) return false;
        for (Slot slot : menu.slots) {
            if (slot.container != inv) continue;
            int containerSlot = slot.getContainerSlot();
            if (containerSlot >= 9 && containerSlot < 36 && isIronPickaxe(slot.getItem())) {
                queueClick(slot.index, hotbar, ContainerInput.SWAP);
                return true;
            }
        }
        return false;
    }

    /** Cheapest full stack of the wanted kind at or below the buy cap. */
    private static Slot findBestAuctionSlot(Minecraft client, AbstractContainerScreen<?> screen, Kind kind) {
        Inventory playerInv = client.player.getInventory();
        int ceiling = kind == Kind.IRON ? IRON_CEILING : SPRUCE_CEILING;
        Slot best = null;
        int bestPrice = Integer.MAX_VALUE;
        for (Slot slot : screen.getMenu().slots) {
            if (slot.container == playerInv) continue;
            ItemStack stack = slot.getItem();
            if (stack.isEmpty() || isDecoration(stack) || !matchesKind(stack, kind)) continue;
            String text = stackText(client, stack);
            if (isOwnListingText(client, text) || quantityOf(stack, text) < 64) continue;
            Integer price = parseListPrice(text);
            if (price != null && price <= ceiling && price < bestPrice) {
                bestPrice = price;
                best = slot;
            }
        }
        return best;
    }

    private static int quantityOf(ItemStack stack, String text) {
        if (stack != null && stack.getCount() >= 64) return stack.getCount();
        int parsed = 0;
        if (text != null && !text.isBlank()) {
            Matcher matcher = QUANTITY_PATTERN.matcher(text);
            while (matcher.find()) {
                try {
                    int value = Integer.parseInt(matcher.group(1));
                    if (value > parsed) parsed = value;
                } catch (NumberFormatException ignored) {
                }
            }
            String lower = text.toLowerCase();
            if ((lower.contains("x64") || lower.contains("64x") || lower.contains("64 x") || lower.contains("x 64")) && parsed < 64) parsed = 64;
        }
        if (parsed > 0) return parsed;
        return stack == null ? 0 : stack.getCount();
    }

    private static boolean isDecoration(ItemStack stack) {
        return stack.is(Items.STAINED_GLASS_PANE.gray())
                || stack.is(Items.STAINED_GLASS_PANE.black())
                || stack.is(Items.ARROW)
                || stack.is(Items.HOPPER);
    }

    private static boolean matchesKind(ItemStack stack, Kind kind) {
        if (stack == null || stack.isEmpty()) return false;
        String id = itemPath(stack);
        String name = stack.getHoverName().getString().toLowerCase();
        if (kind == Kind.IRON) return stack.is(Items.IRON_INGOT) || id.equals("iron_ingot") || name.contains("iron ingot");
        if (isPlank(stack)) return false;
        return isLog(stack) || id.endsWith("_log") || id.endsWith("_wood") || (name.contains("log") && !name.contains("ingot"));
    }

    private static boolean isConfirmScreen(Minecraft client, AbstractContainerScreen<?> screen) {
        String title = stripFormat(screen.getTitle().getString());
        if (title.contains("confirm") || title.contains("purchase") || title.contains("comprar")
                || title.contains("confirmar") || title.contains("are you sure")) return true;
        if (windowId >= 0 && client.player.containerMenu.containerId != windowId) return true;
        boolean green = false;
        boolean red = false;
        boolean barrier = false;
        Inventory playerInv = client.player.getInventory();
        for (Slot slot : screen.getMenu().slots) {
            if (slot.container == playerInv) continue;
            ItemStack stack = slot.getItem();
            if (stack.isEmpty()) continue;
            if (stack.is(Items.HOPPER)) barrier = true;
            if (isGreenConfirm(stack)) green = true;
            if (isRedCancel(stack)) red = true;
        }
        return green && red && !barrier;
    }

    /** Number of container slots before the 36 player inventory slots. */
    private static int menuSlotLimit(AbstractContainerMenu menu) {
        int total = menu.slots.size();
        return total > 36 ? total - 36 : total;
    }

    /** Clicks the first confirm-looking slot; returns 1 if clicked, else 0. */
    private static int clickConfirm(Minecraft client, AbstractContainerMenu menu) {
        int limit = menuSlotLimit(menu);
        for (int slot = 0; slot < limit; slot++) {
            Slot entry = menu.slots.get(slot);
            ItemStack stack = entry.getItem();
            if (stack.isEmpty() || isRedCancel(stack)) continue;
            if (isGreenConfirm(stack) || isConfirmText(client, stack)) {
                clickSlot(client, menu, entry.index, 0, ContainerInput.PICKUP);
                return 1;
            }
        }
        return 0;
    }

    private static boolean isConfirmText(Minecraft client, ItemStack stack) {
        String text = stripFormat(stack.getHoverName().getString() + "\n" + stackText(client, stack));
        return text.contains("confirm") || text.contains("yes") || text.contains("aceptar")
                || text.contains("accept") || text.contains("purchase") || text.contains("click to buy")
                || text.contains("buy now");
    }

    private static int findConfirmSlot(AbstractContainerMenu menu) {
        int limit = menuSlotLimit(menu);
        // Common confirm positions first, then any non-cancel item from the bottom up.
        for (int slot : new int[]{15, 16, 23, 24, 25, 33, 34, 35, 14, 22}) {
            if (slot >= 0 && slot < limit) {
                ItemStack stack = menu.slots.get(slot).getItem();
                if (!stack.isEmpty() && !isRedCancel(stack)) return menu.slots.get(slot).index;
            }
        }
        for (int slot = limit - 1; slot >= 0; slot--) {
            ItemStack stack = menu.slots.get(slot).getItem();
            if (stack.isEmpty() || isRedCancel(stack)) continue;
            if (stack.is(Items.HOPPER) || stack.is(Items.ARROW) || matchesKind(stack, currentKind)) continue;
            return menu.slots.get(slot).index;
        }
        return -1;
    }

    private static boolean isGreenConfirm(ItemStack stack) {
        return stack.is(Items.STAINED_GLASS_PANE.lime())
                || stack.is(Items.STAINED_GLASS.lime())
                || stack.is(Items.WOOL.lime())
                || stack.is(Items.CONCRETE.lime())
                || stack.is(Items.DYED_TERRACOTTA.lime())
                || stack.is(Items.DYE.lime())
                || stack.is(Items.STAINED_GLASS_PANE.green())
                || stack.is(Items.STAINED_GLASS.green())
                || stack.is(Items.WOOL.green())
                || stack.is(Items.CONCRETE.green())
                || stack.is(Items.DYED_TERRACOTTA.green())
                || stack.is(Items.DYE.green())
                || stack.is(Items.EMERALD)
                || stack.is(Items.EMERALD_BLOCK)
                || stack.is(Items.NETHER_STAR)
                || stack.is(Items.DYED_CANDLE.lime());
    }

    private static boolean isRedCancel(ItemStack stack) {
        String name = stripFormat(stack.getHoverName().getString());
        if (name.equals("no") || name.equals("deny") || name.contains("cancel") || name.contains("cerrar")) {
            return true;
        }
        return stack.is(Items.STAINED_GLASS_PANE.red())
                || stack.is(Items.WOOL.red())
                || stack.is(Items.CONCRETE.red())
                || stack.is(Items.DYED_TERRACOTTA.red())
                || stack.is(Items.BARRIER);
    }

    /** Strips § formatting codes and folds lookalike letters to plain lowercase. */
    private static String stripFormat(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '§' && i + 1 < text.length()) {
                i++;
                continue;
            }
            out.append(foldChar(ch));
        }
        return out.toString().trim();
    }

    private static char foldChar(char ch) {
        return switch (ch) {
            // Small capitals and fullwidth letters
            case '\u1d00', '\uff21' -> 'a';
            case '\u0299', '\uff22' -> 'b';
            case '\u1d04', '\uff23' -> 'c';
            case '\u1d05', '\uff24' -> 'd';
            case '\u1d07', '\uff25' -> 'e';
            case '\ua730', '\uff26' -> 'f';
            case '\u0262', '\uff27' -> 'g';
            case '\u029c', '\uff28' -> 'h';
            case '\u026a', '\uff29' -> 'i';
            case '\u1d0a', '\uff2a' -> 'j';
            case '\u1d0b', '\uff2b' -> 'k';
            case '\u029f', '\uff2c' -> 'l';
            case '\u1d0d', '\uff2d' -> 'm';
            case '\u0274', '\uff2e' -> 'n';
            case '\u1d0f', '\uff2f' -> 'o';
            case '\u1d18', '\uff30' -> 'p';
            case '\u01eb', '\uff31' -> 'q';
            case '\u0280', '\uff32' -> 'r';
            case '\ua731', '\uff33' -> 's';
            case '\u1d1b', '\uff34' -> 't';
            case '\u1d1c', '\uff35' -> 'u';
            case '\u1d20', '\uff36' -> 'v';
            case '\u1d21', '\uff37' -> 'w';
            case '\uff38', '\uff58' -> 'x';
            case '\u028f', '\uff39' -> 'y';
            case '\u1d22', '\uff3a' -> 'z';
            default -> Character.toLowerCase(ch);
        };
    }

    private static boolean hasSellerScreen(Minecraft client, AbstractContainerScreen<?> screen) {
        return readAuctionPrice(client, screen) != null;
    }

    private static int bestAuctionPrice(Minecraft client, AbstractContainerScreen<?> screen) {
        Integer read = readAuctionPrice(client, screen);
        if (read == null) {
            return lastPrice > 0 ? lastPrice : suggestedPrice();
        }
        return Math.max(floorPrice(), read);
    }

    /** Undercuts the lowest price, preferring an x400/x900 price point below it. */
    private static int fairPrice(int lowestPrice) {
        int cap = capPrice();
        int current = Math.min(cap, Math.max(floorPrice(), lowestPrice));
        int floor = floorPrice();
        int best = 0;
        int from = floorPrice() / 1000;
        int to = cap / 1000;
        for (int k = from; k <= to; k++) {
            int low = k * 1000 + 400;
            int high = k * 1000 + 900;
            if (low < current && low >= floor && low <= cap && low > best) {
                best = low;
            }
            if (high < current && high >= floor && high <= cap && high > best) {
                best = high;
            }
        }
        if (best >= floor && best < current) return best;
        int nicest = Math.max(floor, current - 100) / 100 * 100;
        if (nicest % 1000 == 0 && nicest > floor) {
            nicest -= 100;
        }
        if (nicest >= current) {
            nicest = Math.max(floor, current - 100);
        }
        return Math.min(cap, Math.max(floor, nicest));
    }

    /** Lowest plausible pickaxe price listed by someone else, or null. */
    private static Integer readAuctionPrice(Minecraft client, AbstractContainerScreen<?> screen) {
        Inventory playerInv = client.player.getInventory();
        int lowest = Integer.MAX_VALUE;
        for (Slot slot : screen.getMenu().slots) {
            if (slot.container == playerInv) {
                continue;
            }
            ItemStack stack = slot.getItem();
            if (!isIronPickaxe(stack)) {
                continue;
            }
            String text = stackText(client, stack);
            if (isExcludedSeller(client, text)) {
                continue;
            }
            Integer price = parseSmallestPrice(text);
            if (price != null && price <= ceilingPrice() && price >= floorPrice() - 500 && price < lowest) {
                lowest = price;
            }
        }
        return lowest == Integer.MAX_VALUE ? null : lowest;
    }

    private static boolean isExcludedSeller(Minecraft client, String text) {
        if (isOwnListingText(client, text)) {
            return true;
        }
        String plain = stripFormat(text);
        String me = client.player.getGameProfile().name().toLowerCase(Locale.ROOT);
        if (!me.isEmpty() && plain.contains(me)) {
            return true;
        }
        Integer price = parseSmallestPrice(text);
        // While we have listings out, a listing at one of our prices counts as ours
        // unless a seller line names someone else.
        if (price != null && listedCount > 0) {
            if (!isKnownPrice(price)) return false;
            if (!looksLikeSeller(text)) return true;
            if (me.isEmpty()) return true;
            int sellerIndex = sellerIndex(plain);
            if (sellerIndex < 0) return true;
            return plain.substring(sellerIndex, Math.min(plain.length(), sellerIndex + 56)).contains(me);
        }
        return false;
    }

    private static boolean isKnownPrice(int price) {
        if (price == lastPrice && lastPrice > 0) {
            return true;
        }
        for (int recent : recentPrices) {
            if (recent == price) {
                return true;
            }
        }
        return false;
    }

    private static int sellerIndex(String plain) {
        int seller = -1;
        for (String marker : new String[]{"seller", "listed by", "sold by", "owner", "vendor"}) {
            int index = plain.indexOf(marker);
            if (index >= 0 && (seller < 0 || index < seller)) {
                seller = index;
            }
        }
        return seller;
    }

    private static boolean isOwnListingText(Minecraft client, String text) {
        String plain = stripFormat(text);
        String me = client.player.getGameProfile().name().toLowerCase(Locale.ROOT);
        if (plain.contains("your listing") || plain.contains("listed by you")
                || plain.contains("sold by you") || plain.contains("your item")
                || plain.contains("you listed")) {
            return true;
        }
        if (!me.isEmpty() && plain.contains(me)) {
            return true;
        }
        if (me.isEmpty()) {
            return false;
        }
        int seller = sellerIndex(plain);
        return seller >= 0 && plain.substring(seller, Math.min(plain.length(), seller + 56)).contains(me);
    }

    private static boolean looksLikeSeller(String text) {
        String plain = stripFormat(text);
        return plain.contains("seller") || plain.contains("sold by") || plain.contains("listed by")
                || plain.contains("owner") || plain.contains("vendor") || plain.contains(" by ");
    }

    private static boolean isRecentPrice(int price) {
        if (price == lastPrice && lastPrice > 0) {
            return true;
        }
        for (int recent : recentPrices) {
            if (recent == price) {
                return true;
            }
        }
        return false;
    }

    private static boolean isRecentPriceWrapper(int price) {
        return isRecentPrice(price);
    }

    /** Remembers the last 48 listing prices. */
    private static void recentPricesAdd(int price) {
        recentPrices.addLast(price);
        while (recentPrices.size() > 48) {
            recentPrices.removeFirst();
        }
    }

    private static void collectPickaxeSlots(Inventory inv) {
        listableCount = 0;
        for (int slot = 0; slot < 36 && listableCount < listableSlots.length; slot++) {
            if (isIronPickaxe(inv.getItem(slot))) {
                listableSlots[listableCount++] = slot;
            }
        }
    }

    private static void loadConfig() {
        if (configLoaded) {
            return;
        }
        configLoaded = true;
        try {
            if (!Files.isRegularFile(CONFIG_FILE)) {
                return;
            }
            String text = Files.readString(CONFIG_FILE).trim();
            if (text.startsWith("start=")) {
                long value = Long.parseLong(text.substring(6).trim());
                if (value > 0L) {
                    startAmount = value;
                }
            }
        } catch (Exception ignored) {
        }
    }

    private static void saveConfig() {
        configLoaded = true;
        if (startAmount == Long.MIN_VALUE) {
            return;
        }
        try {
            Files.writeString(CONFIG_FILE, "start=" + startAmount);
        } catch (Exception ignored) {
        }
    }

    private static void refreshScoreboard(Minecraft client) {
        loadConfig();
        Price price = findScoreboardPrice(client);
        if (price != null) {
            recordPrice(price.amount(), price.exact());
        }
    }

    private static void onChatLine(String text) {
        if (text == null || text.isBlank()) {
            return;
        }
        String plain = stripFormat(text);
        if (plain.contains("bought") || plain.contains("purchased")
                || plain.contains("you paid") || plain.contains("has paid")
                || plain.contains("listing") || plain.contains("price:")
                || plain.contains("buy now")
                || plain.contains("sold for") || plain.contains("vendid")) {
            return; // listing/price lines are not balance statements
        }
        Price price = parsePrice(text);
        if (price != null) {
            recordPrice(price.amount(), price.exact());
        }
    }

    /** Tracks the balance; the starting balance locks after three readings. */
    private static void recordPrice(long amount, boolean exact) {
        if (amount <= 0L) {
            return;
        }
        if (lastAmount > 50_000L && lastAmount != Long.MIN_VALUE
                && amount < lastAmount / 10L && amount < 2_000_000L) {
            return;
        }
        if (startAmount <= 0L) {
            startAmount = Long.MIN_VALUE;
        }
        if (startAmount == Long.MIN_VALUE) {
            lastAmount = amount;
            amountSamples++;
            if (amountSamples < 3) {
                sessionGain = 0L;
                return;
            }
            startAmount = amount;
            sessionGain = 0L;
            saveConfig();
            return;
        }
        if (lastAmount > 0L && lastAmount != Long.MIN_VALUE) {
            long delta = amount - lastAmount;
            boolean trusted = exact && amount % 100_000L != 0L;
            // Small drops from untrusted readings are ignored.
            if (!trusted && delta < 0L && delta > -150_000L) {
                sessionGain = lastAmount - startAmount;
                return;
            }
        }
        if (exact) {
            exactSeen = true;
        }
        lastAmount = amount;
        sessionGain = lastAmount - startAmount;
        if (running && sessionStartAmount <= 0L) {
            sessionStartAmount = amount;
        }
    }

    private static void checkSellMessage(String message) {
        if (!running || message == null || message.isBlank()) {
            return;
        }
        String plain = stripFormat(message);
        boolean purchase = plain.contains("you bought") || plain.contains("you purchased")
                || plain.contains("you paid") || plain.contains("buying")
                || plain.contains("purchased for") || plain.contains("paid for")
                || plain.contains("successfully bought") || plain.contains("bought iron")
                || plain.contains("bought spruce") || plain.contains("bought log");
        if (purchase) {
            return;
        }
        boolean sale = plain.contains("sold") || plain.contains("vendid")
                || plain.contains("bought your") || plain.contains("purchased your")
                || plain.contains("has bought") || plain.contains("has purchased")
                || plain.contains("has been bought") || plain.contains("been sold")
                || plain.contains("was sold") || plain.contains("your listing")
                || plain.contains("listing sold") || plain.contains("item sold")
                || plain.contains("auction sold") || plain.contains("you earned")
                || plain.contains("you received") || plain.contains("received")
                || plain.contains("collected") || plain.contains("buyer");
        boolean gain = plain.startsWith("+") || plain.contains("+$") || plain.contains("+ $");
        Integer price = parseListPrice(message);
        if (price == null) {
            Matcher amountMatcher = AMOUNT_PATTERN.matcher(message);
            if (amountMatcher.find()) {
                price = (int) Math.round(parseAmount(amountMatcher.group(1), amountMatcher.group(2)));
            }
        }
        if (price == null) {
            return;
        }
        if (price < floorPrice() - 500 || price > ceilingPrice() + 2_000) {
            return;
        }
        if (!sale && !gain) {
            return;
        }
        addSale(price);
    }

    private static void addSale(int price) {
        if (price <= 0) {
            return;
        }
        long now = System.currentTimeMillis();
        // The same amount within 250 ms is one sale reported twice.
        if (price == lastSoldAmount && now - lastSoldAt < 250L) {
            return;
        }
        lastSoldAmount = price;
        lastSoldAt = now;
        revenueTotal += price;
        if (isLicensed() && price > HIGH_PRICE && overCapSales > 0) {
            overCapSales--;
        }
    }

    private static double parseAmount(String amount, String suffix) {
        String cleaned = amount.replace(".", "").replace(",", ".");
        try {
            double value = Double.parseDouble(cleaned.replace(",", ""));
            String multiplier = suffix == null ? "" : suffix.toLowerCase(Locale.ROOT);
            if (multiplier.startsWith("k")) {
                value *= 1_000.0;
            } else if (multiplier.startsWith("m")) {
                value *= 1_000_000.0;
            } else if (multiplier.startsWith("b")) {
                value *= 1_000_000_000.0;
            }
            return value;
        } catch (Exception ignored) {
            return 0.0;
        }
    }

    private static void addCost(int price) {
        if (price <= 0) {
            return;
        }
        costTotal += price;
    }

    private static boolean isBetterPrice(Price candidate, Price current) {
        if (current == null) {
            return true;
        }
        if (candidate.exact() != current.exact()) {
            return candidate.exact();
        }
        return candidate.amount() > current.amount();
    }

    /** Reads the balance from scoreboard objectives, then team prefixes/suffixes. */
    private static Price findScoreboardPrice(Minecraft client) {
        if (client == null || client.level == null) {
            return null;
        }
        Scoreboard scoreboard = client.level.getScoreboard();
        Price best = null;
        DisplaySlot[] slots = {DisplaySlot.SIDEBAR, DisplaySlot.LIST, DisplaySlot.BELOW_NAME};
        for (DisplaySlot slot : slots) {
            Objective objective = scoreboard.getDisplayObjective(slot);
            if (objective == null) {
                continue;
            }
            boolean moneyTitle = isMoneyLabel(objective.getDisplayName() != null
                    ? objective.getDisplayName().getString() : "");
            for (PlayerScoreEntry entry : scoreboard.listPlayerScores(objective)) {
                StringBuilder builder = new StringBuilder();
                PlayerTeam team = scoreboard.getPlayersTeam(entry.owner());
                if (team != null) {
                    if (team.getPlayerPrefix() != null) {
                        builder.append(team.getPlayerPrefix().getString());
                    }
                    if (team.getPlayerSuffix() != null) {
                        builder.append(team.getPlayerSuffix().getString());
                    }
                }
                if (entry.display() != null) {
                    builder.append(entry.display().getString());
                }
                builder.append(' ').append(entry.owner());
                String line = builder.toString();
                Price price = parsePrice(line);
                if (price != null && isBetterPrice(price, best)) {
                    best = price;
                }
                long score = entry.value();
                boolean moneyEntry = price != null || moneyTitle || isMoneyLabel(line);
                boolean aligned = score % 100_000L == 0L;
                if (moneyEntry && score > 10_000L && !aligned
                        && (price == null || !price.exact())
                        && (price == null || (score >= price.amount() / 3L && score <= price.amount() * 3L + 80_000L))) {
                    Price scorePrice = new Price(score, true);
                    if (isBetterPrice(scorePrice, best)) {
                        best = scorePrice;
                    }
                }
            }
        }
        if (best != null && (best.exact() || !isLicensed())) {
            return best;
        }
        for (PlayerTeam team : scoreboard.getPlayerTeams()) {
            StringBuilder builder = new StringBuilder();
            if (team.getPlayerPrefix() != null) {
                builder.append(team.getPlayerPrefix().getString());
            }
            if (team.getPlayerSuffix() != null) {
                builder.append(team.getPlayerSuffix().getString());
            }
            Price price = parsePrice(builder.toString());
            if (price != null && isBetterPrice(price, best)) {
                best = price;
            }
        }
        return best;
    }

    private static boolean isMoneyLabel(String text) {
        if (text == null || text.isBlank()) {
            return false;
        }
        String plain = stripFormat(text);
        if (plain.contains("shard") || plain.contains("kill") || plain.contains("death") || plain.contains("playtime") || plain.contains("keyall") || plain.contains("ping") || plain.contains("ms") || plain.contains("team") || plain.contains("hora")) {
            return false;
        }
        return plain.contains("money") || plain.contains("balance") || plain.contains("cash")
                || plain.contains("dollar") || plain.contains("$") || plain.contains("coins")
                || plain.contains("your money") || plain.contains("wallet");
    }

    private static Price parsePrice(String line) {
        if (!isMoneyLabel(line)) {
            return null;
        }
        return parseMoneyText(line);
    }

    /** Largest plain number wins (exact); otherwise the largest k/m/b value (approximate). */
    private static Price parseMoneyText(String line) {
        Matcher matcher = AMOUNT_PATTERN.matcher(line.replace('\u00A0', ' '));
        Long plain = null;
        Long suffixed = null;
        while (matcher.find()) {
            String amount = matcher.group(1);
            String suffix = matcher.group(2);
            long value;
            try {
                if (suffix != null) {
                    String ascii = amount.replace(',', '.');
                    if (ascii.indexOf('.', ascii.indexOf('.') + 1) >= 0) {
                        ascii = amount.replace(".", "").replace(",", ".");
                    }
                    double d = Double.parseDouble(ascii);
                    char unit = Character.toLowerCase(suffix.charAt(0));
                    if (unit == 'k') {
                        d *= 1_000.0;
                    } else if (unit == 'm') {
                        d *= 1_000_000.0;
                    } else if (unit == 'b') {
                        d *= 1_000_000_000.0;
                    }
                    value = Math.round(d);
                    if (value >= 0 && value <= 9_000_000_000_000L && (suffixed == null || value > suffixed)) {
                        suffixed = value;
                    }
                    continue;
                }
                if (amount.matches("\\d{1,3}([.,]\\d{3})+")) {
                    value = Long.parseLong(amount.replace(".", "").replace(",", ""));
                } else {
                    value = Long.parseLong(amount.replace(",", "").replace(".", ""));
                }
            } catch (NumberFormatException ignored) {
                continue;
            }
            if (value >= 0 && value <= 9_000_000_000_000L && (plain == null || value > plain)) {
                plain = value;
            }
        }
        if (plain != null) {
            return new Price(plain, true);
        }
        if (suffixed != null) {
            return new Price(suffixed, false);
        }
        return null;
    }

    /** Name, lore and tooltip lines of a stack, one per line. */
    private static String stackText(Minecraft client, ItemStack stack) {
        StringBuilder text = new StringBuilder();
        text.append(stack.getHoverName().getString()).append('\n');
        ItemLore lore = stack.get(DataComponents.LORE);
        if (lore != null) {
            for (Component line : lore.lines()) {
                text.append(line.getString()).append('\n');
            }
            for (Component line : lore.styledLines()) {
                text.append(line.getString()).append('\n');
            }
        }
        try {
            List<Component> tooltip = stack.getTooltipLines(
                    Item.TooltipContext.of(client.level),
                    client.player,
                    TooltipFlag.NORMAL);
            for (int i = 0, n = tooltip.size(); i < n; i++) {
                text.append(tooltip.get(i).getString()).append('\n');
            }
        } catch (Exception ignored) {
        }
        return text.toString();
    }

    /** Largest amount between 100 and 50M in the text (250 excluded), or null. */
    static Integer parseListPrice(String text) {
        if (text == null || text.isBlank()) {
            return null;
        }
        Matcher matcher = AMOUNT_PATTERN.matcher(text.replace('\u00A0', ' '));
        int best = -1;
        while (matcher.find()) {
            String amount = matcher.group(1);
            String suffix = matcher.group(2);
            long value;
            try {
                if (suffix != null) {
                    double d = Double.parseDouble(amount.replace(",", "."));
                    char unit = Character.toLowerCase(suffix.charAt(0));
                    if (unit == 'k') {
                        d *= 1_000.0;
                    } else if (unit == 'm') {
                        d *= 1_000_000.0;
                    } else if (unit == 'b') {
                        d *= 1_000_000_000.0;
                    }
                    value = Math.round(d);
                } else if (amount.matches("\\d{1,3}([.,]\\d{3})+")) {
                    value = Long.parseLong(amount.replace(".", "").replace(",", ""));
                } else {
                    value = Long.parseLong(amount.replace(",", "").replace(".", ""));
                }
            } catch (NumberFormatException ignored) {
                continue;
            }
            if (value >= 100L && value <= 50_000_000L && value != 250L && value > best) {
                best = (int) Math.min(Integer.MAX_VALUE, value);
            }
        }
        return best > 0 ? best : null;
    }

    /** Smallest amount between 1,000 and 30,000 in the text, or null. */
    static Integer parseSmallestPrice(String text) {
        if (text == null || text.isBlank()) {
            return null;
        }
        Matcher matcher = AMOUNT_PATTERN.matcher(text.replace('\u00A0', ' '));
        int best = Integer.MAX_VALUE;
        while (matcher.find()) {
            String amount = matcher.group(1);
            String suffix = matcher.group(2);
            long value;
            try {
                if (suffix != null) {
                    double d = Double.parseDouble(amount.replace(",", "."));
                    char unit = Character.toLowerCase(suffix.charAt(0));
                    if (unit == 'k') {
                        d *= 1_000.0;
                    } else if (unit == 'm') {
                        d *= 1_000_000.0;
                    } else if (unit == 'b') {
                        d *= 1_000_000_000.0;
                    }
                    value = Math.round(d);
                } else if (amount.matches("\\d{1,3}([.,]\\d{3})+")) {
                    value = Long.parseLong(amount.replace(".", "").replace(",", ""));
                } else {
                    value = Long.parseLong(amount.replace(",", "").replace(".", ""));
                }
            } catch (NumberFormatException ignored) {
                continue;
            }
            if (value >= 1_000L && value <= 30_000L && value != 250L && value < best) {
                best = (int) value;
            }
        }
        return best == Integer.MAX_VALUE ? null : best;
    }

    /** Another living, non-spectator player within 8 blocks. */
    private static boolean isPlayerNearby(Minecraft client) {
        LocalPlayer self = client.player;
        double limit = 64.0;
        for (Player other : client.level.players()) {
            if (other != self && other.isAlive() && !other.isSpectator() && other.distanceToSqr(self) <= limit) {
                return true;
            }
        }
        return false;
    }

    private static BlockPos findCraftingTable(Minecraft client) {
        LocalPlayer player = client.player;
        for (BlockPos pos : new BlockPos[]{player.getOnPos(), player.blockPosition().below()}) {
            if (client.level.getBlockState(pos).is(Blocks.CRAFTING_TABLE)) {
                return pos;
            }
        }
        return null;
    }

    private static int countItem(Inventory inv, Item item) {
        int total = 0;
        for (ItemStack stack : inv.getNonEquipmentItems()) {
            if (stack.is(item)) {
                total += stack.getCount();
            }
        }
        return total;
    }

    private static int countPickaxes(Inventory inv) {
        int total = 0;
        for (int slot = 0; slot < 36; slot++) {
            ItemStack stack = inv.getItem(slot);
            if (isIronPickaxe(stack)) {
                total += stack.getCount();
            }
        }
        return total;
    }

    private static int findPickaxeSlot(Inventory inv) {
        for (int slot = 0; slot < 36; slot++) {
            if (isIronPickaxe(inv.getItem(slot))) {
                return slot;
            }
        }
        return -1;
    }

    private static int findEmptySlotExcept(Inventory inv, int exceptSlot) {
        for (int slot = 0; slot < 36; slot++) {
            if (slot != exceptSlot && inv.getItem(slot).isEmpty()) {
                return slot;
            }
        }
        return -1;
    }

    /** Moves one pickaxe out of a stack into an empty slot; returns that slot or -1. */
    private static int splitPickStack(Minecraft client, Inventory inv, int sourceSlot) {
        int target = findEmptyHotbarSlot(inv);
        if (target < 0 || target == sourceSlot) {
            target = findEmptySlotExcept(inv, sourceSlot);
        }
        if (target < 0) {
            return -1;
        }
        AbstractContainerMenu menu = client.player.containerMenu;
        if (!(client.gui.screen() instanceof AbstractContainerScreen)) {
            menu = client.player.inventoryMenu;
        }
        int sourceMenuSlot = findMenuSlot(menu, inv, sourceSlot);
        int targetMenuSlot = findMenuSlot(menu, inv, target);
        if (sourceMenuSlot < 0 || targetMenuSlot < 0) {
            menu = client.player.inventoryMenu;
            sourceMenuSlot = findMenuSlot(menu, inv, sourceSlot);
            targetMenuSlot = findMenuSlot(menu, inv, target);
        }
        if (sourceMenuSlot < 0 || targetMenuSlot < 0) {
            return -1;
        }
        // Pick up the stack, right-click one into the target, put the rest back.
        clickSlot(client, menu, sourceMenuSlot, 0, ContainerInput.PICKUP);
        clickSlot(client, menu, targetMenuSlot, 1, ContainerInput.PICKUP);
        if (!menu.getCarried().isEmpty()) {
            clickSlot(client, menu, sourceMenuSlot, 0, ContainerInput.PICKUP);
        }
        return inv.getItem(target).getCount() == 1 && isIronPickaxe(inv.getItem(target)) ? target : -1;
    }

    private static int findEmptyHotbarSlot(Inventory inv) {
        for (int slot = 0; slot < 9; slot++) {
            if (inv.getItem(slot).isEmpty()) {
                return slot;
            }
        }
        return -1;
    }

    private static boolean gridMatches(CraftingMenu menu, Predicate<ItemStack> predicate) {
        for (Slot slot : menu.getInputGridSlots()) {
            if (predicate.test(slot.getItem())) {
                return true;
            }
        }
        return false;
    }

    private static int findMenuSlot(AbstractContainerMenu menu, Inventory inv, int containerSlot) {
        if (menu == null) {
            return -1;
        }
        for (Slot slot : menu.slots) {
            if (slot.container == inv && slot.getContainerSlot() == containerSlot) {
                return slot.index;
            }
        }
        return -1;
    }

    private static int countPlanks(Inventory inv) {
        int total = 0;
        for (ItemStack stack : inv.getNonEquipmentItems()) {
            if (isPlank(stack)) {
                total += stack.getCount();
            }
        }
        return total;
    }

    private static int countKind(Inventory inv, Kind kind) {
        int total = 0;
        for (ItemStack stack : inv.getNonEquipmentItems()) {
            if (matchesKind(stack, kind)) {
                total += stack.getCount();
            }
        }
        return total;
    }

    /** Wood counted in sticks: a plank makes 2, a log 8. */
    private static int woodUnits(Inventory inv) {
        int logs = 0;
        for (ItemStack stack : inv.getNonEquipmentItems()) {
            if (isLog(stack)) {
                logs += stack.getCount();
            }
        }
        return countItem(inv, Items.STICK) + countPlanks(inv) * 2 + logs * 8;
    }

    private static boolean isLog(ItemStack stack) {
        if (stack == null || stack.isEmpty() || isPlank(stack)) {
            return false;
        }
        String id = itemPath(stack);
        if (id.contains("ingot") || id.contains("beef") || id.contains("steak") || id.contains("pork")
                || id.contains("chest") || id.contains("sword") || id.contains("helmet")
                || id.contains("leggings") || id.contains("boots") || id.contains("cooked")) {
            return false;
        }
        if (stack.is(ItemTags.LOGS)) {
            return true;
        }
        return id.endsWith("_log") || id.endsWith("_wood") || id.endsWith("_stem") || id.endsWith("_hyphae");
    }

    private static boolean isPlank(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        String id = itemPath(stack);
        if (id.contains("ingot") || id.contains("chest") || id.contains("beef") || id.contains("steak")) {
            return false;
        }
        if (stack.is(ItemTags.PLANKS)) {
            return true;
        }
        return id.endsWith("_planks");
    }

    private static String itemPath(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
    }

    private static int findMatchingSlot(CraftingMenu menu, Inventory inv, Predicate<ItemStack> predicate) {
        for (Slot slot : menu.slots) {
            if (slot.container == inv && predicate.test(slot.getItem())) {
                return slot.index;
            }
        }
        return -1;
    }

    private static int findEmptyPlayerSlot(CraftingMenu menu, Inventory inv) {
        for (Slot slot : menu.slots) {
            if (slot.container == inv && slot.getItem().isEmpty()) {
                return slot.index;
            }
        }
        return -1;
    }

    private static void queueClick(int slot, int button, ContainerInput type) {
        clickQueue.addLast(new ClickAction(slot, button, type));
    }

    /** Sends one queued click per call, spaced out; true once the queue is empty. */
    private static boolean runClickQueue(Minecraft client) {
        if (clickQueue.isEmpty()) {
            clickDelay = 0;
            return true;
        }
        if (clickDelay > 0) {
            clickDelay--;
            return false;
        }
        ClickAction action = clickQueue.removeFirst();
        clickSlot(client, client.player.containerMenu, action.slot(), action.button(), action.type());
        clickDelay = step == Step.CRAFT ? 4 : 2;
        return false;
    }

    private static void clickActive(Minecraft client, int slot, int button, ContainerInput type) {
        AbstractContainerMenu menu = activeMenu(client);
        if (menu == null) {
            menu = client.player.containerMenu;
        }
        clickSlot(client, menu, slot, button, type);
    }

    private static void clickSlot(Minecraft client, AbstractContainerMenu menu, int slot, int button, ContainerInput type) {
        try {
            client.gameMode.handleContainerInput(menu.containerId, slot, button, type, client.player);
        } catch (Exception ignored) {
        }
    }

    private static void sendCommand(Minecraft client, String command) {
        try {
            client.player.connection.sendCommand(command);
        } catch (Exception ignored) {
        }
        nextActionAt = System.currentTimeMillis()
                + (command.startsWith("ah sell") ? ACTION_DELAY_MS + ThreadLocalRandom.current().nextLong(1201L) : ACTION_DELAY_MS);
    }

    private static void closeScreen(Minecraft client) {
        try {
            client.player.closeContainer();
        } catch (Exception ignored) {
        }
    }

    private static void resetToPlan(String reason) {
        clickQueue.clear();
        step = Step.PLAN;
        stepTicks = 0;
        waitTicks = resetDelay();
        status = reason;
        lastStep = Step.PLAN;
        stepChangedAt = System.currentTimeMillis();
    }

    // --- Stall guard: detect a stuck loop and unstick it -------------------

    /** Any change in pickaxes, iron or wood counts as progress. */
    private static void trackProgress(Minecraft client) {
        if (client.player == null) {
            return;
        }
        Inventory inv = client.player.getInventory();
        int picks = countPickaxes(inv);
        int iron = countItem(inv, Items.IRON_INGOT);
        int wood = woodUnits(inv);
        if (picks != lastPickCount || iron != lastIronCount || wood != lastWoodCount) {
            lastPickCount = picks;
            lastIronCount = iron;
            lastWoodCount = wood;
            lastActivity = System.currentTimeMillis();
            unstuckCount = 0;
            if (failCount > 0) {
                failCount--;
            }
        }
    }

    private static boolean checkStall(Minecraft client, long now) {
        if (now < retryAt || now < listCooldownUntil) {
            return false;
        }
        if (listedCount >= 16 && fullSince != 0L && now - fullSince < 13_500L) return false;
        if (findCraftingTable(client) == null && countPickaxes(client.player.getInventory()) == 0
                && countItem(client.player.getInventory(), Items.IRON_INGOT) >= 64
                && woodUnits(client.player.getInventory()) >= 64) {
            return false;
        }
        if (step != lastStep) {
            lastStep = step;
            stepChangedAt = now;
        }
        if (now - stepChangedAt > stepTimeout(step)) {
            unstick(client, step.name().toLowerCase(Locale.ROOT));
            return true;
        }
        if (now - lastActivity > IDLE_LIMIT_MS) {
            unstick(client, "idle");
            return true;
        }
        return false;
    }

    private static long stepTimeout(Step step) {
        return switch (step) {
            case PLAN -> 12_000L;
            case BUY_OPEN, BUY_WAIT -> 6_000L;
            case BUY_CLICK, BUY_CONFIRM -> 8_000L;
            case BUY_CLOSE -> 5_000L;
            case OPEN_TABLE, WAIT_TABLE -> 6_000L;
            case CRAFT -> 45_000L;
            case CLOSE_TABLE -> 5_000L;
            case DUMP_JUNK -> 12_000L;
            case OPEN_AH, WAIT_GUI -> 6_000L;
            case CLOSE_GUI -> 5_000L;
            case SELECT -> 10_000L;
            case SELL -> 8_000L;
            case WAIT_MARKET -> 20_000L;
            case REPRICE -> 8_000L;
            case CANCEL_OPEN, CANCEL_WAIT, CANCEL_YOURS, CANCEL_TAKE, CANCEL_CLOSE -> 30_000L;
            default -> 10_000L;
        };
    }

    private static void unstick(Minecraft client, String label) {
        unstuckCount++;
        clickQueue.clear();
        clickDelay = 0;
        craftPhase = 0;
        stuckTicks = 0;
        pickTarget = null;
        buyClicked = false;
        confirmClicked = false;
        sellSent = false;
        confirmClicks = 0;
        clearCursor(client);
        closeScreen(client);
        if (client.player != null && savedPitch != 0.0f) {
            client.player.setXRot(savedPitch);
        }
        long wait = 700L + Math.min(unstuckCount, 8) * 350L;
        retryAt = System.currentTimeMillis() + wait;
        step = Step.PLAN;
        stepTicks = 0;
        waitTicks = 2;
        lastStep = Step.PLAN;
        stepChangedAt = System.currentTimeMillis();
        lastActivity = System.currentTimeMillis();
        status = "Unstuck · " + label;
        MainHud.show("Unstuck", 1_100L);
    }

    /** Puts a carried stack into the first empty inventory slot. */
    private static void clearCursor(Minecraft client) {
        if (client.player == null) {
            return;
        }
        AbstractContainerMenu menu = client.player.containerMenu;
        if (menu == null || menu.getCarried().isEmpty()) {
            return;
        }
        Inventory inv = client.player.getInventory();
        for (Slot slot : menu.slots) {
            if (slot.container == inv && slot.getItem().isEmpty()) {
                clickSlot(client, menu, slot.index, 0, ContainerInput.PICKUP);
                return;
            }
        }
    }

    /** Aborts the current step and retries after a growing back-off (max 8s). */
    private static void fail(String reason) {
        failCount++;
        closeScreen(Minecraft.getInstance());
        long wait = Math.min(8_000L, 1_200L * Math.max(failCount, 1));
        retryAt = System.currentTimeMillis() + wait;
        MainHud.show(reason, 1_800L);
        clickQueue.clear();
        step = Step.PLAN;
        stepTicks = 0;
        waitTicks = 0;
        status = reason + " — retry in " + wait / 1000L + "s";
    }

    public static void stop() {
        if (running) {
            stopBot(null);
        }
    }

    private static void stopBot(String message) {
        stoppedAt = System.currentTimeMillis();
        running = false;
        step = Step.IDLE;
        status = null;
        pauseStart = 0L;
        resumeAt = 0L;
        retryAt = 0L;
        listCooldownUntil = 0L;
        needsRecount = false;
        clickQueue.clear();
        Minecraft client = Minecraft.getInstance();
        if (client.player != null && client.gui.screen() instanceof AbstractContainerScreen) {
            closeScreen(client);
        }
        if (message != null) {
            MainHud.show(message, 2_000L);
        }
    }

    private static boolean isIronPickaxe(ItemStack stack) {
        return stack != null && !stack.isEmpty() && stack.is(Items.IRON_PICKAXE);
    }

    enum Step {
        IDLE, PLAN, BUY_OPEN, BUY_WAIT, BUY_CLICK, BUY_CONFIRM, BUY_CLOSE, OPEN_TABLE, WAIT_TABLE,
        CRAFT, CLOSE_TABLE, DUMP_JUNK, OPEN_AH, WAIT_GUI, CLOSE_GUI, SELECT, SELL, WAIT_MARKET, REPRICE,
        CANCEL_OPEN, CANCEL_WAIT, CANCEL_YOURS, CANCEL_TAKE, CANCEL_CLOSE
    }

    enum Kind {
        IRON, SPRUCE
    }

    record ClickAction(int slot, int button, ContainerInput type) {
    }

    record Price(long amount, boolean exact) {
    }
}
