/*
 * Decides whether entities of five entity classes should be drawn, by comparing their distance
 * from the local player with an adjustable render distance. It also gives a fade fraction that
 * rises from 0 at 560 blocks to 1 at that distance. The render distance is a static value shared
 * by all callers and defaults to 1024.
 */
package com.selralin.test.client;

import com.selralin.test.entity.FullBodyStalker;
import com.selralin.test.entity.MountainSelralin;
import com.selralin.test.entity.MountainStalker;
import com.selralin.test.entity.SpikeHider;
import com.selralin.test.entity.TheSelralin;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

public final class SelralinRenderManager {
    private static final double DEFAULT_RENDER_DISTANCE = 1024.0;

    private static double renderDistance = DEFAULT_RENDER_DISTANCE;

    private SelralinRenderManager() {
    }

    /**
     * Negative inputs are clamped to 0. At 0, only an entity whose m_20280_ value against the
     * player is 0 still passes shouldForceRender.
     */
    public static void setRenderDistance(double distance) {
        if (distance < 0.0) {
            distance = 0.0;
        }

        renderDistance = distance;
    }

    public static double getRenderDistance() {
        return renderDistance;
    }

    /**
     * Squared so it can be compared directly with the m_20280_ value held as distanceSquared,
     * without taking a root on every check.
     */
    public static double getRenderDistanceSquared() {
        return renderDistance * renderDistance;
    }

    public static boolean isSelralinEntity(Entity entity) {
        return entity instanceof SpikeHider
                || entity instanceof FullBodyStalker
                || entity instanceof MountainSelralin
                || entity instanceof MountainStalker
                || entity instanceof TheSelralin;
    }

    /**
     * Returns false both for entities outside the five classes and when there is no local player.
     */
    public static boolean shouldForceRender(Entity entity) {
        if (!isSelralinEntity(entity)) {
            return false;
        }

        Minecraft minecraft = Minecraft.m_91087_();

        if (minecraft.f_91074_ == null) {
            return false;
        }

        double distanceSquared = entity.m_20280_(minecraft.f_91074_);

        return distanceSquared <= getRenderDistanceSquared();
    }

    public static double getDistanceToPlayer(Entity entity) {
        Minecraft minecraft = Minecraft.m_91087_();

        if (minecraft.f_91074_ == null) {
            // With no player, MAX_VALUE pushes getFadeProgress past the render distance, so it
            // returns 1.
            return Double.MAX_VALUE;
        }

        return Math.sqrt(entity.m_20280_(minecraft.f_91074_));
    }

    public static double getFadeStartDistance() {
        return 560.0;
    }

    // 0 below the fade start distance, rising linearly to 1 at the render distance
    public static float getFadeProgress(Entity entity) {
        double distance = getDistanceToPlayer(entity);
        double fadeStart = getFadeStartDistance();
        double max = getRenderDistance();

        if (distance <= fadeStart) {
            return 0.0F;
        }

        if (distance >= max) {
            return 1.0F;
        }

        double range = max - fadeStart;

        if (range <= 0.0) {
            return 1.0F;
        }

        // With the default 1024 and a distance of 792, this gives (792 - 560) / 464 = 0.5.
        double progress = (distance - fadeStart) / range;

        return (float) Math.max(0.0, Math.min(1.0, progress));
    }

    public static double getMaxRenderDistance() {
        return getRenderDistance();
    }
}
