// Stand-in for Minecraft's LevelChunk (just a chunk position; terrain comes from the level).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public class LevelChunk {
    private final ChunkPos pos;

    public LevelChunk(ChunkPos pos) {
        this.pos = pos;
    }

    @Override
    public String toString() { return "LevelChunk" + pos; }
}
