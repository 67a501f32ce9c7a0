/*
 * Decides, every 200 server ticks, whether to create one of four entity types (SpikeHider,
 * FullBodyStalker, MountainSelralin, TheSelralin) near a randomly picked player. The day count
 * picks a window for days 3 to 34, and each window schedules opportunities on random days. An
 * opportunity waits a random cooldown, then searches for a position suited to its type: raised
 * terrain, a fluid column, a spot behind the player or a plain ring around them. From day 35 a
 * random natural spawn can happen on any check. Window, last day and the opportunity list live in
 * static fields that mirror a SavedData object: loadPersistentData must run before they are read,
 * and savePersistentData copies them back after changes.
 */
package com.selralin.test;

import com.selralin.test.entity.FullBodyStalker;
import com.selralin.test.entity.ModEntities;
import com.selralin.test.entity.MountainSelralin;
import com.selralin.test.entity.SpikeHider;
import com.selralin.test.entity.TheSelralin;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Holds only static state and static methods, so every server tick and every world shares the same
 * timer, RANDOM and opportunity cache.
 */
public class GeneralSelralinSpawner {
    /**
     * Unseeded and shared by every random choice below: windows, scheduled days, cooldowns,
     * angles, distances, player choice, yaw and the natural-spawn roll.
     */
    private static final Random RANDOM =
            new Random();

    /**
     * Name passed to m_164861_ in getSavedData, so the persisted window, day and opportunities are
     * stored and found under this single key per world.
     */
    private static final String SAVED_DATA_NAME =
            "bloodtest_spawn_data";

    // =========================================================================
    // CONFIGURAÇÃO
    // =========================================================================

    // De quantos em quantos ticks verifica o spawn agendado
    // 200 ticks = 10 segundos
    private static final int SPAWN_CHECK_INTERVAL = 200;

    /**
     * Counts END-phase server ticks. It is reset to 0 when it reaches SPAWN_CHECK_INTERVAL, so the
     * 200th call runs a check. It is never persisted, so after a restart the first check comes 200
     * ticks later.
     */
    private static int spawnCheckTimer = 0;

    // =========================================================================
    // REQUISITOS DA MONTANHA DO MOUNTAIN_SELRALIN
    // =========================================================================
    private static final int MOUNTAIN_MIN_WIDTH = 190;
    /**
     * Plays two roles: in analyzeMountainWidth it is the largest drop below the centre top that a
     * sample may have and still count, and in findMountainSpawnPosition it is the smallest spread
     * between highestY and lowestRelevantY that is accepted.
     */
    private static final int MOUNTAIN_MIN_HEIGHT = 25;
    /**
     * The MountainSelralin spawn height is the centre column's top minus this, for example a top
     * of 120 gives y 95. findMountainExitPosition keeps that y while it moves sideways.
     */
    private static final int MOUNTAIN_DEPTH_BELOW_TOP = 25;
    /**
     * With the step of 3, findMountainExitPosition probes offsets 3, 6, …, 120, which is at most
     * 40 columns, before it gives up.
     */
    private static final int MOUNTAIN_MAX_BACKWARD_SEARCH = 120;
    private static final int MOUNTAIN_BACKWARD_STEP = 3;
    /**
     * Each attempt picks a fresh random angle and distance, so up to 80 heightmap lines of 39
     * samples each may be read in one call.
     */
    private static final int MOUNTAIN_SEARCH_ATTEMPTS = 80;
    /**
     * Offsets run from -95 to 95 in steps of 5, which gives 39 samples across the 190-block span.
     */
    private static final int MOUNTAIN_SAMPLE_STEP = 5;
    /**
     * With 39 samples, 27 valid ones give 0.692 and are rejected, while 28 give 0.718 and pass, so
     * at least 28 samples must lie within 25 blocks below the centre top.
     */
    private static final double MOUNTAIN_REQUIRED_COVERAGE = 0.70D;

    // =========================================================================
    // REQUISITOS DE OCEANO ABERTO PROFUNDO PARA O SPIKE_HIDER
    // =========================================================================
    private static final int SPIKE_OCEAN_MIN_DEPTH = 25;
    /**
     * Bounds both SpikeHider searches: the raised-terrain attempt in
     * findSpikeMountainSpawnPosition and the fluid search in findSpikeOceanSpawnPosition each try
     * up to 80 random points.
     */
    private static final int SPIKE_OCEAN_SEARCH_ATTEMPTS = 80;

    // =========================================================================
    // CONFIGURAÇÃO DE DISTÂNCIA
    // =========================================================================
    // Quanto maior, mais longe do player o selralin pode nascer.
    private static double getMinSpawnDistance() {
        // Reads Config on every call rather than caching the value, so all searches and logs use
        // the value current at that moment.
        return Config.minSpawnDistance;
    }

    private static double getMaxSpawnDistance() {
        return Config.maxSpawnDistance;
    }

    /**
     * Squared so it can be compared directly with the m_20275_ results, which the searches keep
     * squared; for example a minimum of 64 blocks becomes 4096.
     */
    private static double getMinSpawnDistanceSquared() {
        double distance = getMinSpawnDistance();
        return distance * distance;
    }

    private static double getMaxSpawnDistanceSquared() {
        double distance = getMaxSpawnDistance();
        return distance * distance;
    }

    // =========================================================================
    // CONFIGURAÇÃO ESPECÍFICA DO THE_SELRALIN
    // =========================================================================

    private static final double THE_SELRALIN_MAX_ANGLE_OFFSET =
            Math.toRadians(18.0D);

    // =========================================================================
    // CHANCES DE SPAWN NATURAL NOS ÚLTIMOS DIAS
    // =========================================================================

    private static final double EARLY_NATURAL_SPAWN_CHANCE =
            0.0025D;

    /**
     * Compared with one nextDouble() draw per check in tryNaturalSpawn, so with 0.025 about one
     * check in forty passes the roll, which is roughly once per 8000 ticks on average.
     */
    private static final double LATE_NATURAL_SPAWN_CHANCE =
            0.025D;

    // Janela atual do spawn.
    // Começa em -1 porque ainda não começou nenhuma janela.
    private static int currentWindow = -1;

    // Último dia processado pelo spawner.
    private static long lastDay = -1;

    // Cooldown aleatório entre spawns agendados.
    private static final int MIN_SPAWN_COOLDOWN_TICKS =
            20 * 60 * 2; // 2 minutos

    /**
     * randomBetween includes both ends, so a cooldown is 2400 to 9600 ticks. At 200 ticks removed
     * per check, that is 12 to 48 checks after the cooldown starts.
     */
    private static final int MAX_SPAWN_COOLDOWN_TICKS =
            20 * 60 * 8; // 8 minutos

    // Lista das ocorrências agendadas deste mundo.
    private static final List<SpawnOpportunity> scheduledOpportunities =
            new ArrayList<>();

    // Dados do mundo já carregado: outro mundo (ou outra carga) traz os seus.
    private static SelralinSpawnSavedData persistentData = null;

    /**
     * No instances are made, so all entry points are the static onServerTick and hasAnySelralin.
     */
    private GeneralSelralinSpawner() {
    }

