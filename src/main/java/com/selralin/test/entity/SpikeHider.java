/*
 * A Monster that, for its first 200 calls to m_8119_, keeps a 3×3 square of chunks force-loaded
 * around itself. During that time it plays an earthquake sound once to players in range and sends
 * a shake packet on every call. It then stops the shake and removes itself. m_8119_ increments
 * idade on every call and does all other work only where m_9236_().f_46443_ is false.
 * keepChunksLoaded and releaseChunksLoaded share lastForcedChunkX/Z as in MountainStalker,
 * earthquakePlayed guards the one-time sound, and enviarShake sends SpikeHiderShakePacket through
 * NetworkHandler.CHANNEL.
 */
package com.selralin.test.entity;

import com.selralin.test.SelralinTest;
import com.selralin.test.NetworkHandler;
import com.selralin.test.network.SpikeHiderShakePacket;
import com.selralin.test.sound.ModSounds;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

public class SpikeHider extends Monster {

  /**
   * Incremented on both sides before the side check. The server removes the entity on the call
   * where it reaches 200, and getAnimationFrame reads it capped at 240.
   */
  private int idade = 0;
  /**
   * Set to true before the level check and the sound lookup, so the sound is tried at most once
   * per instance, even if that try throws or the level is not a ServerLevel.
   */
  private boolean earthquakePlayed = false;

  /**
   * Compared as a square, 1024² = 1,048,576. A player 600 blocks away (360,000) is in range; one
   * 1100 blocks away (1,210,000) is not.
   */
  private static final double EARTHQUAKE_SOUND_RANGE = 1024.0;
  private static final float EARTHQUAKE_VOLUME = 60.0F;
  private static final float EARTHQUAKE_PITCH = 1.0F;

  private static final int CHUNK_RADIUS = 1;
  private int lastForcedChunkX = Integer.MIN_VALUE;
  private int lastForcedChunkZ = Integer.MIN_VALUE;

  public SpikeHider(EntityType<? extends Monster> type, Level level) {
    super(type, level);
    this.m_20331_(true);
  }

  @Override
  public Component m_5446_() {
    return Component.m_237113_("TheSelralin");
  }

  @Override
  public void m_8119_() {
    super.m_8119_();
    idade++;

    if (!m_9236_().f_46443_) {

      keepChunksLoaded();

      if (!earthquakePlayed) {
        earthquakePlayed = true;

        if (this.m_9236_() instanceof ServerLevel serverLevel) {

          SelralinTest.LOGGER.info("[SOM] SpikeHider -> spike_hider_earthquake");
          SelralinTest.LOGGER.info("[SOM] Posição: X={}, Y={}, Z={}", this.m_20185_(), this.m_20186_(), this.m_20189_());
          SelralinTest.LOGGER.info("[SOM] Alcance: {} blocos (64 chunks)", EARTHQUAKE_SOUND_RANGE);
          SelralinTest.LOGGER.info("[SOM] Volume: {}", EARTHQUAKE_VOLUME);

          // orElseThrow throws NoSuchElementException out of m_8119_ if the sound has no holder in
          // the Forge registry. earthquakePlayed is already true by then.
          Holder<SoundEvent> soundHolder = ForgeRegistries.SOUND_EVENTS
            .getHolder(ModSounds.SPIKE_HIDER_EARTHQUAKE.get())
            .orElseThrow();

          // Envia o pacote de som diretamente aos jogadores dentro do alcance
          ClientboundSoundPacket packet = new ClientboundSoundPacket(
            soundHolder,
            SoundSource.HOSTILE,
            this.m_20185_(),
            this.m_20186_(),
            this.m_20189_(),
            EARTHQUAKE_VOLUME,
            EARTHQUAKE_PITCH,
            serverLevel.f_46441_.m_188505_()
          );

          // Squaring once lets each player test compare against m_20280_ with no square root. The
          // log takes Math.sqrt only for display.
          double rangeSquared = EARTHQUAKE_SOUND_RANGE * EARTHQUAKE_SOUND_RANGE;
          int playersAffected = 0;

          for (ServerPlayer player : serverLevel.m_6907_()) {
            if (player.m_20280_(this) <= rangeSquared) {
              // Every player in range gets the same packet object, with the one seed drawn from
              // serverLevel.f_46441_ before the loop.
              player.f_8906_.m_9829_(packet);
              playersAffected++;

              SelralinTest.LOGGER.info("[SOM] Enviado para jogador: {} (distância: {})",
                player.m_36316_().getName(),
                Math.sqrt(player.m_20280_(this)));
            }
          }

          SelralinTest.LOGGER.info("[SOM] Jogadores afetados: {}", playersAffected);
        }
      }

      // Sent on every server call, including the 200th, so on that call clients receive intensity
      // 5.0 and then 0.0, in that order.
      enviarShake(5.0F);

      if (idade >= 200) {
        // Para o shake no cliente antes de remover a entidade.
        enviarShake(0.0F);
        // Resets lastForcedChunkX/Z to the sentinel, so any later release, such as the one in
        // m_142687_, has nothing left to undo.
        releaseChunksLoaded();
        m_146870_();
        return;
      }

    }
  }

