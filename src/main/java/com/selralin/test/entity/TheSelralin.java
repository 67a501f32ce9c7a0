/*
 * Runs a hostile entity as a three-state machine held in synced entity data: IDLE moves to SEEKING
 * on its first server tick, SEEKING holds still for 100 ticks while a synced timer feeds
 * getSeekingProgress, and CHASING steers toward a player looked up within a 1024 range. Per-tick
 * logic runs only when the level's f_46443_ flag is false, in a fixed order: cooldowns count down,
 * a 3x3 area of chunks around the entity is forced, then the current state is handled. In CHASING
 * each tick advances a despawn timer, checks for being stuck, may roar, and calls chasePlayer.
 * chasePlayer in turn avoids drops, jumps over walls, digs down onto a player below, and strikes
 * when a ray test allows it. The entity removes itself after 9600 chase ticks, and its chunk
 * tickets are released on removal.
 */
package com.selralin.test.entity;

import com.selralin.test.SelralinTest;
import com.selralin.test.NetworkHandler;
import com.selralin.test.network.TheSelralinRoarShakePacket;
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
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

public class TheSelralin extends Monster {
    public enum State {
        IDLE,
        SEEKING,
        CHASING
    }
    /**
     * Holds the ordinal of the current State; getState indexes State.values() with it, so
     * reordering the enum constants changes what stored values mean.
     */
    private static final EntityDataAccessor<Integer> STATE = SynchedEntityData.m_135353_(
            TheSelralin.class,
            EntityDataSerializers.f_135028_
    );
    /**
     * Synced copy of seekingTimer, written every SEEKING tick, so that getSeekingTimer and
     * getSeekingProgress can read the count from the entity data.
     */
    private static final EntityDataAccessor<Integer> SEEKING_TIMER = SynchedEntityData.m_135353_(
            TheSelralin.class,
            EntityDataSerializers.f_135028_
    );
    /**
     * Length of SEEKING in ticks and also the denominator of getSeekingProgress, so both always
     * agree.
     */
    private static final int SEEKING_DURATION = 100;
    /**
     * Incremented only in the SEEKING branch of the tick; setState zeroes it both on entering and
     * on leaving SEEKING.
     */
    private int seekingTimer = 0;
    /**
     * Set to 40 after each hit and lowered once per server tick; a hit is allowed only when it is
     * zero or below.
     */
    private int attackCooldown = 0; // Cooldown de ataque
    /**
     * Counts chase ticks; it is logged every 100 ticks and triggers selralinDespawn at 9600.
     */
    private int despawnTimer = 0;
    /**
     * Makes startDespawnTimer zero despawnTimer only once per chase; setState clears it on
     * entering CHASING so the next chase starts from zero.
     */
    private boolean waitingDespawn = false;
    /**
     * Position taken at the last stuck check; the next check measures movement against it.
     */
    private double stuckCheckX = 0.0D;
    private double stuckCheckY = 0.0D;
    private double stuckCheckZ = 0.0D;
    /**
     * Grows by STUCK_CHECK_INTERVAL for each check that shows too little movement and drops to
     * zero on any check that shows enough.
     */
    private int stuckTimer = 0;
    private int stuckCheckTimer = 0;
    /**
     * With these values a check runs every 10 ticks, six checks in a row moving under 0.12 blocks
     * reach 60, and that breaks blocks in a column 5 by 5 wide and 15 high; afterwards at least 40
     * ticks pass before the next break or dig round.
     */
    private static final int STUCK_CHECK_INTERVAL = 10;
    private static final int STUCK_TIME_REQUIRED = 60;
    private static final double MIN_MOVEMENT_TO_NOT_BE_STUCK = 0.12D;
    private static final int STUCK_BREAK_RADIUS = 2;
    private static final int STUCK_BREAK_HEIGHT = 15;
    private static final int STUCK_BREAK_COOLDOWN = 40;
    private int breakCooldown = 0;
    /**
     * Roars repeat every 400 chase ticks; setState sets the cooldown to the 120 entry value, so
     * the first roar comes 120 ticks into a chase.
     */
    private static final int CHASING_ROAR_COOLDOWN = 400;
    private static final int CHASING_ENTRY_SOUND_COOLDOWN = 120;
    private int chasingRoarCooldown = 0;
    /**
     * 512 blocks; the square, 262144, is compared with squared player distances so no square root
     * is taken for players out of range.
     */
    private static final double SOUND_RADIUS = 64.0D * 8.0D;
    private static final double SOUND_RADIUS_SQUARED = SOUND_RADIUS * SOUND_RADIUS;
    /**
     * The shake reaches 1024 blocks, twice the sound radius, so players between 512 and 1024
     * blocks away get the shake packet but no sound packet.
     */
    private static final double ROAR_SHAKE_RADIUS = 1024.0D;
    private static final double ROAR_SHAKE_RADIUS_SQUARED = ROAR_SHAKE_RADIUS * ROAR_SHAKE_RADIUS;
    /**
     * Sent in every sound packet; the pitch also stretches the shake duration in
     * playSelralinSound.
     */
    private static final float SELRALIN_SOUND_VOLUME = 18.0F;
    private static final float SELRALIN_SOUND_PITCH = 0.95F;
    /**
     * Index of the previous roar; -1 means none yet, so the first draw of a chase accepts any
     * value.
     */
    private int lastChasingRoar = -1;
    /**
     * While true, chasePlayer and the end of the tick zero all motion, and stuck detection is
     * reset each tick instead of run.
     */
    private boolean excavatingDownwards = false;

    /**
     * Anchor the entity is pinned to while digging; breakBlocksDownwards lowers excavationY as the
     * shaft opens.
     */
    private double excavationX = 0.0D;
    private double excavationY = 0.0D;
    private double excavationZ = 0.0D;
    /**
     * A radius of 1 forces a 3x3 block of 9 chunks centred on the entity's chunk.
     */
    private static final int CHUNK_RADIUS = 1;
    /**
     * Integer.MIN_VALUE marks that no chunks have been forced yet; keepChunksLoaded and the
     * removal override both test for it.
     */
    private int lastForcedChunkX = Integer.MIN_VALUE;
    private int lastForcedChunkZ = Integer.MIN_VALUE;
    private boolean hasForcedChunks = false;
    /**
     * Number of one-block steps probed straight ahead; MAX_SAFE_DROP is the drop in blocks above
     * which a step counts as dangerous, and SIDE_CHECK_DISTANCE the number of steps probed
     * sideways.
     */
    private static final int HOLE_LOOK_AHEAD = 4;
    private static final int MAX_SAFE_DROP = 3;
    private static final int SIDE_CHECK_DISTANCE = 5;
    /**
     * Detour direction reused for up to obstacleAvoidanceTimer calls (25 for a sideways detour, 20
     * for a diagonal one), so steering does not switch every tick.
     */
    private Vec3 obstacleAvoidanceDirection = null;
    private int obstacleAvoidanceTimer = 0;
    /**
     * Speed is 0.15 plus min(distance times 0.0045, 1.5); the bonus stops growing at about 333
     * blocks.
     */
    private static final double MIN_CHASE_SPEED = 0.15D;
    private static final double DISTANCE_SPEED_MULTIPLIER = 0.0045D;
    private static final double MAX_DISTANCE_SPEED_BONUS = 1.5D;

