/*
 * Renders the client HUD through RunWorld and inspects the draw calls recorded in the last
 * GuiGraphics, filtered by kind (Text, Blit, Fill) and by texture id. The horror and radiation
 * data are driven either by a real stalker or by sending packets straight to the player with send.
 * Alpha is read from the top byte of a drawn colour. The stalker helper is also used by
 * ObserverTest.
 */
package com.selralin.test;

import static org.junit.jupiter.api.Assertions.*;

import com.selralin.test.effect.ModEffects;
import com.selralin.test.entity.FullBodyStalker;
import com.selralin.test.entity.ModEntities;
import com.selralin.test.network.RadiationHudPacket;
import com.selralin.test.network.SelralinHorrorPacket;
import example.RunWorld;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Blit;
import net.minecraft.client.gui.GuiGraphics.Fill;
import net.minecraft.client.gui.GuiGraphics.Text;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.Test;

// The horror text, blood rain, red filter, warning text and radiation HUD drawn each frame from their data.
class HudTest {
    private static final String HORROR_TEXT = "WHY ARE YOU STILL LOOKING?";

    /**
     * Sends a server-to-client packet to this test's player through the mod channel, so the client
     * handler sets its HUD data without any monster present.
     */
    static void send(RunWorld world, Object packet) {
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> world.player), packet);
    }

    /**
     * Creates a stalker, places it at x 0.5, y 64 and the given z, and adds it to the level.
     * Callers then tick the world themselves.
     */
    static FullBodyStalker stalker(RunWorld world, double z) {
        FullBodyStalker stalker = ModEntities.FULL_BODY_STALKER.get().m_20615_(world.level);
        stalker.m_6034_(0.5D, 64.0D, z);
        world.level.m_7967_(stalker);
        return stalker;
    }

    private static GuiGraphics hud(RunWorld world) {
        return world.minecraft.lastGuiGraphics;
    }

    /**
     * Returns the alpha of the first Text drawn with exactly this string: the unsigned shift keeps
     * the colour's top byte, so 0xFF000000 gives 255. orElseThrow fails the test when that text
     * was not drawn.
     */
    private static int textAlpha(RunWorld world, String text) {
        return hud(world).drawsOf(Text.class).stream().filter(t -> t.text().equals(text)).findFirst().orElseThrow().color() >>> 24;
    }

    private static long bloodDrops(RunWorld world) {
        // Counts the blits whose texture id is in the bloodtest namespace.
        return hud(world).drawsOf(Blit.class).stream().filter(b -> b.texture().toString().startsWith("bloodtest:")).count();
    }

    private static List<Blit> icons(RunWorld world) {
        return hud(world).drawsOf(Blit.class).stream().filter(b -> b.texture().toString().equals("minecraft:textures/gui/icons.png")).toList();
    }

    @Test
    void staringAtTheStalkerBringsTheHorrorHud() {
        RunWorld world = new RunWorld(0);
        stalker(world, 150.5D); // in front of the player (yaw 0 looks to +Z), past its 93-block punishment
        // Ticks one at a time until a horror packet has been delivered, at most 700 ticks, then
        // once more before the HUD is read.
        for (int i = 0; i < 700 && !SimpleChannel.DELIVERED.containsKey(SelralinHorrorPacket.class); i++) {
            world.tick(1);
        }
        world.tick(1);

        assertTrue(hud(world).texts().contains(HORROR_TEXT));
        assertEquals(80, bloodDrops(world));
        Fill filter = hud(world).drawsOf(Fill.class).get(0); // the red filter over the whole 427x240 window
        // Masking with 0xFFFFFF drops the alpha, so only the rectangle and the red colour are
        // compared.
        assertEquals(List.of(0, 0, 427, 240, 0x5A0000), List.of(filter.x1(), filter.y1(), filter.x2(), filter.y2(), filter.color() & 0xFFFFFF));
    }

    @Test
    void horrorFadesInAndOutOverAHundredTicks() {
        RunWorld world = new RunWorld(0);
        send(world, new SelralinHorrorPacket(true));
        world.tick(50);
        // Halfway through the fade the progress is about 0.5, and 0.5 of 255 is 127.5, which
        // becomes 127 as an int.
        assertEquals(127, textAlpha(world, HORROR_TEXT));
        world.tick(51); // a hundred float steps of 0.01 fall just short of 1
        assertEquals(255, textAlpha(world, HORROR_TEXT));
        assertEquals(81, hud(world).drawsOf(Fill.class).get(0).color() >>> 24);

        send(world, new SelralinHorrorPacket(false));
        world.tick(1);
        assertEquals(0, bloodDrops(world)); // the rain stops at once, the text and filter fade
        // One step into the fade-out the progress is 0.99, and 0.99 of 255 is 252.45, which gives
        // 252.
        assertEquals(252, textAlpha(world, HORROR_TEXT));
        world.tick(100);
        assertFalse(hud(world).texts().contains(HORROR_TEXT));
        assertTrue(hud(world).drawsOf(Fill.class).isEmpty());
    }

    @Test
    void warningTextFadesInHoldsAndFadesOut() {
        RunWorld world = new RunWorld(0);
        world.player.setGameMode(true, false);
        stalker(world, -49.5D); // behind the player, within 93 blocks: a warning instead of radiation
        world.tick(1);
        // Collects every text except the horror line; exactly one should be drawn, the warning.
        List<Text> texts = hud(world).drawsOf(Text.class).stream().filter(t -> !t.text().equals(HORROR_TEXT)).toList();
        assertEquals(1, texts.size());
        String warning = texts.get(0).text();
        assertEquals(190, texts.get(0).y()); // under the centre of the 427x240 window
        assertEquals(4, textAlpha(world, warning)); // counted in ticks, its faintest alpha 4
        // The warning reaches full alpha 80 ticks in. After 219 more ticks it is back at 4, and
        // one tick later it is no longer drawn, 300 ticks in all.
        world.tick(79);
        assertEquals(255, textAlpha(world, warning));
        world.tick(219);
        assertEquals(4, textAlpha(world, warning));
        world.tick(1);
        assertFalse(hud(world).texts().contains(warning));
    }

    @Test
    void radiationHudDrawsTheFakeHeartsAndFoodOutsideCreative() {
        RunWorld world = new RunWorld(0);
        world.player.m_7292_(new MobEffectInstance(ModEffects.RADIATION.get(), 2000, 0, false, false, false));
        // Sets fake health to 7 and fake food to 3.
        send(world, new RadiationHudPacket(true, 7, 3));
        world.tick(1);
        List<Blit> icons = icons(world);
        assertEquals(20, icons.stream().filter(b -> b.u() == 16.0F).count());
        // The counts fit fake health 7 as three pairs and one left over (3 at u 52 and 1 at u 61
        // in row v 0), and fake food 3 as one pair and one left over in row v 27.
        assertEquals(3, icons.stream().filter(b -> b.u() == 52.0F && b.v() == 0.0F).count());
        assertEquals(1, icons.stream().filter(b -> b.u() == 61.0F && b.v() == 0.0F).count());
        assertEquals(1, icons.stream().filter(b -> b.u() == 52.0F && b.v() == 27.0F).count());
        assertEquals(1, icons.stream().filter(b -> b.u() == 61.0F && b.v() == 27.0F).count());

        // In creative, no icon from icons.png is drawn at all.
        world.player.setGameMode(true, false);
        world.tick(1);
        assertTrue(icons(world).isEmpty());
    }
}
