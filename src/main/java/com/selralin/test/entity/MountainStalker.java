/*
 * Keeps a 3×3 square of chunks force-loaded around the entity's current chunk, using
 * ForgeChunkManager tickets the entity owns. Once jogadorViu() has been called, it removes itself
 * after a fixed number of m_8119_ calls. m_8119_ drives everything: where m_9236_().f_46443_ is
 * false it refreshes the forced chunks and advances the despawn timer, and otherwise it only
 * advances the timer. keepChunksLoaded and releaseChunksLoaded share lastForcedChunkX/Z as the
 * record of what is currently forced.
 */
package com.selralin.test.entity;

import com.selralin.test.SelralinTest;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.world.ForgeChunkManager;

/**
 * MountainStalker — mantém os chunks ao redor carregados enquanto existe
 * e se remove algum tempo depois de ser visto por um jogador.
 */
public class MountainStalker extends Entity {

  // ─── Constantes de timing ──────────────────────────────────────────────────
  private static final int HIDE_DELAY = 20;
  /** Ticks até o despawn depois de ser visto (60t = 3s). */
  private static final int DESPAWN_DELAY = 60;

  // ─── Estado ----------------------------------------------------------------
  private boolean jogadorViu = false;
  /**
   * Counts from 0 after the first jogadorViu() call. On the server the entity is removed on the
   * call where the count reaches DESPAWN_DELAY, which is the 60th m_8119_ call after it is seen.
   */
  private int vistoTimer = 0;

  /**
   * A radius of 1 gives a square of (2·1+1)² = 9 chunks centred on the entity's chunk.
   */
  private static final int CHUNK_RADIUS = 1;
  /**
   * Integer.MIN_VALUE means nothing is forced. releaseChunksLoaded checks for it and puts both
   * fields back to it after releasing.
   */
  private int lastForcedChunkX = Integer.MIN_VALUE;
  private int lastForcedChunkZ = Integer.MIN_VALUE;

  // ─── Tick ----------------------------------------------------------------

  @Override
  public void m_8119_() {
    super.m_8119_();
    // When f_46443_ is set, the timer still advances so getVistoTimer reports a count on that side
    // too, but no chunk work or removal happens there.
    if (this.m_9236_().f_46443_) {
      if (jogadorViu) {
        vistoTimer++;
      }
      return;
    }

    keepChunksLoaded();

    if (jogadorViu) {
      vistoTimer++;
      if (vistoTimer >= DESPAWN_DELAY) {
        // Releasing before m_146870_ resets the fields to the sentinel. Any later
        // releaseChunksLoaded call, such as the one in m_142687_, then finds Integer.MIN_VALUE and
        // does nothing.
        releaseChunksLoaded();
        m_146870_();
        return;
      }
    }
  }

  // ─── Chunk loading ---------------------------------------------------------

  private void keepChunksLoaded() {
    if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

    int chunkX = this.m_146902_().f_45578_;
    int chunkZ = this.m_146902_().f_45579_;

    // Skips all ticket and log work while the entity stays in one chunk. The first call always
    // goes on, because both fields start at Integer.MIN_VALUE; the release just below then returns
    // early.
    if (chunkX == lastForcedChunkX && chunkZ == lastForcedChunkZ) return;

    // Moving from chunk (5, -3) to (6, -3) first drops the tickets on X 4..6, Z -4..-2, then
    // forces X 5..7, Z -4..-2. The six chunks the two squares share are released and forced again.
    releaseChunksLoaded();

    lastForcedChunkX = chunkX;
    lastForcedChunkZ = chunkZ;

    SelralinTest.LOGGER.info("==================================================");
    SelralinTest.LOGGER.info("[CHUNKS] MountainStalker está forçando carregamento de chunks.");
    SelralinTest.LOGGER.info("[CHUNKS] Chunk central: X={}, Z={}", chunkX, chunkZ);
    SelralinTest.LOGGER.info("[CHUNKS] Raio de chunks: {}", CHUNK_RADIUS);

    for (int dx = -CHUNK_RADIUS; dx <= CHUNK_RADIUS; dx++) {
      for (int dz = -CHUNK_RADIUS; dz <= CHUNK_RADIUS; dz++) {
        ChunkPos pos = new ChunkPos(chunkX + dx, chunkZ + dz);
        // The last two arguments add a ticking ticket owned by this entity. releaseChunksLoaded
        // removes it by passing false with the same owner and ticking flag.
        ForgeChunkManager.forceChunk(
          serverLevel,
          "venominus",
          this,
          pos.f_45578_,
          pos.f_45579_,
          true,
          true
        );
        SelralinTest.LOGGER.info("[CHUNKS] FORÇADO -> Chunk X={}, Z={}", pos.f_45578_, pos.f_45579_);
      }
    }

    // Gives 9 for CHUNK_RADIUS 1 and feeds only the log line.
    int totalChunks = (CHUNK_RADIUS * 2 + 1) * (CHUNK_RADIUS * 2 + 1);
    SelralinTest.LOGGER.info("[CHUNKS] Total de chunks forçados: {}", totalChunks);
    SelralinTest.LOGGER.info("==================================================");
  }

  private void releaseChunksLoaded() {
    if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

    int chunkX = lastForcedChunkX;
    int chunkZ = lastForcedChunkZ;

    if (chunkX == Integer.MIN_VALUE || chunkZ == Integer.MIN_VALUE) return;

    for (int dx = -CHUNK_RADIUS; dx <= CHUNK_RADIUS; dx++) {
      for (int dz = -CHUNK_RADIUS; dz <= CHUNK_RADIUS; dz++) {
        ChunkPos pos = new ChunkPos(chunkX + dx, chunkZ + dz);
        ForgeChunkManager.forceChunk(
          serverLevel,
          "venominus",
          this,
          pos.f_45578_,
          pos.f_45579_,
          false,
          true
        );
      }
    }

    lastForcedChunkX = Integer.MIN_VALUE;
    lastForcedChunkZ = Integer.MIN_VALUE;
  }

  // ─── Libera os chunks ao remover a entidade ---------------------------------

  @Override
  public void m_142687_(Entity.RemovalReason reason) {
    // releaseChunksLoaded also returns at once unless the level is a ServerLevel.
    if (!this.m_9236_().f_46443_) {
      releaseChunksLoaded();
    }
    super.m_142687_(reason);
  }

  // ─── Visibilidade ------------------------------------------------------------

  /** Marca que um jogador viu a entidade e inicia o timer de despawn (apenas na primeira vez). */
  public void jogadorViu() {
    // Later calls neither restart nor reset the countdown.
    if (jogadorViu) return;
    jogadorViu = true;
    vistoTimer = 0;
  }

  public boolean foiVisto() {
    return jogadorViu;
  }

  public int getVistoTimer() {
    return vistoTimer;
  }

  // ─── Dados sincronizados ---------------------------------------------------

  @Override
  protected void m_8097_() {
    // Nenhum dado sincronizado adicional necessário
  }

  // ─── NBT ----------------------------------------------------------------

  @Override
  protected void m_7378_(CompoundTag tag) {
    // Nada é lido
  }

  @Override
  protected void m_7380_(CompoundTag tag) {
    // Nenhum dado necessário
  }

  // ─── Super ----------------------------------------------------------------

  public MountainStalker(EntityType<? extends MountainStalker> type, Level level) {
    super(type, level);
  }
}
