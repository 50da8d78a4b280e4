package ar.sytavo.rc.i;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3fc;

public final class VisionTracker {
    private static boolean enabled = Settings.get("vision11", false);
    private static final Map<UUID, Long> nearSeen = new HashMap<>();
    private static final Map<UUID, Long> staffSeen = new HashMap<>();
    private static final Map<BlockPos, ChestLabel> chestLabels = new LinkedHashMap<>();
    private static BlockPos openChest;
    private static long lastTickTime;

    private VisionTracker() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void toggle() {
        enabled = !enabled;
        Settings.set("vision11", enabled);
    }

    public static void clear() {
        nearSeen.clear();
        staffSeen.clear();
        chestLabels.clear();
        openChest = null;
        lastTickTime = 0;
    }

    private static void alert(Minecraft minecraft, String text) {
        MainHud.show(text, 3500L);
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_PLING, 1.0f));
    }

    public static void setOpenChest(BlockPos pos) {
        Minecraft minecraft = Minecraft.getInstance();
        openChest = (minecraft.level != null && minecraft.level.getBlockState(pos).getBlock() instanceof ChestBlock) ? pos.immutable() : null;
    }

    public static void tick(Minecraft minecraft) {
        if (!enabled || !Modes.try2() || minecraft.level == null || minecraft.player == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastTickTime < 250) {
            return;
        }
        lastTickTime = now;

        for (AbstractClientPlayer player : minecraft.level.players()) {
            if (player == minecraft.player || player.distanceToSqr(minecraft.player) > 64.0 * 64.0) {
                continue;
            }
            UUID uuid = player.getUUID();
            if (!nearSeen.containsKey(uuid) || now - nearSeen.get(uuid) >= 8 * 60_000) {
                alert(minecraft, "PLAYER NEAR");
            }
            nearSeen.put(uuid, now);
            if ((player.isSpectator() || player.isInvisible()) && (!staffSeen.containsKey(uuid) || now - staffSeen.get(uuid) >= 8 * 60_000)) {
                alert(minecraft, "STAFF WATCHING");
                staffSeen.put(uuid, now);
            }
        }
        nearSeen.entrySet().removeIf(entry -> now - entry.getValue() > 2 * 8 * 60_000);
        staffSeen.entrySet().removeIf(entry -> now - entry.getValue() > 2 * 8 * 60_000);

        // Label the open chest with its most valuable stack.
        if (minecraft.gui.screen() instanceof ContainerScreen && minecraft.player.containerMenu instanceof ChestMenu menu) {
            if (openChest != null && minecraft.player.distanceToSqr(Vec3.atCenterOf(openChest)) < 64.0) {
                Map<Item, Integer> counts = new HashMap<>();
                for (int i = 0; i < menu.getRowCount() * 9; i++) {
                    ItemStack stack = menu.getSlot(i).getItem();
                    if (!stack.isEmpty()) {
                        counts.merge(stack.getItem(), stack.getCount(), Integer::sum);
                    }
                }
                Optional<Map.Entry<Item, Integer>> best = counts.entrySet().stream()
                    .max(Comparator.comparingLong(entry -> (long) chestValue(entry.getKey()) * entry.getValue()));
                if (best.isPresent()) {
                    var entry = best.get();
                    chestLabels.put(openChest, new ChestLabel(
                        new ItemStack(entry.getKey()).getHoverName().getString() + " x" + entry.getValue(),
                        now
                    ));
                    while (chestLabels.size() > 128) {
                        chestLabels.remove(chestLabels.keySet().iterator().next());
                    }
                } else {
                    // An empty chest keeps no label.
                    chestLabels.remove(openChest);
                }
            }
        }
        // Labels expire after 30 seconds, or once a loaded chunk no longer has a chest there.
        chestLabels.entrySet().removeIf(entry ->
            now - entry.getValue().at() > 30_000 || (minecraft.level.hasChunkAt(entry.getKey())
                && !(minecraft.level.getBlockState(entry.getKey()).getBlock() instanceof ChestBlock)));
    }

    private static int chestValue(Item item) {
        if (item == Items.TOTEM_OF_UNDYING) return 1000;
        if (item == Items.NETHERITE_BLOCK) return 9000;
        if (item == Items.NETHERITE_INGOT) return 900;
        if (item == Items.NETHERITE_SCRAP) return 200;
        if (item == Items.ENCHANTED_GOLDEN_APPLE) return 800;
        if (item == Items.DIAMOND_BLOCK) return 900;
        if (item == Items.DIAMOND) return 100;
        if (item == Items.EMERALD_BLOCK) return 450;
        if (item == Items.EMERALD) return 50;
        if (item == Items.ANCIENT_DEBRIS) return 250;
        if (item == Items.GOLD_BLOCK) return 90;
        if (item == Items.GOLD_INGOT) return 10;
        return 1;
    }

    record ChestLabel(String label, long at) {
    }

    public static void render(GuiGraphicsExtractor extractor) {
        Minecraft minecraft = Minecraft.getInstance();
        if (!enabled || !Modes.try2() || minecraft.level == null || minecraft.player == null || minecraft.gui.screen() != null) {
            return;
        }
        int width = minecraft.getWindow().getGuiScaledWidth();
        int height = minecraft.getWindow().getGuiScaledHeight();

        for (var entry : chestLabels.entrySet()) {
            Vec3 anchor = Vec3.atCenterOf(entry.getKey()).add(0, 0.8, 0);
            if (minecraft.player.distanceToSqr(anchor) > 128.0 * 128.0) {
                continue;
            }
            Vec3 projected = minecraft.gameRenderer.projectPointToScreen(anchor);
            Camera camera = minecraft.gameRenderer.mainCamera();
            Vec3 cameraPos = camera.position();
            Vector3fc forward = camera.forwardVector();
            double depth = (anchor.x - cameraPos.x) * forward.x()
                + (anchor.y - cameraPos.y) * forward.y()
                + (anchor.z - cameraPos.z) * forward.z();
            if (depth <= 0.05 || Math.abs(projected.x) > 1.0 || Math.abs(projected.y) > 1.0) {
                continue;
            }
            int screenX = (int) ((projected.x + 1.0) * 0.5 * width);
            int screenY = (int) ((1.0 - projected.y) * 0.5 * height);

            // A line from the crosshair to the chest.
            int fromX = width / 2;
            int fromY = height / 2;
            int deltaX = screenX - fromX;
            int deltaY = screenY - fromY;
            int steps = Math.min(600, Math.max(Math.abs(deltaX), Math.abs(deltaY)));
            for (int i = 0; i < steps; i++) {
                int dotX = fromX + deltaX * i / steps;
                int dotY = fromY + deltaY * i / steps;
                extractor.fill(dotX, dotY, dotX + 1, dotY + 1, 0xAA72DBAE);
            }
            String text = entry.getValue().label();
            extractor.centeredText(minecraft.font, text, screenX, screenY - 10, 0xFF72DBAE);
        }
    }
}
