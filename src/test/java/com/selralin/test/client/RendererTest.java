/*
 * Drives a one-player RunWorld through ticks and checks what the client drew: the recorded
 * vertices, the textures of their render types and the step sounds played. Each test spawns
 * entities with spawn, ticks, then compares texture names with frame numbers worked out from a
 * state timer or from the entity's f_19797_ counter. Packets reach the player through send, as the
 * server's would, to set the forced render distance or the remote tracker entries. Tests that
 * change the render distance put it back to 1024 in a finally block, because SelralinRenderManager
 * holds it as static state that later tests also see.
 */
package com.selralin.test.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import com.selralin.test.NetworkHandler;
import com.selralin.test.entity.ModEntities;
import com.selralin.test.entity.MountainSelralin;
import com.selralin.test.entity.SpikeHider;
import com.selralin.test.entity.TheSelralin;
import com.selralin.test.network.SelralinRemoteTrackerPacket;
import com.selralin.test.network.SelralinRenderDistancePacket;
import example.RunWorld;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

// The six entity renderers in the client's frame, the forced render distance and the tracked Selralins.
class RendererTest {
    /**
     * Prefix of every texture path; the grouping and alpha maps cut it from drawn names, and the
     * frame checks prepend it to the expected ones.
     */
    private static final String TEXTURES = "venominus:textures/entity/";
    private final Minecraft minecraft = Minecraft.m_91087_();

    /**
     * Returns the entity as its own type T, so tests can read MountainSelralin or TheSelralin
     * state from it without a cast.
     */
    private static <T extends Entity> T spawn(RunWorld world, EntityType<T> type, double x, double y, double z) {
        T entity = type.m_20615_(world.level);
        entity.m_6034_(x, y, z);
        world.level.m_7967_(entity);
        return entity;
    }

    /**
     * Vertices drawn in the last frame, four per billboard quad: vertices 0 and 1 form the top
     * edge, and the tests read vertex 3 for the bottom height.
     */
    private List<Vertex> drawn() {
        return minecraft.m_91269_().m_110104_().vertices;
    }

    /**
     * Reads only the first quad, so it names the entity's texture when one entity is drawn; with
     * nothing drawn, get(0) throws IndexOutOfBoundsException.
     */
    private String texture() {
        return drawn().get(0).renderType().texture.toString();
    }

    /**
     * The list only grows, so tests take its size before a tick and compare it with the size
     * after.
     */
    private List<SoundInstance> steps() {
        return minecraft.m_91106_().played.stream().filter(s -> s.getLocation().toString().contains("selralin_step")).toList();
    }

