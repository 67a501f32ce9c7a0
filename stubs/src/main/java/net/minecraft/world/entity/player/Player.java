// Stand-in for Minecraft's Player (game profile, creative/spectator, sleep timer; invulnerable in creative/spectator).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private boolean creative;
    private boolean spectator;
    private boolean sleeping;
    private int sleepCounter;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
    }

    /** getGameProfile */
    public GameProfile m_36316_() { return gameProfile; }

    @Override
    public Component m_7755_() { return Component.m_237113_(gameProfile == null ? "player" : gameProfile.getName()); }

    @Override
    protected float eyeHeight() { return 1.62F; }

    /** driver: survival (false, false), creative or spectator. */
    public void setGameMode(boolean creative, boolean spectator) {
        this.creative = creative;
        this.spectator = spectator;
    }

    /** isCreative */
    public boolean m_7500_() { return creative; }

    @Override
    public boolean m_5833_() { return spectator; }

    /** creative and spectator players take only damage that bypasses invulnerability */
    @Override
    public boolean m_6673_(DamageSource source) {
        return super.m_6673_(source) || (creative || spectator) && !source.m_269533_(DamageTypeTags.f_268738_);
    }

    /** driver: the player lies down; the sleep timer counts up each tick (to 100). */
    public void startSleeping() {
        sleeping = true;
        sleepCounter = 0;
    }

    /** driver: the player wakes up; the sleep timer resets. */
    public void stopSleeping() {
        sleeping = false;
        sleepCounter = 0;
    }

    @Override
    public boolean m_5803_() { return sleeping; }

    /** getSleepTimer */
    public int m_36318_() { return sleepCounter; }

    @Override
    public void m_8119_() {
        if (sleeping && sleepCounter < 100) {
            sleepCounter++;
        }
        super.m_8119_();
    }

    /** the player's own movement is the driver's; an impulse (push) moves it once. */
    @Override
    public void tickInLevel() {
        super.tickInLevel();
        m_20334_(0.0D, 0.0D, 0.0D);
    }
}
