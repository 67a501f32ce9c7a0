// Stand-in for Minecraft's Entity (position, motion, rotation, ids, removal, synched data, NBT; no physics).
package net.minecraft.world.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();

    private final EntityType<?> type;
    private final Level level;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    /**
     * A fixed UUID derived from the id, where Minecraft picks a random one, so runs repeat the
     * same UUIDs.
     */
    protected UUID uuid = UUID.nameUUIDFromBytes(("entity-" + id).getBytes(StandardCharsets.UTF_8));
    /** entityData */
    protected final SynchedEntityData f_19804_;
    /** noPhysics */
    public boolean f_19794_;
    /** hasImpulse */
    public boolean f_19812_;
    /** tickCount */
    public int f_19797_;
    /** yRotO */
    public float f_19859_;
    private float xRotO;
    private double x, y, z;
    private double xo, yo, zo;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private EntityDimensions dimensions;
    private AABB bb;
    private boolean onGround;
    private boolean invulnerable;
    private RemovalReason removalReason;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        // The mod's m_8097_ runs before dimensions are set, and no base data slots are defined
        // first; Minecraft sets the dimensions and its own slots before calling it.
        this.m_8097_();
        this.dimensions = this.m_6972_(Pose.STANDING);
        this.bb = makeBoundingBox();
    }

    // ---- the mod's hooks ----

    /** defineSynchedData */
    protected abstract void m_8097_();

    /** readAdditionalSaveData */
    protected abstract void m_7378_(CompoundTag tag);

    /** addAdditionalSaveData */
    protected abstract void m_7380_(CompoundTag tag);

    /** tick */
    public void m_8119_() {
    }

    /**
     * What the server level does for this entity each tick: remember the old position and rotation,
     * count the tick, run m_8119_, then move by the delta movement (no collision, no gravity).
     */
    public void tickInLevel() {
        xo = x;
        yo = y;
        zo = z;
        f_19859_ = yRot;
        xRotO = xRot;
        f_19797_++;
        m_8119_();
        if (!m_213877_() && deltaMovement.m_82556_() > 0.0D) {
            m_6034_(x + deltaMovement.f_82479_, y + deltaMovement.f_82480_, z + deltaMovement.f_82481_);
        }
    }

    /** getAddEntityPacket (nothing is sent in the stand-in) */
    public Packet<ClientGamePacketListener> m_5654_() { return null; }

    // ---- identity ----

    public EntityType<?> m_6095_() { return type; }

    /** level */
    public Level m_9236_() { return level; }

    /** getId */
    public int m_19879_() { return id; }

    /** getUUID */
    public UUID m_20148_() { return uuid; }

    /** getServer */
    public MinecraftServer m_20194_() { return level.m_7654_(); }

    /** getName */
    public Component m_7755_() { return Component.m_237113_(type.id()); }

    /** getDisplayName */
    public Component m_5446_() { return m_7755_(); }

    /** isSpectator */
    public boolean m_5833_() { return false; }

    /** Forge: the entity's persistent data (saved under "ForgeData"). */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    // ---- position, motion, rotation ----

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    /** getEyeY */
    public double m_20188_() { return y + eyeHeight(); }

    protected float eyeHeight() { return dimensions.f_20378_ * 0.85F; }

    /** position */
    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    /** blockPosition */
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }

    /** chunkPosition */
    public ChunkPos m_146902_() { return new ChunkPos(m_20183_()); }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = makeBoundingBox();
    }

    /** moveTo(x, y, z, yRot, xRot): places the entity, old position and rotation included. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        xo = x;
        yo = y;
        zo = z;
        this.yRot = yRot % 360.0F;
        this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot)) % 360.0F;
        f_19859_ = this.yRot;
        xRotO = this.xRot;
    }

    /** getDeltaMovement */
    public Vec3 m_20184_() { return deltaMovement; }

    /** setDeltaMovement */
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    /** push: adds to the delta movement */
    public void m_5997_(double x, double y, double z) {
        deltaMovement = deltaMovement.m_82520_(x, y, z);
        f_19812_ = true;
    }

    /** getYRot */
    public float m_146908_() { return yRot; }

    /** getXRot */
    public float m_146909_() { return xRot; }

    /** setYRot */
    public void m_146922_(float yRot) { this.yRot = yRot; }

    /** setYHeadRot */
    public void m_5616_(float yHeadRot) {
    }

    /** getLookAngle: yaw 0 looks toward +Z, pitch positive looks down. */
    public Vec3 m_20154_() { return viewVector(xRot, yRot); }

    /** getViewVector(partialTick) */
    public Vec3 m_20252_(float partialTick) {
        return viewVector(lerp(partialTick, xRotO, xRot), lerp(partialTick, f_19859_, yRot));
    }

    /** getEyePosition(partialTick) */
    public Vec3 m_20299_(float partialTick) {
        return new Vec3(lerp(partialTick, xo, x), lerp(partialTick, yo, y) + eyeHeight(), lerp(partialTick, zo, z));
    }

    private static Vec3 viewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    private static double lerp(float t, double a, double b) { return a + t * (b - a); }

    private static float lerp(float t, float a, float b) { return a + t * (b - a); }

    /** distanceTo */
    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }

    /** distanceToSqr(entity) */
    public double m_20280_(Entity other) { return m_20275_(other.x, other.y, other.z); }

    /** distanceToSqr(x, y, z) */
    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** onGround (the stand-in has no collision, so never on ground) */
    public boolean m_20096_() { return onGround; }

    /** setNoGravity */
    public void m_20242_(boolean noGravity) { }

    // ---- size ----

    /** getDimensions */
    public EntityDimensions m_6972_(Pose pose) { return type.dimensions(); }

    /** refreshDimensions */
    public void m_6210_() {
        dimensions = m_6972_(Pose.STANDING);
        bb = makeBoundingBox();
    }

    private AABB makeBoundingBox() {
        double half = dimensions.f_20377_ / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + dimensions.f_20378_, z + half);
    }

    /** getBoundingBox */
    public AABB m_20191_() { return bb; }

    /** shouldRenderAtSqrDistance */
    public boolean m_6783_(double distanceSqr) {
        double size = ((bb.f_82291_ - bb.f_82288_) + (bb.f_82292_ - bb.f_82289_) + (bb.f_82293_ - bb.f_82290_)) / 3.0D;
        if (Double.isNaN(size)) {
            size = 1.0D;
        }
        // Minecraft also multiplies by the entity view scale here.
        size *= 64.0D;
        return distanceSqr < size * size;
    }

    /** isPushable */
    public boolean m_6094_() { return false; }

    /** canBeCollidedWith */
    public boolean m_5829_() { return false; }

    // ---- damage and removal ----

    /** damageSources */
    public DamageSources m_269291_() { return DAMAGE_SOURCES; }

    /** setInvulnerable */
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }

    /** isInvulnerableTo */
    public boolean m_6673_(DamageSource source) {
        return m_213877_() || invulnerable && !source.m_269533_(DamageTypeTags.f_268738_);
    }

    /** hurt (a plain entity takes no damage) */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** kill */
    public void m_6074_() { m_142687_(RemovalReason.KILLED); }

    /** isAlive */
    public boolean m_6084_() { return !m_213877_(); }

    /** remove */
    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
    }

    /** discard */
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }

    /** isRemoved */
    public boolean m_213877_() { return removalReason != null; }

    /** checkDespawn */
    public void m_6043_() {
    }

    @Override
    public String toString() {
        // Formatted in the default locale and without the level, where Minecraft uses the root
        // locale and adds l='level'.
        return String.format("%s['%s'/%d, x=%.2f, y=%.2f, z=%.2f%s]", getClass().getSimpleName(),
            m_7755_().getString(), id, x, y, z, removalReason != null ? ", removed=" + removalReason : "");
    }

    /**
     * Only two of Minecraft's removal reasons; the unload and dimension-change ones are absent.
     */
    public enum RemovalReason {
        KILLED,
        DISCARDED
    }
}
