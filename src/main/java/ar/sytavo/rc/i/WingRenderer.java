/*
 * Draws glide trails and dive bursts for players wearing recognised wing chest gear, using the
 * game's gizmo system. Each frame, `renderWings` picks up to six wing-wearing players nearest the
 * camera and updates their `PlayerState`. While a player glides, puffs are dropped into two ring
 * buffers, one per wing, and a sudden jump in speed triggers a dive burst. Stale states are then
 * evicted, and live puffs and burst orbs are gathered into one particle list. That list is handed
 * to a single deferred gizmo, which draws each particle as camera-facing triangle fans. All state
 * sits in two static maps keyed by player UUID: `playerStates`, and `chestCache`, which memoises
 * the wing type resolved from the chest item.
 */
package ar.sytavo.rc.i;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gizmos.GizmoPrimitives;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3fc;

/**
 * Renders dynamic wing trails for glide-capable wing gear.
 */
public final class WingRenderer {
    /**
     * Plain RGB tints with no alpha byte; `withAlpha` adds alpha at draw time, and `getColor`
     * gives the primary tint to layer 0 and the secondary to layer 1.
     */
    private static final int MINT_SECONDARY_COLOR = 0xD4F4E6;
    private static final int MINT_PRIMARY_COLOR = 0x7CD8B4;
    private static final int CURSE_SECONDARY_COLOR = 0x4A4A66;
    private static final int CURSE_PRIMARY_COLOR = 0x1A1A26;

    // Wing variants; each one selects its own per-layer tint.
    public enum WingType {
        MINT,
        CURSE
    }

    private static final int TRAIL_COUNT = 2;
    /**
     * Puffs are laid every 0.3 blocks along a wing's anchor path, and at most `MAX_STEPS` per
     * update, so a wing advances its trail by no more than 3.0 blocks per frame.
     */
    private static final double PUFF_SPACING = 0.3;
    private static final int MAX_STEPS = 10;
    /**
     * A puff is drawn only while younger than this, and `addPuff` reuses the oldest of 34 slots,
     * so more than 34 puffs within 1100 ms overwrite still-visible ones.
     */
    private static final long PUFF_LIFETIME_MS = 1100L;
    private static final int PUFF_SLOTS = 34;           // ring buffer slots per wing
    private static final int MAX_PLAYERS = 6;           // closest wing-wearing players updated per frame
    private static final int MAX_PARTICLES = 240;       // perf cap for orbs rendered per frame
    private static final double WING_SPREAD = 0.45;
    private static final double WING_BACK_OFFSET = 0.22;
    private static final double WING_UP_OFFSET = 0.1;
    /**
     * Puff radius grows linearly from `BASE_PUFF_SIZE` at birth to `FINAL_PUFF_SIZE` at the end of
     * its lifetime.
     */
    private static final float BASE_PUFF_SIZE = 0.30F;
    private static final float FINAL_PUFF_SIZE = 0.95F;
    // Fixed two-layer puff stack: [0]=core, [1]=tail.
    private static final float[] LAYER_SIZE_SCALE = {1.0F, 0.58F};
    /**
     * Per-layer alpha factors, indexed like `LAYER_SIZE_SCALE`: layer 0 is drawn at 45% of the
     * particle's alpha, layer 1 at 90%.
     */
    private static final float[] ALPHA_SCALE = {0.45F, 0.9F};
    private static final long BURST_DURATION_MS = 620L;
    private static final int BURST_PARTICLES = 26;
    private static final float BURST_SIZE_FACTOR = 1.25F;
    /**
     * Burst scale per wing type; maximum orb travel is `BURST_SIZE_FACTOR` times this, so 1.875
     * blocks for MINT and 2.5 for CURSE.
     */
    private static final float MINT_BURST_SCALE = 3.0F / 2.0F;
    private static final float CURSE_BURST_SCALE = 4.0F / 2.0F;
    /**
     * Dive thresholds in blocks per second: speed must be at least 9 and have risen by at least 4
     * since the last sample, with more than 350 ms since the previous dive.
     */
    private static final double FALL_SPEED_DELTA = 4.0;
    private static final double MIN_GLIDE_SPEED = 9.0;
    private static final long MIN_DIVE_INTERVAL_MS = 350L;
    private static final long SAMPLE_INTERVAL_MS = 90L;
    private static final Vec3 UP = new Vec3(0.0, 1.0, 0.0);

