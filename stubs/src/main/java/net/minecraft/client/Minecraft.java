// Stand-in for Minecraft's Minecraft (the client: player, level, screen, camera, sounds, and the tick/frame driver).
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft implements Executor {
    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final GameRenderer f_91063_ = new GameRenderer();
    public final LevelRenderer f_91060_ = new LevelRenderer();
    public final Font f_91062_ = new Font();
    // The GuiGraphics of the last frame (what the HUD and the screen drew).
    public GuiGraphics lastGuiGraphics;

    /**
     * A fixed 427 by 240 window, whereas Minecraft's window size comes from the display and the
     * options.
     */
    private final Window window = new Window(427, 240);
    private final SoundManager soundManager = new SoundManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile Thread gameThread = Thread.currentThread();
    private Entity cameraEntity;

    private Minecraft() {
    }

    public static synchronized Minecraft m_91087_() {
        // Made lazily on first call; in Minecraft the instance is set once by the client's own
        // constructor.
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public Window m_91268_() {
        return window;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public void m_91152_(Screen screen) {
        if (f_91080_ != null) {
            f_91080_.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    public void m_91118_(Entity entity) {
        cameraEntity = entity;
    }

    // The camera entity; the player when none is set or the one set was removed.
    public Entity m_91288_() {
        // Minecraft's getCameraEntity returns the stored entity as it is, with no player fallback
        // and no removed check.
        if (cameraEntity == null || cameraEntity.m_213877_()) {
            return f_91074_;
        }
        return cameraEntity;
    }

    // Runs the task now on the game thread, otherwise at the start of the next runTick.
    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == gameThread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    // One client tick: queued tasks, ClientTickEvent START, the screen, the sounds, ClientTickEvent END.
    public void runTick() {
        // Runs a single game tick; Minecraft's own runTick is the whole frame loop, which may run
        // several ticks and render.
        gameThread = Thread.currentThread();
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) {
            f_91080_.m_86600_();
        }
        soundManager.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    // One frame: camera and its angles event, sky and entities (recorded in m_91269_().m_110104_()), HUD event, screen.
    public void renderFrame(float partialTick) {
        gameThread = Thread.currentThread();
        renderBuffers.m_110104_().vertices.clear();
        Entity viewer = m_91288_();
        if (f_91073_ != null && viewer != null) {
            Camera camera = f_91063_.m_109153_();
            camera.setup(viewer, partialTick);
            ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(camera.getYRot(), camera.getXRot(), 0.0F);
            MinecraftForge.EVENT_BUS.post(angles);
            camera.setAnglesInternal(angles.getYaw(), angles.getPitch());
            camera.setRoll(angles.getRoll());
            entityRenderDispatcher.f_114358_ = camera;
            f_91060_.renderLevel(new PoseStack(), partialTick, camera);
        }
        GuiGraphics guiGraphics = new GuiGraphics(this);
        lastGuiGraphics = guiGraphics;
        if (f_91073_ != null) {
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, guiGraphics, partialTick));
        }
        if (f_91080_ != null) {
            f_91080_.m_88315_(guiGraphics, 0, 0, partialTick);
        }
    }
}
