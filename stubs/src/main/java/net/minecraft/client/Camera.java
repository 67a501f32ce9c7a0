// Stand-in for Minecraft's Camera (first-person: at the camera entity's eyes, with the frame's angles).
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Entity entity;
    private Vec3 position = new Vec3(0.0, 0.0, 0.0);
    private float yRot;
    private float xRot;
    private float roll;

    /**
     * Takes no level or third-person flags, so there is no pull-back or block clipping as in
     * Minecraft.
     */
    void setup(Entity entity, float partialTick) {
        this.entity = entity;
        this.position = entity.m_20299_(partialTick);
        setAnglesInternal(entity.m_146908_(), entity.m_146909_());
        this.roll = 0.0F;
    }

    public void setAnglesInternal(float yaw, float pitch) {
        this.yRot = yaw;
        this.xRot = pitch;
    }

    void setRoll(float roll) {
        this.roll = roll;
    }

    public Vec3 m_90583_() {
        return position;
    }

    public Entity getEntity() {
        return entity;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public float getRoll() {
        return roll;
    }
}