    /**
     * Persisted form of the spawner state. It keeps its own fields and list, and the static fields
     * are copied in and out by loadPersistentData and savePersistentData instead of being shared.
     */
    private static class SelralinSpawnSavedData
            extends SavedData {

        /**
         * Starts at -1 like the static fields, so a world with no stored data looks as if no day
         * or window has been processed, and the first check sees a day change.
         */
        private int currentWindow = -1;
        private long lastDay = -1L;
        private final List<SpawnOpportunity> opportunities =
                new ArrayList<>();

        /**
         * Rebuilds the object from the keys that m_7176_ writes: window, last day, then one entry
         * per stored opportunity with its type name, scheduled day, cooldown ticks and the two
         * flags.
         */
        private static SelralinSpawnSavedData load(
                CompoundTag tag
        ) {
            SelralinSpawnSavedData data =
                    new SelralinSpawnSavedData();

            data.currentWindow =
                    tag.m_128451_("CurrentWindow");

            data.lastDay =
                    tag.m_128454_("LastDay");

            // 9 = lista, 10 = compound
            if (tag.m_128425_(
                    "Opportunities",
                    9
            )) {
                // The list is read only when the key holds a list (9), and its entries are read as
                // compounds (10); without the key the data starts with an empty opportunity list.
                ListTag list =
                        tag.m_128437_(
                                "Opportunities",
                                10
                        );

                for (int i = 0; i < list.size(); i++) {
                    CompoundTag opportunityTag =
                            list.m_128728_(i);

                    String typeName =
                            opportunityTag.m_128461_("Type");

                    SpawnType type;

                    // SpawnType.valueOf throws IllegalArgumentException for a name that no
                    // constant has, so a renamed or removed constant drops that saved entry with a
                    // warning instead of failing the whole load.
                    try {
                        type =
                                SpawnType.valueOf(typeName);
                    } catch (
                            IllegalArgumentException exception
                    ) {
                        SelralinTest.LOGGER.warn(
                                "[SPAWN] Saved opportunity has unknown type: {}",
                                typeName
                        );

                        continue;
                    }

                    // Restores all mutable state, so an opportunity saved mid-cooldown resumes
                    // with the same remaining ticks. One saved with cooldownStarted true and zero
                    // ticks goes straight to the position search.
                    SpawnOpportunity opportunity =
                            new SpawnOpportunity(
                                    type,
                                    opportunityTag.m_128454_(
                                            "ScheduledDay"
                                    )
                            );

                    opportunity.cooldownTicks =
                            opportunityTag.m_128451_(
                                    "CooldownTicks"
                            );

                    opportunity.cooldownStarted =
                            opportunityTag.m_128471_(
                                    "CooldownStarted"
                            );

                    opportunity.completed =
                            opportunityTag.m_128471_(
                                    "Completed"
                            );

                    data.opportunities.add(
                            opportunity
                    );
                }
            }

            SelralinTest.LOGGER.info(
                    "[SPAWN] SavedData loaded: window={} | day={} | opportunities={}",
                    data.currentWindow,
                    data.lastDay,
                    data.opportunities.size()
            );

            return data;
        }

        /**
         * Writes the counterpart of load under the same key names; any key renamed here must also
         * be renamed in load, or the value is lost on the next load.
         */
        @Override
        public CompoundTag m_7176_(
                CompoundTag tag
        ) {
            tag.m_128405_(
                    "CurrentWindow",
                    currentWindow
            );

            tag.m_128356_(
                    "LastDay",
                    lastDay
            );

            ListTag list =
                    new ListTag();

            for (SpawnOpportunity opportunity : opportunities) {
                CompoundTag opportunityTag =
                        new CompoundTag();

                // Stored by enum name, which is why renaming a SpawnType constant invalidates
                // existing saved entries of that type.
                opportunityTag.m_128359_(
                        "Type",
                        opportunity.type.name()
                );

                opportunityTag.m_128356_(
                        "ScheduledDay",
                        opportunity.scheduledDay
                );

                opportunityTag.m_128405_(
                        "CooldownTicks",
                        opportunity.cooldownTicks
                );

                opportunityTag.m_128379_(
                        "CooldownStarted",
                        opportunity.cooldownStarted
                );

                opportunityTag.m_128379_(
                        "Completed",
                        opportunity.completed
                );

                list.add(opportunityTag);
            }

            tag.m_128365_(
                    "Opportunities",
                    list
            );

            return tag;
        }
    }

    /**
     * Passes load as the reader for stored data and the no-argument constructor for a world
     * without it, both under SAVED_DATA_NAME.
     */
    private static SelralinSpawnSavedData getSavedData(
            ServerLevel level
    ) {
        return level.m_8895_()
                .m_164861_(
                        SelralinSpawnSavedData::load,
                        SelralinSpawnSavedData::new,
                        SAVED_DATA_NAME
                );
    }

    /**
     * Adopts the world's SavedData into the static fields, but only when it is a different object
     * from the one adopted last. Calling it on every check therefore costs one lookup and reloads
     * only when another object appears.
     */
    private static void loadPersistentData(
            ServerLevel level
    ) {
        SelralinSpawnSavedData data =
                getSavedData(level);

        // Identity rather than equality is compared: the same object means the static cache
        // already mirrors it, possibly with newer unsaved changes that must not be overwritten.
        if (data == persistentData) {
            return;
        }

        currentWindow =
                data.currentWindow;

        lastDay =
                data.lastDay;

        // Clearing first and copying each entry keeps the cache and the SavedData list as separate
        // objects, so changes to the cache reach the saved data only through savePersistentData.
        scheduledOpportunities.clear();

        for (SpawnOpportunity opportunity : data.opportunities) {
            scheduledOpportunities.add(
                    opportunity.copy()
            );
        }

        persistentData = data;

        SelralinTest.LOGGER.info(
                "[SPAWN] Persistent data loaded! Window: {} | Last day: {} | Opportunities: {}",
                currentWindow,
                lastDay,
                scheduledOpportunities.size()
        );

        logScheduledOpportunities();
    }

    /**
     * Copies the static window, day and a fresh copy of each cached opportunity into the
     * SavedData. The whole list is replaced each time, so an entry removed from the cache also
     * disappears from the save.
     */
    private static void savePersistentData(
            ServerLevel level
    ) {
        SelralinSpawnSavedData data =
                getSavedData(level);

        data.currentWindow =
                currentWindow;

        data.lastDay =
                lastDay;

        data.opportunities.clear();

        for (SpawnOpportunity opportunity : scheduledOpportunities) {
            data.opportunities.add(
                    opportunity.copy()
            );
        }

        data.m_77762_();
    }

    // =========================================================================
    // EVENTO PRINCIPAL
    // =========================================================================
    @SubscribeEvent
    public static void onServerTick(
            TickEvent.ServerTickEvent event
    ) {
        // Only the END phase is counted, so each server tick advances the timer once rather than
        // twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        spawnCheckTimer++;

        if (spawnCheckTimer < SPAWN_CHECK_INTERVAL) {
            return;
        }

        spawnCheckTimer = 0;

        MinecraftServer server =
                event.getServer();

        // The check runs only on the level returned for Level.f_46428_. Players and positions in
        // any other level are never considered.
        ServerLevel level =
                server.m_129880_(
                        Level.f_46428_
                );

        if (level == null) {
            SelralinTest.LOGGER.warn(
                    "[SPAWN] OVERWORLD NULL!"
            );

            return;
        }

        // Must precede every read of currentWindow, lastDay or scheduledOpportunities below,
        // because those statics may still belong to a previously loaded world.
        loadPersistentData(level);

        // Integer division by 24000, so a value of 840000 gives day 35 and 839999 gives day 34.
        long day =
                level.m_46468_() / 24000L;

        SelralinTest.LOGGER.info(
                "[SPAWN] CHECK! Day: {} | currentWindow: {} | lastDay: {} | spawn distance: {}-{} blocks",
                day,
                currentWindow,
                lastDay,
                getMinSpawnDistance(),
                getMaxSpawnDistance()
        );

        // Detecta troca de dia e recalcula a janela.
        if (day != lastDay) {
            SelralinTest.LOGGER.info(
                    "[SPAWN] DAY CHANGED! {} -> {}. Updating window...",
                    lastDay,
                    day
            );

            // Set before updateSpawnWindow runs and saved right after, so a day is handled once
            // even if later steps return early.
            lastDay =
                    day;

            updateSpawnWindow(
                    level,
                    day
            );

            savePersistentData(level);
        }

        // Bloqueio global: se já existe algum selralin vivo, não spawna outro.
        if (hasAnySelralin(level)) {
            SelralinTest.LOGGER.info(
                    "[SPAWN] A Selralin already exists. Spawn ignored."
            );

            // While any of the four types exists, tryScheduledSpawn is not called at all, so
            // scheduled cooldowns stop counting down and missed days are not processed until the
            // entity is gone.
            savePersistentData(level);

            return;
        }

        // Primeiro tenta os spawns agendados por ticks.
        if (tryScheduledSpawn(level, day)) {
            // A successful scheduled spawn ends the check, so a scheduled and a natural spawn
            // never both happen in the same check.
            savePersistentData(level);

            return;
        }

        // A partir do dia 35, os bloodbaths podem nascer naturalmente.
        if (day >= 35L) {
            // Runs only when no scheduled spawn happened in this check; a scheduled opportunity
            // that is still cooling down or found no position does not prevent the natural roll.
            tryNaturalSpawn(level, day);
        } else {
            SelralinTest.LOGGER.info(
                    "[SPAWN] Natural spawn disabled before day 35. Day: {}",
                    day
            );
        }

        // Saves even when nothing changed, so the SavedData mirrors the cache after every check
        // that gets past the existing-entity test.
        savePersistentData(level);
    }