    public TheSelralin(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        this.f_21364_ = 0;
        this.m_6210_();
    }

    /**
     * Returns the same literal name for every instance.
     */
    @Override
    public Component m_5446_() {
        return Component.m_237113_("TheSelralin");
    }

    /**
     * The pose argument is not used, so the size is 1.5 by 15 in every pose; the 15 height matches
     * STUCK_BREAK_HEIGHT, so the anti-stuck break spans the full body height.
     */
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return EntityDimensions.m_20395_(1.5F, 15.0F);
    }

    /**
     * Adds five fixed attribute values on top of the base builder returned by Mob.m_21552_.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 50000.0D)
                .m_22268_(Attributes.f_22279_, 0.30D)
                .m_22268_(Attributes.f_22277_, 1024.0D)
                .m_22268_(Attributes.f_22278_, 100.0D)
                .m_22268_(Attributes.f_22281_, 1000.0D);
    }

    /**
     * Registers both synced entries with their starting values, IDLE's ordinal and 0, which
     * getState and getSeekingTimer then read.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(STATE, State.IDLE.ordinal());
        this.f_19804_.m_135372_(SEEKING_TIMER, 0);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (!this.m_9236_().f_46443_) {
            // All three cooldowns drop by one per server tick in every state and stop at zero.
            if (chasingRoarCooldown > 0) {
                chasingRoarCooldown--;
            }
            if (attackCooldown > 0) {
                attackCooldown--;
            }
            if (breakCooldown > 0) {
                breakCooldown--;
            }
            // Runs before the state switch, so the forced chunks follow the entity in every state,
            // not only while chasing.
            keepChunksLoaded();
            switch (getState()) {
                // IDLE lasts a single tick; setState then starts SEEKING with its timer at zero.
                case IDLE -> setState(State.SEEKING);
                case SEEKING -> {
                    // The first and third motion components are zeroed and the middle one is kept,
                    // so the entity stands still but can still fall.
                    this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
                    seekingTimer++;
                    this.f_19804_.m_135381_(SEEKING_TIMER, seekingTimer);

                    // On the hundredth SEEKING tick seekingTimer reaches 100 and the state becomes
                    // CHASING; setState also zeroes the timer.
                    if (seekingTimer >= SEEKING_DURATION) {
                        setState(State.CHASING);
                    }
                }
                case CHASING -> {
                    // Because setState clears waitingDespawn on entry, this starts the timer on
                    // the first chase tick and does nothing afterwards.
                    if (!waitingDespawn) {
                        startDespawnTimer();
                    }
                    despawnTimer++;
                    if (despawnTimer % 100 == 0) {
                        SelralinTest.LOGGER.info("Timer TheSelralin: {}", despawnTimer);
                    }
                    // 9600 ticks is 480 seconds at 20 ticks per second, the eight minutes in the
                    // log; the return skips the rest of the chase logic once despawn has run.
                    if (despawnTimer >= 9600) {
                        SelralinTest.LOGGER.info("TheSelralin atingiu 8 minutos de perseguição. Despawn.");
                        selralinDespawn();
                        return;
                    }
                    // Digging pins the entity on purpose, so standing still then must not build up
                    // stuck time.
                    if (!excavatingDownwards) {
                        updateStuckDetection();
                    } else {
                        resetStuckDetection();
                    }
                    // Roars only after the cooldown reaches zero, then restarts the 400-tick wait.
                    if (chasingRoarCooldown <= 0) {
                        playRandomChasingRoar();
                        chasingRoarCooldown = CHASING_ROAR_COOLDOWN;
                    }
                    chasePlayer();
                }
            }
        }
        // Runs outside the f_46443_ check, so both level sides zero the first and third motion
        // components while seeking.
        if (getState() == State.SEEKING) {
            this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
        }
        // Applied after the state logic, so any motion left earlier in this tick is cleared while
        // digging.
        if (getState() == State.CHASING && excavatingDownwards) {
            this.m_20334_(0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Works on samples taken every 10 ticks; for example, moving 0.05 blocks in each of six
     * intervals brings stuckTimer to 60 and breaks blocks if breakCooldown is zero or below, and
     * if it is not, stuckTimer keeps rising and the break fires on the first check after the
     * cooldown ends.
     */
    private void updateStuckDetection() {
        stuckCheckTimer++;

        if (stuckCheckTimer < STUCK_CHECK_INTERVAL) {
            return;
        }

        stuckCheckTimer = 0;
        double dx = this.m_20185_() - stuckCheckX;
        double dy = this.m_20186_() - stuckCheckY;
        double dz = this.m_20189_() - stuckCheckZ;
        // Straight-line distance including the vertical component, so falling or rising also
        // counts as movement.
        double movement = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // The sample moves forward on every check, so movement is measured per interval and not
        // from where the stuck period began.
        stuckCheckX = this.m_20185_();
        stuckCheckY = this.m_20186_();
        stuckCheckZ = this.m_20189_();

        if (movement >= MIN_MOVEMENT_TO_NOT_BE_STUCK) {
            if (stuckTimer > 0) {
                SelralinTest.LOGGER.debug("TheSelralin voltou a se mover: {} blocos", movement);
            }
            stuckTimer = 0;
            return;
        }
        stuckTimer += STUCK_CHECK_INTERVAL;
        // stuckTimer rises in steps of 10, so this logs on every second stuck check.
        if (stuckTimer % 20 == 0) {
            SelralinTest.LOGGER.info(
                    "TheSelralin parece preso. Tempo parado: {} ticks",
                    stuckTimer
            );
        }
        // Both conditions are needed; while breakCooldown is positive the stuck time keeps
        // building without breaking anything.
        if (stuckTimer >= STUCK_TIME_REQUIRED && breakCooldown <= 0) {
            SelralinTest.LOGGER.info(
                    "TheSelralin ficou preso por {} ticks. Iniciando quebra anti-obstáculo!",
                    stuckTimer
            );
            breakObstaclesAroundBody();
            breakCooldown = STUCK_BREAK_COOLDOWN;

            // Resampling after a break gives the entity another full 60 ticks to move before the
            // next break.
            stuckTimer = 0;
            stuckCheckTimer = 0;
            stuckCheckX = this.m_20185_();
            stuckCheckY = this.m_20186_();
            stuckCheckZ = this.m_20189_();
        }
    }

    /**
     * Starts stuck detection over from the current position; setState calls it on entering and
     * leaving CHASING, and the tick calls it every digging tick.
     */
    private void resetStuckDetection() {
        stuckTimer = 0;
        stuckCheckTimer = 0;
        stuckCheckX = this.m_20185_();
        stuckCheckY = this.m_20186_();
        stuckCheckZ = this.m_20189_();
    }

    /**
     * Tries 375 positions, 5 by 5 around the floored position and 15 layers upward from its Y, and
     * breaks each with a chance that falls with horizontal distance and height.
     */
    private void breakObstaclesAroundBody() {
        int centerX = (int) Math.floor(this.m_20185_());
        int centerY = (int) Math.floor(this.m_20186_());
        int centerZ = (int) Math.floor(this.m_20189_());
        int brokenBlocks = 0;
        SelralinTest.LOGGER.info("==============================================");
        SelralinTest.LOGGER.info("THEBLOODBATH ANTI-TRAVAMENTO ATIVADO");
        SelralinTest.LOGGER.info(
                "Área: 5x5x15 | Centro: {}, {}, {}",
                centerX,
                centerY,
                centerZ
        );
        for (int x = -STUCK_BREAK_RADIUS; x <= STUCK_BREAK_RADIUS; x++) {
            for (int z = -STUCK_BREAK_RADIUS; z <= STUCK_BREAK_RADIUS; z++) {
                for (int y = 0; y < STUCK_BREAK_HEIGHT; y++) {
                    int blockX = centerX + x;
                    int blockY = centerY + y;
                    int blockZ = centerZ + z;
                    // Distance tiers: the centre and its four direct neighbours get 0.90, the
                    // diagonals at about 1.41 and the straight offsets of 2 get 0.65, and offsets
                    // at about 2.24 and 2.83 get 0.40.
                    double horizontalDistance = Math.sqrt(x * x + z * z);
                    double chance;
                    if (horizontalDistance <= 1.0D) {
                        chance = 0.90D;
                    } else if (horizontalDistance <= 2.0D) {
                        chance = 0.65D;
                    } else {
                        chance = 0.40D;
                    }
                    // Loses 0.015 per layer; a corner at the top layer gets 0.40 minus 14 times
                    // 0.015, which is 0.19, before the random shift.
                    chance -= y * 0.015D;

                    // A first random draw shifts the chance by (draw - 0.5) times 0.20, and a
                    // second draw above the shifted chance skips the block, so higher chances mean
                    // more blocks broken.
                    chance += (this.m_9236_().f_46441_.m_188500_() - 0.5D) * 0.20D;
                    if (this.m_9236_().f_46441_.m_188500_() > chance) {
                        continue;
                    }
                    // Counts only positions where breakBlock reports success; skipped and
                    // unbreakable blocks are not counted.
                    if (breakBlock(blockX, blockY, blockZ)) {
                        brokenBlocks++;
                    }
                }
            }
        }
        SelralinTest.LOGGER.info(
                "TheSelralin destruiu {} blocos na área anti-travamento.",
                brokenBlocks
        );
        SelralinTest.LOGGER.info("==============================================");
    }

    /**
     * Each call picks a target, sets speed and a drop-safe heading, decides whether to dig, then
     * moves, jumps, turns and possibly strikes; it returns early with no target or when the
     * target's m_7500_ or m_5833_ flag is set.
     */
    private void chasePlayer() {
        Player target = this.m_9236_().m_45930_(this, 1024.0D);
        if (target == null) return;
        if (target.m_7500_() || target.m_5833_()) return;

        // distance drives the speed, while horizontalDistance leaves out height and decides
        // whether the entity counts as being above the player.
        double distance = this.m_20270_(target);
        double horizontalDistance = Math.sqrt(
                Math.pow(this.m_20185_() - target.m_20185_(), 2)
                        + Math.pow(this.m_20189_() - target.m_20189_(), 2)
        );
        // At distance 100 the speed is 0.15 + 0.45 = 0.6; at 400 the bonus 1.8 is capped to 1.5,
        // giving 1.65.
        double speed = MIN_CHASE_SPEED + Math.min(
                distance * DISTANCE_SPEED_MULTIPLIER,
                MAX_DISTANCE_SPEED_BONUS
        );
        // A flat heading with a zero middle component, normalised only when non-zero; when the
        // entity is exactly above the target it stays zero, and the jump and turn steps below skip
        // it.
        Vec3 direction = new Vec3(
                target.m_20185_() - this.m_20185_(),
                0.0D,
                target.m_20189_() - this.m_20189_()
        );
        if (direction.m_82556_() > 0.0001D) {
            direction = direction.m_82541_();
        }
        Vec3 safeDirection = getSafeChaseDirection(direction, target);
        if (safeDirection != null) {
            direction = safeDirection;
        }
        double heightDifference = this.m_20186_() - target.m_20186_();
        // A hit needs both the ray test in canHitPlayer and an expired attackCooldown.
        boolean canAttack = canHitPlayer(target) && attackCooldown <= 0;
        boolean directlyAbovePlayer = horizontalDistance <= 3.0D;
        // Digging starts when the entity is within 3 blocks horizontally, higher than the target,
        // unable to hit it, has a breakable block in the column between them, and breakCooldown
        // has run out; each dig round then waits 40 ticks.
        if (directlyAbovePlayer && !canAttack && heightDifference > 0.0D) {
            if (hasBlocksBetweenVertically(target) && breakCooldown <= 0) {
                beginDownwardExcavation();
                breakBlocksDownwards();
                breakCooldown = STUCK_BREAK_COOLDOWN;
            }
        } else if (excavatingDownwards) {
            stopDownwardExcavation();
        }
        // Sets the first and third motion components from the heading and speed and keeps the
        // vertical one, so gravity and jumps still apply.
        if (excavatingDownwards) {
            this.m_20334_(0.0D, 0.0D, 0.0D);
        } else {
            this.m_20334_(
                    direction.f_82479_ * speed,
                    this.m_20184_().f_82480_,
                    direction.f_82481_ * speed
            );
        }
        // The jump check overwrites only the vertical component set just above.
        if (!excavatingDownwards) {
            tryJumpToPlayer(direction);
        }
        if (direction.m_82556_() > 0.0001D) {
            // Yaw is atan2 of the third over the first component in degrees, minus 90; a heading
            // of (0, 0, 1) gives 90 minus 90, which is 0, and approachRotation turns at most 5
            // degrees per tick toward it.
            float targetYaw = (float) (Math.atan2(direction.f_82481_, direction.f_82479_) * 180.0D / Math.PI - 90.0D);
            this.m_146922_(approachRotation(this.m_146908_(), targetYaw, 5.0F));
        }
        // Deals damage equal to half of the target's m_21233_ value, then pushes the target 1.4
        // along the unit vector away from the entity plus 0.25 upward.
        if (canAttack) {
            target.m_6469_(
                    this.m_269291_().m_269333_(this),
                    target.m_21233_() / 2.0f
            );
            Vec3 knockback = target.m_20182_().m_82546_(this.m_20182_());
            if (knockback.m_82556_() > 0.0001D) {
                knockback = knockback.m_82541_();
            }
            target.m_5997_(
                    knockback.f_82479_ * 1.4D,
                    0.25D,
                    knockback.f_82481_ * 1.4D
            );

            // Together with the per-tick countdown this allows at most one hit per 40 server
            // ticks.
            attackCooldown = 40;
        }
    }

    /**
     * Chooses a heading in this order: a stored detour that is still safe, the original heading, a
     * safe sideways heading, a diagonal between forward and sideways, and finally the original
     * heading again.
     */
    private Vec3 getSafeChaseDirection(Vec3 originalDirection, Player target) {
        // A zero heading is returned unchanged, so no detour is stored when the entity is right
        // above the target.
        if (originalDirection.m_82556_() <= 0.0001D) {
            return originalDirection;
        }

        // The stored detour's timer is lowered on every call, even a call where the detour is then
        // dropped for having become unsafe.
        if (obstacleAvoidanceDirection != null && obstacleAvoidanceTimer > 0) {
            obstacleAvoidanceTimer--;
            if (!isDangerousDropAhead(obstacleAvoidanceDirection)) {
                return obstacleAvoidanceDirection;
            }
            obstacleAvoidanceDirection = null;
        }
        if (!isDangerousDropAhead(originalDirection)) {
            return originalDirection;
        }
        SelralinTest.LOGGER.info("TheSelralin detectou um buraco/queda à frente. Procurando caminho alternativo.");
        // Perpendiculars in the flat plane; for a heading of (1, 0, 0) left is (0, 0, 1) and right
        // is (0, 0, -1).
        Vec3 left = new Vec3(-originalDirection.f_82481_, 0.0D, originalDirection.f_82479_);
        Vec3 right = new Vec3(originalDirection.f_82481_, 0.0D, -originalDirection.f_82479_);

        left = left.m_82541_();
        right = right.m_82541_();
        boolean leftSafe = isSidePathSafe(left, originalDirection);
        boolean rightSafe = isSidePathSafe(right, originalDirection);
        // When both sides pass, the side with the larger dot product with the direction to the
        // target wins, and a tie goes left.
        if (leftSafe && rightSafe) {
            double leftScore = getDirectionScore(left, target);
            double rightScore = getDirectionScore(right, target);
            if (leftScore >= rightScore) {
                obstacleAvoidanceDirection = left;
            } else {
                obstacleAvoidanceDirection = right;
            }
            obstacleAvoidanceTimer = 25;
            return obstacleAvoidanceDirection;
        }
        if (leftSafe) {
            obstacleAvoidanceDirection = left;
            obstacleAvoidanceTimer = 25;
            return left;
        }

        if (rightSafe) {
            obstacleAvoidanceDirection = right;
            obstacleAvoidanceTimer = 25;
            return right;
        }

        // Forward plus three quarters of a side, normalised; for (1, 0, 0) and left (0, 0, 1) this
        // is (1, 0, 0.75) divided by 1.25, giving (0.8, 0, 0.6).
        Vec3 leftForward = originalDirection.m_82549_(left.m_82490_(0.75D)).m_82541_();
        Vec3 rightForward = originalDirection.m_82549_(right.m_82490_(0.75D)).m_82541_();

        if (!isDangerousDropAhead(leftForward)) {
            obstacleAvoidanceDirection = leftForward;
            obstacleAvoidanceTimer = 20;
            return leftForward;
        }

        if (!isDangerousDropAhead(rightForward)) {
            obstacleAvoidanceDirection = rightForward;
            obstacleAvoidanceTimer = 20;
            return rightForward;
        }

        // With no safe choice the stored detour is cleared and the original heading is kept even
        // though it leads to a drop.
        obstacleAvoidanceDirection = null;
        obstacleAvoidanceTimer = 0;
        return originalDirection;
    }

    /**
     * Probes points 1 to 4 blocks along the heading from the entity's own position; a point with
     * no ground in findGroundBelow's window, or a drop greater than 3, marks the heading as
     * dangerous.
     */
    private boolean isDangerousDropAhead(Vec3 direction) {
        if (direction.m_82556_() <= 0.0001D) {
            return false;
        }
        direction = direction.m_82541_();

        for (int distance = 1; distance <= HOLE_LOOK_AHEAD; distance++) {
            double checkX = this.m_20185_() + direction.f_82479_ * distance;
            double checkZ = this.m_20189_() + direction.f_82481_ * distance;
            int groundY = findGroundBelow(checkX, this.m_20186_(), checkZ);
            if (groundY == Integer.MIN_VALUE) {
                return true;
            }

            // With the entity at Y 64.0 and ground reported at 60 the drop is 4, which is above
            // MAX_SAFE_DROP, so the heading is dangerous.
            double verticalDrop = this.m_20186_() - groundY;
            if (verticalDrop > MAX_SAFE_DROP) {
                return true;
            }
        }

        return false;
    }

    /**
     * Scans downward from one block above the floored Y through at most 13 positions; at Y 64.3
     * that is 65 down to 53, cut short by the level's m_141937_ value when that is higher.
     */
    private int findGroundBelow(double x, double y, double z) {
        int startY = (int) Math.floor(y) + 1;
        int minimumY = Math.max(
                this.m_9236_().m_141937_(),
                startY - 12
        );

        for (int checkY = startY; checkY >= minimumY; checkY--) {
            BlockPos pos = BlockPos.m_274561_(x, checkY, z);
            BlockState state = this.m_9236_().m_8055_(pos);
            // A block passing the first test reports its own Y as ground, while one passing the
            // second reports one above it, the top face it would be stood on.
            if (!state.m_60819_().m_76178_()) {
                return checkY;
            }
            if (!state.m_60795_() && !state.m_60812_(this.m_9236_(), pos).m_83281_()) {
                return checkY + 1;
            }
        }

        // Integer.MIN_VALUE means no ground was found in the window; callers treat it as a
        // dangerous drop ahead but as an empty step sideways.
        return Integer.MIN_VALUE;
    }

    /**
     * Walks 1 to 5 blocks sideways and, at the first step with ground no more than 3 blocks down,
     * tests a heading of side plus 0.35 forward, returning true if that heading passes
     * isDangerousDropAhead.
     */
    private boolean isSidePathSafe(Vec3 sideDirection, Vec3 forwardDirection) {
        sideDirection = sideDirection.m_82541_();
        for (int distance = 1; distance <= SIDE_CHECK_DISTANCE; distance++) {
            double x = this.m_20185_() + sideDirection.f_82479_ * distance;
            double z = this.m_20189_() + sideDirection.f_82481_ * distance;
            int groundY = findGroundBelow(x, this.m_20186_(), z);
            if (groundY == Integer.MIN_VALUE) {
                continue;
            }

            double drop = this.m_20186_() - groundY;

            if (drop <= MAX_SAFE_DROP) {
                // This probe starts from the entity's own position, so its answer is the same at
                // every step; the loop only decides whether some sideways point has acceptable
                // ground.
                Vec3 testDirection = sideDirection.m_82549_(forwardDirection.m_82490_(0.35D)).m_82541_();
                if (!isDangerousDropAhead(testDirection)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Dot product of the candidate with the unit vector toward the target, from -1 when it points
     * straight away to 1 when it points straight at it for unit candidates; a target at the same
     * flat position scores 0.
     */
    private double getDirectionScore(Vec3 direction, Player target) {
        Vec3 toTarget = new Vec3(
                target.m_20185_() - this.m_20185_(),
                0.0D,
                target.m_20189_() - this.m_20189_()
        );

        if (toTarget.m_82556_() <= 0.0001D) {
            return 0.0D;
        }

        toTarget = toTarget.m_82541_();

        return direction.f_82479_ * toTarget.f_82479_ + direction.f_82481_ * toTarget.f_82481_;
    }

    /**
     * The anchor is taken only on the first call of a dig; every call puts the entity back on the
     * anchor through m_6034_ and zeroes its motion.
     */
    private void beginDownwardExcavation() {
        if (!excavatingDownwards) {
            excavatingDownwards = true;
            excavationX = this.m_20185_();
            excavationY = this.m_20186_();
            excavationZ = this.m_20189_();

            SelralinTest.LOGGER.info(
                    "TheSelralin iniciou escavação vertical mantendo X = {}, Y = {}, Z = {}",
                    excavationX,
                    excavationY,
                    excavationZ
            );
        }
        this.m_6034_(excavationX, excavationY, excavationZ);
        this.m_20334_(0.0D, 0.0D, 0.0D);
    }

    /**
     * Clears the digging flag; the log line is written only if a dig was actually in progress.
     */
    private void stopDownwardExcavation() {
        if (excavatingDownwards) {
            SelralinTest.LOGGER.info("TheSelralin terminou escavação vertical.");
        }
        excavatingDownwards = false;
    }
    /**
     * Scans the column at the entity's block X and Z from one above the player's block Y to one
     * below its own; with the entity at 70 and the player at 60 that is 61 to 69, and a difference
     * under three blocks returns false.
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
            // Uses the same two tests breakBlock uses to refuse a block, so a true result means
            // the column holds something it can break.
            if (!state.m_60795_() && state.m_60800_(this.m_9236_(), pos) >= 0.0F) {
                return true;
            }
        }
        return false;
    }

    /**
     * Samples a 7 by 5 by 7 box of 245 positions around the player; at least 111 of them must pass
     * m_60795_ to reach the 0.45 ratio.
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
        return airRatio >= 0.45D;
    }

    /**
     * First requires the player to be inside the box built from m_20191_ with the offsets below,
     * then casts a ray from 60 blocks above the entity to one block above the player; a clear ray
     * allows the hit.
     */
    private boolean canHitPlayer(Player player) {
        AABB attackBox = this.m_20191_()
                .m_82377_(50.0D, 125.0D, 50.0D)
                .m_82363_(0.0D, -25.0D, 0.0D);
        if (!attackBox.m_82390_(player.m_20182_())) {
            return false;
        }
        Vec3 start = this.m_20182_().m_82520_(0.0D, 60.0D, 0.0D);
        Vec3 end = player.m_20182_().m_82520_(0.0D, 1.0D, 0.0D);
        HitResult result = this.m_9236_().m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                this
        ));
        // Rays use collider shapes and Fluid.NONE, so only solid collision blocks them.
        if (result.m_6662_() == HitResult.Type.MISS) {
            return true;
        }
        // When the high ray is blocked, a second chance exists only if the player stands in a
        // mostly open area.
        if (!isPlayerInOpenSpace(player)) {
            return false;
        }
        // Six target points around and above the player, each reached by a ray from 20 blocks
        // above the entity; the first clear ray allows the hit.
        Vec3[] attackPoints = new Vec3[]{
                player.m_20182_().m_82520_(0.0D, 1.0D, 0.0D),
                player.m_20182_().m_82520_(2.0D, 1.0D, 0.0D),
                player.m_20182_().m_82520_(-2.0D, 1.0D, 0.0D),
                player.m_20182_().m_82520_(0.0D, 1.0D, 2.0D),
                player.m_20182_().m_82520_(0.0D, 1.0D, -2.0D),
                player.m_20182_().m_82520_(0.0D, 3.0D, 0.0D)
        };
        for (Vec3 point : attackPoints) {
            HitResult openResult = this.m_9236_().m_45547_(new ClipContext(
                    this.m_20182_().m_82520_(0.0D, 20.0D, 0.0D),
                    point,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    this
            ));
            if (openResult.m_6662_() == HitResult.Type.MISS) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works only while m_20096_ is true and the heading is non-zero, and sets vertical motion from
     * the tallest colliding block found in front.
     */
    private void tryJumpToPlayer(Vec3 direction) {
        if (!this.m_20096_()) {
            return;
        }
        if (direction.m_82556_() <= 0.0001D) {
            return;
        }
        Vec3 start = this.m_20182_().m_82520_(0.0D, 1.0D, 0.0D);
        int obstacleHeight = 0;

        // Scans two columns, 1 and 2 blocks along the heading, 31 layers up from the entity's
        // block Y; the highest colliding layer plus one becomes obstacleHeight.
        for (int distance = 1; distance <= 2; distance++) {
            BlockPos checkPos = BlockPos.m_274561_(
                    start.f_82479_ + direction.f_82479_ * distance,
                    this.m_20183_().m_123342_(),
                    start.f_82481_ + direction.f_82481_ * distance
            );
            for (int y = 0; y <= 30; y++) {
                BlockPos block = checkPos.m_6630_(y);
                BlockState state = this.m_9236_().m_8055_(block);
                if (!state.m_60795_() && !state.m_60812_(this.m_9236_(), block).m_83281_()) {
                    obstacleHeight = Math.max(obstacleHeight, y + 1);
                }
            }
        }
        if (obstacleHeight <= 0) {
            return;
        }
        // The scan can report up to 31, so the height is capped at 30 before the power is worked
        // out.
        if (obstacleHeight > 30) {
            obstacleHeight = 30;
        }
        // A one-block step gives 0.55 + 0.08 = 0.63 and a 28-block wall gives 2.79; from 29 blocks
        // upward the 2.8 cap applies.
        double jumpPower = 0.55D + obstacleHeight * 0.08D;
        if (jumpPower > 2.8D) {
            jumpPower = 2.8D;
        }
        // Keeps the horizontal motion chasePlayer just set and replaces only the vertical
        // component.
        this.m_20334_(
                this.m_20184_().f_82479_,
                jumpPower,
                this.m_20184_().f_82481_
        );
        this.f_19812_ = true;
    }

    /**
     * Moves current toward target by the shorter way round, at most maxChange; from 170 toward
     * -170 the raw difference -340 becomes 20, is capped to 5, and 175 is returned, with no
     * wrapping of the result into a fixed range.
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

    /**
     * Breaks a 7 by 7 area in 5 layers starting one block below the anchor, then lowers the anchor
     * into the opened space and pins the entity there; it does nothing if there is no target or
     * the entity is not higher than it.
     */
    private void breakBlocksDownwards() {
        Player player = this.m_9236_().m_45930_(this, 1024.0D);
        if (player == null) {
            return;
        }
        if (this.m_20186_() <= player.m_20186_()) {
            return;
        }
        if (!excavatingDownwards) {
            beginDownwardExcavation();
        }
        int centerX = (int) Math.floor(excavationX);
        int centerY = (int) Math.floor(excavationY) - 1;
        int centerZ = (int) Math.floor(excavationZ);
        // Chance tiers: distances up to 1.5 (the centre, direct neighbours and diagonals) get
        // 0.95, up to 2.5 get 0.70, and the rest 0.35.
        for (int x = -3; x <= 3; x++) {
            for (int y = 0; y < 5; y++) {
                for (int z = -3; z <= 3; z++) {
                    double horizontalDistance = Math.sqrt(x * x + z * z);
                    double chance;
                    if (horizontalDistance <= 1.5D) {
                        chance = 0.95D;
                    } else if (horizontalDistance <= 2.5D) {
                        chance = 0.70D;
                    } else {
                        chance = 0.35D;
                    }
                    // Loses 0.08 per layer, so an outer position at the fifth layer starts at 0.35
                    // - 0.32 = 0.03 before the random shift.
                    chance -= y * 0.08D;
                    chance += (this.m_9236_().f_46441_.m_188500_() - 0.5D) * 0.20D;
                    if (this.m_9236_().f_46441_.m_188500_() > chance) {
                        continue;
                    }
                    breakBlock(centerX + x, centerY - y, centerZ + z);
                }
            }
        }
        // Lowers the anchor one block at a time while the block below passes m_60795_ and the
        // anchor is still above the player's Y, so the entity sinks only into space that is
        // actually open.
        while (excavationY > player.m_20186_()
                && this.m_9236_().m_8055_(BlockPos.m_274561_(excavationX, excavationY - 1.0D, excavationZ)).m_60795_()) {
            excavationY -= 1.0D;
        }
        this.m_6034_(excavationX, excavationY, excavationZ);
        this.m_20334_(0.0D, 0.0D, 0.0D);
    }
    /**
     * Draws until the result differs from lastChasingRoar, so the same roar never plays twice in a
     * row; the switch covers the values 0 to 3.
     */
    private void playRandomChasingRoar() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        int selected;
        do {
            selected = this.m_9236_().f_46441_.m_188503_(4);
        } while (selected == lastChasingRoar);
        lastChasingRoar = selected;
        switch (selected) {
            case 0 -> {
                SelralinTest.LOGGER.info(
                        "[SOM] THEBLOODBATH CHASING -> roar3"
                );
                playSelralinSound(
                        serverLevel,
                        ModSounds.ROAR3.get(),
                        "roar3"
                );
            }
            case 1 -> {
                SelralinTest.LOGGER.info(
                        "[SOM] THEBLOODBATH CHASING -> roar4"
                );
                playSelralinSound(
                        serverLevel,
                        ModSounds.ROAR4.get(),
                        "roar4"
                );
            }
            case 2 -> {
                SelralinTest.LOGGER.info(
                        "[SOM] THEBLOODBATH CHASING -> roar5"
                );
                playSelralinSound(
                        serverLevel,
                        ModSounds.ROAR5.get(),
                        "roar5"
                );
            }
            case 3 -> {
                SelralinTest.LOGGER.info(
                        "[SOM] THEBLOODBATH CHASING -> roar6"
                );
                playSelralinSound(
                        serverLevel,
                        ModSounds.ROAR6.get(),
                        "roar6"
                );
            }
        }
    }

    /**
     * Works out the shake length from the roar's base seconds, sends the shake before the sound,
     * then sends one sound packet to each player within 512 blocks.
     */
    private void playSelralinSound(ServerLevel serverLevel, SoundEvent sound, String soundName) {
        double soundX = this.m_20185_();
        double soundY = this.m_20186_();
        double soundZ = this.m_20189_();
        SelralinTest.LOGGER.info("[SOM] ==================================================");
        SelralinTest.LOGGER.info("[SOM] Tocando: {}", soundName);
        SelralinTest.LOGGER.info("[SOM] Estado: {}", getState());
        SelralinTest.LOGGER.info(
                "[SOM] Posição: X={}, Y={}, Z={}",
                soundX,
                soundY,
                soundZ
        );
        SelralinTest.LOGGER.info("[SOM] Raio máximo: {} blocos (32 chunks)", SOUND_RADIUS);
        SelralinTest.LOGGER.info("[SOM] Volume: {}", SELRALIN_SOUND_VOLUME);
        SelralinTest.LOGGER.info("[SOM] Pitch: {}", SELRALIN_SOUND_PITCH);

        // The shake length in ticks is base seconds divided by the 0.95 pitch times 20: 7 seconds
        // gives 147 ticks and 9 seconds gives 189 ticks after rounding.
        float baseDurationSeconds = switch (soundName) {
            case "roar3" -> 7.0F;
            case "roar4" -> 9.0F;
            case "roar5" -> 7.0F;
            case "roar6" -> 9.0F;
            default -> 7.0F;
        };
        // Duração do tremor em ticks, esticada pelo pitch reduzido
        int roarShakeDuration = Math.round(
                (baseDurationSeconds / SELRALIN_SOUND_PITCH) * 20.0F
        );
        SelralinTest.LOGGER.info(
                "[SHAKE] Duração base: {} segundos",
                baseDurationSeconds
        );
        SelralinTest.LOGGER.info(
                "[SHAKE] Duração ajustada pelo pitch: {} ticks ({} segundos)",
                roarShakeDuration,
                roarShakeDuration / 20.0F
        );
        // The shake goes out before the sound holder lookup, so it is still sent if that lookup
        // throws.
        triggerRoarShake(serverLevel, roarShakeDuration);

        int playersSent = 0;
        // A sound missing from the registry throws IllegalStateException here and ends the call
        // before any sound packet is sent.
        Holder<SoundEvent> soundHolder = ForgeRegistries.SOUND_EVENTS.getHolder(sound).orElseThrow(() -> new IllegalStateException("SoundEvent não registrado: " + sound.m_11660_()));
        // Range is judged by squared straight-line distance, vertical part included, against
        // SOUND_RADIUS_SQUARED.
        for (ServerPlayer player : serverLevel.m_6907_()) {
            double dx = player.m_20185_() - soundX;
            double dy = player.m_20186_() - soundY;
            double dz = player.m_20189_() - soundZ;
            double distanceSquared = dx * dx + dy * dy + dz * dz;
            if (distanceSquared <= SOUND_RADIUS_SQUARED) {
                double distance = Math.sqrt(distanceSquared);
                // Each packet goes straight to that player's connection, carries the entity's
                // position, the fixed volume and pitch, and a fresh draw from f_46441_.
                player.f_8906_.m_9829_(
                        new ClientboundSoundPacket(
                                soundHolder,
                                SoundSource.HOSTILE,
                                soundX,
                                soundY,
                                soundZ,
                                SELRALIN_SOUND_VOLUME,
                                SELRALIN_SOUND_PITCH,
                                serverLevel.f_46441_.m_188505_()
                        )
                );

                playersSent++;
                SelralinTest.LOGGER.info(
                        "[SOM] -> {} recebeu {} | distância: {} blocos",
                        player.m_36316_().getName(),
                        soundName,
                        String.format(
                                "%.1f",
                                distance
                        )
                );
            }
        }
        SelralinTest.LOGGER.info(
                "[SOM] Jogadores que receberam: {}",
                playersSent
        );
        // The warning fires when no player is within 512 blocks, even though players up to 1024
        // blocks away may still have received the shake.
        if (playersSent == 0) {
            SelralinTest.LOGGER.warn(
                    "[SOM] NENHUM jogador dentro de 512 blocos!"
            );
        }
        SelralinTest.LOGGER.info(
                "[SOM] =================================================="
        );
    }

    /**
     * Sends a TheSelralinRoarShakePacket carrying the duration in ticks through
     * NetworkHandler.CHANNEL to each player within 1024 blocks, one player at a time.
     */
    private void triggerRoarShake(ServerLevel serverLevel, int roarDuration) {
        double shakeX = this.m_20185_();
        double shakeY = this.m_20186_();
        double shakeZ = this.m_20189_();
        int playersSent = 0;

        for (ServerPlayer player : serverLevel.m_6907_()) {
            double dx = player.m_20185_() - shakeX;
            double dy = player.m_20186_() - shakeY;
            double dz = player.m_20189_() - shakeZ;
            double distanceSquared = dx * dx + dy * dy + dz * dz;
            if (distanceSquared <= ROAR_SHAKE_RADIUS_SQUARED) {
                NetworkHandler.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new TheSelralinRoarShakePacket(roarDuration)
                );
                playersSent++;
            }
        }
        SelralinTest.LOGGER.info(
                "[SHAKE] TheSelralin roar shake enviado para {} jogadores | duração: {} ticks ({} segundos) | raio: {} blocos (64 chunks)",
                playersSent,
                roarDuration,
                roarDuration / 20.0F,
                ROAR_SHAKE_RADIUS
        );
    }

    /**
     * Keeps a 3x3 block of chunks around the entity forced under the "venominus" ticket with this
     * entity as owner, moving it whenever the entity's chunk from m_146902_ changes.
     */
    private void keepChunksLoaded() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        int chunkX = this.m_146902_().f_45578_;
        int chunkZ = this.m_146902_().f_45579_;

        // On the first call nothing has been forced yet, so the current 3x3 is forced and the
        // method returns.
        if (lastForcedChunkX == Integer.MIN_VALUE || lastForcedChunkZ == Integer.MIN_VALUE) {
            lastForcedChunkX = chunkX;
            lastForcedChunkZ = chunkZ;

            SelralinTest.LOGGER.info(
                    "[CHUNK] Primeira atualização do TheSelralin."
            );
            SelralinTest.LOGGER.info(
                    "[CHUNK] Centro atual: {}, {}",
                    chunkX,
                    chunkZ
            );

            for (int x = -CHUNK_RADIUS; x <= CHUNK_RADIUS; x++) {
                for (int z = -CHUNK_RADIUS; z <= CHUNK_RADIUS; z++) {
                    int forcedX = chunkX + x;
                    int forcedZ = chunkZ + z;
                    ForgeChunkManager.forceChunk(
                            serverLevel,
                            "venominus",
                            this,
                            forcedX,
                            forcedZ,
                            true,
                            true
                    );
                    SelralinTest.LOGGER.info(
                            "[CHUNK] -> Forçando chunk {}, {}",
                            forcedX,
                            forcedZ
                    );
                }
            }
            return;
        }

        // Tickets change only on the first call and when the entity crosses into another chunk;
        // every other tick ends here.
        if (chunkX == lastForcedChunkX && chunkZ == lastForcedChunkZ) {
            return;
        }

        SelralinTest.LOGGER.info(
                "[CHUNK] =============================================="
        );
        SelralinTest.LOGGER.info(
                "[CHUNK] TheSelralin mudou de chunk!"
        );
        SelralinTest.LOGGER.info(
                "[CHUNK] Chunk antigo: {}, {}",
                lastForcedChunkX,
                lastForcedChunkZ
        );
        SelralinTest.LOGGER.info(
                "[CHUNK] Chunk novo: {}, {}",
                chunkX,
                chunkZ
        );
        SelralinTest.LOGGER.info(
                "[CHUNK] Liberando chunks antigos:"
        );

        // All nine old chunks are released before the nine new ones are forced, so chunks in both
        // sets are released and forced again within this one call.
        for (int x = -CHUNK_RADIUS; x <= CHUNK_RADIUS; x++) {
            for (int z = -CHUNK_RADIUS; z <= CHUNK_RADIUS; z++) {
                int oldX = lastForcedChunkX + x;
                int oldZ = lastForcedChunkZ + z;
                ForgeChunkManager.forceChunk(
                        serverLevel,
                        "venominus",
                        this,
                        oldX,
                        oldZ,
                        false,
                        true
                );
                SelralinTest.LOGGER.info(
                        "[CHUNK] -> Liberando chunk {}, {}",
                        oldX,
                        oldZ
                );
            }
        }

        // Updated before forcing, so the removal override always releases the set most recently
        // forced.
        lastForcedChunkX = chunkX;
        lastForcedChunkZ = chunkZ;

        SelralinTest.LOGGER.info(
                "[CHUNK] Forçando novos chunks:"
        );

        for (int x = -CHUNK_RADIUS; x <= CHUNK_RADIUS; x++) {
            for (int z = -CHUNK_RADIUS; z <= CHUNK_RADIUS; z++) {
                int forcedX = chunkX + x;
                int forcedZ = chunkZ + z;
                ForgeChunkManager.forceChunk(
                        serverLevel,
                        "venominus",
                        this,
                        forcedX,
                        forcedZ,
                        true,
                        true
                );
                SelralinTest.LOGGER.info(
                        "[CHUNK] -> Forçando chunk {}, {}",
                        forcedX,
                        forcedZ
                );
            }
        }
        SelralinTest.LOGGER.info(
                "[CHUNK] =============================================="
        );
    }

    /**
     * Zeroes despawnTimer only the first time per chase; later calls do nothing until setState
     * clears waitingDespawn.
     */
    private void startDespawnTimer() {
        if (!waitingDespawn) {
            waitingDespawn = true;
            despawnTimer = 0;
            SelralinTest.LOGGER.info("TheSelralin iniciou sequência de despawn de 8 minutos.");
        }
    }

    /**
     * Gives every player in the level a 40-tick effect at amplifier 1, then calls m_146870_; the
     * tick returns right after this call.
     */
    private void selralinDespawn() {
        SelralinTest.LOGGER.info("TheSelralin iniciando despawn!");
        for (Player player : this.m_9236_().m_6907_()) {
            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_216964_,
                    20 * 2,
                    1
            ));
        }
        this.m_146870_();
    }

    /**
     * Releases the last forced 3x3 before calling super; it does nothing if no chunks were forced
     * or the level is not a ServerLevel.
     */
    @Override
    public void m_142687_(RemovalReason reason) {
        if (this.m_9236_() instanceof ServerLevel serverLevel && lastForcedChunkX != Integer.MIN_VALUE) {
            for (int x = -CHUNK_RADIUS; x <= CHUNK_RADIUS; x++) {
                for (int z = -CHUNK_RADIUS; z <= CHUNK_RADIUS; z++) {
                    ForgeChunkManager.forceChunk(serverLevel, "venominus", this, lastForcedChunkX + x, lastForcedChunkZ + z, false, true);
                }
            }
        }
        super.m_142687_(reason);
    }

    /**
     * Returns false without breaking for a block passing m_60795_ or with a negative m_60800_
     * value; otherwise returns the result of m_46953_ called with true and this entity.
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
        return this.m_9236_().m_46953_(pos, true, this);
    }

    /**
     * STATE is only ever written with an ordinal, so the index is always valid for State.values().
     */
    public State getState() {
        return State.values()[this.f_19804_.m_135370_(STATE)];
    }

    /**
     * Setting the current state again returns at once, so none of the resets below run a second
     * time.
     */
    public void setState(State state) {
        State oldState = getState();
        if (oldState == state) {
            return;
        }
        this.f_19804_.m_135381_(STATE, state.ordinal());
        // Entering SEEKING zeroes the counter, its synced copy and horizontal motion, so a new
        // wait always lasts the full 100 ticks.
        if (state == State.SEEKING) {
            seekingTimer = 0;
            this.f_19804_.m_135381_(SEEKING_TIMER, 0);
            this.m_20334_(
                    0.0D,
                    this.m_20184_().f_82480_,
                    0.0D
            );
        }
        if (oldState == State.SEEKING && state != State.SEEKING) {
            seekingTimer = 0;
            this.f_19804_.m_135381_(SEEKING_TIMER, 0);
        }
        // Entering CHASING resets roar, despawn, detour and stuck state, so each chase starts
        // fresh.
        if (state == State.CHASING) {
            lastChasingRoar = -1;
            // Delays the first roar by 120 ticks, and -1 above lets that roar be any of the four.
            chasingRoarCooldown = CHASING_ENTRY_SOUND_COOLDOWN;
            waitingDespawn = false;
            despawnTimer = 0;
            obstacleAvoidanceDirection = null;
            obstacleAvoidanceTimer = 0;
            resetStuckDetection();
            SelralinTest.LOGGER.info(
                    "TheSelralin entrou em CHASING. IA de perseguição ativada."
            );
        }
        // Leaving CHASING ends any dig and clears detour and stuck state, so no pinning carries
        // over to other states.
        if (oldState == State.CHASING && state != State.CHASING) {
            excavatingDownwards = false;
            obstacleAvoidanceDirection = null;
            obstacleAvoidanceTimer = 0;
            resetStuckDetection();
        }
        SelralinTest.LOGGER.info(
                "TheSelralin mudou de {} para {}",
                oldState,
                state
        );
    }

    /**
     * Reads the synced copy rather than seekingTimer, so it returns whatever value the entity data
     * last received.
     */
    public int getSeekingTimer() {
        return this.f_19804_.m_135370_(SEEKING_TIMER);
    }

    /**
     * Adds the partial tick and divides by 100, clamped to 0 to 1; a timer of 50 with partialTick
     * 0.5 gives 0.505.
     */
    public float getSeekingProgress(float partialTick) {
        float progress = (getSeekingTimer() + partialTick) / SEEKING_DURATION;
        if (progress < 0.0F) {
            progress = 0.0F;
        }
        if (progress > 1.0F) {
            progress = 1.0F;
        }
        return progress;
    }

    public static int getSeekingDuration() {
        return SEEKING_DURATION;
    }

    // Jogadores não causam dano
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage is refused only when m_7639_ of the source is a Player; every other source,
        // including one where m_7639_ is null, goes to super.
        if (source.m_7639_() != null && source.m_7639_() instanceof Player) {
            return false;
        }
        return super.m_6469_(source, amount);
    }

    /**
     * Returns false whatever distance is passed.
     */
    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    /**
     * Empty override, so calls to it have no effect.
     */
    @Override
    public void m_6043_() {}

    // Não pode ser empurrado
    @Override
    public boolean m_6094_() {
        return false;
    }

    // Não empurra outras entidades
    @Override
    protected void m_6138_() {
    }

    /**
     * Returns false in every case.
     */
    @Override
    public boolean m_5829_() {
        return false;
    }
}