    /**
     * Created in `updatePlayer` and evicted in `renderWings` once a player has gone unupdated for
     * more than 1720 ms.
     */
    private static final Map<UUID, PlayerState> playerStates = new HashMap<>();
    /**
     * `getWingType` may add entries for any player, but after eviction the map is cut down to the
     * keys of `playerStates`.
     */
    private static final Map<UUID, ChestCache> chestCache = new HashMap<>();
    /**
     * Read once when the class loads; when set, a billboard with type, glide flag and counts is
     * drawn over players within 96 blocks.
     */
    private static final boolean DEBUG = Boolean.getBoolean("remnant.wings.debug");

    /**
     * Written after the debug text is built, so the billboard shows the particle count of the
     * previous frame.
     */
    private static int lastParticleCount = 0;

    private WingRenderer() {
    }

    /**
     * Any RuntimeException thrown while updating or collecting is swallowed, so that frame draws
     * nothing, and the state built so far is kept.
     */
    public static void render(Minecraft minecraft) {
        try {
            renderWings(minecraft);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Called whenever there is no level or no local player, so no trail or cache outlives a world.
     */
    public static void reset() {
        playerStates.clear();
        chestCache.clear();
    }

    private static void renderWings(Minecraft minecraft) {
        if (minecraft == null || minecraft.level == null || minecraft.player == null) {
            reset();
            return;
        }

        // Wall-clock milliseconds drive every age, interval and lifetime below, not game ticks.
        long now = System.currentTimeMillis();
        float partialTick = minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        Camera camera = minecraft.gameRenderer.mainCamera();
        Vec3 cameraPos = camera.position();

        // Update trail state only for the MAX_PLAYERS wing-wearing players closest to the camera.
        java.util.ArrayList<Player> updateCandidates = new java.util.ArrayList<>();
        for (Player player : minecraft.level.players()) {
            if (player == null || !player.isAlive() || player.isSpectator()) {
                continue;
            }
            if (getWingType(player) == null) {
                continue;
            }
            updateCandidates.add(player);
        }
        // Sorting by squared distance happens only when there are more than six candidates; the
        // list is then cut to the nearest six in place.
        if (updateCandidates.size() > MAX_PLAYERS) {
            updateCandidates.sort((a, b) -> Double.compare(
                    a.getPosition(1.0F).distanceToSqr(cameraPos),
                    b.getPosition(1.0F).distanceToSqr(cameraPos)));
            updateCandidates.subList(MAX_PLAYERS, updateCandidates.size()).clear();
        }
        int updateCount = updateCandidates.size();
        for (int i = 0; i < updateCount; i++) {
            updatePlayer(updateCandidates.get(i), now, partialTick);
        }

        // Drop state for players not updated for longer than a puff lifetime plus a burst.
        java.util.Iterator<Map.Entry<UUID, PlayerState>> it = playerStates.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, PlayerState> entry = it.next();
            if (now - entry.getValue().lastSeen > PUFF_LIFETIME_MS + BURST_DURATION_MS) {
                it.remove();
            }
        }
        chestCache.keySet().retainAll(playerStates.keySet());

        if (DEBUG) {
            for (Player player : minecraft.level.players()) {
                if (player == null || !player.isAlive() || player.isSpectator()) continue;
                // Compares squared distances, so players beyond 96 blocks get no debug text.
                if (player.getPosition(1.0F).distanceToSqr(cameraPos) > 96.0 * 96.0) continue;
                WingType wt = getWingType(player);
                PlayerState s = playerStates.get(player.getUUID());
                int active = s == null ? 0 : countActivePuffs(s, now);
                showDebug(player, wt, active, lastParticleCount);
            }
        }

        if (playerStates.isEmpty()) {
            return;
        }

        // The camera's up and left axes are copied once per frame and captured by the gizmo
        // lambda, so every fan lies in the view plane.
        Vector3fc camUp = camera.upVector();
        Vector3fc camLeft = camera.leftVector();
        Vec3 upVec = new Vec3(camUp.x(), camUp.y(), camUp.z());
        Vec3 leftVec = new Vec3(camLeft.x(), camLeft.y(), camLeft.z());

        // Collect this frame's live puffs and burst particles, capped at MAX_PARTICLES.
        java.util.ArrayList<Particle> particles = new java.util.ArrayList<>();
        // `HashMap` order, not distance, decides whose particles make it in once the cap is
        // reached; the collectors check the cap before adding puffs and orbs.
        for (PlayerState state : playerStates.values()) {
            if (state.wingType == null) continue;
            collectPuffs(particles, state.leftPuffs, state.wingType, now);
            collectPuffs(particles, state.rightPuffs, state.wingType, now);
            collectBurst(particles, state, now);
            if (particles.size() >= MAX_PARTICLES) break;
        }
        lastParticleCount = particles.size();

        if (particles.isEmpty()) {
            return;
        }

        // One deferred gizmo draws all collected particles; each particle is two triangle fans
        // (core + tail).
        Gizmos.addGizmo(
                (primitives, alphaMultiplier) -> drawParticles(primitives, particles, upVec, leftVec, alphaMultiplier));
    }

    /**
     * Run once per frame for each selected player; it refreshes state, checks for a dive using
     * sampled speed, and extends both wing trails only while fall-flying.
     */
    private static void updatePlayer(Player player, long now, float partialTick) {
        WingType type = getWingType(player);
        PlayerState state = playerStates.get(player.getUUID());
        if (state == null) {
            state = new PlayerState();
            // Seeding from the UUID hash gives each player a fixed, distinct chain of puff seeds
            // and so distinct blob shapes.
            state.seed = player.getUUID().hashCode();
            playerStates.put(player.getUUID(), state);
        }

        state.wingType = type;
        state.lastSeen = now;

        Vec3 playerPos = player.getPosition(partialTick);
        // Skipped on a player's first update and whenever the clock has not advanced, since no
        // speed can be derived.
        if (state.lastPosition != null && now > state.lastTime) {
            double dt = (now - state.lastTime) / 1000.0;
            // Speed in blocks per second over the last frame; dt is floored at 1 ms, so moving 0.6
            // blocks in 50 ms gives 12.
            double speed = playerPos.distanceTo(state.lastPosition) / Math.max(dt, 0.001);

            // `lastSpeed` is refreshed only every 90 ms, so a dive needs the current speed to
            // exceed a sample up to 90 ms old; for example 6 then 11 passes, because 11 >= 9 and 5
            // >= 4.
            if (now - state.lastSampleTime >= SAMPLE_INTERVAL_MS) {
                if (player.isFallFlying()
                        && speed >= MIN_GLIDE_SPEED
                        && speed - state.lastSpeed >= FALL_SPEED_DELTA
                        && now - state.lastDiveTime > MIN_DIVE_INTERVAL_MS) {
                    state.lastDiveTime = now;
                    // Freezing the running puff seed here makes the whole burst replay from one
                    // fixed seed.
                    state.diveSeed = state.seed;
                    // Snapshot the burst origin at the moment of the dive.
                    state.diveAnchor = playerPos.add(0.0, player.getBbHeight() * 0.55, 0.0);
                }
                state.lastSpeed = speed;
                state.lastSampleTime = now;
            }
        }

        state.lastPosition = playerPos;
        state.lastTime = now;

        // Clearing both anchors means the next glide starts at the wing positions rather than
        // drawing a trail from where the last glide ended; existing puffs still fade normally.
        if (!player.isFallFlying()) {
            state.leftAnchor = null;
            state.rightAnchor = null;
            return;
        }

        Vec3 dir = getGlideDirection(player, partialTick);
        // Side axis from glide direction × world up; for a near-vertical dive the product is
        // almost zero, so world X is used instead.
        Vec3 sideAxis = dir.cross(UP);
        if (sideAxis.lengthSqr() < 1.0E-6) {
            sideAxis = new Vec3(1.0, 0.0, 0.0);
        }
        sideAxis = sideAxis.normalize();
        // Perpendicular to both the side axis and the glide direction, giving a wing-local up that
        // tilts with the glide.
        Vec3 upAxis = sideAxis.cross(dir).normalize();

        // Wing root at 55% of bounding-box height, pulled 0.22 back along the glide direction and
        // raised 0.1; the two targets are then 0.45 either side of it.
        Vec3 base = playerPos
                .add(0.0, player.getBbHeight() * 0.55, 0.0)
                .add(dir.scale(-WING_BACK_OFFSET))
                .add(upAxis.scale(WING_UP_OFFSET));

        Vec3 leftTarget = base.add(sideAxis.scale(-WING_SPREAD));
        Vec3 rightTarget = base.add(sideAxis.scale(WING_SPREAD));

        // On the first gliding frame the anchor equals the target, so no puffs are added until the
        // player moves.
        if (state.leftAnchor == null) state.leftAnchor = leftTarget;
        if (state.rightAnchor == null) state.rightAnchor = rightTarget;

        state.leftAnchor = trailPuffs(state, true, state.leftAnchor, leftTarget, now);
        state.rightAnchor = trailPuffs(state, false, state.rightAnchor, rightTarget, now);
    }

    /**
     * Walks from the previous anchor toward the target in 0.3-block steps, adding a puff at each
     * step, and returns where it stopped as the new anchor. For a distance of 1.0 it adds puffs at
     * 0.3, 0.6 and 0.9 and carries the 0.1 remainder. For 5.0 it stops at 10 steps (3.0 blocks)
     * and catches up over later frames.
     */
    private static Vec3 trailPuffs(PlayerState state, boolean left, Vec3 from, Vec3 to, long now) {
        double dist = from.distanceTo(to);
        // A gap over 24 blocks jumps the anchor straight to the target with no puffs; a gap under
        // one spacing leaves the anchor where it is.
        if (dist > 24.0) return to;
        if (dist < PUFF_SPACING) return from;

        int steps = Math.min(MAX_STEPS, (int) (dist / PUFF_SPACING));
        Vec3 dir = to.subtract(from).scale(1.0 / dist);
        Vec3 point = from;
        for (int i = 0; i < steps; i++) {
            point = point.add(dir.scale(PUFF_SPACING));
            addPuff(state, left, point, now);
        }
        return point;
    }

    /**
     * Writes into the next ring-buffer slot of the chosen wing, creating the `Puff` object the
     * first time a slot is used. It then advances the index modulo 34, so the oldest puff is
     * overwritten.
     */
    private static void addPuff(PlayerState state, boolean left, Vec3 pos, long now) {
        Puff[] arr = left ? state.leftPuffs : state.rightPuffs;
        int idx = left ? state.leftIndex : state.rightIndex;

        Puff p = arr[idx];
        if (p == null) {
            p = new Puff();
            arr[idx] = p;
        }
        p.x = pos.x;
        p.y = pos.y;
        p.z = pos.z;
        p.birthTime = now;
        // Linear congruential step on the player's running seed; int overflow wraps, and each puff
        // gets the next value for its blob shape.
        state.seed = state.seed * 1103515245 + 12345;
        p.seed = state.seed;

        int next = (idx + 1) % PUFF_SLOTS;
        if (left) state.leftIndex = next;
        else state.rightIndex = next;
    }

    /**
     * Returns a unit vector: the normalised velocity when its squared length exceeds 0.004 blocks
     * per tick; otherwise the horizontal facing from yaw, where yaw 0 gives (0, 0, 1).
     */
    private static Vec3 getGlideDirection(Player player, float partialTick) {
        Vec3 velocity = player.getDeltaMovement();
        if (velocity.lengthSqr() > 0.004) {
            return velocity.normalize();
        }
        double yawRad = Math.toRadians(player.getYRot(partialTick));
        return new Vec3(-Math.sin(yawRad), 0.0, Math.cos(yawRad));
    }

    /**
     * Turns each live puff into a particle: slots never written (birthTime 0) are skipped, as are
     * future or expired ages. With t = age / 1100, size runs from 0.30 to 0.95 and alpha from 1 to
     * 0, so at 550 ms a puff has size 0.625 and alpha 0.5.
     */
    private static void collectPuffs(java.util.List<Particle> out, Puff[] arr, WingType type, long now) {
        for (Puff p : arr) {
            if (p == null || p.birthTime == 0) continue;
            long age = now - p.birthTime;
            if (age < 0 || age >= PUFF_LIFETIME_MS) continue;
            if (out.size() >= MAX_PARTICLES) return;
            float t = age / (float) PUFF_LIFETIME_MS;
            out.add(new Particle(
                    new Vec3(p.x, p.y, p.z),
                    BASE_PUFF_SIZE + t * (FINAL_PUFF_SIZE - BASE_PUFF_SIZE),
                    1.0F - t,
                    p.seed,
                    type));
        }
    }

    /**
     * Emits nothing unless a dive happened within the last 620 ms. Otherwise it adds a core
     * particle at the dive anchor, then 26 orbs moving outward from it.
     */
    private static void collectBurst(java.util.List<Particle> out, PlayerState state, long now) {
        if (state.lastDiveTime == 0 || state.diveAnchor == null) return;
        long age = now - state.lastDiveTime;
        if (age < 0 || age >= BURST_DURATION_MS) return;

        float t = age / (float) BURST_DURATION_MS;
        WingType type = state.wingType;
        float sizeMul = type == WingType.CURSE ? CURSE_BURST_SCALE : MINT_BURST_SCALE;
        float maxRadius = BURST_SIZE_FACTOR * sizeMul;
        // Cubic ease-out for spread and quadratic fade for alpha; at t = 0.5, progress is 0.875
        // and alpha is 0.25.
        float progress = 1.0F - (1.0F - t) * (1.0F - t) * (1.0F - t);
        float alph = (1.0F - t) * (1.0F - t);

        // The core grows from 0.25 to 0.80 times the type scale; its alpha is boosted by 1.35 and
        // then capped at 1.
        out.add(new Particle(state.diveAnchor,
                (0.25F + 0.55F * progress) * sizeMul,
                Math.min(1.0F, alph * 1.35F),
                state.diveSeed,
                type));

        // Works on a local copy of the seed taken at the dive, which the puffs added while gliding
        // leave unchanged, so every frame of one burst rebuilds the same directions; the orbs move
        // outward on stable paths instead of flickering.
        int s = state.diveSeed;
        for (int i = 0; i < BURST_PARTICLES; i++) {
            if (out.size() >= MAX_PARTICLES) return;
            s = s * 1103515245 + 12345;
            // An angle uniform around Y and a height uniform in [-1, 1], with the horizontal
            // radius sqrt(1 - phi²), give directions spread evenly over the unit sphere.
            double theta = hash01(s, 1) * Math.PI * 2.0;
            double phi = hash01(s, 2) * 2.0 - 1.0;
            double sp = Math.sqrt(Math.max(0.0, 1.0 - phi * phi));
            // Each orb travels 45% to 100% of the maximum radius, scaled by progress; the LCG
            // value `s` also becomes the orb's blob seed.
            double radiusScale = 0.45 + 0.55 * hash01(s, 3);
            Vec3 dir = new Vec3(Math.cos(theta) * sp, phi, Math.sin(theta) * sp);
            out.add(new Particle(
                    state.diveAnchor.add(dir.scale(maxRadius * radiusScale * progress)),
                    (0.22F + 0.45F * (1.0F - t)) * sizeMul,
                    alph,
                    s,
                    state.wingType));
        }
    }

    /**
     * Runs inside the gizmo callback with the alpha multiplier the gizmo system supplies.
     * Particles that end up nearly transparent or nearly zero in size are skipped.
     */
    private static void drawParticles(
            GizmoPrimitives primitives,
            java.util.List<Particle> particles,
            Vec3 upVec,
            Vec3 leftVec,
            float alphaMultiplier
    ) {
        int n = particles.size();
        for (int i = 0; i < n; i++) {
            Particle particle = particles.get(i);
            float baseAlpha = particle.alpha * alphaMultiplier;
            if (baseAlpha <= 0.004F || particle.size <= 0.001F) continue;

            // Two-layer puff: bright core + fading tail. Each layer is a polygon-fan blob.
            for (int l = 0; l < 2; l++) {
                // Layer 0 keeps the full size at 45% alpha; layer 1 is 58% of the size at 90%
                // alpha.
                float layerSize = particle.size * LAYER_SIZE_SCALE[l];
                float layerAlpha = baseAlpha * ALPHA_SCALE[l];
                if (layerAlpha <= 0.004F) continue;
                int color = getColor(particle.type, l);
                Vec3[] blob = buildFan(particle.position, upVec, leftVec,
                        layerSize, particle.seed + l * 7919);
                primitives.addTriangleFan(blob, withAlpha(layerAlpha, color));
            }
        }
    }

    /** Build a small polygon-fan blob (center + N rim points) lying in the camera-facing plane. */
    private static Vec3[] buildFan(Vec3 center, Vec3 up, Vec3 left, float radius, int seed) {
        // Rim point count from the seed; `Math.abs(Integer.MIN_VALUE)` stays negative but is
        // divisible by 4, so that seed still yields 7.
        int n = 7 + (Math.abs(seed) % 4); // 7..10
        Vec3[] pts = new Vec3[n + 2];
        pts[0] = center;
        // A random start angle per seed rotates the polygon, so blobs with the same point count do
        // not line up.
        double seedPhase = hash01(seed, 5) * Math.PI * 2.0;
        for (int i = 0; i < n; i++) {
            double angle = seedPhase + (2.0 * Math.PI * i / n);
            // Each rim radius is scaled by 0.70 to 1.28, giving the irregular outline.
            double jitter = 0.7 + 0.58 * hash01(seed + i * 131, 6);
            double r = radius * jitter;
            double dx = Math.cos(angle) * r;
            double dy = Math.sin(angle) * r;
            pts[i + 1] = center.add(left.scale(dx).add(up.scale(dy)));
        }
        // Repeating the first rim point closes the fan, so the array holds the center, n rim
        // points and this closing point.
        pts[n + 1] = pts[1];
        return pts;
    }

    /**
     * Any type other than CURSE gets the MINT tints.
     */
    private static int getColor(WingType type, int layerIndex) {
        if (type == WingType.CURSE) {
            return layerIndex == 0 ? CURSE_PRIMARY_COLOR : CURSE_SECONDARY_COLOR;
        }
        return layerIndex == 0 ? MINT_PRIMARY_COLOR : MINT_SECONDARY_COLOR;
    }

    private static int withAlpha(float alpha, int rgb) {
        // Alpha is clamped to [0, 1] and scaled into the top byte of an ARGB int; for example 0.5
        // rounds to 128 (0x80).
        int a = Math.round(Math.min(1.0F, Math.max(0.0F, alpha)) * 255.0F);
        return (a << 24) | (rgb & 0xFFFFFF);
    }

    /**
     * Mixes seed and salt with wrapping int arithmetic and keeps the low 24 bits divided by 2^24,
     * giving a value in [0, 1). Different salts give unrelated values for the same seed.
     */
    private static double hash01(int seed, int salt) {
        int x = seed * 374761393 + salt * 668265263;
        x = (x ^ (x >>> 13)) * 1274126177;
        x = x ^ (x >>> 16);
        int r = x & 0x00FFFFFF;
        return r / (double) 0x01000000;
    }

    public static WingType getWingType(Player player) {
        ItemStack stack = player.getItemBySlot(EquipmentSlot.CHEST);
        // The resolved type is cached per player, keyed on the identity of the chest stack.
        ChestCache cached = chestCache.get(player.getUUID());
        // Reference comparison: a new `ItemStack` instance triggers detection again, and a null
        // result is cached like any other.
        if (cached != null && cached.cachedStack == stack) {
            return cached.cachedType;
        }
        WingType type = detectWingType(stack);
        if (cached == null) {
            cached = new ChestCache();
            chestCache.put(player.getUUID(), cached);
        }
        cached.cachedStack = stack;
        cached.cachedType = type;
        return type;
    }

    /**
     * Tries the item model path first, on any item. Only elytra or items with a glider component
     * then go on to the custom name and custom data checks. CURSE is tested before MINT at each
     * step, so text matching both resolves to CURSE.
     */
    private static WingType detectWingType(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return null;
        }

        Identifier model = stack.get(DataComponents.ITEM_MODEL);
        WingType modelType = detectFromModel(model);
        if (modelType != null) {
            return modelType;
        }

        if (stack.getItem() != Items.ELYTRA && !stack.has(DataComponents.GLIDER)) {
            return null;
        }

        Component customName = stack.get(DataComponents.CUSTOM_NAME);
        if (customName != null) {
            // Lower-cased with the root locale, so the name match ignores case.
            String name = customName.getString().toLowerCase(Locale.ROOT);
            if (name.contains("curse wings")) return WingType.CURSE;
            if (name.contains("mint wings")) return WingType.MINT;
        }

        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData != null && !customData.isEmpty()) {
            // Searches the whole tag's string form, so a match anywhere in the custom data counts.
            String dump = customData.copyTag().toString();
            if (dump.contains("curse_item") || dump.contains("CURSE_WINGS")) return WingType.CURSE;
            if (dump.contains("mint_item") || dump.contains("MINT_ELYTRA")) return WingType.MINT;
        }