    // =========================================================================
    // AGENDAMENTO POR JANELAS
    // =========================================================================
    private static void updateSpawnWindow(
            ServerLevel level,
            long day
    ) {
        // Called only on a day change. It rebuilds the schedule only when the day falls in a
        // different window from currentWindow, which also means a reload within the same window
        // keeps the saved opportunities.
        SelralinTest.LOGGER.info(
                "[SPAWN] updateSpawnWindow() called! Day: {}",
                day
        );

        // Days 0 to 2 and any negative day map to window 0, which matches no branch below, so no
        // opportunities are created for them.
        int window =
                getWindow(day);

        SelralinTest.LOGGER.info(
                "[SPAWN] Calculated window: {} | Previous window: {}",
                window,
                currentWindow
        );

        // Se ainda está na mesma janela, não recalcula nada.
        if (window == currentWindow) {
            SelralinTest.LOGGER.info(
                    "[SPAWN] Window {} is already current. Nothing to do.",
                    window
            );

            return;
        }

        // Updated before the pruning and creation, so the log lines and the next comparison use
        // the new window.
        currentWindow =
                window;

        // Quando muda a janela, os agendamentos antigos são limpos,
        // exceto os reagendáveis que ainda não foram concluídos.
        for (int i = scheduledOpportunities.size() - 1; i >= 0; i--) {
            // Walks backwards so that remove(i) does not shift the entries still to be visited.
            // Completed entries always go. Unfinished MountainSelralin and TheSelralin entries
            // survive into the new window with their old scheduled day and cooldown state.
            SpawnOpportunity opportunity =
                    scheduledOpportunities.get(i);

            if (opportunity.completed) {
                scheduledOpportunities.remove(i);
                continue;
            }

            if (!canReschedule(opportunity.type)) {
                scheduledOpportunities.remove(i);
            }
        }

        // =====================================================================
        // JANELA 1 - 3 a 9 dias
        // =====================================================================
        if (window == 1) {
            // randomTarget(3) yields 0 to 3 SpikeHider days, and each of them falls on a distinct
            // day between 3 and 9.
            int spikeTarget =
                    randomTarget(3);

            createOpportunities(
                    SpawnType.SPIKE_HIDER,
                    spikeTarget,
                    3,
                    9
            );

            SelralinTest.LOGGER.info(
                    "[SPAWN] Window day 3-9. SpikeHider: {} opportunity(s).",
                    spikeTarget
            );
        }

        // =====================================================================
        // JANELA 2 - 10 a 20 dias
        // =====================================================================
        else if (window == 2) {
            int spikeTarget =
                    randomTarget(3);

            int stalkerTarget =
                    randomTarget(2);

            createOpportunities(
                    SpawnType.SPIKE_HIDER,
                    spikeTarget,
                    10,
                    20
            );

            createOpportunities(
                    SpawnType.FULL_BODY_STALKER,
                    stalkerTarget,
                    10,
                    20
            );

            SelralinTest.LOGGER.info(
                    "[SPAWN] Window day 10-20. SpikeHider: {} | FullBodyStalker: {} opportunity(s).",
                    spikeTarget,
                    stalkerTarget
            );
        }

        // =====================================================================
        // JANELA 3 - 21 a 27 dias
        // =====================================================================
        else if (window == 3) {
            int spikeTarget =
                    randomTarget(2);

            int stalkerTarget =
                    randomTarget(1);

            createOpportunities(
                    SpawnType.SPIKE_HIDER,
                    spikeTarget,
                    21,
                    27
            );

            createOpportunities(
                    SpawnType.FULL_BODY_STALKER,
                    stalkerTarget,
                    21,
                    27
            );

            // Exactly one MountainSelralin opportunity, with no zero-chance roll, unlike the
            // randomTarget counts for the other types.
            createOpportunities(
                    SpawnType.MOUNTAIN_SELRALIN,
                    1,
                    21,
                    27
            );

            SelralinTest.LOGGER.info(
                    "[SPAWN] Window day 21-27. SpikeHider: {} | FullBodyStalker: {} | MountainSelralin: 1 opportunity.",
                    spikeTarget,
                    stalkerTarget
            );
        }

        // =====================================================================
        // JANELA 4 - 28 a 34 dias
        // =====================================================================
        else if (window == 4) {
            int spikeTarget =
                    randomTarget(1);

            createOpportunities(
                    SpawnType.SPIKE_HIDER,
                    spikeTarget,
                    28,
                    34
            );

            // Exactly one TheSelralin opportunity between days 28 and 34. Being reschedulable, a
            // MountainSelralin left over from window 3 is kept alongside it.
            createOpportunities(
                    SpawnType.THE_SELRALIN,
                    1,
                    28,
                    34
            );

            SelralinTest.LOGGER.info(
                    "[SPAWN] Window day 28-34. SpikeHider: {} | TheSelralin: 1 opportunity.",
                    spikeTarget
            );
        }

        // =====================================================================
        // DIA 35 EM DIANTE
        // =====================================================================
        else if (window == 5) {
            // Window 5 schedules nothing new; from here only natural spawns and any kept
            // reschedulable opportunities remain.
            SelralinTest.LOGGER.info(
                    "[SPAWN] World reached increased natural spawn system."
            );
        }

        // Lists every cached opportunity after the change, including those carried over from the
        // previous window.
        logScheduledOpportunities();
    }

    private static int getWindow(
            long day
    ) {
        // Ranges are inclusive and contiguous from 3 upward, for example day 20 gives 2 and day 21
        // gives 3; anything from 35 on gives 5.
        if (day >= 3 && day <= 9) {
            return 1;
        }

        if (day >= 10 && day <= 20) {
            return 2;
        }

        if (day >= 21 && day <= 27) {
            return 3;
        }

        if (day >= 28 && day <= 34) {
            return 4;
        }

        if (day >= 35) {
            return 5;
        }

        // Covers days 0, 1 and 2 and negative values.
        return 0;
    }

