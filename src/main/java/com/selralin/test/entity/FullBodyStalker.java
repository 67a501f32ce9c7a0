/*
 * Defines a stationary horror mob that keeps the chunks around it loaded, starts a countdown once
 * it is seen, and then applies effects, damage and client packets to players within 608 blocks.
 * Each call of the overridden m_8119_ advances the age and the warning cooldown. On the server
 * side it then runs, in order, chunk forcing, the sighting countdown, the proximity punishment and
 * the active horror event, followed by the two removal checks. jogadorViuSelralin, iniciarDespawn
 * and cancelarDespawn are called from outside and only set flags and timers that m_8119_ later
 * consumes. m_142687_ releases the last forced 3x3 block of chunks before delegating to super.
 */
package com.selralin.test.entity;

import com.selralin.test.SelralinTest;
import com.selralin.test.NetworkHandler;
import com.selralin.test.effect.ModEffects;
import com.selralin.test.network.SelralinHorrorPacket;
import com.selralin.test.network.SelralinSoundPacket;
import com.selralin.test.network.SelralinWarningPacket;

import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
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

public class FullBodyStalker extends Monster {

    /**
     * Calls left before removal once iniciarDespawn has armed the countdown; -1 means it is not
     * armed. It is only decremented while esperandoDespawn is true.
     */
    private int contadorDespawn = -1;
    private boolean esperandoDespawn = false;

    /**
     * Counts down between damage pulses in executarEventoOlhar and is reset to 20 after each
     * pulse, so damage lands once every 20 calls.
     */
    private int danoOlharTimer = 20;

    private final Random random = new Random();

    /**
     * Makes sure the preparation sound packet is sent only once during the sighting countdown.
     */
    private boolean musicaPreparacaoTocando = false;

    /**
     * Counts calls of m_8119_; the no-player-nearby removal waits until this passes 200.
     */
    private int idade = 0;

    /**
     * A single cooldown shared by all players, so at most one warning is sent per 600 calls across
     * the whole level.
     */
    private int warningCooldown = 0;

    /**
     * A radius of 1 forces a 3x3 square, which is 9 chunks.
     */
    private static final int CHUNK_RADIUS = 1;

    /**
     * Integer.MIN_VALUE marks that nothing has been forced yet; m_142687_ checks the X value
     * against it before releasing anything.
     */
    private int lastForcedChunkX = Integer.MIN_VALUE;
    private int lastForcedChunkZ = Integer.MIN_VALUE;

    /**
     * foiVisto is never cleared in this class. After the event is cancelled, timerEventoOlhar
     * stays at 0 and jogadorViuSelralin returns early, so the event cannot start again for this
     * instance.
     */
    private boolean foiVisto = false;
    private boolean eventoOlharAtivo = false;
    private boolean eventoPesadeloAtivo = false;
    private int timerEventoOlhar = -1;

    /**
     * One entry is picked at random for players who fail the !m_7500_() && !m_5833_() test.
     */
    private static final String[] WARNINGS = {
            "I know I can't kill you... enjoy it while it lasts.",
            "You're safe because of a rule... not because of me.",
            "Do you think this world protects you from me?",
            "I still can't reach you... but I'll remember that.",
            "The creative mode isn't freedom... just a delay.",
            "I will be here... until your last breath."
    };

