package ar.sytavo.rc.i;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class HudAlerts {
	private HudAlerts() {}
	
	private static final long TEXT_DURATION_MS = 850L;
	private static String overlayText;
	private static long overlayUntil;
	private static boolean overlayGreen;
	private static final long RAID_SLIDE_MS = 380L;
	private static final long RAID_HOLD_MS = 2000L;
	private static final long RAID_FALL_MS = 420L;
	private static final long RAID_COOLDOWN_MS = 8000L;
	private static final long PLING_INTERVAL_MS = 1100L;
	private static final HashMap<UUID, Long> hitTimes = new HashMap<>();
	private static final HashSet<UUID> recentHitters = new HashSet<>();
	private static boolean hitPending;
	private static long lastPlingTime;
	private static long raidWarningStart;
	private static long lastRaidTime;
	private static final int HIT_ICON_WIDTH = 15;
	private static final int HIT_LABEL_GAP = 3;
	private static final String HIT_TEXT = "hit";
	private static final float HIT_ANIM_SCALE = 0.6F;
	private static final float HIT_SHADOW_ALPHA = 0.25F;
	private static final float HIT_COLOR_FRACTION = 0.4666667F;
	private static final int hitColor = argb(HIT_COLOR_FRACTION, 16718362);
	private static final int hitShadowColor = argb(HIT_SHADOW_ALPHA, 0);

	/** Packs an alpha fraction (clamped to 0..1) with an RGB color. */
	private static int argb(float fraction, int colorRgb) {
		float clamped = Math.min(1.0F, Math.max(0.0F, fraction));
		int alpha = Math.round(clamped * 255.0F);
		return alpha << 24 | colorRgb & 0xFFFFFF;
	}
	
	private static LivingEntity target;
	
	public static void playFeedback(String code, boolean enabled) {
		playClick(enabled ? 1.55F : 0.62F);
		showText(code, enabled);
	}
	
	public static void playToast(boolean in) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft == null) return;
		if (in) {
			minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
				SoundEvents.UI_TOAST_IN, 1.15F));
		} else {
			minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
				SoundEvents.UI_TOAST_OUT, 0.95F));
		}
	}
	
	public static void clearHits() {
		recentHitters.clear();
		hitPending = false;
	}
	
	public static void registerHit(UUID uuid) {
		if (uuid == null) return;
		recentHitters.add(uuid);
		if (!hitTimes.containsKey(uuid)) hitPending = true;
		hitTimes.put(uuid, System.currentTimeMillis());
	}
	
	public static void tick(Minecraft minecraft) {
		long now = System.currentTimeMillis();
		
		hitTimes.entrySet().removeIf(
			entry -> !recentHitters.contains(entry.getKey()) && now - entry.getValue() > 2500L);
		recentHitters.clear();
		
		if (hitPending && minecraft != null && minecraft.player != null) {
			if (now - lastPlingTime < PLING_INTERVAL_MS) return;
			lastPlingTime = now;
			hitPending = false;
			minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
				SoundEvents.NOTE_BLOCK_PLING, 1.55F));
			
			if (minecraft.player.getY() < -30.0 && now - lastRaidTime >= RAID_COOLDOWN_MS && !Freecam.isActive())
			{
				raidWarningStart = now;
				lastRaidTime = now;
			}
			
		}
	}
	
	public static void renderRaidWarning(GuiGraphicsExtractor graphics, Minecraft minecraft, int screenWidth)
	{
		if (Freecam.isActive()) { raidWarningStart = 0L; return; }
		if (raidWarningStart == 0L) return;
		
		long elapsed = System.currentTimeMillis() - raidWarningStart;
		long total = RAID_SLIDE_MS + RAID_HOLD_MS + RAID_FALL_MS;
		if (elapsed >= total) { raidWarningStart = 0L; return; }
		
		int visibleY = 10;
		int y;
		if (elapsed < RAID_SLIDE_MS) {
			float t = elapsed / (float) RAID_SLIDE_MS;
			y = Math.round(-28.0F + (visibleY + 28) * easeOutBounce(t));
		} else if (elapsed < RAID_SLIDE_MS + RAID_HOLD_MS) {
			y = visibleY;
		} else {
			float t = (elapsed - RAID_SLIDE_MS - RAID_HOLD_MS) / (float) RAID_FALL_MS;
			y = Math.round(visibleY + (-46 - visibleY) * easeInBack(t));
		}
		
		boolean blink = ((System.currentTimeMillis() / 110L) & 1L) == 0L;
		int color = blink ? 0xFFFF2020 : 0xFFFFFFFF;
		graphics.centeredText(minecraft.font, "Possible Raiding!", screenWidth / 2, y, color);
	}
	
	public static void renderHitLabel(GuiGraphicsExtractor graphics, Minecraft minecraft, int screenWidth, int screenHeight)
	{
		target = findTarget(minecraft);
		if (target == null || minecraft.font == null) return;
		
		int x = Math.round((graphics.guiWidth() - HIT_ICON_WIDTH) / 2
			+ HIT_ICON_WIDTH / 2.0F - minecraft.font.width(HIT_TEXT) / 2.0F);
		int y = graphics.guiHeight() - 46 - minecraft.font.lineHeight;
		graphics.text(minecraft.font, HIT_TEXT, x + 1, y + 1, hitShadowColor, false);
		graphics.text(minecraft.font, HIT_TEXT, x, y, hitColor, false);
	}
	
	public static void renderTargetName(GuiGraphicsExtractor graphics, Minecraft minecraft, int screenWidth, int screenHeight)
	{
		if (!Freecam.isDetached()) return;
		if (!(target instanceof Player player)) return;
		
		String name = player.getGameProfile().name();
		int x = (screenWidth - minecraft.font.width(name)) / 2;
		int y = screenHeight / 2 - 28;
		
		int color;
		switch ((int) ((System.currentTimeMillis() / 80L) & 3L)) {
			case 0 -> color = 0xFFFF2020;
			case 1 -> color = 0xFF8B4513;
			case 2 -> color = 0xFF1D6BFF;
			default -> color = 0xFF000000;
		}
		
		graphics.text(minecraft.font, name, x, y, color, true);
	}
	
	private static LivingEntity findTarget(Minecraft minecraft) {
		if (minecraft.player == null || minecraft.level == null) return null;
		
		if (Freecam.isDetached()) {
			Vec3 eye = Freecam.cameraPosition(minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(false));
			Vec3 reach = eye.add(Freecam.lookVector().scale(128.0));
			Player best = null;
			double bestDist = 128.0;
			for (Player player : minecraft.level.players()) {
				if (!player.isAlive() || player.isSpectator()) continue;
				Optional<Vec3> hit = player.getBoundingBox().clip(eye, reach);
				if (hit.isEmpty()) continue;
				double dist = eye.distanceTo(hit.get());
				if (dist < bestDist) {
					bestDist = dist;
					best = player;
				}
			}
			return best;
		}
		
		Entity entity = minecraft.crosshairPickEntity;
		if (!(entity instanceof LivingEntity living)) return null;
		if (entity == minecraft.player || entity instanceof ArmorStand) return null;
		if (!minecraft.player.isWithinAttackRange(
			minecraft.player.getMainHandItem(), entity.getBoundingBox(), 0.0)) return null;
		return living;
	}
	
	public static void renderOverlayText(GuiGraphicsExtractor graphics, Minecraft minecraft, int screenHeight) {
		if (overlayText == null || overlayUntil == 0L) return;
		long remaining = overlayUntil - System.currentTimeMillis();
		if (remaining <= 0L) {
			overlayText = null;
			return;
		}
		
		float fade = Math.min(1.0F, remaining / 220.0F);
		int alpha = Math.max(1, Math.round(88.0F * fade));
		int color = overlayGreen ? 0x66FF66 : 0xFF5555;
		graphics.text(minecraft.font, overlayText, 4, screenHeight - 48, (alpha << 24) | color, false);
	}
	
	private static void playClick(float pitch) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft == null) return;
		minecraft.getSoundManager().play(
			SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, pitch));
	}
	
	private static void showText(String text, boolean enabled) {
		overlayText = text;
		overlayGreen = enabled;
		overlayUntil = System.currentTimeMillis() + TEXT_DURATION_MS;
	}
	
	/** Ease-out bounce curve, t in [0,1] -> [0,1]. */
	private static float easeOutBounce(float t) {
		final float n1 = 7.5625F, d1 = 2.75F;
		if (t < 1 / d1) return n1 * t * t;
		if (t < 2 / d1) { float x = t - 1.5F / d1; return n1 * x * x + 0.75F; }
		if (t < 2.5F / d1) { float x = t - 2.25F / d1; return n1 * x * x + 0.9375F; }
		float x = t - 2.625F / d1; return n1 * x * x + 0.984375F;
	}

	/** Ease-in back curve: starts slow, then accelerates. */
	private static float easeInBack(float t) {
		final float c1 = 1.70158F, c3 = c1 + 1;
		return c3 * t * t * t - c1 * t * t;
	}
}