    // =========================================================================
    // SPAWN AGENDADO
    // =========================================================================
    private static boolean tryScheduledSpawn(
            ServerLevel level,
            long day
    ) {
        // Iterates from the end so completed entries can be removed in place. Each entry moves
        // through stages: waiting for its day, starting a cooldown, counting down, then searching
        // and spawning. The method returns true on the first spawn, so at most one entity is
        // created per check.
        for (int i = scheduledOpportunities.size() - 1; i >= 0; i--) {
            SpawnOpportunity opportunity =
                    scheduledOpportunities.get(i);

            // Oportunidades já concluídas são limpas do cache e do save.
            if (opportunity.completed) {
                // An entry marked completed in an earlier pass, by a spawn, a missed day or a
                // block, is dropped here and is gone from the save at the next savePersistentData.
                scheduledOpportunities.remove(i);

                continue;
            }

            // Só tenta se já chegou no dia agendado.
            if (day < opportunity.scheduledDay) {
                // Entries for a future day are left untouched, including their cooldown state.
                continue;
            }

            // Se o dia passou sem o cooldown começar, reagenda apenas MountainSelralin e TheSelralin;
            // os outros perdem a oportunidade.
            if (day > opportunity.scheduledDay
                    && !opportunity.cooldownStarted) {
                // Applies only when the scheduled day is past and the cooldown never began, for
                // example scheduled for day 12 but first reached on day 13. Started cooldowns keep
                // running across day boundaries.
                if (!canReschedule(opportunity.type)) {
                    opportunity.completed =
                            true;

                    SelralinTest.LOGGER.info(
                            "[SPAWN] {} missed its opportunity on day {}.",
                            opportunity.type,
                            opportunity.scheduledDay
                    );

                    savePersistentData(level);

                    continue;
                }

                // After rescheduling, cooldownStarted is false, so control falls into the next
                // block and starts a new cooldown in this same pass, with scheduledDay now set to
                // the following day.
                rescheduleForNextDay(
                        opportunity,
                        day
                );

                savePersistentData(level);
            }

            // Primeiro momento da opportunity: começa o cooldown.
            if (!opportunity.cooldownStarted) {
                // The first pass that reaches an entry only starts the cooldown and moves on, so
                // no spawn can happen on the same check that starts it.
                opportunity.cooldownStarted =
                        true;

                opportunity.cooldownTicks =
                        randomBetween(
                                MIN_SPAWN_COOLDOWN_TICKS,
                                MAX_SPAWN_COOLDOWN_TICKS
                        );

                SelralinTest.LOGGER.info(
                        "[SPAWN] {} opportunity on day {}.",
                        opportunity.type,
                        opportunity.scheduledDay
                );

                // Minutes and seconds come from integer division: 5000 ticks is 250 seconds, which
                // logs as 4m 10s.
                SelralinTest.LOGGER.info(
                        "[SPAWN] >>> COOLDOWN STARTED <<< {} ticks ({}m {}s).",
                        opportunity.cooldownTicks,
                        opportunity.cooldownTicks / 20 / 60,
                        (opportunity.cooldownTicks / 20) % 60
                );

                savePersistentData(level);

                continue;
            }

            // Desconta o cooldown a cada verificação.
            if (opportunity.cooldownTicks > 0) {
                // Each check removes 200 ticks. A value that drops to 0 or below is clamped to 0
                // and falls through to the search in the same pass, for example 150 becomes -50
                // and then 0.
                int previousCooldown =
                        opportunity.cooldownTicks;

                opportunity.cooldownTicks -=
                        SPAWN_CHECK_INTERVAL;

                if (opportunity.cooldownTicks > 0) {
                    int previousMinutes =
                            previousCooldown / 20 / 60;

                    int currentMinutes =
                            opportunity.cooldownTicks / 20 / 60;

                    // Logs only when the whole-minute part drops, for example 3650 to 3450 ticks
                    // goes from 3 to 2 minutes and logs 2m 52s, so at most one line per minute of
                    // cooldown.
                    if (currentMinutes < previousMinutes) {
                        SelralinTest.LOGGER.info(
                                "[SPAWN] {} cooldown remaining: {}m {}s.",
                                opportunity.type,
                                opportunity.cooldownTicks / 20 / 60,
                                (opportunity.cooldownTicks / 20) % 60
                        );
                    }

                    savePersistentData(level);

                    continue;
                }

                // Once at 0, the countdown block is skipped on later checks, so a failed player or
                // position search is simply retried on every following check.
                opportunity.cooldownTicks =
                        0;

                SelralinTest.LOGGER.info(
                        "============================================================"
                );

                SelralinTest.LOGGER.info(
                        "[SPAWN] >>> COOLDOWN FINISHED <<<"
                );

                SelralinTest.LOGGER.info(
                        "[SPAWN] Type: {} | Scheduled day: {}",
                        opportunity.type,
                        opportunity.scheduledDay
                );

                SelralinTest.LOGGER.info(
                        "[SPAWN] Searching for a valid position between {} and {} blocks from the player.",
                        getMinSpawnDistance(),
                        getMaxSpawnDistance()
                );

                SelralinTest.LOGGER.info(
                        "============================================================"
                );

                savePersistentData(level);
            }

            // Terminou o cooldown, agora tenta achar o player e a posição.
            ServerPlayer player =
                    getRandomValidPlayer(level);

            // A missing player leaves the entry finished but not completed; the next check tries
            // again without a new cooldown.
            if (player == null) {
                SelralinTest.LOGGER.info(
                        "[SPAWN] Cooldown finished, but there is no valid player."
                );

                continue;
            }

            // The search depends on the type and always starts from the chosen player's current
            // position, so a retry can land somewhere quite different.
            BlockPos spawnPos =
                    findSpawnPosition(
                            level,
                            player,
                            opportunity.type
                    );

            // The entry keeps cooldownTicks 0 and stays pending; on a later day the missed-day
            // rule does not apply to it because its cooldown has already started.
            if (spawnPos == null) {
                SelralinTest.LOGGER.info(
                        "[SPAWN] Cooldown finished for {} but no valid location was found. Trying again.",
                        opportunity.type
                );

                continue;
            }

            // Bloqueio global antes de nascer.
            if (hasAnySelralin(level)) {
                // Checked again just before creation: reschedulable types move to tomorrow with a
                // new cooldown, and the others lose the opportunity for good.
                if (canReschedule(opportunity.type)) {
                    rescheduleForNextDay(
                            opportunity,
                            day
                    );
                } else {
                    opportunity.completed =
                            true;

                    SelralinTest.LOGGER.info(
                            "[SPAWN] {} lost its opportunity because another Selralin already exists.",
                            opportunity.type
                    );
                }

                savePersistentData(level);

                continue;
            }

            // Uses the position found in this pass, so nothing between the search and the creation
            // moves it.
            boolean spawned =
                    spawnEntity(
                            level,
                            spawnPos,
                            opportunity.type
                    );

            // Marking it completed rather than removing it lets the next pass or the next window
            // change delete it, and the save in between records it as done.
            if (spawned) {
                opportunity.completed =
                        true;

                SelralinTest.LOGGER.info(
                        "[SPAWN] =================================================="
                );

                SelralinTest.LOGGER.info(
                        "[SPAWN] >>> SCHEDULED SPAWN SUCCESSFUL <<<"
                );

                SelralinTest.LOGGER.info(
                        "[SPAWN] Type: {}",
                        opportunity.type
                );

                SelralinTest.LOGGER.info(
                        "[SPAWN] Day: {}",
                        day
                );

                SelralinTest.LOGGER.info(
                        "[SPAWN] Position: {}, {}, {}",
                        spawnPos.m_123341_(),
                        spawnPos.m_123342_(),
                        spawnPos.m_123343_()
                );

                SelralinTest.LOGGER.info(
                        "[SPAWN] Player distance: {} blocks",
                        Math.sqrt(
                                player.m_20275_(
                                        spawnPos.m_123341_() + 0.5,
                                        spawnPos.m_123342_(),
                                        spawnPos.m_123343_() + 0.5
                                )
                        )
                );

                SelralinTest.LOGGER.info(
                        "[SPAWN] =================================================="
                );

                savePersistentData(level);

                return true;
            }

            // A failed creation leaves the entry pending with cooldown 0, so the same type is
            // tried again on the next check.
            SelralinTest.LOGGER.warn(
                    "[SPAWN] Failed to create entity {}.",
                    opportunity.type
            );
        }

        // Reached when no entry spawned in this pass, which lets onServerTick go on to the natural
        // roll.
        return false;
    }

    // =========================================================================
    // SPAWN NATURAL DOS ÚLTIMOS DIAS
    // =========================================================================
    private static void tryNaturalSpawn(
            ServerLevel level,
            long day
    ) {
        double chance;

        if (day < 30) {
            chance =
                    EARLY_NATURAL_SPAWN_CHANCE;
        } else {
            chance =
                    LATE_NATURAL_SPAWN_CHANCE;
        }

        // A draw at or above the chance ends the attempt, so a chance of 0.025 lets through draws
        // in [0, 0.025).
        if (RANDOM.nextDouble() >= chance) {
            return;
        }

        ServerPlayer player =
                getRandomValidPlayer(level);

        if (player == null) {
            return;
        }

        // Each of the four types has an equal 1 in 4 probability, and nothing here depends on the
        // schedule or on which types already spawned.
        SpawnType type =
                weightedRandom(
                        SpawnType.SPIKE_HIDER,
                        SpawnType.FULL_BODY_STALKER,
                        SpawnType.MOUNTAIN_SELRALIN,
                        SpawnType.THE_SELRALIN
                );

        if (type == null) {
            return;
        }

        BlockPos spawnPos =
                findSpawnPosition(
                        level,
                        player,
                        type
                );

        if (spawnPos == null) {
            return;
        }

        // Checked after the search, just before creation, like the scheduled path; a failure here
        // simply ends the attempt with nothing recorded.
        if (hasAnySelralin(level)) {
            return;
        }

        boolean spawned =
                spawnEntity(
                        level,
                        spawnPos,
                        type
                );

        if (!spawned) {
            return;
        }

        SelralinTest.LOGGER.info(
                "[SPAWN-NATURAL] NATURAL SPAWN! {} | Day: {} | Position: {}, {}, {} | Distance: {} blocks",
                type,
                day,
                spawnPos.m_123341_(),
                spawnPos.m_123342_(),
                spawnPos.m_123343_(),
                Math.sqrt(
                        player.m_20275_(
                                spawnPos.m_123341_() + 0.5,
                                spawnPos.m_123342_(),
                                spawnPos.m_123343_() + 0.5
                        )
                )
        );
    }

    // =========================================================================
    // AGENDAMENTOS
    // =========================================================================
    private static void createOpportunities(
            SpawnType type,
            int amount,
            int firstDay,
            int lastDay
    ) {
        // Keeps the chosen days distinct within one call only, so two different types can share a
        // day. amount must not exceed lastDay - firstDay + 1, or the do-while can never find an
        // unused day.
        List<Integer> usedDays =
                new ArrayList<>();

        for (int i = 0; i < amount; i++) {
            int day;

            // Redraws until the day is unused. For window 1 with 3 opportunities among 7 days (3
            // to 9), later draws need on average a few tries.
            do {
                day =
                        randomBetween(
                                firstDay,
                                lastDay
                        );

            } while (usedDays.contains(day));

            usedDays.add(day);

            // Appended to the shared cache; nothing is saved here, and the next savePersistentData
            // after the window update records the new entries.
            scheduledOpportunities.add(
                    new SpawnOpportunity(
                            type,
                            day
                    )
            );
        }
    }

    private static int randomTarget(
            int max
    ) {
        // 10% de chance do evento não acontecer naquela janela
        if (RANDOM.nextDouble() < 0.10D) {
            return 0;
        }

        // After the 10% zero case, each count from 1 to max is equally likely, so randomTarget(3)
        // gives 0 with 10% and 1, 2 or 3 with 30% each.
        return randomBetween(
                1,
                max
        );
    }