    private void send(RunWorld world, Object packet) {
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> world.player), packet);
    }

    @Test
    void sixMonstersAreDrawnAsCameraFacingBillboards() {
        RunWorld world = new RunWorld(1);
        spawn(world, ModEntities.FULL_BODY_STALKER.get(), 30.5, 64, -120.5); // on TheSelralin's side: its pull turns the camera there
        spawn(world, ModEntities.SPIKE_HIDER.get(), -100.5, 64, 0.5);
        spawn(world, ModEntities.MOUNTAIN_SELRALIN.get(), 170.5, 104, 0.5);
        spawn(world, ModEntities.THE_SELRALIN.get(), 0.5, 64, -200.5);
        spawn(world, ModEntities.MOUNTAIN_STALKER.get(), 300.5, 184, 50.5);
        spawn(world, ModEntities.MOUNTAIN_SPAWN_TEST.get(), 0.5, 64, 400.5);
        world.tick(5);

        // Keys are the render type's text without the texture prefix and values are vertex counts,
        // so two entities sharing one texture count 8.
        Map<String, Long> vertices = drawn().stream().collect(
                Collectors.groupingBy(v -> v.renderType().toString().replace(TEXTURES, ""), Collectors.counting()));
        assertEquals(Map.of("entity_cutout[full_body_stalker.png]", 4L,
                "entity_translucent[spike_hider/spike_hider.0006.png]", 4L,
                "entity_translucent[mountain_selralin.png]", 8L, // the camouflaged MountainSelralin and the MountainSpawnTest
                "entity_translucent[seeking_selralin/the_selralin_seeking.0004.png]", 4L,
                "entity_cutout[mountain_stalker.png]", 4L), vertices);
        // The 24 vertices are the six quads counted above; each step of 4 starts a new quad.
        for (int quad = 0; quad < 24; quad += 4) {
            Vertex topLeft = drawn().get(quad), topRight = drawn().get(quad + 1);
            // The top edge is horizontal and square to the line from the camera to its middle: the quad faces the camera.
            double edgeX = topRight.x() - topLeft.x(), edgeZ = topRight.z() - topLeft.z();
            double midX = (topRight.x() + topLeft.x()) / 2, midZ = (topRight.z() + topLeft.z()) / 2;
            // Coordinates are relative to the camera, so mid points along the view; the dot
            // product divided by mid's length is the edge's run along that direction, in blocks.
            // For a quad centred at (0, -200), edgeZ must be near 0, giving (edgeX·0 + 0·-200) /
            // 200 = 0.
            assertEquals(0.0, (edgeX * midX + edgeZ * midZ) / Math.hypot(midX, midZ), 0.01);
            // Equal heights at both top corners mean the quad is not tilted.
            assertEquals(topLeft.y(), topRight.y(), 0.01);
        }
    }

    @Test
    void mountainSelralinRisesFrameByFrameThenWalksWithStepSoundsAndShake() {
        RunWorld world = new RunWorld(1);
        MountainSelralin mountain = spawn(world, ModEntities.MOUNTAIN_SELRALIN.get(), 0.5, 64, 150.5);
        // The cap of 120 on f_19797_ ends the loop even if the entity never leaves camouflage, and
        // each camouflaged tick must still show the camouflage texture.
        for (world.tick(1); mountain.getState() == MountainSelralin.State.CAMOUFLAGED && mountain.f_19797_ < 120; world.tick(1)) {
            assertEquals(TEXTURES + "mountain_selralin.png", texture());
        }
        // Watched for 5 s, it rises: the 80-tick rising timer is spread over the frames mountain_rise_01..123.
        int risingFrames = 0;
        float risingBottom = 0;
        for (; mountain.getState() == MountainSelralin.State.RISING; world.tick(1), risingFrames++) {
            // Timer 0 gives (int)0 + 1 = 1, printed 01 by %02d; timer 40 gives (int)61.5 + 1 = 62;
            // timer 79 gives (int)121.45 + 1 = 122, which %02d widens to three digits.
            int frame = (int) (mountain.getRisingTimer() / 80f * 123) + 1;
            assertEquals(String.format(TEXTURES + "rising/mountain_rise_%02d.png", frame), texture());
            // Kept from the last rising tick so that the first chasing frame can be measured
            // against it.
            risingBottom = drawn().get(3).y();
        }
        assertEquals(80, risingFrames);
        // Chasing: idle while still, drawn 20 blocks lower; then the walking frames at 24 fps of its tick count.
        assertEquals(TEXTURES + "idle.png", texture());
        // Vertex 3 of the idle quad must sit exactly 20 blocks below the last rising frame's
        // vertex 3.
        assertEquals(risingBottom - 20, drawn().get(3).y(), 0.01);
        int stepFrames = 0;
        for (int i = 0; i < 45; i++) {
            int steps = steps().size();
            world.tick(1);
            // 24 frames a second at 20 ticks a second, over a loop of 49 frames: f_19797_ 21 gives
            // (int)25.2 % 49 = 25.
            int frame = (int) (mountain.f_19797_ / 20f * 24) % 49;
            assertEquals(String.format(TEXTURES + "mountainwalking/mountain_walking.%04d.png", frame), texture());
            int before = (int) ((mountain.f_19797_ - 1) / 20f * 24) % 49; // 1.2 frames a tick: a skipped step frame steps on the next
            // A step plays on frames 1 and 24, or on 2 or 25 when the tick jumped past them:
            // f_19797_ 164 gives (int)196.8 % 49 = 0 and 165 gives 198 % 49 = 2, so frame 1 was
            // skipped and frame 2 steps.
            boolean stepFrame = frame == 1 || frame == 24 || (frame == 2 || frame == 25) && before == frame - 2;
            assertEquals(stepFrame, steps().size() > steps, "frame " + frame);
            if (stepFrame) {
                stepFrames++;
                // This extra tick moves on from a step frame to one the rule above never counts
                // when it comes straight after a step frame, so no step sound falls outside the
                // counted ticks.
                world.tick(1);
                assertNotEquals(0.0F, minecraft.f_91063_.m_109153_().getYRot(), "step shake on the next frame");
            }
        }
        // Stops a 45-tick window with no step frame from passing the loop without checking any
        // step.
        assertTrue(stepFrames > 0);
    }

    @Test
    void theSelralinSeeksFrameByFrameThenWalksWithAStep() {
        RunWorld world = new RunWorld(1);
        TheSelralin selralin = spawn(world, ModEntities.THE_SELRALIN.get(), 0.5, 64, 200.5);
        int lastFrame = -1;
        for (world.tick(1); selralin.getState() == TheSelralin.State.SEEKING; world.tick(1)) {
            // 24 frames a second of the timer: timer 99 gives (int)118.8 = 118, the last frame
            // checked below.
            lastFrame = (int) (selralin.getSeekingTimer() / 20f * 24);
            assertEquals(String.format(TEXTURES + "seeking_selralin/the_selralin_seeking.%04d.png", lastFrame), texture());
        }
        assertEquals(118, lastFrame); // 100 ticks of SEEKING show 119 of the 220 frames
        assertEquals(TEXTURES + "idle.png", texture());
        world.tick(1);
        // The first chasing tick shows idle; the next tick starts the walking loop at frame 0000,
        // and frame 0001 must play exactly one step at volume 12.
        assertEquals(TEXTURES + "thebloodbathwalking/thebloodbath_walking.0000.png", texture());
        int steps = steps().size();
        world.tick(1);
        assertEquals(TEXTURES + "thebloodbathwalking/thebloodbath_walking.0001.png", texture());
        assertEquals(steps + 1, steps().size());
        assertEquals(12.0F, steps().get(steps).getVolume());
    }

    @Test
    void aStandingTheSelralinLeavesAWalkingOnesFramesAndStepsAsWhenAlone() {
        RunWorld world = new RunWorld(1);
        TheSelralin walking = spawn(world, ModEntities.THE_SELRALIN.get(), 0.5, 64, 200.5);
        spawn(world, ModEntities.THE_SELRALIN.get(), 0.5, 64, 1100.5); // past its 1024-block chase: it stands, idle
        try {
            // Forcing 2000 blocks makes the standing one at 1100 drawn too, so every frame holds
            // both.
            send(world, new SelralinRenderDistancePacket(2000.0));
            // Empty body: it only ticks until the walking one leaves SEEKING.
            for (world.tick(1); walking.getState() == TheSelralin.State.SEEKING; world.tick(1)) {
            }
            // As when alone: the walking frames at 24 fps from the start, a step on frames 1 and 24; none from the idle one.
            for (int tick = 0; tick < 45; tick++) {
                int steps = steps().size();
                world.tick(1);
                // Counted from the loop's own tick, not f_19797_, because the walking frames start
                // at 0 when the chase does: tick 20 gives (int)24.0 % 49 = 24, a step frame.
                int frame = (int) (tick / 20f * 24) % 49;
                // Exactly two textures per frame, the walker's current frame and idle; any other
                // walking frame would mean the standing one was animated too.
                assertEquals(Set.of(String.format(TEXTURES + "thebloodbathwalking/thebloodbath_walking.%04d.png", frame), TEXTURES + "idle.png"),
                        drawn().stream().map(v -> v.renderType().texture.toString()).collect(Collectors.toSet()));
                assertEquals(frame == 1 || frame == 24 ? steps + 1 : steps, steps().size(), "steps at frame " + frame);
            }
        } finally {
            // Runs even when an assertion fails, so the next tests start from the 1024 default.
            SelralinRenderManager.setRenderDistance(1024.0);
        }
    }

    @Test
    void twoMountainSelralinsWalkingInStepEachGiveTheirStep() {
        RunWorld world = new RunWorld(1);
        MountainSelralin first = spawn(world, ModEntities.MOUNTAIN_SELRALIN.get(), -20.5, 64, 150.5);
        MountainSelralin second = spawn(world, ModEntities.MOUNTAIN_SELRALIN.get(), 20.5, 64, 150.5);
        // Set straight to CHASING, so both skip camouflage and rising and walk from the same
        // f_19797_.
        first.setState(MountainSelralin.State.CHASING);
        second.setState(MountainSelralin.State.CHASING);
        int steps = steps().size(), stepFrames = 0;
        for (int i = 0; i < 45; i++) {
            world.tick(1);
            int frame = (int) (first.f_19797_ / 20f * 24) % 49; // the same age: the same frame for both
            stepFrames += frame == 1 || frame == 24 ? 1 : 0;
        }
        assertTrue(stepFrames > 0);
        // Each step frame must give one sound per MountainSelralin, so the two in step give two
        // sounds and not one.
        assertEquals(steps + 2 * stepFrames, steps().size());
    }

    @Test
    void selralinsAreForcedUpToTheRenderDistanceThePacketSets() {
        RunWorld world = new RunWorld(1);
        SpikeHider spike = spawn(world, ModEntities.SPIKE_HIDER.get(), 0.5, 64, 900.5);
        world.tick(1);
        // Its own renderer stops at 768 blocks; the dispatcher mixin forces it up to 1024.
        var camera = minecraft.f_91063_.m_109153_().m_90583_();
        // The SpikeHider's own renderer rejects it at 900 blocks, yet its quad is drawn, so the
        // forced distance is what draws it.
        assertFalse(minecraft.m_91290_().m_114382_(spike).m_5523_(spike, new Frustum(), camera.f_82479_, camera.f_82480_, camera.f_82481_));
        assertEquals(4, drawn().size());
        spike.m_6034_(0.5, 64, 1024.5);
        world.tick(1);
        assertEquals(4, drawn().size());
        // 1024.5 is drawn and 1025.5 is not: the forced bound is 1024 blocks from the camera.
        spike.m_6034_(0.5, 64, 1025.5);
        world.tick(1);
        assertEquals(0, drawn().size());
        try {
            send(world, new SelralinRenderDistancePacket(2000.0));
            spike.m_6034_(0.5, 64, 1500.5);
            world.tick(1);
            assertEquals(4, drawn().size());
            send(world, new SelralinRenderDistancePacket(-5.0)); // clamped to 0: nothing forced, own range only
            assertEquals(0.0, SelralinRenderManager.getRenderDistance());
            spike.m_6034_(0.5, 64, 900.5);
            world.tick(1);
            assertEquals(0, drawn().size());
            // With nothing forced, the renderer's own range decides: 700 blocks is inside it and
            // 900 was not.
            spike.m_6034_(0.5, 64, 700.5);
            world.tick(1);
            assertEquals(4, drawn().size());
        } finally {
            // Puts the 1024 default back for the tests that follow.
            SelralinRenderManager.setRenderDistance(1024.0);
        }
    }

    @Test
    void trackedSelralinsAreDrawnFadingOutWithDistance() {
        RunWorld world = new RunWorld(1);
        TheSelralin near = spawn(world, ModEntities.THE_SELRALIN.get(), 0.5, 64, 200.5);
        send(world, SelralinRemoteTrackerPacket.addOrUpdate(near.m_19879_(), "the_selralin", 0.5, 64, 200.5, 0)); // has its own renderer
        send(world, SelralinRemoteTrackerPacket.addOrUpdate(-1, "mountain_selralin", 0.5, 64, 300.5, 0));
        send(world, SelralinRemoteTrackerPacket.addOrUpdate(-2, "spike_hider", 0.5, 64, 792.5, 0));
        send(world, SelralinRemoteTrackerPacket.addOrUpdate(-3, "THE_SELRALIN", 0.5, 64, 1100.5, 0)); // past 1024
        world.tick(1);
        // Full alpha up to 560 blocks, then fading linearly to 0 at 1024.
        Map<String, Integer> alpha = drawn().stream().collect(Collectors.toMap(
                v -> v.renderType().texture.toString().replace(TEXTURES, ""), Vertex::alpha, (a, b) -> a));
        // Three entries: near's own seeking frame, the MountainSelralin at 300 blocks with full
        // alpha, and the SpikeHider at 792 blocks, 232 of the 464 between 560 and 1024, so 255 ×
        // 0.5 = 127.5 is stored as 127; the uppercase entry past 1024 is absent.
        assertEquals(Map.of("seeking_selralin/the_selralin_seeking.0000.png", 255, "mountain_selralin.png", 255,
                "spike_hider/spike_hider.0000.png", 127), alpha);
        assertEquals(300.0F, drawn().stream().filter(v -> v.renderType().texture.toString().endsWith("mountain_selralin.png"))
                .findFirst().orElseThrow().z(), 0.01F); // relative to the camera
        send(world, SelralinRemoteTrackerPacket.remove(-1));
        world.tick(1);
        // Eight vertices are near's own quad and the SpikeHider's, so the tracker entry that
        // shares near's id adds no quad.
        assertEquals(8, drawn().size());
        send(world, SelralinRemoteTrackerPacket.clear());
        world.tick(1);
        // After clear, only near's own renderer draws.
        assertEquals(4, drawn().size());
    }
}
