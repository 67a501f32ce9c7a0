// Stand-in for Minecraft's VoxelShape (here only: a full block or nothing).
package net.minecraft.world.phys.shapes;

public class VoxelShape {
    private final boolean empty;

    public VoxelShape(boolean empty) {
        this.empty = empty;
    }

    /** isEmpty */
    public boolean m_83281_() { return empty; }
}