  // ── Chunk loading ─────────────────────────────────────────────────────────

  private void keepChunksLoaded() {
    if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

    int chunkX = this.m_146902_().f_45578_;
    int chunkZ = this.m_146902_().f_45579_;

    // Returns while the entity stays in its chunk. The first call goes on because both fields
    // start at Integer.MIN_VALUE.
    if (chunkX == lastForcedChunkX && chunkZ == lastForcedChunkZ) return;

    releaseChunksLoaded();

    lastForcedChunkX = chunkX;
    lastForcedChunkZ = chunkZ;

    SelralinTest.LOGGER.info("==================================================");
    SelralinTest.LOGGER.info("[CHUNKS] SpikeHider está forçando carregamento de chunks.");
    SelralinTest.LOGGER.info("[CHUNKS] Chunk central: X={}, Z={}", chunkX, chunkZ);
    SelralinTest.LOGGER.info("[CHUNKS] Raio de chunks: {}", CHUNK_RADIUS);

    for (int dx = -CHUNK_RADIUS; dx <= CHUNK_RADIUS; dx++) {
      for (int dz = -CHUNK_RADIUS; dz <= CHUNK_RADIUS; dz++) {
        ChunkPos pos = new ChunkPos(chunkX + dx, chunkZ + dz);
        // Adds a ticking ticket owned by this entity. releaseChunksLoaded removes it by passing
        // false with the same owner.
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

    int totalChunks = (CHUNK_RADIUS * 2 + 1) * (CHUNK_RADIUS * 2 + 1);
    SelralinTest.LOGGER.info("[CHUNKS] Total de chunks forçados nesta atualização: {}", totalChunks);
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

  @Override
  public void m_142687_(RemovalReason reason) {
    // Runs with no side check. releaseChunksLoaded returns at once off a ServerLevel or when no
    // chunk is recorded.
    releaseChunksLoaded();
    super.m_142687_(reason);
  }

  // ── Shake ─────────────────────────────────────────────────────────────────

  private void enviarShake(float intensidade) {
    // Any intensity above zero marks the shake active, so 0.0F sends an inactive packet.
    boolean ativo = intensidade > 0.0F;
    // Every ServerPlayer in the level gets the packet on each call, with no distance limit, unlike
    // the earthquake sound.
    for (Player player : this.m_9236_().m_6907_()) {
      if (player instanceof ServerPlayer serverPlayer) {
        NetworkHandler.CHANNEL.send(
          PacketDistributor.PLAYER.with(() -> serverPlayer),
          new SpikeHiderShakePacket(ativo, intensidade)
        );
      }
    }
  }

  public int getAnimationFrame() {
    // For example, idade 150 gives 150 and idade 300 gives 240.
    return Math.min(idade, 240); // no máximo 240
  }

  // ── Atributos ─────────────────────────────────────────────────────────────

  public static AttributeSupplier.Builder createAttributes() {
    // Starts from Monster.m_33035_() and sets two attributes to 20.0 and 0.0.
    return Monster.m_33035_()
      .m_22268_(Attributes.f_22276_, 20.0)
      .m_22268_(Attributes.f_22279_, 0.0);
  }

  @Override
  public EntityDimensions m_6972_(Pose pose) {
    // Returns 1.0 by 2.0 for every pose, not the 0.6F, 1.8F pair passed to the builder in
    // ModEntities.
    return EntityDimensions.m_20398_(1.0F, 2.0F);
  }

  /**
   * Returns false for every source and amount, without calling the Monster version.
   */
  @Override
  public boolean m_6469_(DamageSource source, float amount) {
    return false;
  }

  @Override
  public boolean m_6094_() {
    return false;
  }

  /**
   * The empty body replaces the inherited behaviour for every entity passed in.
   */
  @Override
  protected void m_7324_(Entity entity) {
  }

  @Override
  public boolean m_6785_(double distanceToClosestPlayer) {
    return false;
  }
}
