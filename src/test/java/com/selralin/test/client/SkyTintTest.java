package com.selralin.test.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.systems.RenderSystem;
import com.selralin.test.NetworkHandler;
import com.selralin.test.SelralinTest;
import com.selralin.test.entity.FullBodyStalker;
import com.selralin.test.entity.ModEntities;
import com.selralin.test.network.SelralinHorrorPacket;
import example.RunWorld;
import net.minecraft.client.Minecraft;
import net.minecraftforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

// LevelRendererMixin tints the sky red while the horror is on, and resets it after.
class SkyTintTest {
    private static final float[] WHITE = {1.0F, 1.0F, 1.0F, 1.0F};

    private static float[] sky() {
        return Minecraft.m_91087_().f_91060_.skyColor;
    }

    @Test
    void skyTurnsRedWhileTheStaredAtStalkersHorrorIsOnAndResetsAfter() {
        RunWorld world = new RunWorld(1);
        FullBodyStalker stalker = ModEntities.FULL_BODY_STALKER.get().m_20615_(world.level);
        stalker.m_6034_(0.5, 64, 150.5);
        world.level.m_7967_(stalker);
        world.tick(590); // seen at once, the horror starts after 30 s of staring
        assertArrayEquals(WHITE, sky());
        // Twenty more ticks carry the stare past 600 ticks, the 30 s mark at 20 ticks a second.
        world.tick(20);
        assertTrue(SelralinTest.selralinSky);
        assertTrue(SelralinHorrorData.fade > 0.0F && SelralinHorrorData.fade < 1.0F);
        // Midway through the fade the green channel is 1 - 0.95 * fade, so a fade of 0.5 gives
        // 0.525.
        assertEquals(1.0F - 0.95F * SelralinHorrorData.fade, sky()[1], 1e-6F);
        world.tick(120);
        // By now the fade has reached 1, so green and blue are 1 - 0.95 = 0.05 while red and alpha
        // stay 1.
        assertArrayEquals(new float[] {1.0F, 0.05F, 0.05F, 1.0F}, sky(), 1e-6F);
        assertArrayEquals(WHITE, RenderSystem.getShaderColor()); // reset at the end of renderSky

        world.player.m_146922_(180.0F); // looks away: the stalker leaves within 100 ticks and stops the horror
        world.tick(110);
        assertTrue(stalker.m_213877_());
        assertFalse(SelralinTest.selralinSky);
        assertArrayEquals(WHITE, sky());
    }

    @Test
    void tintFollowsTheFadeClampedToZeroAndOne() {
        RunWorld world = new RunWorld(1);
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> world.player), new SelralinHorrorPacket(true));
        // Fades out of range must be clamped: 3 counts as 1 (green 0.05) and -3 counts as 0
        // (white).
        SelralinHorrorData.fade = 3.0F;
        world.tick(1);
        assertArrayEquals(new float[] {1.0F, 0.05F, 0.05F, 1.0F}, sky(), 1e-6F);
        SelralinHorrorData.fade = -3.0F;
        world.tick(1);
        assertArrayEquals(WHITE, sky());
        SelralinHorrorData.fade = 0.5F;
        // The stop packet must reset the sky at once, whatever fade is left.
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> world.player), new SelralinHorrorPacket(false));
        world.tick(1);
        assertTrue(SelralinHorrorData.fade > 0.0F); // the HUD still fades out, the sky does not
        assertArrayEquals(WHITE, sky());
    }
}
