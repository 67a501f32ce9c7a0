/*
 * Forces the view toward the nearest TheSelralin in the SEEKING state within 1024 of mc.f_91074_.
 * Each camera angle computation overrides yaw and pitch to aim at a point 200 above the entity,
 * with roll zeroed. The END phase of each client tick writes the same horizontal yaw into the
 * mc.f_91074_ setters and fields. Both handlers find the target on their own through
 * findNearestSeekingSelralin, which scans every entity that m_104735_ returns.
 */
package com.selralin.test.client;

import com.selralin.test.entity.TheSelralin;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "venominus", value = Dist.CLIENT)
public class TheSelralinCameraEvent {

    private static final double CAMERA_RADIUS = 1024.0D;

    private static final double LOOK_HEIGHT = 200.0D;

    // Camera only
    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (mc.f_91073_ == null) return;

        TheSelralin nearestSelralin = findNearestSeekingSelralin(mc);
        if (nearestSelralin == null) return;

        double cameraX = mc.f_91063_.m_109153_().m_90583_().f_82479_;
        double cameraY = mc.f_91063_.m_109153_().m_90583_().f_82480_;
        double cameraZ = mc.f_91063_.m_109153_().m_90583_().f_82481_;

        double targetX = nearestSelralin.m_20185_();
        double targetY = nearestSelralin.m_20186_() + LOOK_HEIGHT;
        double targetZ = nearestSelralin.m_20189_();

        double deltaX = targetX - cameraX;
        double deltaY = targetY - cameraY;
        double deltaZ = targetZ - cameraZ;

        double horizontalDistance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);

        // atan2(dz, dx) measures from +X toward +Z; subtracting 90 makes yaw 0 face +Z, since a
        // target due +Z gives atan2(1, 0) = 90, so yaw 0.
        float yaw = (float)(Math.atan2(deltaZ, deltaX) * (180.0D / Math.PI) - 90.0D);

        float pitch;
        // Within 0.001 horizontally the target is treated as straight above (pitch -90) or below
        // (90), negative pitch meaning up.
        if (horizontalDistance <= 0.001D) {
            if (deltaY > 0.0D) {
                pitch = -90.0F;
            } else {
                pitch = 90.0F;
            }
        } else {
            // A point 100 above and 100 away gives atan2 of 45 degrees, so pitch -45.
            pitch = (float)(-Math.atan2(deltaY, horizontalDistance) * (180.0D / Math.PI));
        }

        // Clamp para nunca virar além do topo
        if (pitch > 90.0F) pitch = 90.0F;
        if (pitch < -90.0F) pitch = -90.0F;

        event.setYaw(yaw);
        event.setPitch(pitch);
        event.setRoll(0.0F);
    }

    // Player only
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (mc.f_91073_ == null) return;

        TheSelralin nearestSelralin = findNearestSeekingSelralin(mc);
        if (nearestSelralin == null) return;

        // Body lock (XZ only)
        double playerX = mc.f_91074_.m_20185_();
        double playerZ = mc.f_91074_.m_20189_();

        double deltaX = nearestSelralin.m_20185_() - playerX;
        double deltaZ = nearestSelralin.m_20189_() - playerZ;

        double horizontalDistance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
        // Standing on the entity gives no horizontal direction, so rotation is left untouched.
        if (horizontalDistance <= 0.001D) return;

        float bodyYaw = (float)(Math.atan2(deltaZ, deltaX) * (180.0D / Math.PI) - 90.0D);

        // The same yaw goes to every setter and field written here, so they all agree after the
        // tick.
        mc.f_91074_.m_146922_(bodyYaw);
        mc.f_91074_.m_5616_(bodyYaw);
        mc.f_91074_.m_5618_(bodyYaw);

        mc.f_91074_.f_19859_ = bodyYaw;
        mc.f_91074_.f_20886_ = bodyYaw;
        mc.f_91074_.f_20884_ = bodyYaw;
    }

    private static TheSelralin findNearestSeekingSelralin(Minecraft mc) {
        if (mc.f_91073_ == null) return null;
        if (mc.f_91074_ == null) return null;

        TheSelralin nearest = null;
        double nearestDistance = Double.MAX_VALUE;

        // Only a strictly smaller distance replaces the best, so ties keep the first entity found;
        // the result is null when none is SEEKING within CAMERA_RADIUS.
        for (Entity entity : mc.f_91073_.m_104735_()) {
            if (!(entity instanceof TheSelralin)) continue;

            TheSelralin selralin = (TheSelralin) entity;
            if (selralin.getState() != TheSelralin.State.SEEKING) continue;

            double distance = mc.f_91074_.m_20270_(selralin);
            if (distance > CAMERA_RADIUS) continue;

            if (distance < nearestDistance) {
                nearest = selralin;
                nearestDistance = distance;
            }
        }

        return nearest;
    }
}
