/*
 * Drives a very tall hostile mob through three states kept in a synced integer: CAMOUFLAGED, then
 * RISING, then CHASING. Each tick, while the level's f_46443_ flag is false, the entity counts
 * down its sound and action cooldowns, applies its distance, height and timer despawn rules, keeps
 * a 3x3 block of chunks forced around itself, and then runs the branch for its current state. In
 * CHASING it steers toward the nearest player and detours around long drops. It also jumps at
 * blocks ahead, digs straight down toward a player below, breaks blocks around itself when it
 * stops moving, and hits players it can see. Its sounds are sent as packets to each player within
 * 512 blocks.
 */
package com.selralin.test.entity;

import com.selralin.test.SelralinTest;
import com.selralin.test.sound.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.registries.ForgeRegistries;

public class MountainSelralin extends Monster {

    /**
     * Order matters: STATE stores ordinal(), and getState indexes values() with it, so reordering
     * or inserting constants changes which state a stored number means.
     */
    public enum State {
        CAMOUFLAGED,
        RISING,
        CHASING
    }

    /**
     * Synced copy of risingTimer, written on every RISING tick so getRisingTimer can report the
     * rise progress; it starts at 0 from m_8097_.
     */
    private static final EntityDataAccessor<Integer> RISING_TIMER =
            SynchedEntityData.m_135353_(MountainSelralin.class, EntityDataSerializers.f_135028_);

    /**
     * Holds a State ordinal; only m_8097_ and setState write it, so getState always finds a valid
     * index.
     */
    private static final EntityDataAccessor<Integer> STATE =
            SynchedEntityData.m_135353_(MountainSelralin.class, EntityDataSerializers.f_135028_);

    public int getRisingTimer() {
        return this.f_19804_.m_135370_(RISING_TIMER);
    }

    /*
     * Estado e sistemas gerais
     */
    private boolean playerLooking = false;
    /**
     * Ticks spent with playerLooking true while CAMOUFLAGED. It isn't cleared when the player
     * looks away, only on entering RISING or CHASING, so separate glances add up: 60 ticks, a
     * pause, then 40 more reach 100.
     */
    private int lookTimer = 0;
    /**
     * Counts every CAMOUFLAGED tick whether or not anyone looks; at 1200 ticks, 60 s at 20
     * ticks/s, it forces RISING.
     */
    private int ignoreTimer = 0;
    /**
     * Counts only after startDespawnTimer sets waitingDespawn; 6000 ticks, five minutes at 20
     * ticks/s, end in selralinDespawn. setState touches neither field, so leaving CHASING doesn't
     * stop the countdown.
     */
    private int despawnTimer = 0;
    private boolean waitingDespawn = false;
    /**
     * setState zeroes this on every call with RISING, and the tick copies it into RISING_TIMER
     * each step until it reaches 80 and CHASING begins.
     */
    private int risingTimer = 0;
    private int attackCooldown = 0;
    /**
     * Shared by the stuck breaker and the downward digger: either sets it to STUCK_BREAK_COOLDOWN
     * (40), and both need it at 0, so at most one break pass of either kind happens per 40 ticks.
     */
    private int breakCooldown = 0;

    /*
     * Sistema anti-travamento.
     */
    private double stuckCheckX = 0.0;
    /**
     * Position snapshot from the last stuck sample; the next sample measures straight-line
     * movement from it and then overwrites it.
     */
    private double stuckCheckY = 0.0;
    private double stuckCheckZ = 0.0;
    /**
     * Estimated ticks without real movement, raised in steps of STUCK_CHECK_INTERVAL and cleared
     * by any sample that moved 0.12 blocks or more.
     */
    private int stuckTimer = 0;
    private int stuckCheckTimer = 0;
    private static final int STUCK_CHECK_INTERVAL = 10;
    /**
     * Six still samples in a row (6 × 10 = 60 ticks, 3 s) are needed before a break pass.
     */
    private static final int STUCK_TIME_REQUIRED = 60;
    /**
     * Measured over one 10-tick window, so 0.12 blocks is 0.012 blocks per tick; only near-total
     * stillness counts as stuck.
     */
    private static final double MIN_MOVEMENT_TO_NOT_BE_STUCK = 0.12;
    /**
     * Radius 2 gives a 5x5 footprint (−2 to 2 on X and Z), and height 15 matches the 15-block
     * hitbox from m_6972_.
     */
    private static final int STUCK_BREAK_RADIUS = 2;
    private static final int STUCK_BREAK_HEIGHT = 15;
    private static final int STUCK_BREAK_COOLDOWN = 40;

    /*
     * Cooldowns para não repetir sons.
     *
     * O jogo tick roda 20 vezes por segundo.
     */
    private static final int CAMOUFLAGED_ROAR_COOLDOWN = 35 * 20;  // 700 ticks
    private static final int CHASING_ROAR_COOLDOWN = 20 * 20;      // 400 ticks
    /**
     * Set by setState on entering CHASING, so the first chase roar comes 120 ticks in rather than
     * after the full 400.
     */
    private static final int CHASING_ENTRY_SOUND_COOLDOWN = 6 * 20; // 120 ticks

    /**
     * Both roar cooldowns start at 0 and are counted down in every state, so the first CAMOUFLAGED
     * tick plays a sound at once.
     */
    private int camouflagedRoarCooldown = 0;
    private int chasingRoarCooldown = 0;

    /*
     * Sons
     * Estimativa do Selralin.
     */
    private static final double SOUND_RADIUS = 512.0; // 32 chunks
    /**
     * Compared against squared player distances in playSelralinSound, so filtering needs no square
     * root: 512² = 262144.
     */
    private static final double SOUND_RADIUS_SQUARED = SOUND_RADIUS * SOUND_RADIUS;
    private static final float SELRALIN_SOUND_VOLUME = 15.0F;
    private static final float SELRALIN_SOUND_PITCH = 1.0F;

    /*
     * Controle dos sons.
     */
    private int lastChasingRoar = -1;

    /*
     *Escavação vertical.
     */
    private boolean excavatingDownwards = false;
    /**
     * Dig anchor, set once by beginDownwardExcavation and read only while excavatingDownwards is
     * true; X and Z stay fixed for the whole dig, while breakBlocksDownwards lowers Y as the shaft
     * opens.
     */
    private double excavationX = 0.0;
    private double excavationY = 0.0;
    private double excavationZ = 0.0;

    /*
     * Armazena o último chunk usado.
     */
    private static final int CHUNK_RADIUS = 1;
    /**
     * Chunk coordinates at the center of the last forced 3x3 area (CHUNK_RADIUS 1 gives 9 chunks);
     * Integer.MIN_VALUE means nothing is forced yet, which releaseChunksLoaded treats as nothing
     * to release.
     */
    private int lastForcedChunkX = Integer.MIN_VALUE;
    private int lastForcedChunkZ = Integer.MIN_VALUE;

    /*
     * Sistema inteligente de buracos.
     */
    private static final int HOLE_LOOK_AHEAD = 4;
    /**
     * HOLE_LOOK_AHEAD probes 1 to 4 blocks ahead, MAX_SAFE_DROP allows ground up to 3 blocks below
     * the feet, and SIDE_CHECK_DISTANCE probes 1 to 5 blocks sideways.
     */
    private static final int MAX_SAFE_DROP = 3;
    private static final int SIDE_CHECK_DISTANCE = 5;

    /*
     * Mantém uma direção alternativa enquanto o jogador fica atrás do obstáculo.
     */
    private Vec3 obstacleAvoidanceDirection = null;
    /**
     * Remembered detour and how many more calls of getSafeChaseDirection may reuse it: 25 after a
     * side pick, 20 after a diagonal one.
     */
    private int obstacleAvoidanceTimer = 0;

    public MountainSelralin(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        this.f_21364_ = 0;
        this.m_6210_();
    }

