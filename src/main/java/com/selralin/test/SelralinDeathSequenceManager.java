/*
 * Runs a server-side death sequence when a player dies while a MountainSelralin or TheSelralin
 * nearby is chasing. onPlayerDeath finds the chasing entity, and startSequence records the player
 * and entity in static fields and darkens every online player. With one player online it ends at
 * once; otherwise every client is sent a death camera packet. onServerTick then counts ticks to
 * CAMERA_DURATION, kills every living player, removes the entity and clears the state. All state
 * is static and shared across levels, so only one sequence can run at a time.
 */
package com.selralin.test;

import com.selralin.test.entity.MountainSelralin;
import com.selralin.test.entity.TheSelralin;
import com.selralin.test.network.DeathCameraPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "venominus")
public class SelralinDeathSequenceManager {

    /**
     * Darkness length in ticks: 40 ticks is two seconds at 20 ticks per second.
     */
    private static final int DARKNESS_DURATION = 40;

    /**
     * Sequence length in server ticks, also sent to clients as the camera length; 100 ticks is
     * five seconds.
     */
    private static final int CAMERA_DURATION = 100;

    /**
     * While true, further player deaths are ignored, so sequences never overlap.
     */
    private static boolean sequenceActive = false;

    private static int sequenceTimer = 0;

    private static UUID deadPlayerUUID = null;

    /**
     * The entity whose chase triggered the sequence, kept so it can be removed at the end.
     */
    private static Entity selralin = null;

    private static ServerPlayer deadPlayer = null;

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {

        if (!(event.getEntity() instanceof ServerPlayer player))
            return;

        // Deaths during a running sequence, including those it causes itself, start nothing new.
        if (sequenceActive)
            return;

        Entity chasingSelralin =
                findChasingSelralin(player);

        if (chasingSelralin == null)
            return;

        startSequence(player, chasingSelralin);
    }

    /**
     * Returns the first chasing entity within 1024 blocks of the dead player's bounding box, or
     * null if none is chasing. MountainSelralin is checked before TheSelralin, so a chasing
     * MountainSelralin wins when both kinds are chasing.
     */
    private static Entity findChasingSelralin(ServerPlayer dead) {

        ServerLevel level =
                dead.m_284548_();

        for (MountainSelralin entity :
                level.m_45976_(
                        MountainSelralin.class,
                        dead.m_20191_()
                                .m_82400_(1024.0D)
                )) {

            if (entity.getState()
                    == MountainSelralin.State.CHASING) {

                return entity;
            }
        }

        for (TheSelralin entity :
                level.m_45976_(
                        TheSelralin.class,
                        dead.m_20191_()
                                .m_82400_(1024.0D)
                )) {

            if (entity.getState()
                    == TheSelralin.State.CHASING) {

                return entity;
            }
        }

        return null;
    }

    private static void startSequence(
            ServerPlayer player,
            Entity selralinEntity
    ) {

        MinecraftServer server =
                player.m_20194_();

        // With no server there is no player list to darken or notify, so nothing starts and the
        // state stays unset.
        if (server == null)
            return;

        // State is set before the branch below: the single-player branch clears it again right
        // away, while the multiplayer branch leaves it for onServerTick to finish.
        sequenceActive = true;

        sequenceTimer = 0;

        deadPlayerUUID =
                player.m_20148_();

        deadPlayer =
                player;

        selralin =
                selralinEntity;

        List<ServerPlayer> players =
                server.m_6846_()
                        .m_11314_();

        applyDarkness(players);

        // With more than one player online, every player, the dead one included, gets the dead
        // player's entity id and the camera length, and the ending waits for the tick handler.
        // With exactly one player, the entity is removed and the state cleared now, so only the
        // darkness is applied.
        if (players.size() > 1) {

            SelralinTest.LOGGER.info(
                    "Selralin death sequence: MULTIPLAYER"
            );

            SelralinTest.LOGGER.info(
                    "Jogador morto: {}",
                    player.m_36316_().getName()
            );

            for (ServerPlayer target : players) {

                NetworkHandler.CHANNEL.send(
                        PacketDistributor.PLAYER.with(
                                () -> target
                        ),
                        new DeathCameraPacket(
                                player.m_19879_(),
                                CAMERA_DURATION
                        )
                );
            }

        } else {

            SelralinTest.LOGGER.info(
                    "Selralin death sequence: SINGLEPLAYER"
            );

            despawnSelralin();

            resetSequence();
        }
    }

    @SubscribeEvent
    public static void onServerTick(
            TickEvent.ServerTickEvent event
    ) {

        // Server ticks fire in START and END phases; counting only END advances the timer once per
        // tick.
        if (event.phase != TickEvent.Phase.END)
            return;

        if (!sequenceActive)
            return;

        sequenceTimer++;

        // The timer is incremented before this check, so the ending runs on the 100th tick after
        // the sequence starts.
        if (sequenceTimer >= CAMERA_DURATION) {

            SelralinTest.LOGGER.info(
                    "Selralin death sequence terminou."
            );

            // Players are killed while deadPlayer is still set, because killAllPlayers gets the
            // server from it; the reset must come last.
            killAllPlayers();

            despawnSelralin();

            resetSequence();
        }
    }

    private static void applyDarkness(
            List<ServerPlayer> players
    ) {

        for (ServerPlayer player : players) {

            // Darkness at amplifier 1 for DARKNESS_DURATION ticks, not ambient, with particles
            // hidden and the icon shown.
            player.m_7292_(
                    new MobEffectInstance(
                            MobEffects.f_216964_,
                            DARKNESS_DURATION,
                            1,
                            false,
                            false,
                            true
                    )
            );
        }
    }

    private static void killAllPlayers() {

        if (deadPlayer == null)
            return;

        MinecraftServer server =
                deadPlayer.m_20194_();

        if (server == null)
            return;

        // Iterates a copy, so changes to the server's own list while players are killed cannot
        // affect this loop.
        List<ServerPlayer> players =
                new ArrayList<>(
                        server.m_6846_()
                                .m_11314_()
                );

        applyDarkness(players);

        for (ServerPlayer player : players) {

            // Only living players are killed and logged; players already dead are skipped.
            if (player.m_6084_()) {

                SelralinTest.LOGGER.info(
                        "Selralin death sequence matou: {}",
                        player.m_36316_().getName()
                );

                player.m_6074_();
            }
        }
    }

    private static void despawnSelralin() {

        if (selralin == null)
            return;

        // Removal is skipped if the entity is already gone by the end of the camera phase.
        if (!selralin.m_213877_()) {

            SelralinTest.LOGGER.info(
                    "Selralin despawnando após death sequence."
            );

            selralin.m_146870_();
        }
    }

    /**
     * Restores every field to its starting value so the next qualifying death can start a fresh
     * sequence.
     */
    private static void resetSequence() {

        sequenceActive = false;

        sequenceTimer = 0;

        deadPlayerUUID = null;

        deadPlayer = null;

        selralin = null;
    }
}
