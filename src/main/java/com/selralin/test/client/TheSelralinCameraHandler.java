/*
 * Keeps a smoothed yaw and pitch that ease toward the eye position of a TheSelralin within 128 of
 * mc.f_91074_. Callers read them as absolute angles or as offsets from m_146908_ and m_146909_.
 * Each updateCamera call moves currentYaw and currentPitch 18 percent of the way to the target. It
 * seeds them from those two values whenever control starts afresh, and releaseCamera ends control
 * so the next approach starts over.
 */
package com.selralin.test.client;

import com.selralin.test.entity.TheSelralin;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

public class TheSelralinCameraHandler {

    private static final double CAMERA_DISTANCE = 128.0D;
    private static final float CAMERA_SMOOTHNESS = 0.18F;

    private static float currentYaw = 0.0F;
    private static float currentPitch = 0.0F;
    private static boolean controllingCamera = false;

    public static void updateCamera(TheSelralin selralin, float partialTicks) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        if (selralin == null) {
            releaseCamera();
            return;
        }

        if (!isNearCamera(selralin)) {
            releaseCamera();
            return;
        }

        Vec3 cameraPos = mc.f_91074_.m_20299_(partialTicks);
        Vec3 targetPos = selralin.m_20299_(partialTicks);

        double deltaX = targetPos.f_82479_ - cameraPos.f_82479_;
        double deltaY = targetPos.f_82480_ - cameraPos.f_82480_;
        double deltaZ = targetPos.f_82481_ - cameraPos.f_82481_;

        double horizontalDistance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
        // With no horizontal separation the angles stay as they are and control is not started.
        if (horizontalDistance < 0.001D) return;

        float targetYaw = (float)(Math.atan2(deltaZ, deltaX) * 180.0D / Math.PI - 90.0D);
        float targetPitch = (float)(-Math.atan2(deltaY, horizontalDistance) * 180.0D / Math.PI);

        if (!controllingCamera) {
            currentYaw = mc.f_91074_.m_146908_();
            currentPitch = mc.f_91074_.m_146909_();
            controllingCamera = true;
        }

        // Easing is per call, not per unit of time: a 100-degree gap shrinks to 82 after one call
        // and about 67 after two.
        currentYaw = smoothAngle(currentYaw, targetYaw, CAMERA_SMOOTHNESS);
        currentPitch = smoothAngle(currentPitch, targetPitch, CAMERA_SMOOTHNESS);
    }

    public static float getYaw() {
        return currentYaw;
    }

    public static float getPitch() {
        return currentPitch;
    }

    public static boolean isNearCamera(TheSelralin selralin) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return false;

        double distance = mc.f_91074_.m_20270_(selralin);
        return distance <= CAMERA_DISTANCE;
    }

    private static float smoothAngle(float current, float target, float amount) {
        // Wrapping takes the short way round: from 170 to -170 the raw delta -340 becomes 20, so
        // the angle crosses 180 instead of spinning back.
        float deltaAngle = wrapDegrees(target - current);
        return current + deltaAngle * amount;
    }

    private static float wrapDegrees(float angle) {
        angle %= 360.0F;
        if (angle >= 180.0F) angle -= 360.0F;
        if (angle < -180.0F) angle += 360.0F;
        return angle;
    }

    public static void releaseCamera() {
        controllingCamera = false;
    }

    public static boolean isControllingCamera() {
        return controllingCamera;
    }

    public static float getYawOffset(TheSelralin selralin, float partialTicks) {
        // Each offset getter also advances the smoothing by one step, so calling both getters in a
        // frame moves yaw and pitch twice.
        updateCamera(selralin, partialTicks);
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return 0.0F;
        // Only the yaw offset is wrapped to -180..180, because currentYaw itself can pass that
        // range; the pitch offset is a plain difference.
        return wrapDegrees(currentYaw - mc.f_91074_.m_146908_());
    }

    public static float getPitchOffset(TheSelralin selralin, float partialTicks) {
        updateCamera(selralin, partialTicks);
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return 0.0F;
        return currentPitch - mc.f_91074_.m_146909_();
    }

    public static float getRollOffset(TheSelralin selralin, float partialTicks) {
        return 0.0F;
    }
}