    private static boolean canReschedule(
            SpawnType type
    ) {
        // Only these two types survive a window change, get moved to the next day when their day
        // passes without a cooldown, and get moved to the next day when another entity blocks
        // them.
        return type == SpawnType.MOUNTAIN_SELRALIN
                || type == SpawnType.THE_SELRALIN;
    }

    private static void rescheduleForNextDay(
            SpawnOpportunity opportunity,
            long currentDay
    ) {
        // Resetting both cooldown fields makes the entry behave like a fresh one scheduled for
        // tomorrow.
        opportunity.scheduledDay =
                currentDay + 1L;

        opportunity.cooldownStarted =
                false;

        opportunity.cooldownTicks =
                0;

        SelralinTest.LOGGER.info(
                "[SPAWN] {} rescheduled for day {}.",
                opportunity.type,
                opportunity.scheduledDay
        );
    }

    private static void logScheduledOpportunities() {
        // Logs once per entry, or a single line when the cache is empty, which also happens in
        // windows 0 and 5 with nothing carried over.
        if (scheduledOpportunities.isEmpty()) {
            SelralinTest.LOGGER.info(
                    "[SPAWN] No opportunities scheduled in this window."
            );

            return;
        }

        for (SpawnOpportunity opportunity : scheduledOpportunities) {
            SelralinTest.LOGGER.info(
                    "[SPAWN] Opportunity: {} -> day {} | cooldownStarted: {} | cooldown: {} | completed: {}",
                    opportunity.type,
                    opportunity.scheduledDay,
                    opportunity.cooldownStarted,
                    opportunity.cooldownTicks,
                    opportunity.completed
            );
        }
    }

    // =========================================================================
    // PLAYER / POSIÇÃO
    // =========================================================================
    private static ServerPlayer getRandomValidPlayer(
            ServerLevel level
    ) {
        List<ServerPlayer> players =
                new ArrayList<>();

        // Players of the level for whom m_7500_ or m_5833_ returns true are left out; all others
        // are equally likely to be picked below.
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_7500_()) {
                continue;
            }

            if (player.m_5833_()) {
                continue;
            }

