// Stand-in for Minecraft's BlockState (only air, stone and water blocks exist in the stand-in's terrain).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Each state here has no block or properties behind it. In Minecraft, by contrast, states come
 * from a Block's state definition.
 */
public final class BlockState {
    public static final BlockState AIR = new BlockState("air", false, 0.0F, FluidState.EMPTY);
    public static final BlockState STONE = new BlockState("stone", true, 1.5F, FluidState.EMPTY);
    public static final BlockState WATER = new BlockState("water", false, 100.0F, FluidState.WATER_SOURCE);

    private static final VoxelShape EMPTY_SHAPE = new VoxelShape(true);
    private static final VoxelShape BLOCK_SHAPE = new VoxelShape(false);

    private final String name;
    private final boolean solid;
    private final float destroySpeed;
    private final FluidState fluid;

    private BlockState(String name, boolean solid, float destroySpeed, FluidState fluid) {
        this.name = name;
        this.solid = solid;
        this.destroySpeed = destroySpeed;
        this.fluid = fluid;
    }

    /** isAir */
    public boolean m_60795_() { return this == AIR; }

    /** getCollisionShape: a full block for stone, nothing for air and water */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return solid ? BLOCK_SHAPE : EMPTY_SHAPE; }

    /** getDestroySpeed */
    public float m_60800_(BlockGetter level, BlockPos pos) { return destroySpeed; }

    /** getFluidState */
    public FluidState m_60819_() { return fluid; }

    @Override
    public String toString() { return "Block{minecraft:" + name + "}"; }
}
