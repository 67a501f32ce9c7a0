// Stand-in for Minecraft's EntityDimensions (an entity's width and height).
package net.minecraft.world.entity;

/**
 * This stub only stores the width, height and fixed flag; unlike Minecraft's class, it has no
 * scaling or bounding-box methods.
 */
public class EntityDimensions {
    /** width */
    public final float f_20377_;
    /** height */
    public final float f_20378_;
    private final boolean fixed;

    private EntityDimensions(float width, float height, boolean fixed) {
        this.f_20377_ = width;
        this.f_20378_ = height;
        this.fixed = fixed;
    }

    /** fixed */
    public static EntityDimensions m_20395_(float width, float height) {
        return new EntityDimensions(width, height, true);
    }

    /** scalable */
    public static EntityDimensions m_20398_(float width, float height) {
        return new EntityDimensions(width, height, false);
    }

    @Override
    public String toString() { return "EntityDimensions w=" + f_20377_ + ", h=" + f_20378_ + ", fixed=" + fixed; }
}
