/*
 * Applies radiation to the player and ticks the world, reading health, the player's persistent
 * data flags and the client RadiationHudData. The second test counts RadiationHudPacket deliveries
 * from an offset to time the rerolls.
 */
package com.selralin.test;

import static com.selralin.test.Spawn.delivered;
import static org.junit.jupiter.api.Assertions.*;

import com.selralin.test.client.RadiationHudData;
import com.selralin.test.effect.ModEffects;
import com.selralin.test.network.RadiationHudPacket;
import example.RunWorld;
import net.minecraft.world.effect.MobEffectInstance;
import org.junit.jupiter.api.Test;

// Radiation takes 3 to 6 health once, 2 to 5 s in, and later shows a fake health/food HUD until it wears off.
class RadiationTest {

    /**
     * Adds radiation at amplifier 0 for the given number of ticks; the tick counts in the tests
     * are measured from this call.
     */
    private static void irradiate(RunWorld world, int ticks) {
        world.player.m_7292_(new MobEffectInstance(ModEffects.RADIATION.get(), ticks, 0, false, false, false));
    }

    @Test
    void delayedDamageThenFakeHudUntilItWearsOff() {
        RunWorld world = new RunWorld(0);
        irradiate(world, 3000);

        world.tick(40);
        assertEquals(20.0F, world.player.m_21223_());
        // Nothing happens by tick 40. By tick 101 a single hit of 3 to 6 has left the player at 14
        // to 17.
        world.tick(61);
        float health = world.player.m_21223_();
        assertTrue(health >= 14.0F && health <= 17.0F, "took " + (20.0F - health));
        assertTrue(world.player.getPersistentData().m_128471_("radiation_initial_damage_done"));
        assertFalse(RadiationHudData.active);

        // Tick 2401 is past the latest HUD start of 120 s, which is 2400 ticks.
        world.tick(2300);
        assertEquals(health, world.player.m_21223_(), "only once");
        assertTrue(RadiationHudData.active, "the fake HUD starts 30 to 120 s in");
        assertTrue(RadiationHudData.fakeHealth >= 1 && RadiationHudData.fakeHealth <= 16);
        assertTrue(RadiationHudData.fakeFood >= 1 && RadiationHudData.fakeFood <= 16);

        // Tick 3001 is past the 3000-tick effect, so the HUD is off and its start flag is cleared.
        world.tick(600);
        assertFalse(world.player.m_21023_(ModEffects.RADIATION.get()));
        assertFalse(RadiationHudData.active);
        assertFalse(world.player.getPersistentData().m_128471_("radiation_hud_started"));
    }

    @Test
    void damageSparesTheLastHealthAndTheHudIsRerolledAfterThreeMinutesThenEveryMinute() {
        RunWorld world = new RunWorld(0);
        // At 4 health, any hit of 3 to 6 would leave 1 or less, so no damage is taken.
        world.player.m_21153_(4.0F);
        irradiate(world, 6000);

        world.tick(2401);
        assertEquals(4.0F, world.player.m_21223_(), "never down to 1 or less");
        int huds = delivered(RadiationHudPacket.class);
        assertTrue(RadiationHudData.active);

        // With the HUD started by tick 2401, tick 3600 (180 s) brings the first reroll, and tick
        // 4800 (60 s later) brings the next.
        world.tick(1198);
        assertEquals(huds, delivered(RadiationHudPacket.class));
        world.tick(1);
        assertEquals(huds + 1, delivered(RadiationHudPacket.class), "180 s in");
        world.tick(1199);
        assertEquals(huds + 1, delivered(RadiationHudPacket.class));
        world.tick(1);
        assertEquals(huds + 2, delivered(RadiationHudPacket.class), "60 s later");
    }
}
