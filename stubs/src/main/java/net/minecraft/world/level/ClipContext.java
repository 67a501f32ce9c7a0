// Stand-in for Minecraft's ClipContext (a ray from one point to another, for Level.clip).
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    final Vec3 from;
    final Vec3 to;
    final Block block;
    final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    /** which blocks stop the ray: COLLIDER = blocks with a collision shape */
    public enum Block {
        COLLIDER
    }

    /** which fluids stop the ray: NONE = none */
    public enum Fluid {
        NONE
    }
}