    public FullBodyStalker(EntityType<? extends Monster> type, Level level) {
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

        if (warningCooldown > 0) {
            warningCooldown--;
        }

        // Order matters here: verificarPunicaoProximidade may call m_146870_, and
        // executarEventoOlhar then checks m_213877_ and shuts the event off within the same call.
        if (!m_9236_().f_46443_) {
            keepChunksLoaded();

            verificarOlharEvento();
            verificarPunicaoProximidade();
            executarEventoOlhar();
        }

        boolean jogadorPerto = false;

        // 369664 is 608 squared (64 * 9.5 = 608), the same 608 used in estaSendoOlhado and
        // createAttributes.
        for (Player player : m_9236_().m_6907_()) {
            if (this.m_20280_(player) <= 369664.0D) {
                jogadorPerto = true;
                break;
            }
        }

        // After 200 calls of grace, losing every player from range sends the stop packets and
        // removes the entity. The return skips the despawn countdown below.
        if (idade > 200 && !jogadorPerto) {
            SelralinTest.LOGGER.info("Selralin removed because player left 64 chunks.");

            enviarHorrorParaJogadores(false);
            enviarSomParaJogadores(false);
            this.m_146870_();
            return;
        }

        // contadorDespawn starts between 0 and 100. A start value of 0 drops to -1 on the first
        // decrement and fires at once.
        if (esperandoDespawn) {
            contadorDespawn--;

            if (contadorDespawn <= 0) {
                esperandoDespawn = false;
                SelralinTest.LOGGER.info("Selralin disappeared.");

                enviarHorrorParaJogadores(false);
                enviarSomParaJogadores(false);
                this.m_146870_();
            }
        }
    }

    /**
     * Forces the 3x3 square around the current chunk only when the chunk coordinates differ from
     * the last forced ones, so an entity that stays put does not re-force or log on every call.
     */
    private void keepChunksLoaded() {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;

        int chunkX = this.m_146902_().f_45578_;
        int chunkZ = this.m_146902_().f_45579_;

        if (chunkX == lastForcedChunkX && chunkZ == lastForcedChunkZ) {
            return;
        }

        lastForcedChunkX = chunkX;
        lastForcedChunkZ = chunkZ;

        int chunksForcados = 0;

        SelralinTest.LOGGER.info("==================================================");
        SelralinTest.LOGGER.info("[CHUNKS] FullBodyStalker está forçando carregamento de chunks.");
        SelralinTest.LOGGER.info("[CHUNKS] Chunk central: X={}, Z={}", chunkX, chunkZ);
        SelralinTest.LOGGER.info("[CHUNKS] Raio de chunks: {}", CHUNK_RADIUS);

        for (int x = -CHUNK_RADIUS; x <= CHUNK_RADIUS; x++) {
            for (int z = -CHUNK_RADIUS; z <= CHUNK_RADIUS; z++) {

                ChunkPos chunkPos = new ChunkPos(chunkX + x, chunkZ + z);

                // The sixth argument true adds the ticket with this entity as owner. m_142687_
                // passes false with the same mod id and owner to drop it.
                ForgeChunkManager.forceChunk(
                        serverLevel,
                        "venominus",
                        this,
                        chunkPos.f_45578_,
                        chunkPos.f_45579_,
                        true,
                        true
                );

                chunksForcados++;

                SelralinTest.LOGGER.info("[CHUNKS] FORÇADO -> Chunk X={}, Z={}", chunkPos.f_45578_, chunkPos.f_45579_);
            }
        }

        SelralinTest.LOGGER.info("[CHUNKS] Total de chunks forçados nesta atualização: {}", chunksForcados);
        SelralinTest.LOGGER.info("==================================================");
    }

    /**
     * timerEventoOlhar starts at 600. The preparation sound goes out when it reaches 260, on the
     * 340th call, and the horror event begins on the 600th.
     */
    private void verificarOlharEvento() {
        if (!foiVisto || eventoOlharAtivo) return;

        if (timerEventoOlhar > 0) {
            timerEventoOlhar--;

            if (timerEventoOlhar <= 260 && !musicaPreparacaoTocando) {
                musicaPreparacaoTocando = true;

                enviarSomParaJogadores(true);
                SelralinTest.LOGGER.info("Selralin preparation music started.");
            }

            if (timerEventoOlhar <= 0) {
                eventoOlharAtivo = true;
                eventoPesadeloAtivo = true;

                enviarHorrorParaJogadores(true);
                SelralinTest.LOGGER.info("The player stared at Selralin for too long");
            }
        }
    }