            players.add(player);
        }

        if (players.isEmpty()) {
            return null;
        }

        // Returns null only when no player passed the filter, and every caller treats that as "try
        // again later".
        return players.get(
                RANDOM.nextInt(
                        players.size()
                )
        );
    }

    private static BlockPos findSpawnPosition(
            ServerLevel level,
            ServerPlayer player,
            SpawnType type
    ) {
        // MountainSelralin, SpikeHider and TheSelralin each use their own search; only
        // FullBodyStalker reaches the loop below.
        if (type == SpawnType.MOUNTAIN_SELRALIN) {
            return findMountainSpawnPosition(
                    level,
                    player
            );
        }

        if (type == SpawnType.SPIKE_HIDER) {
            BlockPos mountainPosition =
                    findSpikeMountainSpawnPosition(
                            level,
                            player
                    );

            // The SpikeHider searches raised terrain first and uses the fluid search only when all
            // 80 terrain attempts fail.
            if (mountainPosition != null) {
                return mountainPosition;
            }

            return findSpikeOceanSpawnPosition(
                    level,
                    player
            );
        }

        if (type == SpawnType.THE_SELRALIN) {
            return findTheSelralinSpawnPosition(
                    level,
                    player
            );
        }

        // Spawn normal para FullBodyStalker
        for (int attempt = 0; attempt < 40; attempt++) {
            double angle =
                    RANDOM.nextDouble()
                            * Math.PI * 2.0D;

            // The distance is uniform between the minimum and maximum, not uniform over the ring's
            // area, so candidates fall more densely near the inner edge.
            double distance =
                    getMinSpawnDistance()
                            + RANDOM.nextDouble()
                            * (getMaxSpawnDistance() - getMinSpawnDistance());

            int x =
                    (int) Math.floor(
                            player.m_20185_()
                                    + Math.cos(angle)
                                    * distance
                    );

            int z =
                    (int) Math.floor(
                            player.m_20189_()
                                    + Math.sin(angle)
                                    * distance
                    );

            // The candidate's y is whatever the MOTION_BLOCKING_NO_LEAVES heightmap gives for that
            // column, so it sits on the top surface rather than at the player's height.
            int y =
                    level.m_6924_(
                            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                            x,
                            z
                    );

            BlockPos pos =
                    new BlockPos(
                            x,
                            y,
                            z
                    );

            if (!isValidSpawnPosition(
                    level,
                    pos,
                    type
            )) {
                continue;
            }

            double distanceSquared =
                    player.m_20275_(
                            pos.m_123341_() + 0.5,
                            pos.m_123342_(),
                            pos.m_123343_() + 0.5
                    );

            // Rechecked because flooring x and z and taking the surface y change the point, so a
            // candidate drawn just inside a limit can end up outside it.
            if (distanceSquared < getMinSpawnDistanceSquared()) {
                continue;
            }

            if (distanceSquared > getMaxSpawnDistanceSquared()) {
                continue;
            }

            return pos;
        }

        return null;
    }

    // =========================================================================
    // SPIKEHIDER - TENTA MONTANHA PRIMEIRO
    // =========================================================================
    private static BlockPos findSpikeMountainSpawnPosition(
            ServerLevel level,
            ServerPlayer player
    ) {
        // Same geometry as findMountainSpawnPosition, but SPIKE_OCEAN_MIN_DEPTH (25) serves as
        // both the required height spread and the depth below the top, and the attempt count is
        // SPIKE_OCEAN_SEARCH_ATTEMPTS.
        for (int attempt = 0; attempt < SPIKE_OCEAN_SEARCH_ATTEMPTS; attempt++) {
            double angle =
                    RANDOM.nextDouble()
                            * Math.PI * 2.0D;

            double distance =
                    getMinSpawnDistance()
                            + RANDOM.nextDouble()
                            * (getMaxSpawnDistance() - getMinSpawnDistance());

            int centerX =
                    (int) Math.floor(
                            player.m_20185_()
                                    + Math.cos(angle)
                                    * distance
                    );

            int centerZ =
                    (int) Math.floor(
                            player.m_20189_()
                                    + Math.sin(angle)
                                    * distance
                    );

            double directionX =
                    Math.cos(angle);

            double directionZ =
                    Math.sin(angle);

            // Rotating the outward direction by 90 degrees gives the line across which
            // analyzeMountainWidth samples the terrain, while the outward direction itself is used
            // for the exit search.
            double perpendicularX =
                    -directionZ;

            double perpendicularZ =
                    directionX;

            int centerTopY =
                    level.m_6924_(
                            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                            centerX,
                            centerZ
                    );

            // Columns whose surface is within 5 of m_141937_ are skipped before any sampling,
            // which saves 39 heightmap reads per rejected candidate.
            if (centerTopY <= level.m_141937_() + 5) {
                continue;
            }

            MountainAnalysis analysis =
                    analyzeMountainWidth(
                            level,
                            centerX,
                            centerZ,
                            perpendicularX,
                            perpendicularZ,
                            centerTopY
                    );

            if (analysis == null) {
                continue;
            }

            // The spread is measured between the highest sample and the lowest sample that still
            // counted as valid; for example 130 minus 95 gives 35, which passes.
            if ((analysis.highestY - analysis.lowestRelevantY)
                    < SPIKE_OCEAN_MIN_DEPTH) {
                continue;
            }

            // Counted from the centre's top, not from highestY, so a top of 120 puts the candidate
            // at y 95.
            int spawnY =
                    centerTopY - SPIKE_OCEAN_MIN_DEPTH;

            if (spawnY <= level.m_141937_()) {
                continue;
            }

            // Moves outward from the player along the same ray until the column at spawnY counts
            // as outside, or returns null after 120 blocks.
            BlockPos correctedPosition =
                    findMountainExitPosition(
                            level,
                            centerX,
                            spawnY,
                            centerZ,
                            directionX,
                            directionZ
                    );

            if (correctedPosition == null) {
                continue;
            }

            centerX =
                    correctedPosition.m_123341_();

            spawnY =
                    correctedPosition.m_123342_();

            centerZ =
                    correctedPosition.m_123343_();

            // The exit search can push the point up to 120 blocks further out, so the distance
            // limits are checked only after that correction.
            double distanceSquared =
                    player.m_20275_(
                            centerX + 0.5,
                            spawnY,
                            centerZ + 0.5
                    );

            if (distanceSquared < getMinSpawnDistanceSquared()) {
                continue;
            }

            if (distanceSquared > getMaxSpawnDistanceSquared()) {
                continue;
            }

            SelralinTest.LOGGER.info(
                    "[SPAWN-SPIKE] Mountain found for SpikeHider: {}, {}, {} | width: {} | coverage: {}%",
                    centerX,
                    spawnY,
                    centerZ,
                    analysis.width,
                    (int) (analysis.coverage * 100.0D)
            );

            return new BlockPos(
                    centerX,
                    spawnY,
                    centerZ
            );
        }

        return null;
    }

    // =========================================================================
    // SPIKEHIDER - FALLBACK PARA OCEANO ABERTO PROFUNDO
    // =========================================================================
    private static BlockPos findSpikeOceanSpawnPosition(
            ServerLevel level,
            ServerPlayer player
    ) {
        // Reached only after the raised-terrain search failed, so a SpikeHider call can read up to
        // 160 random columns.
        SelralinTest.LOGGER.info(
                "[SPAWN-SPIKE] Mountain not found. Searching deep ocean."
        );

        for (int attempt = 0; attempt < SPIKE_OCEAN_SEARCH_ATTEMPTS; attempt++) {
            double angle =
                    RANDOM.nextDouble()
                            * Math.PI * 2.0D;

            double distance =
                    getMinSpawnDistance()
                            + RANDOM.nextDouble()
                            * (getMaxSpawnDistance() - getMinSpawnDistance());

            int x =
                    (int) Math.floor(
                            player.m_20185_()
                                    + Math.cos(angle)
                                    * distance
                    );

            int z =
                    (int) Math.floor(
                            player.m_20189_()
                                    + Math.sin(angle)
                                    * distance
                    );

            int surfaceY =
                    level.m_6924_(
                            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                            x,
                            z
                    );

            if (surfaceY <= level.m_141937_() + 5) {
                continue;
            }

            // The heightmap value is one above the top block, so surfaceY - 1 is the topmost block
            // of the column whose fluid is tested.
            BlockPos surfaceBlock =
                    new BlockPos(
                            x,
                            surfaceY - 1,
                            z
                    );

            FluidState surfaceFluid =
                    level.m_6425_(
                            surfaceBlock
                    );

            if (!surfaceFluid.m_76170_()) {
                continue;
            }

            if (!surfaceFluid.m_205070_(FluidTags.f_13131_)) {
                continue;
            }

            // The spawn point is 25 below the surface value. For a surface of 63 that is y 38, and
            // it must be above m_141937_.
            int spawnY =
                    surfaceY - SPIKE_OCEAN_MIN_DEPTH;

            if (spawnY <= level.m_141937_()) {
                continue;
            }

            BlockPos spawnBlock =
                    new BlockPos(
                            x,
                            spawnY,
                            z
                    );

            FluidState spawnFluid =
                    level.m_6425_(
                            spawnBlock
                    );

            if (!spawnFluid.m_205070_(FluidTags.f_13131_)) {
                continue;
            }

            boolean deepEnough =
                    true;

            // Depths 0 to 24 cover y from surfaceY - 1 down to surfaceY - 25, which is spawnY, so
            // every block from the top down to the spawn point must carry the FluidTags.f_13131_
            // tag. With a surface of 63 that is 62 down to 38.
            for (int depth = 0; depth < SPIKE_OCEAN_MIN_DEPTH; depth++) {
                BlockPos check =
                        new BlockPos(
                                x,
                                surfaceY - 1 - depth,
                                z
                        );

                FluidState fluid =
                        level.m_6425_(
                                check
                        );

                if (!fluid.m_205070_(FluidTags.f_13131_)) {
                    deepEnough =
                            false;
                    break;
                }
            }

            if (!deepEnough) {
                continue;
            }

            // The spawn point lies 25 blocks below the surface, so the three-dimensional distance
            // to the player can differ from the horizontal distance drawn above.
            double distanceSquared =
                    player.m_20275_(
                            x + 0.5,
                            spawnY,
                            z + 0.5
                    );

            if (distanceSquared < getMinSpawnDistanceSquared()) {
                continue;
            }

            if (distanceSquared > getMaxSpawnDistanceSquared()) {
                continue;
            }

            SelralinTest.LOGGER.info(
                    "[SPAWN-SPIKE] DEEP OCEAN FOUND! Position: {}, {}, {} | surface: {} | depth: {}",
                    x,
                    spawnY,
                    z,
                    surfaceY,
                    surfaceY - spawnY
            );

            return spawnBlock;
        }

        SelralinTest.LOGGER.info(
                "[SPAWN-SPIKE] No deep ocean found."
        );

        return null;
    }

    // =========================================================================
    // THE_SELRALIN - SPAWN ATRÁS DO PLAYER
    // =========================================================================
    private static BlockPos findTheSelralinSpawnPosition(
            ServerLevel level,
            ServerPlayer player
    ) {
        SelralinTest.LOGGER.info(
                "[SPAWN-THE] Searching behind player {}",
                player.m_7755_().getString()
        );

        // Only the horizontal part of the m_20154_ vector is used, so looking up or down does not
        // tilt the search.
        Vec3 look =
                player.m_20154_();

        double lookX =
                look.f_82479_;

        double lookZ =
                look.f_82481_;

        double horizontalLength =
                Math.sqrt(
                        lookX * lookX
                                + lookZ * lookZ
                );

        // A vector that is almost vertical has no usable horizontal direction, so the search gives
        // up at once rather than dividing by nearly zero.
        if (horizontalLength < 0.0001D) {
            return null;
        }

        lookX /= horizontalLength;
        lookZ /= horizontalLength;

        double behindX =
                -lookX;

        double behindZ =
                -lookZ;

        for (int attempt = 0; attempt < 40; attempt++) {
            double distance =
                    getMinSpawnDistance()
                            + RANDOM.nextDouble()
                            * (getMaxSpawnDistance() - getMinSpawnDistance());

            // A uniform value in [-1, 1) scaled by 18 degrees in radians, so candidates lie inside
            // a 36-degree wedge centred directly behind the player.
            double angleOffset =
                    (RANDOM.nextDouble() * 2.0D - 1.0D)
                            * THE_SELRALIN_MAX_ANGLE_OFFSET;

            double cos =
                    Math.cos(angleOffset);

            double sin =
                    Math.sin(angleOffset);

            // Standard two-dimensional rotation of the behind vector by angleOffset; the result
            // stays a unit vector, so distance alone sets how far out the point is.
            double directionX =
                    behindX * cos
                            - behindZ * sin;

            double directionZ =
                    behindX * sin
                            + behindZ * cos;

            int x =
                    (int) Math.floor(
                            player.m_20185_()
                                    + directionX
                                    * distance
                    );

            int z =
                    (int) Math.floor(
                            player.m_20189_()
                                    + directionZ
                                    * distance
                    );

            int y =
                    level.m_6924_(
                            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                            x,
                            z
                    );

            BlockPos pos =
                    new BlockPos(
                            x,
                            y,
                            z
                    );

            // Checked before isValidSpawnPosition, so columns outside the ring are rejected before
            // the up-to-300-block scan.
            double distanceSquared =
                    player.m_20275_(
                            pos.m_123341_() + 0.5,
                            pos.m_123342_(),
                            pos.m_123343_() + 0.5
                    );

            if (distanceSquared < getMinSpawnDistanceSquared()) {
                continue;
            }

            if (distanceSquared > getMaxSpawnDistanceSquared()) {
                continue;
            }

            // Uses the same ground and column rules as FullBodyStalker, with the type passed
            // explicitly since the THE_SELRALIN value reaches no special case there.
            if (!isValidSpawnPosition(
                    level,
                    pos,
                    SpawnType.THE_SELRALIN
            )) {
                continue;
            }

            double relativeX =
                    pos.m_123341_() + 0.5
                            - player.m_20185_();

            double relativeZ =
                    pos.m_123343_() + 0.5
                            - player.m_20189_();

            // The dot product of the offset to the block centre with the look direction must be
            // negative. Within 18 degrees the drawn direction gives about -0.95 times the
            // distance, so mostly rounding near the player can fail this.
            double dot =
                    relativeX * lookX
                            + relativeZ * lookZ;

            if (dot >= 0.0D) {
                continue;
            }

            SelralinTest.LOGGER.info(
                    "[SPAWN-THE] Position found behind player: {}, {}, {} | distance: {}",
                    pos.m_123341_(),
                    pos.m_123342_(),
                    pos.m_123343_(),
                    Math.sqrt(distanceSquared)
            );

            return pos;
        }

        SelralinTest.LOGGER.info(
                "[SPAWN-THE] No valid position found behind player."
        );

        return null;
    }

    // =========================================================================
    // MOUNTAIN_SELRALIN - PROCURA MONTANHA
    // =========================================================================
    private static BlockPos findMountainSpawnPosition(
            ServerLevel level,
            ServerPlayer player
    ) {
        SelralinTest.LOGGER.info(
                "[SPAWN-MOUNTAIN] Searching for mountain. Player: {}",
                player.m_7755_().getString()
        );

        // Draws outward rays like the other searches. A candidate has to pass, in order, the
        // minimum-height check on its centre column, the width and coverage sampling, the height
        // spread, the depth below the top, the exit search and finally the distance limits.
        for (int attempt = 0; attempt < MOUNTAIN_SEARCH_ATTEMPTS; attempt++) {
            double angle =
                    RANDOM.nextDouble()
                            * Math.PI * 2.0D;

            double distance =
                    getMinSpawnDistance()
                            + RANDOM.nextDouble()
                            * (getMaxSpawnDistance() - getMinSpawnDistance());

            int centerX =
                    (int) Math.floor(
                            player.m_20185_()
                                    + Math.cos(angle)
                                    * distance
                    );

            int centerZ =
                    (int) Math.floor(
                            player.m_20189_()
                                    + Math.sin(angle)
                                    * distance
                    );

            double directionX =
                    Math.cos(angle);

            double directionZ =
                    Math.sin(angle);

            double perpendicularX =
                    -directionZ;

            double perpendicularZ =
                    directionX;

            int centerTopY =
                    level.m_6924_(
                            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                            centerX,
                            centerZ
                    );

            if (centerTopY <= level.m_141937_() + 5) {
                continue;
            }

            MountainAnalysis analysis =
                    analyzeMountainWidth(
                            level,
                            centerX,
                            centerZ,
                            perpendicularX,
                            perpendicularZ,
                            centerTopY
                    );

            if (analysis == null) {
                continue;
            }

            // Only logged at debug level, unlike the info-level logs around it, so rejections are
            // silent at the default info level.
            if ((analysis.highestY - analysis.lowestRelevantY) < MOUNTAIN_MIN_HEIGHT) {
                SelralinTest.LOGGER.debug(
                        "[SPAWN-MOUNTAIN] Candidate rejected: insufficient height."
                );
                continue;
            }

            int topY =
                    centerTopY;

            // The spawn point sits 25 below the centre's surface, which places it inside the
            // terrain at first; the exit search then looks for an open spot at this same y.
            int spawnY =
                    topY - MOUNTAIN_DEPTH_BELOW_TOP;

            if (spawnY <= level.m_141937_()) {
                continue;
            }

            // Keeps spawnY and moves only x and z, so the final point is at the same height but up
            // to 120 blocks further from the player.
            BlockPos correctedPosition =
                    findMountainExitPosition(
                            level,
                            centerX,
                            spawnY,
                            centerZ,
                            directionX,
                            directionZ
                    );

            if (correctedPosition == null) {
                SelralinTest.LOGGER.debug(
                        "[SPAWN-MOUNTAIN] Candidate rejected: could not find an exit from the mountain."
                );

                continue;
            }

            centerX =
                    correctedPosition.m_123341_();

            spawnY =
                    correctedPosition.m_123342_();

            centerZ =
                    correctedPosition.m_123343_();

            // Measured after the exit correction, so a centre near the far edge of the ring can be
            // pushed past the maximum and rejected here.
            double distanceSquared =
                    player.m_20275_(
                            centerX + 0.5,
                            spawnY,
                            centerZ + 0.5
                    );

            if (distanceSquared < getMinSpawnDistanceSquared()) {
                continue;
            }

            if (distanceSquared > getMaxSpawnDistanceSquared()) {
                continue;
            }

            SelralinTest.LOGGER.info(
                    "[SPAWN-MOUNTAIN] MOUNTAIN FOUND! Center: {}, {}, {} | top: {} | width: {} | coverage: {}%",
                    centerX,
                    spawnY,
                    centerZ,
                    topY,
                    analysis.width,
                    (int) (analysis.coverage * 100.0D)
            );

            return new BlockPos(
                    centerX,
                    spawnY,
                    centerZ
            );
        }

        SelralinTest.LOGGER.info(
                "[SPAWN-MOUNTAIN] No suitable mountain found after {} attempts.",
                MOUNTAIN_SEARCH_ATTEMPTS
        );

        return null;
    }

    private static BlockPos findMountainExitPosition(
            ServerLevel level,
            int startX,
            int spawnY,
            int startZ,
            double directionX,
            double directionZ
    ) {
        // The starting column is tested first so that a start already counted as outside returns
        // unchanged, without the outward steps.
        if (isMountainPositionOutside(
                level,
                startX,
                spawnY,
                startZ
        )) {
            SelralinTest.LOGGER.info(
                    "[SPAWN-MOUNTAIN] Initial position is already outside mountain: {}, {}, {}",
                    startX,
                    spawnY,
                    startZ
            );

            return new BlockPos(
                    startX,
                    spawnY,
                    startZ
            );
        }

        SelralinTest.LOGGER.info(
                "[SPAWN-MOUNTAIN] Position {} {} {} is inside mountain/cave. Searching backward...",
                startX,
                spawnY,
                startZ
        );

        // Offsets 3, 6, …, 120 give at most 40 probes. Each probe is the start plus the outward
        // direction times the offset, so it moves away from the player.
        for (int offset = MOUNTAIN_BACKWARD_STEP;
             offset <= MOUNTAIN_MAX_BACKWARD_SEARCH;
             offset += MOUNTAIN_BACKWARD_STEP) {
            // Rounding rather than flooring is used here, unlike the candidate draw, so diagonal
            // steps land on the nearest block.
            int checkX =
                    (int) Math.round(
                            startX
                                    + directionX
                                    * offset
                    );

            int checkZ =
                    (int) Math.round(
                            startZ
                                    + directionZ
                                    * offset
                    );

            if (isMountainPositionOutside(
                    level,
                    checkX,
                    spawnY,
                    checkZ
            )) {
                SelralinTest.LOGGER.info(
                        "[SPAWN-MOUNTAIN] Exit found! Original: {}, {}, {} | New: {}, {}, {} | moved {} blocks backward.",
                        startX,
                        spawnY,
                        startZ,
                        checkX,
                        spawnY,
                        checkZ,
                        offset
                );

                return new BlockPos(
                        checkX,
                        spawnY,
                        checkZ
                );
            }
        }

        SelralinTest.LOGGER.warn(
                "[SPAWN-MOUNTAIN] Could not exit mountain after {} blocks of backward search.",
                MOUNTAIN_MAX_BACKWARD_SEARCH
        );

        return null;
    }

    private static boolean isMountainPositionOutside(
            ServerLevel level,
            int x,
            int y,
            int z
    ) {
        // A column counts as outside when its surface value is no more than two above y and both
        // the block at y and the one above pass the m_60812_(...).m_83281_() test. With y 95, a
        // surface of 97 passes the first rule and 98 fails it.
        int surfaceY =
                level.m_6924_(
                        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        x,
                        z
                );

        if (surfaceY > y + 2) {
            return false;
        }

        BlockPos spawnPos =
                new BlockPos(
                        x,
                        y,
                        z
                );

        BlockState state =
                level.m_8055_(
                        spawnPos
                );

        // Both the spawn block and the block above must pass, which needs a two-block-high opening
        // at y.
        if (!state.m_60812_(
                level,
                spawnPos
        ).m_83281_()) {
            return false;
        }

        BlockPos above =
                spawnPos.m_7494_();

        BlockState aboveState =
                level.m_8055_(
                        above
                );

        if (!aboveState.m_60812_(
                level,
                above
        ).m_83281_()) {
            return false;
        }

        return true;
    }

    private static MountainAnalysis analyzeMountainWidth(
            ServerLevel level,
            int centerX,
            int centerZ,
            double perpendicularX,
            double perpendicularZ,
            int centerTopY
    ) {
        // Samples the surface along the line through the centre across the outward ray. It returns
        // null unless at least 70% of samples lie no more than 25 blocks below the centre top.
        int halfWidth =
                MOUNTAIN_MIN_WIDTH / 2;

        int totalSamples =
                0;

        int validSamples =
                0;

        int highestY =
                centerTopY;

        int lowestRelevantY =
                Integer.MAX_VALUE;

        int allowedHeightDifference =
                MOUNTAIN_MIN_HEIGHT;

        // Offsets from -95 to 95 in steps of 5 give 39 samples, each one rounded to the nearest
        // block.
        for (int offset = -halfWidth; offset <= halfWidth; offset += MOUNTAIN_SAMPLE_STEP) {
            int sampleX =
                    (int) Math.round(
                            centerX
                                    + perpendicularX
                                    * offset
                    );

            int sampleZ =
                    (int) Math.round(
                            centerZ
                                    + perpendicularZ
                                    * offset
                    );

            int sampleY =
                    level.m_6924_(
                            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                            sampleX,
                            sampleZ
                    );

            totalSamples++;

            if (sampleY > highestY) {
                highestY =
                        sampleY;
            }

            // Samples higher than the centre always count as valid; only those more than 25 below
            // it are excluded, and lowestRelevantY is taken over the valid ones only.
            if (sampleY >= centerTopY - allowedHeightDifference) {
                validSamples++;

                if (sampleY < lowestRelevantY) {
                    lowestRelevantY =
                            sampleY;
                }
            }
        }

        if (totalSamples == 0) {
            return null;
        }

        // Valid samples divided by all samples; for example 30 of 39 gives 0.769, which passes the
        // 0.70 threshold.
        double coverage =
                validSamples
                        / (double) totalSamples;

        if (coverage < MOUNTAIN_REQUIRED_COVERAGE) {
            return null;
        }

        if (lowestRelevantY == Integer.MAX_VALUE) {
            return null;
        }

        // width is always the constant 190, the sampled span, not a measured extent; it is only
        // used in log lines.
        return new MountainAnalysis(
                MOUNTAIN_MIN_WIDTH,
                coverage,
                highestY,
                lowestRelevantY
        );
    }

    private static boolean isValidSpawnPosition(
            ServerLevel level,
            BlockPos pos,
            SpawnType type
    ) {
        // MountainSelralin skips every check here; its placement is governed by the mountain and
        // exit searches instead.
        if (type == SpawnType.MOUNTAIN_SELRALIN) {
            return true;
        }

        // Positions at or below m_141937_ are rejected before any block is read.
        if (pos.m_123342_() <= level.m_141937_()) {
            return false;
        }

        BlockPos ground =
                pos.m_7495_();

        BlockState groundState =
                level.m_8055_(
                        ground
                );

        if (groundState.m_60795_()) {
            return false;
        }

        // The block below must be non-empty by m_60795_, and its m_60819_ state must satisfy
        // m_76178_; otherwise the candidate is rejected.
        if (!groundState.m_60819_().m_76178_()) {
            return false;
        }

        // Verifica até 300 blocos acima.
        int height =
                300;

        // Scans offsets 0 to 299 upward, starting with the spawn block itself. Blocks that satisfy
        // m_60795_ are skipped, and any other block failing the m_60812_(...).m_83281_() test
        // rejects the position, so up to 300 block reads happen per accepted candidate.
        for (int y = 0; y < height; y++) {
            BlockPos check =
                    pos.m_6630_(y);

            BlockState state =
                    level.m_8055_(
                            check
                    );

            if (state.m_60795_()) {
                continue;
            }

            if (!state.m_60812_(
                    level,
                    check
            ).m_83281_()) {
                return false;
            }
        }

        return true;
    }

    private static boolean spawnEntity(
            ServerLevel level,
            BlockPos pos,
            SpawnType type
    ) {
        // A null from getEntityType or from m_20615_ returns false with an error log, which
        // callers treat as a failed creation.
        EntityType<?> entityType =
                getEntityType(type);

        if (entityType == null) {
            SelralinTest.LOGGER.error(
                    "[SPAWN] Could not find EntityType for {}",
                    type
            );

            return false;
        }

        Entity entity =
                entityType.m_20615_(
                        level
                );

        if (entity == null) {
            SelralinTest.LOGGER.error(
                    "[SPAWN] EntityType.create() returned null for {}",
                    type
            );

            return false;
        }

        // Centres the entity on the block with +0.5 on x and z, keeps the block's y, and gives a
        // random yaw in [0, 360) with pitch 0.
        entity.m_7678_(
                pos.m_123341_() + 0.5,
                pos.m_123342_(),
                pos.m_123343_() + 0.5,
                RANDOM.nextFloat() * 360.0F,
                0.0F
        );

        // true here means the entity was created and passed to m_7967_; the value returned by
        // m_7967_ itself is not looked at.
        level.m_7967_(
                entity
        );

        return true;
    }

    private static EntityType<?> getEntityType(
            SpawnType type
    ) {
        // A switch expression over the enum must be exhaustive, so a new SpawnType constant will
        // not compile until it gets a case here.
        return switch (type) {
            case SPIKE_HIDER ->
                    ModEntities.SPIKE_HIDER.get();

            case FULL_BODY_STALKER ->
                    ModEntities.FULL_BODY_STALKER.get();

            case MOUNTAIN_SELRALIN ->
                    ModEntities.MOUNTAIN_SELRALIN.get();

            case THE_SELRALIN ->
                    ModEntities.THE_SELRALIN.get();
        };
    }

    // =========================================================================
    // BLOCK GLOBAL
    // =========================================================================
    public static boolean hasAnySelralin(
            ServerLevel level
    ) {
        // The box spans ±30,000,000 on x and z and the level's full height range from m_141937_ to
        // m_151558_, so the four queries cover every position in the level.
        AABB worldBox =
                new AABB(
                        -30_000_000,
                        level.m_141937_(),
                        -30_000_000,
                        30_000_000,
                        level.m_151558_(),
                        30_000_000
                );

        // Returns at the first class with any match, so the order of these four queries affects
        // only how many queries run, not the result.
        if (!level.m_45976_(
                TheSelralin.class,
                worldBox
        ).isEmpty()) {
            return true;
        }

        if (!level.m_45976_(
                MountainSelralin.class,
                worldBox
        ).isEmpty()) {
            return true;
        }

        if (!level.m_45976_(
                SpikeHider.class,
                worldBox
        ).isEmpty()) {
            return true;
        }

        if (!level.m_45976_(
                FullBodyStalker.class,
                worldBox
        ).isEmpty()) {
            return true;
        }

        return false;
    }

    // =========================================================================
    // HELPERS
    // =========================================================================
    private static int randomBetween(
            int min,
            int max
    ) {
        // Both ends are included: (2400, 9600) gives 7201 possible values and (3, 9) gives seven
        // days. max must not be below min - 1, or nextInt gets a non-positive bound.
        return min + RANDOM.nextInt(
                max - min + 1
        );
    }

    private static SpawnType weightedRandom(
            SpawnType... types
    ) {
        if (types.length == 0) {
            return null;
        }

        // Each argument is equally likely; repeating a type in the call is the only way to raise
        // its share.
        int index =
                RANDOM.nextInt(
                        types.length
                );

        return types[index];
    }

    // =========================================================================
    // CLASSES AUXILIARES
    // =========================================================================
    private enum SpawnType {
        /**
         * The constant names are written into saves by m_7176_ and read back with valueOf, so
         * renaming one orphans stored entries of that type.
         */
        SPIKE_HIDER,
        FULL_BODY_STALKER,
        MOUNTAIN_SELRALIN,
        THE_SELRALIN
    }

    /**
     * Immutable result of analyzeMountainWidth, carrying the sampled span, the fraction of valid
     * samples and the highest and lowest relevant surface heights.
     */
    private static class MountainAnalysis {
        private final int width;
        private final double coverage;
        private final int highestY;
        private final int lowestRelevantY;

        private MountainAnalysis(
                int width,
                double coverage,
                int highestY,
                int lowestRelevantY
        ) {
            this.width = width;
            this.coverage = coverage;
            this.highestY = highestY;
            this.lowestRelevantY = lowestRelevantY;
        }
    }

    /**
     * One scheduled chance for a type on a day. Its mutable cooldown and flags are advanced only
     * by tryScheduledSpawn, rescheduleForNextDay and load.
     */
    private static class SpawnOpportunity {
        /**
         * Final because the cache, the saves and getEntityType all key on it; a changed type means
         * a new opportunity.
         */
        private final SpawnType type;

        // Dia em que essa ocorrência pode começar.
        private long scheduledDay;

        // Quando começa a esquentar, guardamos quantos ticks faltam.
        private int cooldownTicks;

        // Evita ativar o cooldown duas vezes na mesma janela.
        private boolean cooldownStarted;

        // Depois que o selralin nasce, essa ocorrência não volta mais.
        private boolean completed;

        private SpawnOpportunity(
                SpawnType type,
                long scheduledDay
        ) {
            this.type =
                    type;

            this.scheduledDay =
                    scheduledDay;

            this.cooldownTicks =
                    0;

            this.cooldownStarted =
                    false;

            this.completed =
                    false;
        }

        /**
         * Copies every field into a new object; loadPersistentData and savePersistentData use it
         * so the static cache and the SavedData list never hold the same instance.
         */
        private SpawnOpportunity copy() {
            SpawnOpportunity copy =
                    new SpawnOpportunity(
                            type,
                            scheduledDay
                    );

            copy.cooldownTicks =
                    cooldownTicks;

            copy.cooldownStarted =
                    cooldownStarted;

            copy.completed =
                    completed;

            return copy;
        }
    }
}
