// Stand-in for Minecraft's BlockHitResult (a ray's block hit, or a miss).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/**
 * Keeps no hit face and offers no getBlockPos, unlike Minecraft's class.
 */
public class BlockHitResult extends HitResult {
    private final BlockPos blockPos;
    private final boolean miss;

    public BlockHitResult(Vec3 location, BlockPos blockPos, boolean miss) {
        super(location);
        this.blockPos = blockPos;
        this.miss = miss;
    }

    @Override
    public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }

    @Override
    public String toString() { return "BlockHitResult[" + m_6662_() + " " + blockPos + " at " + location + "]"; }
}
