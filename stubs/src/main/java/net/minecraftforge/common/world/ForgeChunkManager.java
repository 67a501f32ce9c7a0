// Stand-in for Forge's ForgeChunkManager (mod chunk tickets per owner, kept by the ServerLevel).
package net.minecraftforge.common.world;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class ForgeChunkManager {
    /** forceChunk with an entity owner: adds or removes the owner's ticket on the chunk. */
    public static boolean forceChunk(ServerLevel level, String modId, Entity owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        return level.setChunkTicket(modId + ":" + owner.m_20148_(), chunkX, chunkZ, add);
    }
}
