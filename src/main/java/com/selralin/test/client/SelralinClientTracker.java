/*
 * Keeps a static map from entity id to that entity's type string and last known position and yaw.
 * update changes an existing entry in place or inserts a new one, remove drops one id and clear
 * empties the map. The map is a plain HashMap handed out directly, so all callers share and can
 * change the same instance.
 */
package com.selralin.test.client;

import java.util.HashMap;
import java.util.Map;

public final class SelralinClientTracker {

    private static final Map<Integer, TrackedSelralin> TRACKED = new HashMap<>();
    /**
     * This constant is fixed, and it is separate from the adjustable distance in
     * SelralinRenderManager.
     */
    private static final double RENDER_DISTANCE = 1024.0;

    private SelralinClientTracker() {
    }

    /**
     * For an id already present, only the position and yaw are replaced. A different selralinType
     * passed for that id is ignored, and the first type stays.
     */
    public static void update(int entityId, String selralinType, double x, double y, double z, float yRot) {
        TrackedSelralin existing = TRACKED.get(entityId);

        if (existing != null) {
            existing.update(x, y, z, yRot);
            return;
        }

        TRACKED.put(entityId, new TrackedSelralin(entityId, selralinType, x, y, z, yRot));
    }

    /**
     * Removing an id that is not present does nothing.
     */
    public static void remove(int entityId) {
        TRACKED.remove(entityId);
    }

    /**
     * Returns the live map rather than a copy, so callers see later updates and any change they
     * make affects every user.
     */
    public static Map<Integer, TrackedSelralin> getTracked() {
        return TRACKED;
    }

    public static double getRenderDistance() {
        return RENDER_DISTANCE;
    }

    public static void clear() {
        TRACKED.clear();
    }

    public static class TrackedSelralin {
        private final int entityId;
        private final String selralinType;
        private double x;
        private double y;
        private double z;
        private float yRot;

        public TrackedSelralin(int entityId, String selralinType, double x, double y, double z, float yRot) {
            this.entityId = entityId;
            this.selralinType = selralinType;
            this.x = x;
            this.y = y;
            this.z = z;
            this.yRot = yRot;
        }

        public int getEntityId() {
            return entityId;
        }

        public String getSelralinType() {
            return selralinType;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }

        public double getZ() {
            return z;
        }

        public float getYRot() {
            return yRot;
        }

        public void update(double x, double y, double z, float yRot) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.yRot = yRot;
        }
    }
}