        return null;
    }

    private static WingType detectFromModel(Identifier model) {
        if (model == null) {
            return null;
        }
        // Only the path is checked; the identifier's namespace is ignored.
        String path = model.getPath();
        if (path.contains("curse_wings") || path.contains("curse_elytra")) {
            return WingType.CURSE;
        }
        if (path.contains("mint_wings") || path.contains("mint_elytra")) {
            return WingType.MINT;
        }
        return null;
    }

    private static void showDebug(Player player, WingType type, int puffs, int blobs) {
        String text = (type == null ? "-" : type.name())
                + " glide=" + player.isFallFlying()
                + " puffs=" + puffs
                + " blobs=" + blobs;
        Gizmos.billboardTextOverMob(player, 0, text, -1, 0.6F);
    }

    /**
     * Uses the same liveness test as `collectPuffs` across both rings, so the result is at most
     * 68.
     */
    private static int countActivePuffs(PlayerState state, long now) {
        int n = 0;
        for (Puff p : state.leftPuffs) {
            if (p != null && p.birthTime != 0 && now - p.birthTime < PUFF_LIFETIME_MS) n++;
        }
        for (Puff p : state.rightPuffs) {
            if (p != null && p.birthTime != 0 && now - p.birthTime < PUFF_LIFETIME_MS) n++;
        }
        return n;
    }

    /** Per-player trail state. */
    static final class PlayerState {
        final Puff[] leftPuffs = new Puff[PUFF_SLOTS];
        final Puff[] rightPuffs = new Puff[PUFF_SLOTS];
        /**
         * Index of the slot the next puff of that wing will overwrite.
         */
        int leftIndex;
        int rightIndex;
        /**
         * Point on each wing's trail where the last puff was placed; null while not gliding.
         */
        Vec3 leftAnchor;
        Vec3 rightAnchor;
        Vec3 lastPosition;
        long lastTime;
        /**
         * Speed at the last 90 ms sample, the baseline for the dive test.
         */
        double lastSpeed;
        long lastSampleTime;
        /**
         * Zero means no dive yet, which `collectBurst` checks before drawing.
         */
        long lastDiveTime;
        Vec3 diveAnchor;
        long lastSeen;
        /**
         * Running LCG state, advanced once per puff and copied into `diveSeed` at each dive.
         */
        int seed;
        int diveSeed;
        WingType wingType;
    }

    /** Mutable puff slot, overwritten in place by addPuff; an unused slot has birthTime == 0. */
    static final class Puff {
        double x;
        double y;
        double z;
        long birthTime;
        int seed;
    }

    /** Immutable-ish snapshot passed to the deferred Gizmos render callback. */
    static final class Particle {
        final Vec3 position;
        final float size;
        final float alpha;
        final int seed;
        final WingType type;

        Particle(Vec3 position, float size, float alpha, int seed, WingType type) {
            this.position = position;
            this.size = size;
            this.alpha = alpha;
            this.seed = seed;
            this.type = type;
        }
    }

    /** Per-player cache: last-seen chest ItemStack and its resolved wing type. */
    static final class ChestCache {
        /**
         * Compared by reference in `getWingType`, not with equals.
         */
        ItemStack cachedStack;
        WingType cachedType;
    }
}