    /*
     * Nome interno.
     */
    @Override
    public Component m_5446_() {
        return Component.m_237113_("TheSelralin");
    }

    /*
     * Hitbox base: 1.5 de largura por 15 de altura.
     */
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return EntityDimensions.m_20395_(1.5F, 15.0F);
    }

    /*
     * Atributos.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 50000.0)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22277_, 1024.0)
                .m_22268_(Attributes.f_22278_, 100.0)
                .m_22268_(Attributes.f_22281_, 1000.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // New entities start CAMOUFLAGED with a synced rise of 0; setState isn't called here, so
        // no rising roar or timer reset happens at spawn.
        this.f_19804_.m_135372_(STATE, State.CAMOUFLAGED.ordinal());
        this.f_19804_.m_135372_(RISING_TIMER, 0);
    }

    @Override
    public void m_8119_() {
        // The base tick runs first on both sides. Every early return below also skips the final
        // velocity switch for that tick.
        super.m_8119_();

        // Sound, chunk and block work reached from this block also checks for a ServerLevel on its
        // own.
        if (!this.m_9236_().f_46443_) {
            /*
             * Reduz os cooldowns de som.
             */
            if (camouflagedRoarCooldown > 0) {
                camouflagedRoarCooldown--;
            }

            if (chasingRoarCooldown > 0) {
                chasingRoarCooldown--;
            }

            /*
             * Sistema original de despawn por distância.
             *
             * 640 blocos = 40 chunks. Maior que o raio do som e maior
             * que a presença de 32 chunks do Selralin.
             */
            Player nearest = this.m_9236_().m_45930_(this, 1024.0);

            // With no player within 1024 blocks, nearest is null and both distance rules are
            // skipped, so only the despawn timer, if started, can remove the entity.
            if (nearest != null) {
                double distance = this.m_20270_(nearest);

                // 640 sits between the 512-block sound radius and the 1024-block search range: a
                // player 640 to 1024 blocks away removes the entity, while one beyond 1024 isn't
                // found at all.
                if (distance > 640.0) {
                    SelralinTest.LOGGER.info("Despawn por distância: {} blocos", distance);
                    this.selralinDespawn();
                    return;
                }

                /*
                 * Despawn se o jogador estiver 100 blocos abaixo.
                 */
                double heightDifference = this.m_20186_() - nearest.m_20186_();

                // Positive heightDifference means the entity is higher. While digging, a player
                // far below is the dig's target, so the rule is held back; entity at Y=150 and
                // player at Y=40 gives 110, which would otherwise despawn it.
                if (heightDifference >= 100.0 && !this.excavatingDownwards) {
                    SelralinTest.LOGGER.info(
                            "Despawn: jogador está {} blocos abaixo do Selralin!",
                            heightDifference
                    );

                    this.selralinDespawn();
                    return;
                }
            }

            /*
             * Sistema original do despawn de 5 minutos.
             */
            if (this.waitingDespawn) {
                this.despawnTimer++;

                if (this.despawnTimer % 100 == 0) {
                    SelralinTest.LOGGER.info("Timer Selralin: {}", this.despawnTimer);
                }

                // The chunk forcing that follows runs only for an entity that passed these checks,
                // and it returns at once unless the entity has entered a new chunk.
                if (this.despawnTimer >= 6000) {
                    this.selralinDespawn();
                    return;
                }
            }

            /*
             * Chunk loading.
             *
             * Pode "oscilar", é esperado...
             */
            this.keepChunksLoaded();

            /*
             * Cooldowns.
             */
            if (this.attackCooldown > 0) {
                this.attackCooldown--;
            }

            if (this.breakCooldown > 0) {
                this.breakCooldown--;
            }

            /*
             * Sistema anti-travamento.
             *
             * Só é ativado enquanto o Selralin estiver no estado CHASING.
             */
            if (this.getState() == State.CHASING && !this.excavatingDownwards) {
                // Stuck checks are off in CAMOUFLAGED and RISING, where sideways motion is zeroed
                // anyway, and during a dig, where all motion is zeroed. Resetting on those ticks
                // makes detection start fresh when chasing movement resumes.
                this.updateStuckDetection();
            } else {
                this.resetStuckDetection();
            }

            /*
             * Lógica baseada em estados.
             */
            if (this.getState() == State.CAMOUFLAGED) {
                this.ignoreTimer++;

                /*
                 * Sons do Selralin no estado CAMOUFLAGED.
                 *
                 * Cada três sons utiliza o mesmo cooldown, com emissão aleatória.
                 */
                if (this.camouflagedRoarCooldown <= 0) {
                    // Picks one of three sounds and then waits 700 ticks.
                    this.playRandomCamouflagedSound();
                    this.camouflagedRoarCooldown = CAMOUFLAGED_ROAR_COOLDOWN;
                }

                /*
                 * Após 1 minuto o Selralin começa a cavar
                 * para fora, aumentando a chance de encontrar jogadores.
                 */
                if (this.ignoreTimer >= 1200) {
                    // Returning here leaves the look check and the final velocity switch for the
                    // next tick.
                    this.setState(State.RISING);
                    return;
                }

                if (this.playerLooking && this.lookTimer < 100) {
                    this.lookTimer++;

                    /*
                     * Caso o jogador olhe por 5 segundos,
                     * o Selralin começa a emergir.
                     */
                    if (this.lookTimer >= 100) {
                        this.setState(State.RISING);
                        return;
                    }
                }

            } else if (this.getState() == State.RISING) {

                // Starts from 0 because setState reset it, so RISING lasts 80 ticks, 4 s at 20
                // ticks/s, before CHASING.
                this.risingTimer++;

                /*
                 * Permite que o cliente acompanhe a subida.
                 * O EntityRenderer usa esse valor para deslocar o modelo visualmente.
                 */
                this.f_19804_.m_135381_(RISING_TIMER, this.risingTimer);

                if (this.risingTimer >= 80) {
                    this.setState(State.CHASING);
                }

            } else if (this.getState() == State.CHASING) {

                // The first CHASING tick arms the five-minute countdown; on later ticks the guard
                // makes this a no-op.
                if (!this.waitingDespawn) {
                    this.startDespawnTimer();
                }

                /*
                 * Roar de perseguição.
                 */
                if (this.chasingRoarCooldown <= 0) {
                    // Right after entering CHASING this waits out the 120-tick entry delay from
                    // setState; later roars repeat every 400 ticks.
                    this.playRandomChasingRoar();
                    this.chasingRoarCooldown = CHASING_ROAR_COOLDOWN;
                }

                // Runs after the stuck check, so a break pass this tick has already set
                // breakCooldown when the dig logic reads it.
                this.chasePlayer();
            }
        }

        /*
         * Gravidade
         *
         * Enquanto escava para baixo, a gravidade fica desativada.
         */
        switch (this.getState()) {
            // CAMOUFLAGED and RISING keep only the vertical component, so the entity can fall or
            // settle but never drifts sideways.
            case CAMOUFLAGED -> {
                this.m_20334_(
                        0.0,
                        this.m_20184_().f_82480_,
                        0.0
                );
            }

            case RISING -> {
                this.m_20334_(
                        0.0,
                        this.m_20184_().f_82480_,
                        0.0
                );
            }

            case CHASING -> {
                // While digging every component is zero, so gravity can't pull the entity off the
                // anchor that breakBlocksDownwards keeps applying.
                if (this.excavatingDownwards) {
                    this.m_20334_(0.0, 0.0, 0.0);
                }
            }
        }
    }

    /*
     * Sistema anti-travamento.
     */
    private void updateStuckDetection() {
        // Called once per CHASING tick; it samples position on every 10th call and adds 10 to
        // stuckTimer for each still sample. If the entity moves 0.05 blocks per window, stuckTimer
        // goes 10, 20 and on to 60; at 60 a break pass runs when breakCooldown is 0.
        this.stuckCheckTimer++;

        /*
         * Só verifica a cada 10 ticks para evitar processamento desnecessário.
         */
        if (this.stuckCheckTimer < STUCK_CHECK_INTERVAL) {
            return;
        }

        this.stuckCheckTimer = 0;

        double dx = this.m_20185_() - this.stuckCheckX;
        double dy = this.m_20186_() - this.stuckCheckY;
        double dz = this.m_20189_() - this.stuckCheckZ;

        // Full 3D distance, so falling or being pushed upward also counts as movement.
        double movement = Math.sqrt(dx * dx + dy * dy + dz * dz);

        // The snapshot is refreshed on every sample, so each window measures only its own 10
        // ticks, not drift since the entity first stopped.
        this.stuckCheckX = this.m_20185_();
        this.stuckCheckY = this.m_20186_();
        this.stuckCheckZ = this.m_20189_();

        if (movement >= MIN_MOVEMENT_TO_NOT_BE_STUCK) {
            if (this.stuckTimer > 0) {
                SelralinTest.LOGGER.debug(
                        "Selralin voltou a se mover: {} blocos",
                        movement
                );
            }

            this.stuckTimer = 0;
            return;
        }

        this.stuckTimer += STUCK_CHECK_INTERVAL;

        // stuckTimer only takes multiples of 10, so this logs on every second still sample.
        if (this.stuckTimer % 20 == 0) {
            SelralinTest.LOGGER.info(
                    "Selralin parece preso. Tempo parado: {} ticks",
                    this.stuckTimer
            );
        }

        /*
         * Depois de 3 segundos parado, ativa a quebra anti-obstáculo.
         */
        if (this.stuckTimer >= STUCK_TIME_REQUIRED && this.breakCooldown <= 0) {
            SelralinTest.LOGGER.info(
                    "Selralin ficou preso por {} ticks. Iniciando quebra anti-obstáculo!",
                    this.stuckTimer
            );

            // While breakCooldown still runs, stuckTimer keeps climbing past 60 and the pass fires
            // on the first sample after the cooldown ends, e.g. at 70.
            this.breakObstaclesAroundBody();
            this.breakCooldown = STUCK_BREAK_COOLDOWN;

            // The measurement restarts from the current spot, so six more still samples are needed
            // before the next pass.
            this.stuckTimer = 0;
            this.stuckCheckTimer = 0;
            this.stuckCheckX = this.m_20185_();
            this.stuckCheckY = this.m_20186_();
            this.stuckCheckZ = this.m_20189_();
        }
    }

    /**
     * Zeroes both counters and takes the current position as the new baseline, so the first sample
     * afterwards compares against where the entity was at this call.
     */
    private void resetStuckDetection() {
        this.stuckTimer = 0;
        this.stuckCheckTimer = 0;
        this.stuckCheckX = this.m_20185_();
        this.stuckCheckY = this.m_20186_();
        this.stuckCheckZ = this.m_20189_();
    }

    /*
     * Quebra uma área 5x5x15 a partir da posição do Selralin.
     * A hitbox gigante começa no chão, por isso a quebra
     * parte da posição dos pés e sobe para o alto.
     */
    private void breakObstaclesAroundBody() {
        // floor keeps negative coordinates right: −0.5 becomes −1, not the 0 a bare int cast would
        // give.
        int centerX = (int) Math.floor(this.m_20185_());
        int centerY = (int) Math.floor(this.m_20186_());
        int centerZ = (int) Math.floor(this.m_20189_());

        int brokenBlocks = 0;

        SelralinTest.LOGGER.info("==============================================");
        SelralinTest.LOGGER.info("SELRALIN ANTI-TRAVAMENTO ATIVADO");
        SelralinTest.LOGGER.info(
                "Área: 5x5x15 | Centro: {}, {}, {}",
                centerX,
                centerY,
                centerZ
        );

        // Covers x and z from −2 to 2 and y from 0 to 14 above the feet block, 375 cells, each
        // with its own roll.
        for (int x = -STUCK_BREAK_RADIUS; x <= STUCK_BREAK_RADIUS; x++) {
            for (int z = -STUCK_BREAK_RADIUS; z <= STUCK_BREAK_RADIUS; z++) {
                for (int y = 0; y < STUCK_BREAK_HEIGHT; y++) {
                    int blockX = centerX + x;
                    int blockY = centerY + y;
                    int blockZ = centerZ + z;

                    /*
                     * Mantém uma área grande e agressiva,
                     * mas evita virar apenas um túnel reto.
                     */
                    double horizontalDistance = Math.sqrt(x * x + z * z);

                    double chance;

                    // The center and its 4 straight neighbours (≤ 1.0) get 0.90, the 4 diagonals
                    // at 1.41 and the 4 cells two away in a straight line get 0.65, and the 12
                    // outer cells at 2.24 or 2.83 get 0.40.
                    if (horizontalDistance <= 1.0) {
                        chance = 0.90;
                    } else if (horizontalDistance <= 2.0) {
                        chance = 0.65;
                    } else {
                        chance = 0.40;
                    }

                    /*
                     * Quanto mais alto no 5x5x15, menor a chance.
                     */
                    chance -= y * 0.015;

                    // Jitter of ±0.10 on top of the height penalty: a corner cell at y = 14 has
                    // 0.40 − 0.21 = 0.19, so its final chance falls between 0.09 and 0.29.
                    chance += (this.m_9236_().f_46441_.m_188500_() - 0.5) * 0.20;

                    // Breaks only when a fresh roll in [0, 1) is at most chance, so chance acts as
                    // a probability; at 1 or more the block is always tried, below 0 never.
                    if (this.m_9236_().f_46441_.m_188500_() > chance) {
                        continue;
                    }

                    // Only blocks breakBlock really removed are counted, so air and rejected
                    // blocks don't raise the logged total.
                    if (this.breakBlock(blockX, blockY, blockZ)) {
                        brokenBlocks++;
                    }
                }
            }
        }

        SelralinTest.LOGGER.info(
                "Selralin destruiu {} blocos na área anti-travamento.",
                brokenBlocks
        );

        SelralinTest.LOGGER.info("==============================================");
    }

    /*
     * Sons do Selralin enquanto ele está escondido.
     *
     * Assume-se que os três sons de camuflagem compartilham o mesmo cooldown.
     */
    private void playRandomCamouflagedSound() {
        // Each sound helper returns without playing unless the level is a ServerLevel, which
        // playSelralinSound needs for its player list.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Uniform pick from 0 to 2 with no memory, so the same camouflage sound can repeat back to
        // back, unlike the chase roars.
        int sound = this.m_9236_().f_46441_.m_188503_(3);

        switch (sound) {
            case 0 -> {
                SelralinTest.LOGGER.info("[SOM] CAMOUFLAGED -> roar1");
                this.playSelralinSound(serverLevel, ModSounds.ROAR1.get(), "roar1");
            }
            case 1 -> {
                SelralinTest.LOGGER.info("[SOM] CAMOUFLAGED -> roar2");
                this.playSelralinSound(serverLevel, ModSounds.ROAR2.get(), "roar2");
            }
            case 2 -> {
                SelralinTest.LOGGER.info("[SOM] CAMOUFLAGED -> sonicaura");
                this.playSelralinSound(serverLevel, ModSounds.SONICAURA.get(), "sonicaura");
            }
        }
    }

    /*
     * Som único enquanto ele está emergindo do chão.
     */
    private void playRisingRoar() {
        // Called only from setState, when the state changes into RISING from another state.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        SelralinTest.LOGGER.info("[SOM] RISING -> roar6 iniciado");

        this.playSelralinSound(
                serverLevel,
                ModSounds.ROAR6.get(),
                "roar6"
        );
    }

    /*
     * Sons do Selralin no estado CHASING.
     *
     * Assume-se que os três sons partilham o mesmo cooldown.
     */
    private void playRandomChasingRoar() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        int selected;

        // Rerolls until the pick differs from the last one; with lastChasingRoar at −1 the first
        // roll is always kept. Example: last = 1, a roll of 1 is rejected, and a roll of 2 plays
        // roar5 and becomes the new last.
        do {
            selected = this.m_9236_().f_46441_.m_188503_(3);
        } while (selected == this.lastChasingRoar);

        this.lastChasingRoar = selected;

        switch (selected) {
            case 0 -> {
                SelralinTest.LOGGER.info("[SOM] CHASING -> roar3");
                this.playSelralinSound(
                        serverLevel,
                        ModSounds.ROAR3.get(),
                        "roar3"
                );
            }

            case 1 -> {
                SelralinTest.LOGGER.info("[SOM] CHASING -> roar4");
                this.playSelralinSound(serverLevel,
                        ModSounds.ROAR4.get(),
                        "roar4"
                );
            }

            case 2 -> {
                SelralinTest.LOGGER.info("[SOM] CHASING -> roar5");
                this.playSelralinSound(
                        serverLevel,
                        ModSounds.ROAR5.get(),
                        "roar5"
                );
            }
        }
    }

    /*
     * Sons globais.
     */
    private void playSelralinSound(
            ServerLevel serverLevel,
            SoundEvent sound,
            String soundName
    ) {
        // The position is read once, so every listener gets the same source point and the same
        // distance test.
        double soundX = this.m_20185_();
        double soundY = this.m_20186_();
        double soundZ = this.m_20189_();

        SelralinTest.LOGGER.info("[SOM] ==================================================");
        SelralinTest.LOGGER.info("[SOM] Tocando: {}", soundName);
        SelralinTest.LOGGER.info("[SOM] Estado: {}", this.getState());
        SelralinTest.LOGGER.info("[SOM] Posição: X={}, Y={}, Z={}", soundX, soundY, soundZ);
        SelralinTest.LOGGER.info("[SOM] Raio máximo: {} blocos (32 chunks)", SOUND_RADIUS);
        SelralinTest.LOGGER.info("[SOM] Volume: {}", SELRALIN_SOUND_VOLUME);

        int playersSent = 0;

        // Looks up the registry holder the packet needs; an unregistered SoundEvent throws
        // IllegalStateException before any packet is sent.
        Holder<SoundEvent> soundHolder =
                ForgeRegistries.SOUND_EVENTS.getHolder(sound)
                        .orElseThrow(() -> new IllegalStateException(
                                "SoundEvent não registrado: " + sound.m_11660_()
                        ));

        // A player 300 blocks away gives 90000 ≤ 262144 and gets the packet; one 600 away gives
        // 360000 and is skipped.
        for (ServerPlayer player : serverLevel.m_6907_()) {
            double dx = player.m_20185_() - soundX;
            double dy = player.m_20186_() - soundY;
            double dz = player.m_20189_() - soundZ;

            double distanceSquared = dx * dx + dy * dy + dz * dz;

            if (distanceSquared > SOUND_RADIUS_SQUARED) {
                continue;
            }

            double distance = Math.sqrt(distanceSquared);

            // Each packet carries the entity position, volume 15, pitch 1 and a seed from
            // serverLevel.f_46441_, and goes only to that player's connection.
            player.f_8906_.m_9829_(new ClientboundSoundPacket(
                    soundHolder,
                    SoundSource.HOSTILE,
                    soundX, soundY, soundZ,
                    SELRALIN_SOUND_VOLUME,
                    SELRALIN_SOUND_PITCH,
                    serverLevel.f_46441_.m_188505_()
            ));

            playersSent++;

            SelralinTest.LOGGER.info(
                    "[SOM] -> {} recebeu {} | distância: {} blocos",
                    player.m_36316_().getName(),
                    soundName,
                    String.format("%.1f", distance)
            );
        }

        SelralinTest.LOGGER.info("[SOM] Jogadores que receberam: {}", playersSent);

        if (playersSent == 0) {
            SelralinTest.LOGGER.warn("[SOM] NENHUM jogador dentro de 512 blocos!");
        }

        SelralinTest.LOGGER.info("[SOM] ==================================================");
    }

    /*
     * Chunk loading baseado em CHUNK_RADIUS mais próximo.
     */
    private void keepChunksLoaded() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        int chunkX = this.m_146902_().f_45578_;
        int chunkZ = this.m_146902_().f_45579_;

        // Tickets are touched only on a chunk change. On a change the old 3x3 area is released
        // first and the 9 chunks around the new center are forced after, so chunks shared by both
        // areas end up forced again.
        if (chunkX == this.lastForcedChunkX && chunkZ == this.lastForcedChunkZ) {
            return;
        }

        this.releaseChunksLoaded(serverLevel);
        this.lastForcedChunkX = chunkX;
        this.lastForcedChunkZ = chunkZ;

        SelralinTest.LOGGER.info("==================================================");
        SelralinTest.LOGGER.info("[CHUNKS] Selralin está forçando carregamento de chunks.");
        SelralinTest.LOGGER.info("[CHUNKS] Chunk central: X={}, Z={}", chunkX, chunkZ);
        SelralinTest.LOGGER.info("[CHUNKS] Raio de chunks: {}", CHUNK_RADIUS);

        for (int x = -CHUNK_RADIUS; x <= CHUNK_RADIUS; x++) {
            for (int z = -CHUNK_RADIUS; z <= CHUNK_RADIUS; z++) {
                ChunkPos pos = new ChunkPos(chunkX + x, chunkZ + z);

                // Same level, string and owner as the release call, differing only in the add
                // flag, so releaseChunksLoaded targets exactly these tickets.
                ForgeChunkManager.forceChunk(
                        serverLevel,
                        "venominus",
                        this,
                        pos.f_45578_,
                        pos.f_45579_,
                        true,
                        true
                );

                SelralinTest.LOGGER.info(
                        "[CHUNKS] FORÇADO -> Chunk X={}, Z={}",
                        pos.f_45578_,
                        pos.f_45579_
                );
            }
        }

        SelralinTest.LOGGER.info(
                "[CHUNKS] Total de chunks forçados nesta atualização: {}",
                (CHUNK_RADIUS * 2 + 1) * (CHUNK_RADIUS * 2 + 1)
        );

        SelralinTest.LOGGER.info("==================================================");
    }

    /**
     * Repeats the forceChunk call with add set to false for the 3x3 area around the recorded
     * center. It doesn't reset lastForcedChunkX/Z; keepChunksLoaded overwrites them right after.
     */
    private void releaseChunksLoaded(ServerLevel serverLevel) {
        if (this.lastForcedChunkX == Integer.MIN_VALUE) {
            return;
        }

        for (int x = -CHUNK_RADIUS; x <= CHUNK_RADIUS; x++) {
            for (int z = -CHUNK_RADIUS; z <= CHUNK_RADIUS; z++) {
                ForgeChunkManager.forceChunk(serverLevel, "venominus", this, this.lastForcedChunkX + x, this.lastForcedChunkZ + z, false, true);
            }
        }
    }

    /**
     * Releases the forced chunks before the base removal runs, so every removal that passes
     * through this method leaves no tickets from this entity.
     */
    @Override
    public void m_142687_(RemovalReason reason) {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            this.releaseChunksLoaded(serverLevel);
        }

        super.m_142687_(reason);
    }

    /**
     * Per CHASING tick it finds the nearest player within 1024 blocks, builds a horizontal heading
     * and lets getSafeChaseDirection swap in a detour. Then it decides on digging, sets motion,
     * tries a jump and turns, and last it hits if allowed. The target is looked up afresh every
     * tick, so it follows whichever player is nearest.
     */
    private void chasePlayer() {
        Player target = this.m_9236_().m_45930_(this, 1024.0);

        if (target == null) {
            return;
        }

        // If m_7500_ or m_5833_ is true for the target, nothing is set this tick.
        if (target.m_7500_() || target.m_5833_()) {
            return;
        }

        // Speed adds 0.002 per block of 3D distance to 0.10 and caps at 0.60 from 250 blocks on;
        // 100 blocks gives 0.30, 40 blocks 0.18.
        double distance = this.m_20270_(target);

        double horizontalDistance = Math.sqrt(
                Math.pow(this.m_20185_() - target.m_20185_(), 2.0)
                        + Math.pow(this.m_20189_() - target.m_20189_(), 2.0)
        );

        /*
         * Velocidade progressiva.
         */
        double speed = 0.10 + Math.min(distance * 0.002, 0.5);

        /*
         * Vetor horizontal até o jogador.
         */
        Vec3 direction = new Vec3(
                target.m_20185_() - this.m_20185_(),
                0.0,
                target.m_20189_() - this.m_20189_()
        );

        // Normalizes only a vector with length; with the player straight above or below, direction
        // stays zero, which later disables detours, jumping and turning.
        if (direction.m_82556_() > 0.0001) {
            direction = direction.m_82541_();
        }

        /*
         * Muitas vezes o jogador está do outro lado de um buraco.
         *
         * Em vez de correr até a borda e cair, o Selralin tenta contornar.
         */
        Vec3 safeDirection = this.getSafeChaseDirection(
                direction,
                target
        );

        if (safeDirection != null) {
            direction = safeDirection;
        }

        // Positive when the entity is above the player; only that case can start a dig.
        double heightDifference = this.m_20186_() - target.m_20186_();

        boolean canAttack = this.canHitPlayer(target)
                && this.attackCooldown <= 0;

        // Horizontal distance only, so this holds within 3 blocks sideways whatever the height
        // gap.
        boolean directlyAbovePlayer = horizontalDistance <= 3.0;

        /*
         * Escavação vertical.
         */
        if (directlyAbovePlayer && !canAttack && heightDifference > 0.0) {
            // A dig pass needs all of these: within 3 blocks sideways, no attack possible, entity
            // higher, breakable blocks in the column between, and breakCooldown at 0. Each pass
            // sets the cooldown to 40, so the shaft deepens one batch of layers every 40 ticks.
            if (this.hasBlocksBetweenVertically(target) && this.breakCooldown <= 0) {
                this.beginDownwardExcavation();
                this.breakBlocksDownwards();
                this.breakCooldown = STUCK_BREAK_COOLDOWN;
            }
        } else if (this.excavatingDownwards) {
            // Losing any position condition ends the dig. While still above with no blocks between
            // or the cooldown running, the flag stays as it was and the entity keeps holding
            // still.
            this.stopDownwardExcavation();
        }

        if (this.excavatingDownwards) {
            this.m_20334_(0.0, 0.0, 0.0);
        } else {
            this.m_20334_(
                    direction.f_82479_ * speed,
                    this.m_20184_().f_82480_,
                    direction.f_82481_ * speed
            );
        }

        // No jump while digging, because motion was just zeroed to keep the entity on the anchor.
        if (!this.excavatingDownwards) {
            this.tryJumpToPlayer(direction);
        }

        /*
         * Rotação suave em direção ao jogador.
         */
        if (direction.m_82556_() > 0.0001) {
            // atan2(z, x) is the angle from the +X axis; subtracting 90 turns it into this yaw.
            // Heading (0, 0, 1) gives 90 − 90 = 0, and heading (−1, 0, 0) gives 180 − 90 = 90.
            float targetYaw = (float) (
                    Math.atan2(direction.f_82481_, direction.f_82479_)
                            * 180.0
                            / Math.PI
                            - 90.0
            );

            // Turns at most 5 degrees per tick, so a full 180 degree turn takes 36 ticks.
            this.m_146922_(this.approachRotation(this.m_146908_(), targetYaw, 5.0F));
        }

        /*
         * Dano.
         */
        if (canAttack) {
            // Damage is half of what target.m_21233_ returns, from a source that
            // m_269291_().m_269333_ builds with this entity.
            target.m_6469_(
                    this.m_269291_().m_269333_(this),
                    target.m_21233_() / 2.0F
            );

            // Pushes away from the entity; when both positions coincide, the zero vector isn't
            // normalized and only the 0.25 upward part applies.
            Vec3 knockback = target.m_20182_().m_82546_(this.m_20182_());

            if (knockback.m_82556_() > 0.0001) {
                knockback = knockback.m_82541_();
            }

            target.m_5997_(
                    knockback.f_82479_ * 1.4,
                    0.25,
                    knockback.f_82481_ * 1.4
            );

            // 40 ticks between hits, 2 s at 20 ticks/s; the tick counts it down before chasePlayer
            // reads it.
            this.attackCooldown = 40;
        }
    }

    /*
     * Evita cair em buracos, precipícios e áreas abaixo perto demais do chão.
     */
    private Vec3 getSafeChaseDirection(Vec3 originalDirection, Player target) {
        // Choice order: a still-valid stored detour, the direct heading, a safe side, a safe
        // diagonal, and finally the direct heading even though it is dangerous. A zero heading is
        // returned as is.
        if (originalDirection.m_82556_() <= 0.0001) {
            return originalDirection;
        }

        /*
         * Se ainda existir direção anterior memorizada
         * por obstáculo, tenta mantê-la por alguns ticks.
         */
        if (this.obstacleAvoidanceDirection != null && this.obstacleAvoidanceTimer > 0) {
            // The timer counts calls, one per tick, and the stored detour is rechecked each time;
            // one found dangerous is dropped and the normal search below runs in the same call.
            this.obstacleAvoidanceTimer--;

            if (!this.isDangerousDropAhead(this.obstacleAvoidanceDirection)) {
                return this.obstacleAvoidanceDirection;
            }

            this.obstacleAvoidanceDirection = null;
        }

        /*
         * Se a direção direta for segura,
         * o comportamento normal continua.
         */
        if (!this.isDangerousDropAhead(originalDirection)) {
            return originalDirection;
        }

        /*
         * Caso haja algum buraco/precipício,
         * tenta contornar andando para os
         * lados até ficar alinhado com o jogador.
         */
        SelralinTest.LOGGER.info("Selralin detectou um buraco/queda à frente. Procurando caminho alternativo.");

        // left and right are the heading turned 90 degrees each way in the horizontal plane:
        // heading (1, 0, 0) gives left (0, 0, 1) and right (0, 0, −1).
        Vec3 left = new Vec3(
                -originalDirection.f_82481_,
                0.0,
                originalDirection.f_82479_
        );

        Vec3 right = new Vec3(
                originalDirection.f_82481_,
                0.0,
                -originalDirection.f_82479_
        );

        left = left.m_82541_();
        right = right.m_82541_();

        boolean leftSafe = this.isSidePathSafe(
                left,
                originalDirection
        );

        boolean rightSafe = this.isSidePathSafe(
                right,
                originalDirection
        );

        // When both sides pass, the one with the larger dot product toward the target wins, and
        // ties go to left.
        if (leftSafe && rightSafe) {
            /*
             * Se os dois lados são seguros,
             * escolhe o lado mais alinhado com o jogador.
             */
            double leftScore = this.getDirectionScore(left, target);
            double rightScore = this.getDirectionScore(right, target);

            if (leftScore >= rightScore) {
                this.obstacleAvoidanceDirection = left;
            } else {
                this.obstacleAvoidanceDirection = right;
            }

            // Without a stored detour, the next tick would test the blocked direct heading again
            // and could flip between choices; for 25 calls the stored side is kept while it stays
            // clear.
            this.obstacleAvoidanceTimer = 25;
            return this.obstacleAvoidanceDirection;
        }

        if (leftSafe) {
            this.obstacleAvoidanceDirection = left;
            this.obstacleAvoidanceTimer = 25;
            return left;
        }

        if (rightSafe) {
            this.obstacleAvoidanceDirection = right;
            this.obstacleAvoidanceTimer = 25;
            return right;
        }

        /*
         * Caso os lados também sejam perigosos,
         * tenta ir diagonalmente.
         */
        Vec3 leftForward = originalDirection.m_82549_(left.m_82490_(0.75)).m_82541_();
        // Diagonals blend the heading with 0.75 of a side: heading (1, 0, 0) plus 0.75·(0, 0, 1),
        // normalized, is (0.8, 0, 0.6), about 37 degrees off the direct line. They are tried only
        // when both side paths fail, left first.
        Vec3 rightForward = originalDirection.m_82549_(right.m_82490_(0.75)).m_82541_();

        if (!this.isDangerousDropAhead(leftForward)) {
            this.obstacleAvoidanceDirection = leftForward;
            this.obstacleAvoidanceTimer = 20;
            return leftForward;
        }

        if (!this.isDangerousDropAhead(rightForward)) {
            this.obstacleAvoidanceDirection = rightForward;
            this.obstacleAvoidanceTimer = 20;
            return rightForward;
        }

        /*
         * Se todas as direções forem perigosas,
         * não muda de direção e deixa a gravidade resolver.
         */
        this.obstacleAvoidanceDirection = null;
        // Clearing the memory makes the next tick search again from scratch.
        this.obstacleAvoidanceTimer = 0;
        return originalDirection;
    }

    /*
     * Verifica se há uma queda perigosa à frente.
     *
     * Queda de até 3 blocos é aceitável.
     * Maior que isso é considerado perigoso.
     */
    private boolean isDangerousDropAhead(Vec3 direction) {
        // Samples ground 1, 2, 3 and 4 blocks along the heading from the current position; one
        // sample with no ground found or with ground more than 3 below the feet makes the whole
        // heading dangerous. A zero heading counts as not dangerous.
        if (direction.m_82556_() <= 0.0001) {
            return false;
        }

        // Normalizing makes each step exactly one block whatever length the caller passed.
        direction = direction.m_82541_();

        for (int distance = 1; distance <= HOLE_LOOK_AHEAD; distance++) {
            double checkX = this.m_20185_() + direction.f_82479_ * distance;
            double checkZ = this.m_20189_() + direction.f_82481_ * distance;

            int groundY = this.findGroundBelow(
                    checkX,
                    this.m_20186_(),
                    checkZ
            );

            /*
             * Se não houver chão.
             */
            if (groundY == Integer.MIN_VALUE) {
                return true;
            }

            // With feet at Y = 64.0, ground at 61 gives a drop of 3 and is allowed, while ground
            // at 60 gives 4 and is dangerous. Ground above the feet gives a negative drop, so a
            // wall ahead never counts as a drop.
            double verticalDrop = this.m_20186_() - groundY;

            if (verticalDrop > MAX_SAFE_DROP) {
                return true;
            }
        }

        return false;
    }

    /*
     * Procura o bloco de chão imediatamente abaixo de uma posição futura.
     */
    private int findGroundBelow(double x, double y, double z) {
        // Scans from one block above the feet down to 12 below that start, cut off by the level's
        // m_141937_, so at most 13 heights are tested. Feet at 64.3 give startY 65 and a lowest
        // check at 53.
        int startY = (int) Math.floor(y) + 1;

        int minimumY = Math.max(
                this.m_9236_().m_141937_(),
                startY - 12
        );

        for (int checkY = startY; checkY >= minimumY; checkY--) {
            BlockPos pos = BlockPos.m_274561_(x, checkY, z);
            BlockState state = this.m_9236_().m_8055_(pos);

            // Any non-empty fluid counts as ground at its own block, so liquid below is treated as
            // standable at that height.
            if (!state.m_60819_().m_76178_()) {
                return checkY;
            }

            // A block that fails m_60795_ and whose m_60812_ shape isn't empty by m_83281_ returns
            // checkY + 1, the height just above it; other blocks are passed through.
            if (!state.m_60795_()
                    && !state.m_60812_(this.m_9236_(), pos).m_83281_()) {
                return checkY + 1;
            }
        }

        // Integer.MIN_VALUE is the no-ground marker both callers test for.
        return Integer.MIN_VALUE;
    }

    /*
     * Testa se um caminho lateral permite seguir em direção ao jogador
     * sem imediatamente encontrar outra queda perigosa.
     */
    private boolean isSidePathSafe(Vec3 sideDirection, Vec3 forwardDirection) {
        // Walks 1 to 5 blocks sideways, skipping spots with no ground or a drop over 3. At an
        // acceptable spot it tests the side heading bent 0.35 toward forward, but that test runs
        // from the entity's current position and the bent heading is the same at every distance,
        // so the first acceptable spot decides the result.
        sideDirection = sideDirection.m_82541_();

        for (int distance = 1; distance <= SIDE_CHECK_DISTANCE; distance++) {
            double x = this.m_20185_() + sideDirection.f_82479_ * distance;
            double z = this.m_20189_() + sideDirection.f_82481_ * distance;

            int groundY = this.findGroundBelow(
                    x,
                    this.m_20186_(),
                    z
            );

            if (groundY == Integer.MIN_VALUE) {
                continue;
            }

            double drop = this.m_20186_() - groundY;

            if (drop > MAX_SAFE_DROP) {
                continue;
            }

            /*
             * Verifica se, a partir dessa posição lateral,
             * existe uma continuação segura para o jogador.
             */
            Vec3 testDirection = sideDirection
                    .m_82549_(forwardDirection.m_82490_(0.35))
                    .m_82541_();

            if (!this.isDangerousDropAhead(testDirection)) {
                return true;
            }
        }

        return false;
    }

    /*
     * Avalia se uma direção aponta melhor na direção do jogador.
     */
    private double getDirectionScore(Vec3 direction, Player target) {
        // Dot product of the heading with the unit vector toward the target, ignoring height: 1 is
        // straight at the player, 0 sideways, −1 away. A target at the same X and Z scores 0.
        Vec3 toTarget = new Vec3(
                target.m_20185_() - this.m_20185_(),
                0.0,
                target.m_20189_() - this.m_20189_()
        );

        if (toTarget.m_82556_() <= 0.0001) {
            return 0.0;
        }

        toTarget = toTarget.m_82541_();

        return direction.f_82479_ * toTarget.f_82479_
                + direction.f_82481_ * toTarget.f_82481_;
    }

    /*
     * Fixa X/Y/Z iniciais, evitando translações pequenas.
     */
    private void beginDownwardExcavation() {
        // Records the anchor only on the first call of a dig; later calls reuse it. Every call
        // passes the anchor to m_6034_ and zeroes motion, so the entity stays on one vertical
        // line.
        if (!this.excavatingDownwards) {
            this.excavatingDownwards = true;
            this.excavationX = this.m_20185_();
            this.excavationY = this.m_20186_();
            this.excavationZ = this.m_20189_();

            SelralinTest.LOGGER.info(
                    "Selralin iniciou escavação vertical mantendo X = {}, Y = {}, Z = {}",
                    this.excavationX,
                    this.excavationY,
                    this.excavationZ
            );
        }

        this.m_6034_(
                this.excavationX,
                this.excavationY,
                this.excavationZ
        );

        this.m_20334_(0.0, 0.0, 0.0);
    }

    /**
     * Only clears the flag; the anchor values remain and are overwritten when the next dig begins.
     */
    private void stopDownwardExcavation() {
        if (this.excavatingDownwards) {
            SelralinTest.LOGGER.info("Selralin terminou escavação vertical.");
        }

        this.excavatingDownwards = false;
    }

    /**
     * Scans the column at the entity's own block X and Z, from one above the player's block Y to
     * one below the entity's: player at 50 and entity at 70 scans 51 to 69. With no such range it
     * reports false. A non-air block counts when its m_60800_ value is 0 or more, the same test
     * breakBlock uses.
     */
    private boolean hasBlocksBetweenVertically(Player player) {
        int startY = player.m_20183_().m_123342_() + 1;
        int endY = this.m_20183_().m_123342_() - 1;

        if (endY <= startY) {
            return false;
        }

        int centerX = this.m_20183_().m_123341_();
        int centerZ = this.m_20183_().m_123343_();

        for (int y = startY; y <= endY; y++) {
            BlockPos pos = new BlockPos(centerX, y, centerZ);
            BlockState state = this.m_9236_().m_8055_(pos);

            if (state.m_60795_()) {
                continue;
            }

            if (state.m_60800_(this.m_9236_(), pos) >= 0.0F) {
                return true;
            }
        }

        return false;
    }

    /**
     * Counts air by m_60795_ in a 7x5x7 box around the player's block, 245 cells; the 0.45
     * threshold needs at least 111 air cells, since 110/245 is about 0.449.
     */
    private boolean isPlayerInOpenSpace(Player player) {
        BlockPos center = player.m_20183_();

        int airBlocks = 0;
        int totalBlocks = 0;

        for (int x = -3; x <= 3; x++) {
            for (int y = -2; y <= 2; y++) {
                for (int z = -3; z <= 3; z++) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    totalBlocks++;

                    if (this.m_9236_().m_8055_(pos).m_60795_()) {
                        airBlocks++;
                    }
                }
            }
        }

        double airRatio = (double) airBlocks / totalBlocks;

        /*
         * Esta é uma verificação leve para determinar
         * se o jogador está em lugar aberto.
         *
         * Mesmo se houver teto, ambientes amplos têm mais ar.
         */
        return airRatio >= 0.45;
    }

    /**
     * First the player's position must be inside the enlarged box. Then a ray from 60 above the
     * entity to 1 above the player must meet no block collider, with fluids ignored. If it is
     * blocked, the attack still counts when the player is in open space and a ray from 20 above
     * the entity reaches any of six points around the player.
     */
    private boolean canHitPlayer(Player player) {
        AABB attackBox = this.m_20191_()
                .m_82377_(50.0, 125.0, 50.0)
                .m_82363_(0.0, -25.0, 0.0);

        if (!attackBox.m_82390_(player.m_20182_())) {
            return false;
        }

        Vec3 start = this.m_20182_().m_82520_(0.0, 60.0, 0.0);
        Vec3 end = player.m_20182_().m_82520_(0.0, 1.0, 0.0);

        HitResult result = this.m_9236_().m_45547_(
                new ClipContext(
                        start,
                        end,
                        ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE,
                        this
                )
        );

        // MISS means the ray reached its end point without hitting a block, which counts as a
        // clear view.
        if (result.m_6662_() == HitResult.Type.MISS) {
            return true;
        }

        /*
         * Em cavernas, túneis ou áreas deslocadas, o raycast pode bater em
         * pedras mesmo com o jogador visível.
         *
         * Alternativa simples:
         * O ataque não fica preso à linha reta. Se o jogador estiver em lugar
         * aberto, o Selralin permite ataque se houver visão livre até
         * qualquer um dos pontos em attackPoints.
         */
        if (!this.isPlayerInOpenSpace(player)) {
            return false;
        }

        // Points 2 blocks off on each horizontal axis and one 3 above let a ray get past edges
        // that block the torso line; the first clear one is enough.
        Vec3[] attackPoints = {

                /*
                 * Centro do torso.
                 */
                player.m_20182_().m_82520_(0.0, 1.0, 0.0),

                /*
                 * Úteis para pular contornos do terreno.
                 */
                player.m_20182_().m_82520_(2.0, 1.0, 0.0),
                player.m_20182_().m_82520_(-2.0, 1.0, 0.0),
                player.m_20182_().m_82520_(0.0, 1.0, 2.0),
                player.m_20182_().m_82520_(0.0, 1.0, -2.0),

                /*
                 * Próxima da cabeça.
                 */
                player.m_20182_().m_82520_(0.0, 3.0, 0.0)
        };

        for (Vec3 point : attackPoints) {
            HitResult openResult =
                    this.m_9236_().m_45547_(
                    new ClipContext(
                            this.m_20182_().m_82520_(0.0, 20.0, 0.0),
                            point,
                            ClipContext.Block.COLLIDER,
                            ClipContext.Fluid.NONE,
                            this
                    )
            );

            if (openResult.m_6662_() == HitResult.Type.MISS) {
                return true;
            }
        }

        return false;
    }

    /**
     * Acts only when m_20096_ is true and the heading isn't zero. It scans the two columns 1 and 2
     * steps ahead from the feet block at offsets 0 to 30 and keeps the highest blocking offset +
     * 1; a blocking block anywhere in that range counts, even one far overhead.
     */
    private void tryJumpToPlayer(Vec3 direction) {
        if (!this.m_20096_()) {
            return;
        }

        if (direction.m_82556_() <= 0.0001) {
            return;
        }

        Vec3 start = this.m_20182_().m_82520_(
                0.0,
                1.0,
                0.0
        );

        int obstacleHeight = 0;

        /*
         * Verificação forward para
         * identificar obstáculos.
         *
         * O pulo fica mais forte quanto mais alto for o obstáculo.
         */
        for (int distance = 1; distance <= 2; distance++) {
            BlockPos checkPos = BlockPos.m_274561_(
                    start.f_82479_ + direction.f_82479_ * distance,
                    this.m_20183_().m_123342_(),
                    start.f_82481_ + direction.f_82481_ * distance
            );

            for (int y = 0; y <= 30; y++) {
                BlockPos block = checkPos.m_6630_(y);
                BlockState state = this.m_9236_().m_8055_(block);

                if (!state.m_60795_()
                        && !state.m_60812_(this.m_9236_(), block).m_83281_()) {
                    // A blocking block at offset 4 gives a height of 5; one at offset 30 gives 31,
                    // which the clamp below cuts to 30.
                    obstacleHeight = Math.max(obstacleHeight, y + 1);
                }
            }
        }

        if (obstacleHeight <= 0) {
            return;
        }

        if (obstacleHeight > 30) {
            obstacleHeight = 30;
        }

        // Height 1 gives 0.63 and height 10 gives 1.35; from height 29 on (0.55 + 29·0.08 = 2.87)
        // the value is capped at 2.8.
        double jumpPower = 0.55 + obstacleHeight * 0.08;

        if (jumpPower > 2.8) {
            jumpPower = 2.8;
        }

        // The horizontal parts set by chasePlayer this tick are kept; only the vertical part is
        // replaced.
        this.m_20334_(
                this.m_20184_().f_82479_,
                jumpPower,
                this.m_20184_().f_82481_
        );

        this.f_19812_ = true;
    }

    /**
     * Wraps the gap into the −180 to 180 range so the shorter way round is taken, then clamps it
     * to ±maxChange. Current 170 and target −170 give −340, wrapped to +20, clamped to +5, result
     * 175. A result outside −180 to 180 is wrapped again on the next call.
     */
    private float approachRotation(float current, float target, float maxChange) {
        float difference = target - current;

        while (difference >= 180.0F) {
            difference -= 360.0F;
        }

        while (difference <= -180.0F) {
            difference += 360.0F;
        }

        if (difference > maxChange) {
            difference = maxChange;
        }

        if (difference < -maxChange) {
            difference = -maxChange;
        }

        return current + difference;
    }

    /*
     * Breaker inferior para o Mountain Selralin.
     *
     * Ele escava para baixo até alcançar aproximadamente a altura do jogador.
     */
    private void breakBlocksDownwards() {
        // Needs a nearest player within 1024 blocks who is lower than the entity; otherwise it
        // returns without digging or moving.
        Player player = this.m_9236_().m_45930_(this, 1024.0);

        if (player == null) {
            return;
        }

        if (this.m_20186_() <= player.m_20186_()) {
            return;
        }

        if (!this.excavatingDownwards) {
            this.beginDownwardExcavation();
        }

        // Layers start one below the anchor and go 5 deep: anchor Y 70.0 breaks Y 69 down to 65.
        int centerX = (int) Math.floor(this.excavationX);
        int centerY = (int) Math.floor(this.excavationY) - 1;
        int centerZ = (int) Math.floor(this.excavationZ);

        /*
         * Área 7x7x5 abaixo do Selralin.
         *
         * A escavação prioriza o centro e cria um poço largo,
         * mas permite algumas falhas nas bordas.
         */
        for (int x = -3; x <= 3; x++) {
            // 7x5x7 = 245 rolls. Distance ≤ 1.5 covers the center with its 4 straight and 4
            // diagonal neighbours (0.95); ≤ 2.5 covers the 12 cells two away straight or two and
            // one off (0.70); the other 28 get 0.35.
            for (int y = 0; y < 5; y++) {
                for (int z = -3; z <= 3; z++) {
                    double horizontalDistance = Math.sqrt(x * x + z * z);

                    double chance;

                    if (horizontalDistance <= 1.5) {
                        chance = 0.95;
                    } else if (horizontalDistance <= 2.5) {
                        chance = 0.70;
                    } else {
                        chance = 0.35;
                    }

                    /*
                     * Quanto mais baixo, menor a chance.
                     */
                    chance -= y * 0.08;

                    // Depth costs 0.08 per layer: the center at the lowest layer has 0.95 − 0.32 =
                    // 0.63 ± 0.10, while outer cells there fall to 0.03 ± 0.10.
                    chance += (this.m_9236_().f_46441_.m_188500_() - 0.5) * 0.20;

                    if (this.m_9236_().f_46441_.m_188500_() > chance) {
                        continue;
                    }

                    // The result is ignored; a block that isn't broken stays, and the descent loop
                    // below stops on it.
                    this.breakBlock(
                            centerX + x,
                            centerY - y,
                            centerZ + z
                    );
                }
            }
        }

        /*
         * Desce pelo poço já aberto no centro, até a altura do jogador.
         */
        while (this.excavationY > player.m_20186_()
                && this.m_9236_().m_8055_(BlockPos.m_274561_(this.excavationX, this.excavationY - 1.0, this.excavationZ)).m_60795_()) {
            // Lowers the anchor one block at a time while the block just under it is air and it is
            // still above the player. Anchor 70.0 and player 60, with 69 and 68 now air and 67
            // solid, end at 68.0; the next pass digs 67 to 63.
            this.excavationY -= 1.0;
        }

        // The lowered anchor is applied with zero motion, so the entity moves down with the shaft
        // while gravity stays off.
        this.m_6034_(
                this.excavationX,
                this.excavationY,
                this.excavationZ
        );

        this.m_20334_(0.0, 0.0, 0.0);
    }

    /**
     * A 5 by 5 box around the feet reaching 120 blocks up, a fixed height not tied to the 15-block
     * hitbox.
     */
    private AABB getSelralinPresenceBox() {
        return new AABB(
                this.m_20185_() - 2.5,
                this.m_20186_(),
                this.m_20189_() - 2.5,

                this.m_20185_() + 2.5,
                this.m_20186_() + 120.0,
                this.m_20189_() + 2.5
        );
    }

    /**
     * Only the first call arms the countdown, so repeated CHASING ticks don't restart it from 0.
     */
    private void startDespawnTimer() {
        if (!this.waitingDespawn) {
            this.waitingDespawn = true;
            this.despawnTimer = 0;
            SelralinTest.LOGGER.info("Mountain Selralin iniciou sequência de despawn.");
        }
    }

    /**
     * Gives each player from the level's m_6907_ list, not only nearby ones, MobEffects.f_216964_
     * for 40 ticks at amplifier 1, then calls m_146870_. Every tick caller returns right after, so
     * nothing else runs for the entity that tick.
     */
    private void selralinDespawn() {
        SelralinTest.LOGGER.info("Mountain Selralin iniciando despawn!");

        for (Player player : this.m_9236_().m_6907_()) {
            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_216964_,
                    40,
                    1
            ));
        }

        this.m_146870_();
    }

    /**
     * Leaves air and blocks with a negative m_60800_ value untouched and returns false; otherwise
     * it returns the result of the level's m_46953_ with true and this entity, so callers count
     * only real removals.
     */
    private boolean breakBlock(int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        BlockState state = this.m_9236_().m_8055_(pos);

        if (state.m_60795_()) {
            return false;
        }

        if (state.m_60800_(this.m_9236_(), pos) < 0.0F) {
            return false;
        }

        return this.m_9236_().m_46953_(
                pos,
                true,
                this
        );
    }

    /**
     * The flag only matters while CAMOUFLAGED; the log fires only when the value changes.
     */
    public void setPlayerLooking(boolean looking) {
        if (looking != this.playerLooking) {
            SelralinTest.LOGGER.info("PlayerLooking = {}", looking);
        }

        this.playerLooking = looking;
    }

    public State getState() {
        return State.values()[
                this.f_19804_.m_135370_(STATE)
        ];
    }

    /**
     * Calling it with the current state still runs the resets: RISING zeroes risingTimer but skips
     * the roar, and CHASING restarts the 120-tick entry delay. Leaving CHASING clears digging,
     * detour memory and stuck tracking, but not the despawn countdown or chunk tickets.
     */
    public void setState(State state) {
        State oldState = this.getState();

        this.f_19804_.m_135381_(
                STATE,
                state.ordinal()
        );

        if (state == State.RISING || state == State.CHASING) {
            this.ignoreTimer = 0;
            this.lookTimer = 0;
        }

        /*
         * Som de emersão.
         *
         * Toca apenas uma vez ao entrar em RISING.
         */
        if (state == State.RISING) {
            this.risingTimer = 0;

            // oldState was read before the write, so this compares against the state being left.
            if (oldState != State.RISING) {
                this.playRisingRoar();
            }
        }

        /*
         * Ao entrar em CHASING, estabelece uma diferença
         * curta em relação ao último som de camuflagem.
         */
        if (state == State.CHASING) {
            this.lastChasingRoar = -1;
            this.chasingRoarCooldown = CHASING_ENTRY_SOUND_COOLDOWN;
            this.obstacleAvoidanceDirection = null;
            this.obstacleAvoidanceTimer = 0;
            this.resetStuckDetection();
        }

        if (state != State.CHASING) {
            this.excavatingDownwards = false;
            this.obstacleAvoidanceDirection = null;
            this.obstacleAvoidanceTimer = 0;
            this.resetStuckDetection();
        }

        SelralinTest.LOGGER.info(
                "Mountain Selralin mudou de {} para {}",
                oldState,
                state
        );
    }

    /**
     * Only damage from a source in DamageTypeTags.f_268738_ reaches the base handler; anything
     * else is dropped and reported with false.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            return super.m_6469_(source, amount);
        }

        return false;
    }

    /**
     * Returns false for any distance; removal is left to the distance, height and timer rules in
     * m_8119_.
     */
    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    /**
     * Empty, so the inherited m_6043_ body never runs for this entity.
     */
    @Override
    public void m_6043_() {
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    /**
     * Also empty, which drops the inherited m_6138_ body.
     */
    @Override
    protected void m_6138_() {
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21640_;
    }
}