    /**
     * Runs each call while the event is active and ends it as soon as no player passes !m_21224_()
     * within the 608-block range.
     */
    private void executarEventoOlhar() {
        if (!eventoPesadeloAtivo) return;

        boolean jogadorValido = false;

        for (Player player : m_9236_().m_6907_()) {
            if (!player.m_21224_() && this.m_20280_(player) <= 369664.0D) {
                jogadorValido = true;
                break;
            }
        }

        if (!jogadorValido) {
            eventoPesadeloAtivo = false;
            eventoOlharAtivo = false;
            enviarHorrorParaJogadores(false);
            enviarSomParaJogadores(false);

            SelralinTest.LOGGER.info("Selralin horror cancelled: no valid player.");
            return;
        }

        // Catches removal done earlier in the same call by verificarPunicaoProximidade. Unlike the
        // branch above, it leaves eventoOlharAtivo set.
        if (this.m_213877_()) {
            eventoPesadeloAtivo = false;
            enviarHorrorParaJogadores(false);
            enviarSomParaJogadores(false);
            return;
        }

        // A 40-call effect reapplied on every call, so it stays in place until the event stops.
        for (Player player : m_9236_().m_6907_()) {
            if (this.m_20280_(player) <= 369664.0D) {
                player.m_7292_(new MobEffectInstance(
                        MobEffects.f_19597_, 40, 2, false, false, false
                ));
            }
        }

        danoOlharTimer--;

        // Every 20 calls, deals 2.0 to each in-range player that passes !m_21224_() and whose
        // m_21223_() is above 1.0F.
        if (danoOlharTimer <= 0) {
            for (Player player : m_9236_().m_6907_()) {
                if (!player.m_21224_()
                        && this.m_20280_(player) <= 369664.0D
                        && player.m_21223_() > 1.0F) {

                    player.m_6469_(player.m_269291_().m_269425_(), 2.0F);
                }
            }

            danoOlharTimer = 20;
        }
    }

    /**
     * A one-shot trigger: later calls return early, so the 600-call countdown cannot be restarted.
     */
    public void jogadorViuSelralin() {
        if (foiVisto) return;

        foiVisto = true;
        timerEventoOlhar = 20 * 30;

        SelralinTest.LOGGER.info("Selralin was seen. Horror timer started.");
    }

    /**
     * Sends to every ServerPlayer in the level regardless of distance. Only verificarOlharEvento
     * passes true; every other caller passes false.
     */
    private void enviarHorrorParaJogadores(boolean ativo) {
        for (Player player : m_9236_().m_6907_()) {
            if (player instanceof ServerPlayer serverPlayer) {
                NetworkHandler.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> serverPlayer),
                        new SelralinHorrorPacket(ativo)
                );
            }
        }
    }

    /**
     * Each packet carries the entity's coordinates at the time of sending, from m_20185_, m_20186_
     * and m_20189_.
     */
    private void enviarSomParaJogadores(boolean ativo) {
        for (Player player : m_9236_().m_6907_()) {
            if (player instanceof ServerPlayer serverPlayer) {
                NetworkHandler.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> serverPlayer),
                        new SelralinSoundPacket(
                                ativo,
                                this.m_20185_(),
                                this.m_20186_(),
                                this.m_20189_()
                        )
                );
            }
        }
    }

    /**
     * Builds a unit vector from the player's m_20188_ point toward this entity's and returns true
     * when its dot product with player.m_20154_() exceeds 0.92, up to 608 blocks away.
     */
    private boolean estaSendoOlhado(Player player) {
        double distancia = this.m_20270_(player);

        if (distancia > 64.0D * 9.5D) return false;

        double dx = this.m_20185_() - player.m_20185_();
        double dy = this.m_20188_() - player.m_20188_();
        double dz = this.m_20189_() - player.m_20189_();

        double tamanho = Math.sqrt((dx * dx) + (dy * dy) + (dz * dz));

        dx /= tamanho;
        dy /= tamanho;
        dz /= tamanho;

        double dot = (player.m_20154_().f_82479_ * dx)
                + (player.m_20154_().f_82480_ * dy)
                + (player.m_20154_().f_82481_ * dz);

        return dot > 0.92D;
    }

    /**
     * The first player in list order who passes the test and is within 93 blocks gets effects
     * lasting 100, 100 and 3600 calls. The entity is then removed, and the return leaves any
     * remaining players unprocessed.
     */
    private void verificarPunicaoProximidade() {
        for (Player player : m_9236_().m_6907_()) {
            double distancia = this.m_20270_(player);

            if (!player.m_7500_() && !player.m_5833_()) {
                if (distancia <= 93.0D) {

                    SelralinTest.LOGGER.info("Selralin punished survival player.");

                    player.m_7292_(new MobEffectInstance(
                            MobEffects.f_19610_,
                            20 * 5, 1, false, false, false
                    ));

                    player.m_7292_(new MobEffectInstance(
                            MobEffects.f_19597_,
                            20 * 5, 3, false, false, false
                    ));

                    player.m_7292_(new MobEffectInstance(
                            ModEffects.RADIATION.get(),
                            20 * 60 * 3,
                            0,
                            false,
                            false,
                            false
                    ));

                    enviarHorrorParaJogadores(false);
                    enviarSomParaJogadores(false);
                    this.m_146870_();
                    return;
                }

            } else {
                // Other players within 93 blocks get a random warning, limited by the shared
                // 600-call cooldown.
                if (distancia <= 93.0D && warningCooldown <= 0) {
                    String mensagem = WARNINGS[random.nextInt(WARNINGS.length)];

                    SelralinTest.LOGGER.info("Selralin warning sent to " + player.m_7755_().getString());

                    if (player instanceof ServerPlayer serverPlayer) {
                        NetworkHandler.CHANNEL.send(
                                PacketDistributor.PLAYER.with(() -> serverPlayer),
                                new SelralinWarningPacket(mensagem)
                        );
                    }

                    warningCooldown = 20 * 30;
                }
            }
        }
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Releases the 3x3 square around the last forced centre, using the same mod id and owner
        // that keepChunksLoaded used.
        if (m_9236_() instanceof ServerLevel serverLevel && lastForcedChunkX != Integer.MIN_VALUE) {
            for (int x = -CHUNK_RADIUS; x <= CHUNK_RADIUS; x++) {
                for (int z = -CHUNK_RADIUS; z <= CHUNK_RADIUS; z++) {
                    ForgeChunkManager.forceChunk(serverLevel, "venominus", this, lastForcedChunkX + x, lastForcedChunkZ + z, false, true);
                }
            }
        }
        super.m_142687_(reason);
    }

    /**
     * Repeat calls while a countdown is pending are ignored, so the first random value of 0 to 100
     * stands.
     */
    public void iniciarDespawn() {
        if (!esperandoDespawn) {
            esperandoDespawn = true;
            contadorDespawn = random.nextInt(101);

            SelralinTest.LOGGER.info("Selralin despawn timer started: " + contadorDespawn);
        }
    }

    /**
     * Resets the counter to -1 so that a later iniciarDespawn starts from a new random value.
     */
    public void cancelarDespawn() {
        if (esperandoDespawn) {
            esperandoDespawn = false;
            contadorDespawn = -1;

            SelralinTest.LOGGER.info("Selralin despawn cancelled.");
        }
    }

    public boolean esperandoDespawn() {
        return esperandoDespawn;
    }

    /**
     * Returns the same 1 by 2 size for every pose.
     */
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return EntityDimensions.m_20398_(1.0F, 2.0F);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected void m_7324_(Entity entity) {
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        // Returns false for every distance.
        return false;
    }

    /**
     * The third attribute is set to 608 (64 * 9.5), matching the range used in estaSendoOlhado.
     * The second is set to 0.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22277_, 64.0D * 9.5D);
    }
}
