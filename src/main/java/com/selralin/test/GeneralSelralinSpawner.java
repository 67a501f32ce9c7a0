/*
 * Runs timed spawns of five custom entity types near a randomly chosen eligible overworld player,
 * and never adds one while any of them already exists. onServerTick releases temporarily forced
 * chunks every tick. Every 200 ticks it loads the world's saved state into static fields, runs
 * either the natural roll or the window schedule, and writes the state back. In window mode a day
 * change rebuilds the SpawnOpportunity list from Config.spawnWindows, and tryScheduledSpawn moves
 * each entry through day reached, random cooldown and placement. findSpawnPosition sends each type
 * to a terrain search, and spawnEntity forces the target chunk for 60 ticks while adding the
 * entity.
 */
package com.selralin.test;

import com.selralin.test.entity.FullBodyStalker;
import com.selralin.test.entity.ModEntities;
import com.selralin.test.entity.MountainSelralin;
import com.selralin.test.entity.MountainStalker;
import com.selralin.test.entity.SpikeHider;
import com.selralin.test.entity.TheSelralin;

import java.util.ArrayList;
import java.util.Iterator;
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
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Every member is static and the constructor is private, so all spawn state is held once per
 * loaded class and shared by every call.
 */
public class GeneralSelralinSpawner {

    /**
     * One unseeded Random feeds every choice here: angles, distances, cooldown lengths, target
     * counts, the chosen player, yaw and the natural roll. Results therefore do not follow from
     * the world seed.
     */
    private static final Random RANDOM = new Random();

    /**
     * Compared with Config.spawnMode. Only the value 1 selects natural spawning; every other
     * value, 0 included, runs the window schedule.
     */
    private static final int SPAWN_MODE_WINDOWS = 0;
    private static final int SPAWN_MODE_NATURAL = 1;

    private static final String SAVED_DATA_NAME = "bloodtest_spawn_data";

    /**
     * Measured in server ticks. A full check runs once the counter reaches 200, and 200 is also
     * subtracted from each running opportunity cooldown per check.
     */
    private static final int SPAWN_CHECK_INTERVAL = 200;

    /**
     * Ticks since the last check. It lives only in memory, so counting starts again from zero
     * after a restart.
     */
    private static int spawnCheckTimer = 0;

    /*
     * Montaña considerada correcta cuando la altura del terreno se mantiene
     * suficientemente cerca del centro durante casi todo su ancho.
     */
    private static final int MOUNTAIN_MIN_WIDTH = 190;
    /**
     * Also the height band in analyzeMountainWidth. A sample counts toward coverage when it lies
     * at most 25 blocks below the centre top, and the mountain is accepted only when the highest
     * sample is at least 25 above the lowest counted one.
     */
    private static final int MOUNTAIN_MIN_HEIGHT = 25;
    /**
     * Mountain searches start this many blocks under the centre column's surface height, before
     * findMountainExitPosition moves the point out into open air.
     */
    private static final int MOUNTAIN_DEPTH_BELOW_TOP = 25;

    /* Corrección de spawn dentro de montaña: busca el exterior avanzando en la dirección del spawn. */
    private static final int MOUNTAIN_MAX_BACKWARD_SEARCH = 120;
    /**
     * Probes every 3 blocks, so up to 40 columns are tested within the 120-block limit.
     */
    private static final int MOUNTAIN_BACKWARD_STEP = 3;

    /**
     * Random centre columns tried per call of findMountainSpawnPosition before it gives up for
     * this check.
     */
    private static final int MOUNTAIN_SEARCH_ATTEMPTS = 80;

    /**
     * Sampling every 5 blocks from offset -95 to +95 gives 39 height samples across the 190-block
     * width.
     */
    private static final int MOUNTAIN_SAMPLE_STEP = 5;
    /**
     * With 39 samples, 0.70 means at least 28 must fall in the height band (27 of 39 is 0.692).
     */
    private static final double MOUNTAIN_REQUIRED_COVERAGE = 0.70;

    /* SpikeHider: busca montaña primero, luego océano profundo, y si ambos fallan no spawnea. */
    private static final int SPIKE_OCEAN_MIN_DEPTH = 25;
    /**
     * findSpikeMountainSpawnPosition reuses this value as its own attempt count, so SpikeHider can
     * try up to 160 columns per check: 80 on mountains, then 80 on ocean.
     */
    private static final int SPIKE_OCEAN_SEARCH_ATTEMPTS = 80;

    /**
     * Read from Config on every call instead of cached, so a changed setting applies to the next
     * search.
     */
    private static double getMinSpawnDistance() {
        return Config.minSpawnDistance;
    }

    private static double getMaxSpawnDistance() {
        return Config.maxSpawnDistance;
    }

    /**
     * Squared limits let the searches compare squared player distances without a square root; for
     * example min 64 and max 128 give 4096 and 16384.
     */
    private static double getMinSpawnDistanceSquared() {
        double min = getMinSpawnDistance();
        return min * min;
    }

    private static double getMaxSpawnDistanceSquared() {
        double max = getMaxSpawnDistance();
        return max * max;
    }

    /**
     * Largest turn, either way, from the direction straight behind the player when TheSelralin
     * picks a spot. This gives a 36-degree wedge.
     */
    private static final double THE_SELRALIN_MAX_ANGLE_OFFSET = Math.toRadians(18.0D);

    /**
     * Holds -1 until the first window update, 0 when today lies outside every configured window,
     * and otherwise the matching SpawnWindow's number.
     */
    private static int currentWindow = -1;
    /**
     * Day that last triggered updateSpawnWindow. Starting at -1 makes the first window-mode check
     * count as a day change.
     */
    private static long lastDay = -1L;

    /*
     * Importante:
     * Este tiempo NO es reset.
     * Es el tiempo total de espera programada para la entidad una vez cumplido el día.
     */
    private static final int MIN_SPAWN_COOLDOWN_TICKS = 2400;
    /**
     * randomBetween includes both ends, so cooldowns run from 2400 to 9600 ticks, 2 to 8 minutes
     * at 20 ticks per second. At 200 ticks per check that is 12 to 48 checks of waiting.
     */
    private static final int MAX_SPAWN_COOLDOWN_TICKS = 9600;

    /*
     * 1200 ticks = 60 segundos.
     * Si falta este tiempo o menos para que salga MountainSelralin/TheSelralin, se bloquea el sonido runtime.
     */
    private static final int MINIMUM_RUNTIME_SOUND_COOLDOWN = 1200;

    /**
     * Working schedule for the current window. updateSpawnWindow and tryScheduledSpawn edit it,
     * savePersistentData copies it into the saved data, and loadPersistentData refills it when a
     * different saved-data object appears.
     */
    private static final List<SpawnOpportunity> scheduledOpportunities = new ArrayList<>();
    /**
     * Chunks forced by spawnEntity that are waiting for release. The list is kept only in memory
     * and counted down once per server tick.
     */
    private static final List<ForcedChunkData> pendingForcedChunks = new ArrayList<>();

    /* Datos del mundo ya cargado: otro mundo (u otra carga) trae los suyos. */
    private static SelralinSpawnSavedData persistentData = null;

    private GeneralSelralinSpawner() {
    }

    /**
     * Asks the overworld's data storage for the entry named bloodtest_spawn_data, building it with
     * load when a stored copy exists and with the plain constructor otherwise. While the world
     * stays loaded, repeated calls return the held object, which the identity check in
     * loadPersistentData depends on.
     */
    private static SelralinSpawnSavedData getSavedData(ServerLevel level) {
        return level.m_8895_().m_164861_(
                SelralinSpawnSavedData::load,
                SelralinSpawnSavedData::new,
                SAVED_DATA_NAME
        );
    }

    private static void loadPersistentData(ServerLevel level) {
        SelralinSpawnSavedData data = getSavedData(level);

        // Every check ends by saving into this same object, so when the identity matches, the
        // static fields already mirror it and nothing is reloaded.
        if (data == persistentData) {
            return;
        }

        // A new object replaces all three pieces of state together. Opportunities are copied, so
        // later edits to the static list leave the saved objects alone until the next save.
        currentWindow = data.currentWindow;
        lastDay = data.lastDay;

        scheduledOpportunities.clear();

        for (SpawnOpportunity opportunity : data.opportunities) {
            scheduledOpportunities.add(opportunity.copy());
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
     * Writes the static state into the saved-data object and marks it dirty so the game writes it
     * out. The list is cleared and refilled with copies, so entries removed in memory disappear
     * from the save too.
     */
    private static void savePersistentData(ServerLevel level) {
        SelralinSpawnSavedData data = getSavedData(level);

        data.currentWindow = currentWindow;
        data.lastDay = lastDay;
        data.opportunities.clear();

        for (SpawnOpportunity opportunity : scheduledOpportunities) {
            data.opportunities.add(opportunity.copy());
        }

        data.m_77762_();
    }

    /**
     * Fires every server tick, but only the END phase does work, so each tick counts once. Chunk
     * release runs before the 200-tick gate, so the 60-tick delay set by spawnEntity is measured
     * in real ticks.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        /*
         * Las chunks temporales siguen procesándose siempre:
         * si un spawn fue exitoso, deben liberarse aunque estemos en modo Natural Spawn.
         */
        processPendingForcedChunks();

        // The counter goes 1, 2, … 200; on the 200th END tick it resets to 0 and the check below
        // runs, so checks are 200 ticks apart.
        spawnCheckTimer++;

        if (spawnCheckTimer < SPAWN_CHECK_INTERVAL) {
            return;
        }

        spawnCheckTimer = 0;

        MinecraftServer server = event.getServer();
        // Only the overworld is used: saved data, day count, players and spawns all come from this
        // one level.
        ServerLevel level = server.m_129880_(Level.f_46428_);

        if (level == null) {
            SelralinTest.LOGGER.warn("[SPAWN] OVERWORLD NULL!");
            return;
        }

        // Must run before anything reads currentWindow, lastDay or scheduledOpportunities, because
        // these static fields may still hold another world's state.
        loadPersistentData(level);

        // Whole days from the overworld day time at 24000 ticks each; for example 50500 ticks
        // gives day 2.
        long day = level.m_46468_() / 24000L;

        SelralinTest.LOGGER.info(
                "[SPAWN] CHECK! Day: {} | Mode: {} | Window: {} | Last day: {} | Distance: {}-{}",
                day,
                Config.spawnMode == SPAWN_MODE_NATURAL ? "Natural Spawn" : "Spawn By Windows",
                currentWindow,
                lastDay,
                getMinSpawnDistance(),
                getMaxSpawnDistance()
        );

        /*
         * Modo Natural Spawn:
         * En cada comprobación, si no existe ninguna Selralin, intenta generar una.
         * Este modo ignora completamente las ventanas configuradas.
         */
        if (Config.spawnMode == SPAWN_MODE_NATURAL) {
            // Natural mode also refuses to add a second entity. Each exit path saves, so the saved
            // object keeps matching memory even though this branch leaves the schedule untouched.
            if (hasAnySelralin(level)) {
                SelralinTest.LOGGER.info("[SPAWN-NATURAL] A Selralin already exists. Natural spawn ignored.");
                savePersistentData(level);
                return;
            }

            SelralinTest.LOGGER.info("[SPAWN-NATURAL] Natural Spawn mode active. Spawn Windows are disabled.");
            tryNaturalSpawn(level, day);
            savePersistentData(level);
            return;
        }

        /*
         * Modo Spawn By Windows:
         * Usa las oportunidades programadas por las ventanas configuradas.
         */
        if (day != lastDay) {
            // A day change, including the first check after loading when lastDay is -1, rebuilds
            // the schedule before any spawn attempt, so today's opportunities already exist in
            // this same check.
            SelralinTest.LOGGER.info("[SPAWN] DAY CHANGED! {} -> {}", lastDay, day);

            lastDay = day;
            updateSpawnWindow(level, day);
            savePersistentData(level);
        }

        // While any of the five types exists nothing is attempted. Running cooldowns are therefore
        // paused, not spent, until the world is clear again.
        if (hasAnySelralin(level)) {
            SelralinTest.LOGGER.info("[SPAWN] A Selralin already exists. Spawn ignored.");
            savePersistentData(level);
            return;
        }

        // A successful scheduled spawn ends the check, so at most one entity is added per check
        // and the natural fallback is skipped.
        if (tryScheduledSpawn(level, day)) {
            savePersistentData(level);
            return;
        }

        // The fallback also runs on checks where opportunities exist but none spawned, as long as
        // shouldAllowNaturalSpawn holds.
        if (shouldAllowNaturalSpawn(day)) {
            SelralinTest.LOGGER.info(
                    "[SPAWN] Natural spawn AFTER LAST WINDOW allowed! Day: {} | Last window ended: {}",
                    day,
                    Config.spawnWindows == null || Config.spawnWindows.isEmpty()
                            ? "NONE"
                            : Config.spawnWindows.get(Config.spawnWindows.size() - 1).getFinishDay()
            );

            tryNaturalSpawn(level, day);
        } else {
            SelralinTest.LOGGER.debug(
                    "[SPAWN] Natural spawn disabled. Day: {} | Window: {}",
                    day,
                    currentWindow
            );
        }

        savePersistentData(level);
    }

    /**
     * Counts every entry down by one tick and releases its chunk when the count reaches zero, so
     * an entry added with 60 ticks is released on the 60th later call. The iterator's remove keeps
     * the loop valid while entries are dropped.
     */
    private static void processPendingForcedChunks() {
        Iterator<ForcedChunkData> iterator = pendingForcedChunks.iterator();

        while (iterator.hasNext()) {
            ForcedChunkData data = iterator.next();

            data.remainingTicks--;

            // The <= comparison means an entry that starts at zero or below is still released on
            // its first pass.
            if (data.remainingTicks <= 0) {
                data.level.m_8602_(data.chunkX, data.chunkZ, false);

                SelralinTest.LOGGER.info(
                        "[SPAWN] Chunk {} {} unforced after temporary spawn protection.",
                        data.chunkX,
                        data.chunkZ
                );

                iterator.remove();
            }
        }
    }

    /*
     * En modo "Spawn By Windows", la generación natural solo se permite sin ventanas
     * configuradas, o cuando la última ventana ya terminó y las ventanas no se repiten.
     */
    private static boolean shouldAllowNaturalSpawn(long day) {
        // With no windows configured, window mode has nothing to schedule, so the natural roll is
        // always allowed.
        if (Config.spawnWindows == null || Config.spawnWindows.isEmpty()) {
            return true;
        }

        // Looping windows repeat forever, so no day ever comes after the last window.
        if (Config.loopAfterLastWindow) {
            return false;
        }

        // The last list element's finish day is taken as the end of all windows, so the list must
        // be in day order. For example, a last window ending on day 30 allows natural spawns from
        // day 31.
        SpawnWindow lastWindow = Config.spawnWindows.get(Config.spawnWindows.size() - 1);
        return day > lastWindow.getFinishDay();
    }

    /**
     * Returns how far looping has shifted the schedule: whole cycles since the first window
     * started, times the cycle length. For windows spanning days 1 to 20 the cycle is 20 days. Day
     * 25 gives floorDiv(24, 20) = 1, an offset of 20; day 20 gives offset 0.
     */
    private static int getLoopDayOffset(long day) {
        if (!Config.loopAfterLastWindow || Config.spawnWindows == null || Config.spawnWindows.isEmpty()) {
            return 0;
        }

        SpawnWindow first = Config.spawnWindows.get(0);
        SpawnWindow last = Config.spawnWindows.get(Config.spawnWindows.size() - 1);

        int cycleStart = first.getStartDay();
        int cycleEnd = last.getFinishDay();
        int cycleLength = cycleEnd - cycleStart + 1;

        // If the last window finishes before the first one starts, the length is zero or negative
        // and no offset is applied.
        if (cycleLength <= 0) {
            return 0;
        }

        // floorDiv rounds toward negative infinity, so a day before cycleStart gives a negative
        // offset: day 0 with cycleStart 1 and length 20 gives -20.
        long cycle = Math.floorDiv(day - cycleStart, cycleLength);

        return (int) (cycle * cycleLength);
    }

    /**
     * Runs on each day change. It decides whether a new window, or a new loop of the same window,
     * began. It then prunes old opportunities and creates new ones for all five types on the
     * window's days shifted by the loop offset.
     */
    private static void updateSpawnWindow(ServerLevel level, long day) {
        int loopDayOffset = getLoopDayOffset(day);
        SpawnWindow window = getSpawnWindow(day);
        int newWindow = window == null ? 0 : window.getNumber();

        SelralinTest.LOGGER.info(
                "[SPAWN] updateSpawnWindow() | Day: {} | New window: {} | Previous: {}",
                day,
                newWindow,
                currentWindow
        );

        // Rebuilding is skipped only when both the window number and the loop offset match
        // yesterday's. With one looping window over days 1 to 20, day 21 still maps to window 1,
        // but offset(20) is 0 and offset(21) is 20, so a new cycle's opportunities are created.
        if (newWindow == currentWindow && getLoopDayOffset(day - 1) == loopDayOffset) {
            SelralinTest.LOGGER.info("[SPAWN] Window {} is already active.", currentWindow);
            return;
        }

        currentWindow = newWindow;

        /*
         * Al cambiar de ventana se descartan las oportunidades completadas
         * y las que no pueden reprogramarse; las de MountainSelralin/TheSelralin se conservan.
         */
        for (int i = scheduledOpportunities.size() - 1; i >= 0; i--) {
            // The loop runs backwards, so removing index i never shifts entries not yet visited.
            // Kept MountainSelralin and TheSelralin entries keep their days and cooldown state.
            SpawnOpportunity opportunity = scheduledOpportunities.get(i);

            if (opportunity.completed) {
                scheduledOpportunities.remove(i);
                continue;
            }

            if (!canReschedule(opportunity.type)) {
                scheduledOpportunities.remove(i);
            }
        }

        // With no window today, the pruned list stays as it is: only carried-over MountainSelralin
        // and TheSelralin entries can still spawn.
        if (window == null) {
            SelralinTest.LOGGER.info("[SPAWN] No configured spawn window for day {}.", day);
            logScheduledOpportunities();
            return;
        }

        // Shared by all five createOpportunities calls, so no two new opportunities from this
        // window share a day. Types created earlier, starting with SpikeHider, get first pick of
        // days.
        List<Integer> usedDays = new ArrayList<>();

        // Window days are shifted by the loop offset; for example, days 1 to 10 in the second
        // 20-day loop become days 21 to 30.
        createOpportunities(
                SpawnType.SPIKE_HIDER,
                randomTarget(window.getSpikeHiderMin(), window.getSpikeHiderMax()),
                window.getStartDay() + loopDayOffset,
                window.getFinishDay() + loopDayOffset,
                usedDays
        );

        createOpportunities(
                SpawnType.FULL_BODY_STALKER,
                randomTarget(window.getFullBodyStalkerMin(), window.getFullBodyStalkerMax()),
                window.getStartDay() + loopDayOffset,
                window.getFinishDay() + loopDayOffset,
                usedDays
        );

        createOpportunities(
                SpawnType.MOUNTAIN_SELRALIN,
                randomTarget(window.getMountainSelralinMin(), window.getMountainSelralinMax()),
                window.getStartDay() + loopDayOffset,
                window.getFinishDay() + loopDayOffset,
                usedDays
        );

        createOpportunities(
                SpawnType.MOUNTAIN_STALKER,
                randomTarget(window.getMountainStalkerMin(), window.getMountainStalkerMax()),
                window.getStartDay() + loopDayOffset,
                window.getFinishDay() + loopDayOffset,
                usedDays
        );

        createOpportunities(
                SpawnType.THE_SELRALIN,
                randomTarget(window.getTheSelralinMin(), window.getTheSelralinMax()),
                window.getStartDay() + loopDayOffset,
                window.getFinishDay() + loopDayOffset,
                usedDays
        );

        SelralinTest.LOGGER.info(
                "[SPAWN] Configured Window {} loaded: days {}-{}",
                window.getNumber(),
                window.getStartDay(),
                window.getFinishDay()
        );

        SelralinTest.LOGGER.info(
                "[SPAWN] SpikeHider: {}-{}",
                window.getSpikeHiderMin(),
                window.getSpikeHiderMax()
        );

        SelralinTest.LOGGER.info(
                "[SPAWN] FullBodyStalker: {}-{}",
                window.getFullBodyStalkerMin(),
                window.getFullBodyStalkerMax()
        );

        SelralinTest.LOGGER.info(
                "[SPAWN] MountainSelralin: {}-{}",
                window.getMountainSelralinMin(),
                window.getMountainSelralinMax()
        );

        SelralinTest.LOGGER.info(
                "[SPAWN] MountainStalker: {}-{}",
                window.getMountainStalkerMin(),
                window.getMountainStalkerMax()
        );

        SelralinTest.LOGGER.info(
                "[SPAWN] TheSelralin: {}-{}",
                window.getTheSelralinMin(),
                window.getTheSelralinMax()
        );

        logScheduledOpportunities();
    }

    /**
     * Finds the window holding the day: first by a direct range match, then, when looping, by
     * folding the day back into the first cycle. With looping windows 1–10 and 11–20, day 37 folds
     * to 1 + floorMod(36, 20) = 17, which matches the second window.
     */
    private static SpawnWindow getSpawnWindow(long day) {
        if (Config.spawnWindows == null) {
            return null;
        }

        for (SpawnWindow window : Config.spawnWindows) {
            if (day >= window.getStartDay() && day <= window.getFinishDay()) {
                return window;
            }
        }

        // Without looping, a day outside every range simply has no window.
        if (!Config.loopAfterLastWindow || Config.spawnWindows.isEmpty()) {
            return null;
        }

        SpawnWindow first = Config.spawnWindows.get(0);
        SpawnWindow last = Config.spawnWindows.get(Config.spawnWindows.size() - 1);

        int cycleStart = first.getStartDay();
        int cycleEnd = last.getFinishDay();
        int cycleLength = cycleEnd - cycleStart + 1;

        // Days before the first window never fold into the cycle, so they get no window even when
        // looping.
        if (cycleLength <= 0 || day < cycleStart) {
            return null;
        }

        long normalizedDay = cycleStart + Math.floorMod(day - cycleStart, cycleLength);

        for (SpawnWindow window : Config.spawnWindows) {
            if (normalizedDay >= window.getStartDay() && normalizedDay <= window.getFinishDay()) {
                return window;
            }
        }

        return null;
    }

    /**
     * Walks the schedule backwards and treats each opportunity as not due, missed, cooling down or
     * ready. Only ready ones search for a position, and the first successful spawn returns true at
     * once. Returns false when nothing spawned.
     */
    private static boolean tryScheduledSpawn(ServerLevel level, long day) {
        for (int i = scheduledOpportunities.size() - 1; i >= 0; i--) {
            SpawnOpportunity opportunity = scheduledOpportunities.get(i);

            // Completed entries are dropped here. Walking from the end keeps the indexes of
            // unvisited entries valid after each remove.
            if (opportunity.completed) {
                scheduledOpportunities.remove(i);
                continue;
            }

            /*
             * Si su día ya llegó, inician su cooldown.
             * Cuando el cooldown termina, intentan aparecer.
             */
            if (day < opportunity.scheduledDay) {
                continue;
            }

            /*
             * Si el día ya pasó sin iniciar cooldown, MountainSelralin/TheSelralin se reprograman
             * y el resto pierde su oportunidad.
             */
            if (day > opportunity.scheduledDay && !opportunity.cooldownStarted) {
                // An opportunity counts as missed only when its day passed before any check
                // started its cooldown, for example while another entity existed or the server was
                // off. Cooldowns already started keep counting past midnight.
                if (canReschedule(opportunity.type)) {
                    rescheduleForNextDay(opportunity, day);
                    savePersistentData(level);
                    continue;
                } else {
                    opportunity.completed = true;

                    SelralinTest.LOGGER.info(
                            "[SPAWN] {} missed its opportunity on day {}.",
                            opportunity.type,
                            opportunity.scheduledDay
                    );

                    savePersistentData(level);
                    continue;
                }
            }

            // The first check on or after the scheduled day only starts the cooldown; no spawn is
            // tried during that check.
            if (!opportunity.cooldownStarted) {
                opportunity.cooldownStarted = true;
                opportunity.cooldownTicks = randomBetween(
                        MIN_SPAWN_COOLDOWN_TICKS,
                        MAX_SPAWN_COOLDOWN_TICKS
                );

                SelralinTest.LOGGER.info(
                        "[SPAWN] {} opportunity reached on day {}.",
                        opportunity.type,
                        opportunity.scheduledDay
                );

                SelralinTest.LOGGER.info(
                        "[SPAWN] >>> COOLDOWN STARTED <<< {} ticks ({}m {}s).",
                        opportunity.cooldownTicks,
                        opportunity.cooldownTicks / 1200,
                        (opportunity.cooldownTicks % 1200) / 20
                );

                savePersistentData(level);
            } else {
                if (opportunity.cooldownTicks > 0) {
                    int previousCooldown = opportunity.cooldownTicks;
                    // Each check removes one interval. For example, 2500 becomes 2300, and the
                    // minute part drops from 2 to 1, so it logs. Later 100 becomes -100, which is
                    // clamped to 0 and falls through to a spawn attempt in the same check.
                    opportunity.cooldownTicks -= SPAWN_CHECK_INTERVAL;

                    if (opportunity.cooldownTicks > 0) {
                        int previousMinutes = previousCooldown / 1200;
                        int currentMinutes = opportunity.cooldownTicks / 1200;

                        if (currentMinutes < previousMinutes) {
                            SelralinTest.LOGGER.info(
                                    "[SPAWN] {} cooldown remaining: {}m {}s.",
                                    opportunity.type,
                                    opportunity.cooldownTicks / 1200,
                                    (opportunity.cooldownTicks % 1200) / 20
                            );
                        }

                        savePersistentData(level);
                        continue;
                    }

                    // Clamping to 0 makes later checks skip the countdown and go straight to
                    // placement. A failed placement leaves it at 0 and retries every check.
                    opportunity.cooldownTicks = 0;

                    SelralinTest.LOGGER.info("============================================================");
                    SelralinTest.LOGGER.info("[SPAWN] >>> COOLDOWN FINISHED <<<");
                    SelralinTest.LOGGER.info("[SPAWN] Type: {} | Scheduled day: {}", opportunity.type, opportunity.scheduledDay);
                    SelralinTest.LOGGER.info("[SPAWN] Searching valid position between {} and {} blocks.", getMinSpawnDistance(), getMaxSpawnDistance());
                    SelralinTest.LOGGER.info("============================================================");

                    savePersistentData(level);
                }

                // A finished cooldown with no eligible player or position is kept and retried on
                // later checks. For types that cannot be rescheduled, only a window change removes
                // it.
                ServerPlayer player = getRandomValidPlayer(level);

                if (player == null) {
                    SelralinTest.LOGGER.info("[SPAWN] Cooldown finished, but no valid player exists.");
                    continue;
                }

                // findSpawnPosition picks the search for this type. null means every attempt of
                // that search failed in this check.
                BlockPos spawnPos = findSpawnPosition(level, player, opportunity.type);

                if (spawnPos == null) {
                    SelralinTest.LOGGER.info(
                            "[SPAWN] No valid location for {}. Trying again.",
                            opportunity.type
                    );
                    continue;
                }

                /*
                 * Seguridad final:
                 * solo puede existir una Selralin en el mundo.
                 */
                if (hasAnySelralin(level)) {
                    /*
                     * MountainSelralin/TheSelralin se reprograman para el siguiente día;
                     * el resto pierde su oportunidad.
                     */
                    if (canReschedule(opportunity.type)) {
                        // Another of the five entities now exists, so this opportunity moves to
                        // the next free day with its cooldown cleared. Other types are marked
                        // completed and dropped on a later pass.
                        rescheduleForNextDay(opportunity, day);
                    } else {
                        opportunity.completed = true;

                        SelralinTest.LOGGER.info(
                                "[SPAWN] {} lost its opportunity because another Selralin exists.",
                                opportunity.type
                        );
                    }

                    savePersistentData(level);
                    continue;
                }

                // A failed spawn leaves the opportunity ready and unchanged, so the next check
                // searches again.
                boolean success = spawnEntity(level, spawnPos, opportunity.type);

                if (success) {
                    opportunity.completed = true;

                    SelralinTest.LOGGER.info("============================================================");
                    SelralinTest.LOGGER.info("[SPAWN] >>> SCHEDULED SPAWN SUCCESSFUL <<<");
                    SelralinTest.LOGGER.info("[SPAWN] Type: {}", opportunity.type);
                    SelralinTest.LOGGER.info("[SPAWN] Day: {}", day);
                    SelralinTest.LOGGER.info(
                            "[SPAWN] Position: {}, {}, {}",
                            spawnPos.m_123341_(),
                            spawnPos.m_123342_(),
                            spawnPos.m_123343_()
                    );
                    SelralinTest.LOGGER.info(
                            "[SPAWN] Player distance: {} blocks",
                            Math.sqrt(player.m_20275_(spawnPos.m_123341_() + 0.5D, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5D))
                    );
                    SelralinTest.LOGGER.info("============================================================");

                    savePersistentData(level);
                    return true;
                } else {
                    SelralinTest.LOGGER.warn("[SPAWN] Failed to spawn {}.", opportunity.type);
                }
            }
        }

        return false;
    }

    /*
     * Spawn natural:
     * No usa cooldowns.
     * No usa ventanas.
     * No usa oportunidades programadas.
     *
     * En cada comprobación decide qué Selralin quiere aparecer y le pide encontrar
     * una posición válida. Si el tipo no encuentra posición, el intento se pierde.
     */
    private static void tryNaturalSpawn(ServerLevel level, long day) {
        // Makes one attempt per check with no retry. A missing player, a no-spawn roll, no
        // position or an existing entity each end the attempt, and the next chance comes 200 ticks
        // later.
        ServerPlayer player = getRandomValidPlayer(level);

        if (player == null) {
            SelralinTest.LOGGER.debug("[SPAWN-NATURAL] No valid player found.");
            return;
        }

        // null here is the no-spawn share of the 1000 points, not an error. Weights summing to 200
        // leave an 80% chance of null.
        SpawnType type = weightedRandomNatural();

        if (type == null) {
            SelralinTest.LOGGER.debug("[SPAWN-NATURAL] No spawn type selected. All natural spawn weights may be zero.");
            return;
        }

        SelralinTest.LOGGER.info("[SPAWN-NATURAL] Selected type: {}", type);

        BlockPos spawnPos = findSpawnPosition(level, player, type);

        if (spawnPos == null) {
            return;
        }

        /*
         * Seguridad final obligatoria:
         * No vienen dos Selralins al mundo.
         */
        if (hasAnySelralin(level)) {
            return;
        }

        boolean success = spawnEntity(level, spawnPos, type);

        if (!success) {
            return;
        }

        SelralinTest.LOGGER.info(
                "[SPAWN-NATURAL] NATURAL SPAWN! {} | Day: {} | Position: {}, {}, {} | Distance: {} blocks",
                type,
                day,
                spawnPos.m_123341_(),
                spawnPos.m_123342_(),
                spawnPos.m_123343_(),
                Math.sqrt(player.m_20275_(spawnPos.m_123341_() + 0.5D, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5D))
        );
    }

    /**
     * Picks one type from the natural weights on a 1000-point scale; unused points mean no spawn.
     * Say SpikeHider is 100, FullBodyStalker 50, MountainStalker 50 and the rest 0. Then a roll
     * below 100 picks SpikeHider, 100–150 FullBodyStalker, 150–200 MountainStalker, and 200–1000
     * returns null.
     */
    private static SpawnType weightedRandomNatural() {
        final double TOTAL_POINTS = 1000.0D;

        // Negative weights count as 0, so they cannot shift the cumulative ranges below.
        double spikeHiderWeight = Math.max(0.0D, Config.naturalSpawnSpikeHider);
        double fullBodyStalkerWeight = Math.max(0.0D, Config.naturalSpawnFullBodyStalker);
        double mountainSelralinWeight = Math.max(0.0D, Config.naturalSpawnMountainSelralin);
        double theSelralinWeight = Math.max(0.0D, Config.naturalSpawnTheSelralin);
        double mountainStalkerWeight = Math.max(0.0D, Config.naturalSpawnMountainStalker);

        double selralinPoints =
                spikeHiderWeight
                        + fullBodyStalkerWeight
                        + mountainSelralinWeight
                        + theSelralinWeight
                        + mountainStalkerWeight;

        // Totals above 1000 are scaled down to fit, which removes the no-spawn share. Weights
        // summing to 2000 are halved, so 500 becomes 250 and null can no longer be returned.
        if (selralinPoints > TOTAL_POINTS) {
            SelralinTest.LOGGER.warn(
                    "[SPAWN-NATURAL] Natural spawn weights exceed the 1000 point limit! Total: {} | Normalizing weights.",
                    selralinPoints
            );

            double scale = TOTAL_POINTS / selralinPoints;

            spikeHiderWeight *= scale;
            fullBodyStalkerWeight *= scale;
            mountainSelralinWeight *= scale;
            theSelralinWeight *= scale;
            mountainStalkerWeight *= scale;

            selralinPoints = TOTAL_POINTS;
        }

        double noSpawnPoints = TOTAL_POINTS - selralinPoints;

        SelralinTest.LOGGER.info(
                "[SPAWN-NATURAL] Points | SpikeHider: {} | FullBodyStalker: {} | MountainSelralin: {} | TheSelralin: {} | MountainStalker: {} | NoSpawn: {} | Total: {}",
                spikeHiderWeight,
                fullBodyStalkerWeight,
                mountainSelralinWeight,
                theSelralinWeight,
                mountainStalkerWeight,
                noSpawnPoints,
                TOTAL_POINTS
        );

        // Subtracting each weight in turn gives every type a consecutive slice of [0, 1000), in
        // the fixed order SpikeHider, FullBodyStalker, MountainSelralin, TheSelralin,
        // MountainStalker.
        double random = RANDOM.nextDouble() * TOTAL_POINTS;

        if (random < spikeHiderWeight) {
            return SpawnType.SPIKE_HIDER;
        }

        random -= spikeHiderWeight;

        if (random < fullBodyStalkerWeight) {
            return SpawnType.FULL_BODY_STALKER;
        }

        random -= fullBodyStalkerWeight;

        if (random < mountainSelralinWeight) {
            return SpawnType.MOUNTAIN_SELRALIN;
        }

        random -= mountainSelralinWeight;

        if (random < theSelralinWeight) {
            return SpawnType.THE_SELRALIN;
        }

        random -= theSelralinWeight;

        if (random < mountainStalkerWeight) {
            return SpawnType.MOUNTAIN_STALKER;
        }

        return null;
    }

    /**
     * Adds up to amount opportunities for one type, each on a distinct day between firstDay and
     * lastDay. It skips days already in usedDays and records each day it picks there. Inside this
     * method, lastDay means the parameter, not the static field.
     */
    private static void createOpportunities(
            SpawnType type,
            int amount,
            int firstDay,
            int lastDay,
            List<Integer> usedDays
    ) {
        if (amount <= 0) {
            return;
        }

        if (lastDay < firstDay) {
            SelralinTest.LOGGER.warn(
                    "[SPAWN] Invalid window range: {}-{}",
                    firstDay,
                    lastDay
            );
            return;
        }

        // A type never gets more opportunities than the window has days. For example, amount 5 in
        // a 3-day window becomes 3, and maxAttempts becomes max(100, 15) = 100.
        int availableDays = lastDay - firstDay + 1;
        // The cap counts all window days, not just the free ones. If earlier types already hold
        // days, the loop below can run out and stop early.
        int actualAmount = Math.min(amount, availableDays);
        int maxAttempts = Math.max(100, availableDays * 5);

        for (int i = 0; i < actualAmount; i++) {
            int day = -1;
            boolean found = false;

            // Random draws come first, so days spread across the window. If all maxAttempts draws
            // hit used days, the scan below takes the lowest free day instead.
            for (int attempt = 0; attempt < maxAttempts; attempt++) {
                int candidate = randomBetween(firstDay, lastDay);

                if (!usedDays.contains(candidate)) {
                    day = candidate;
                    found = true;
                    break;
                }
            }

            if (!found) {
                for (int candidate = firstDay; candidate <= lastDay; candidate++) {
                    if (!usedDays.contains(candidate)) {
                        day = candidate;
                        found = true;
                        break;
                    }
                }
            }

            // With no free day left, the remaining opportunities for this type are dropped with a
            // warning; those already added stay.
            if (!found) {
                SelralinTest.LOGGER.warn(
                        "[SPAWN] Could not find a free day for {}.",
                        type
                );
                return;
            }

            usedDays.add(day);
            scheduledOpportunities.add(new SpawnOpportunity(type, day));
        }
    }

    /**
     * Picks how many opportunities a type gets in a window. Inputs are clamped so (-2, -5) gives
     * 0. When min is 0, an extra 10% roll forces 0 before the uniform draw, so (0, 3) gives 0 with
     * chance 0.1 + 0.9 × 0.25 = 0.325.
     */
    private static int randomTarget(int min, int max) {
        min = Math.max(0, min);
        max = Math.max(min, max);

        if (min == max) {
            return min;
        }

        if (min == 0 && RANDOM.nextDouble() < 0.10D) {
            return 0;
        }

        return randomBetween(min, max);
    }

    /**
     * Only MountainSelralin and TheSelralin survive a missed day or a window change; every other
     * type gets a single chance.
     */
    private static boolean canReschedule(SpawnType type) {
        return type == SpawnType.MOUNTAIN_SELRALIN || type == SpawnType.THE_SELRALIN;
    }

    /**
     * Moves the opportunity to the first day after currentDay that no other pending opportunity
     * holds. Its cooldown is cleared, so it starts again from the day-reached step. For example,
     * day 7 with others pending on days 8 and 9 gives day 10.
     */
    private static void rescheduleForNextDay(SpawnOpportunity opportunity, long currentDay) {
        long nextDay = currentDay + 1L;

        /*
         * Evita duplicar día con otra oportunidad ya pendiente.
         */
        boolean searching = true;

        // After each bump the scan starts over, so every entry is checked against the new day,
        // because the list is not sorted by day.
        while (searching) {
            searching = false;

            for (SpawnOpportunity other : scheduledOpportunities) {
                // Completed entries and the opportunity itself never block a day.
                if (other == opportunity || other.completed) {
                    continue;
                }

                if (other.scheduledDay == nextDay) {
                    nextDay++;
                    searching = true;
                    break;
                }
            }
        }

        opportunity.scheduledDay = nextDay;
        opportunity.cooldownStarted = false;
        opportunity.cooldownTicks = 0;

        SelralinTest.LOGGER.info(
                "[SPAWN] {} rescheduled for day {}.",
                opportunity.type,
                opportunity.scheduledDay
        );
    }

    private static void logScheduledOpportunities() {
        if (scheduledOpportunities.isEmpty()) {
            SelralinTest.LOGGER.info("[SPAWN] No opportunities scheduled.");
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

    /**
     * Collects the level's players, skipping any that match either of the two player-state checks,
     * then picks one uniformly. Returns null when nobody qualifies, which every caller treats as
     * try again later.
     */
    private static ServerPlayer getRandomValidPlayer(ServerLevel level) {
        List<ServerPlayer> players = new ArrayList<>();

        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_7500_() || player.m_5833_()) {
                continue;
            }

            players.add(player);
        }

        if (players.isEmpty()) {
            return null;
        }

        return players.get(RANDOM.nextInt(players.size()));
    }

    /**
     * Both mountain types use the mountain search, SpikeHider tries mountain then deep ocean, and
     * TheSelralin searches behind the player. Checked case by case, only FullBodyStalker reaches
     * the ring search below.
     */
    private static BlockPos findSpawnPosition(
            ServerLevel level,
            ServerPlayer player,
            SpawnType type
    ) {
        if (type == SpawnType.MOUNTAIN_SELRALIN) {
            return findMountainSpawnPosition(level, player);
        }

        if (type == SpawnType.MOUNTAIN_STALKER) {
            return findMountainSpawnPosition(level, player);
        }

        if (type == SpawnType.SPIKE_HIDER) {
            BlockPos mountainPosition = findSpikeMountainSpawnPosition(level, player);

            if (mountainPosition != null) {
                return mountainPosition;
            }

            return findSpikeOceanSpawnPosition(level, player);
        }

        if (type == SpawnType.THE_SELRALIN) {
            return findTheSelralinSpawnPosition(level, player);
        }

        // Ring search: up to 40 random points between the configured distances, each placed on top
        // of its surface column and checked with isValidSpawnPosition.
        for (int attempt = 0; attempt < 40; attempt++) {
            double angle = RANDOM.nextDouble() * Math.PI * 2.0D;
            double distance = getMinSpawnDistance()
                    + RANDOM.nextDouble() * (getMaxSpawnDistance() - getMinSpawnDistance());

            // Flooring to block coordinates and taking the surface height both change the real
            // distance, so it is measured again below.
            int x = (int) Math.floor(player.m_20185_() + Math.cos(angle) * distance);
            int z = (int) Math.floor(player.m_20189_() + Math.sin(angle) * distance);

            int y = level.m_6924_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    x,
                    z
            );

            BlockPos pos = new BlockPos(x, y, z);

            if (!isValidSpawnPosition(level, pos, type)) {
                continue;
            }

            // This distance is three-dimensional. A surface far above or below the player can push
            // a point out of the band even when its horizontal distance was drawn inside it. For
            // example, 128 blocks across and 30 up is about 131.5.
            double distanceSquared = player.m_20275_(
                    pos.m_123341_() + 0.5D,
                    pos.m_123342_(),
                    pos.m_123343_() + 0.5D
            );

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

    /**
     * Runs the same mountain test as findMountainSpawnPosition. Returns null when no column
     * qualifies, and findSpawnPosition then falls back to the ocean search.
     */
    private static BlockPos findSpikeMountainSpawnPosition(
            ServerLevel level,
            ServerPlayer player
    ) {
        for (int attempt = 0; attempt < SPIKE_OCEAN_SEARCH_ATTEMPTS; attempt++) {
            double angle = RANDOM.nextDouble() * Math.PI * 2.0D;
            double distance = getMinSpawnDistance()
                    + RANDOM.nextDouble() * (getMaxSpawnDistance() - getMinSpawnDistance());

            int centerX = (int) Math.floor(player.m_20185_() + Math.cos(angle) * distance);
            int centerZ = (int) Math.floor(player.m_20189_() + Math.sin(angle) * distance);

            // The direction is the unit vector from player to centre. Its perpendicular (-z, x), a
            // 90-degree turn, is used to sample the mountain's width across the line of sight.
            double directionX = Math.cos(angle);
            double directionZ = Math.sin(angle);
            double perpendicularX = -directionZ;
            double perpendicularZ = directionX;

            int centerTopY = level.m_6924_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    centerX,
                    centerZ
            );

            // Columns whose surface is within 5 blocks of the world's minimum height are skipped
            // before any sampling.
            if (centerTopY <= level.m_141937_() + 5) {
                continue;
            }

            MountainAnalysis analysis = analyzeMountainWidth(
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

            // Rejects flat ground. A plateau meets the coverage test alone, so at least 25 blocks
            // of relief among the counted samples are also required.
            if (analysis.highestY - analysis.lowestRelevantY < MOUNTAIN_MIN_HEIGHT) {
                continue;
            }

            // For example, a centre surface at 140 gives a start height of 115, which must then
            // lead out to open air along the same direction.
            int spawnY = centerTopY - MOUNTAIN_DEPTH_BELOW_TOP;

            if (spawnY <= level.m_141937_()) {
                continue;
            }

            BlockPos correctedPosition = findMountainExitPosition(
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

            // The exit point can lie up to 120 blocks beyond the drawn distance, so the distance
            // band is checked again on the corrected position.
            centerX = correctedPosition.m_123341_();
            spawnY = correctedPosition.m_123342_();
            centerZ = correctedPosition.m_123343_();

            double distanceSquared = player.m_20275_(
                    centerX + 0.5D,
                    spawnY,
                    centerZ + 0.5D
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

            return new BlockPos(centerX, spawnY, centerZ);
        }

        return null;
    }

    /**
     * Looks for a column whose top block is source water with at least 25 water blocks below, and
     * returns the point 25 blocks under the heightmap value. A heightmap value of 63 checks water
     * from 62 down to 38 and spawns at 38.
     */
    private static BlockPos findSpikeOceanSpawnPosition(
            ServerLevel level,
            ServerPlayer player
    ) {
        SelralinTest.LOGGER.info("[SPAWN-SPIKE] Mountain not found. Searching deep ocean.");

        for (int attempt = 0; attempt < SPIKE_OCEAN_SEARCH_ATTEMPTS; attempt++) {
            double angle = RANDOM.nextDouble() * Math.PI * 2.0D;
            double distance = getMinSpawnDistance()
                    + RANDOM.nextDouble() * (getMaxSpawnDistance() - getMinSpawnDistance());

            int x = (int) Math.floor(player.m_20185_() + Math.cos(angle) * distance);
            int z = (int) Math.floor(player.m_20189_() + Math.sin(angle) * distance);

            int surfaceY = level.m_6924_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    x,
                    z
            );

            if (surfaceY <= level.m_141937_() + 5) {
                continue;
            }

            // The heightmap value is the first block above the top, so the block one below it is
            // the surface tested for water.
            BlockPos surfaceBlock = new BlockPos(x, surfaceY - 1, z);
            FluidState surfaceFluid = level.m_6425_(surfaceBlock);

            // La superficie debe ser un bloque fuente de agua.
            if (surfaceFluid.m_76170_()
                    && surfaceFluid.m_205070_(FluidTags.f_13131_)) {

                int spawnY = surfaceY - SPIKE_OCEAN_MIN_DEPTH;

                if (spawnY <= level.m_141937_()) {
                    continue;
                }

                BlockPos spawnBlock = new BlockPos(x, spawnY, z);

                FluidState spawnFluid = level.m_6425_(spawnBlock);

                // This is the same block the depth loop reaches at its last step, depth 24.
                // Testing it here first rejects columns that are too shallow before the loop.
                if (!spawnFluid.m_205070_(FluidTags.f_13131_)) {
                    continue;
                }

                // Every block of the 25-block column must carry the water fluid tag, not just the
                // two ends.
                boolean deepEnough = true;

                for (int depth = 0; depth < SPIKE_OCEAN_MIN_DEPTH; depth++) {
                    BlockPos check = new BlockPos(
                            x,
                            surfaceY - 1 - depth,
                            z
                    );

                    FluidState fluid = level.m_6425_(check);

                    if (!fluid.m_205070_(FluidTags.f_13131_)) {
                        deepEnough = false;
                        break;
                    }
                }

                if (!deepEnough) {
                    continue;
                }

                double distanceSquared = player.m_20275_(
                        x + 0.5D,
                        spawnY,
                        z + 0.5D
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
        }

        SelralinTest.LOGGER.info("[SPAWN-SPIKE] No deep ocean found.");
        return null;
    }

    /**
     * Places TheSelralin on the surface behind where the player faces: within ±18 degrees of the
     * reversed look direction and between the configured distances. Makes up to 40 attempts.
     */
    private static BlockPos findTheSelralinSpawnPosition(
            ServerLevel level,
            ServerPlayer player
    ) {
        SelralinTest.LOGGER.info(
                "[SPAWN-THE] Searching behind player {}",
                player.m_7755_().getString()
        );

        double lookX = player.m_20154_().f_82479_;
        double lookZ = player.m_20154_().f_82481_;

        // Only the horizontal part of the look vector counts. Looking straight up or down leaves
        // almost nothing to normalise, so the search gives up for this check.
        double horizontalLength = Math.sqrt(lookX * lookX + lookZ * lookZ);

        if (horizontalLength < 0.0001D) {
            return null;
        }

        lookX /= horizontalLength;
        lookZ /= horizontalLength;

        double behindX = -lookX;
        double behindZ = -lookZ;

        for (int attempt = 0; attempt < 40; attempt++) {
            double distance = getMinSpawnDistance()
                    + RANDOM.nextDouble() * (getMaxSpawnDistance() - getMinSpawnDistance());

            // Uniform in [-18°, 18°], which is about ±0.314 radians.
            double angleOffset = (RANDOM.nextDouble() * 2.0D - 1.0D) * THE_SELRALIN_MAX_ANGLE_OFFSET;

            double cos = Math.cos(angleOffset);
            double sin = Math.sin(angleOffset);

            // A 2D rotation of the behind vector by angleOffset; the result keeps unit length.
            double directionX = behindX * cos - behindZ * sin;
            double directionZ = behindX * sin + behindZ * cos;

            int x = (int) Math.floor(player.m_20185_() + directionX * distance);
            int z = (int) Math.floor(player.m_20189_() + directionZ * distance);

            int y = level.m_6924_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    x,
                    z
            );

            BlockPos pos = new BlockPos(x, y, z);

            // The distance band is checked before the 300-block clearance scan in
            // isValidSpawnPosition.
            double distanceSquared = player.m_20275_(
                    pos.m_123341_() + 0.5D,
                    pos.m_123342_(),
                    pos.m_123343_() + 0.5D
            );

            if (distanceSquared < getMinSpawnDistanceSquared()) {
                continue;
            }

            if (distanceSquared > getMaxSpawnDistanceSquared()) {
                continue;
            }

            if (!isValidSpawnPosition(level, pos, SpawnType.THE_SELRALIN)) {
                continue;
            }

            double relativeX = (pos.m_123341_() + 0.5D) - player.m_20185_();
            double relativeZ = (pos.m_123343_() + 0.5D) - player.m_20189_();

            // A negative dot product with the facing means the point lies behind the player's
            // horizontal line of sight.
            double dot = relativeX * lookX + relativeZ * lookZ;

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

        SelralinTest.LOGGER.info("[SPAWN-THE] No valid position found behind player.");
        return null;
    }

    /**
     * Finds a broad, high mountain in a random direction and starts 25 blocks below its centre
     * top. It then moves outward until it reaches an open spot at that height. Used for
     * MountainSelralin and MountainStalker; each of the 80 attempts draws a new angle and
     * distance.
     */
    private static BlockPos findMountainSpawnPosition(
            ServerLevel level,
            ServerPlayer player
    ) {
        SelralinTest.LOGGER.info("[SPAWN-MOUNTAIN] Searching for mountain. Player: {}", player.m_7755_().getString());

        for (int attempt = 0; attempt < MOUNTAIN_SEARCH_ATTEMPTS; attempt++) {
            double angle = RANDOM.nextDouble() * Math.PI * 2.0D;
            double distance = getMinSpawnDistance()
                    + RANDOM.nextDouble() * (getMaxSpawnDistance() - getMinSpawnDistance());

            int centerX = (int) Math.floor(player.m_20185_() + Math.cos(angle) * distance);
            int centerZ = (int) Math.floor(player.m_20189_() + Math.sin(angle) * distance);

            double directionX = Math.cos(angle);
            double directionZ = Math.sin(angle);
            double perpendicularX = -directionZ;
            double perpendicularZ = directionX;

            int centerTopY = level.m_6924_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    centerX,
                    centerZ
            );

            if (centerTopY <= level.m_141937_() + 5) {
                continue;
            }

            // Sampling runs across the line of sight, so seen from the player the mountain must
            // span the 190-block width.
            MountainAnalysis analysis = analyzeMountainWidth(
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

            if (analysis.highestY - analysis.lowestRelevantY < MOUNTAIN_MIN_HEIGHT) {
                continue;
            }

            // topY keeps the original centre height for the log, because the position variables
            // below are replaced by the exit point.
            int topY = centerTopY;
            int spawnY = topY - MOUNTAIN_DEPTH_BELOW_TOP;

            if (spawnY <= level.m_141937_()) {
                continue;
            }

            BlockPos correctedPosition = findMountainExitPosition(
                    level,
                    centerX,
                    spawnY,
                    centerZ,
                    directionX,
                    directionZ
            );

            if (correctedPosition == null) {
                SelralinTest.LOGGER.debug("[SPAWN-MOUNTAIN] Could not exit mountain.");
                continue;
            }

            centerX = correctedPosition.m_123341_();
            spawnY = correctedPosition.m_123342_();
            centerZ = correctedPosition.m_123343_();

            double distanceSquared = player.m_20275_(
                    centerX + 0.5D,
                    spawnY,
                    centerZ + 0.5D
            );

            if (distanceSquared < getMinSpawnDistanceSquared()) {
                continue;
            }

            if (distanceSquared > getMaxSpawnDistanceSquared()) {
                continue;
            }

            SelralinTest.LOGGER.info(
                    "[SPAWN-MOUNTAIN] MOUNTAIN FOUND! Position: {}, {}, {} | top: {} | width: {} | coverage: {}%",
                    centerX,
                    spawnY,
                    centerZ,
                    topY,
                    analysis.width,
                    (int) (analysis.coverage * 100.0D)
            );

            return new BlockPos(centerX, spawnY, centerZ);
        }

        SelralinTest.LOGGER.info("[SPAWN-MOUNTAIN] No suitable mountain found.");
        return null;
    }

    /**
     * Returns the start point if it is already open. Otherwise it walks outward along the
     * player-to-centre direction in 3-block steps at the same height, returning the first open
     * column, or null after 120 blocks. From (100, 90, 0) with direction (1, 0) it tests x = 103,
     * 106, … up to 220.
     */
    private static BlockPos findMountainExitPosition(
            ServerLevel level,
            int startX,
            int spawnY,
            int startZ,
            double directionX,
            double directionZ
    ) {
        if (isMountainPositionOutside(level, startX, spawnY, startZ)) {
            return new BlockPos(startX, spawnY, startZ);
        }

        SelralinTest.LOGGER.info(
                "[SPAWN-MOUNTAIN] Position {} {} {} is inside mountain. Searching backward.",
                startX,
                spawnY,
                startZ
        );

        for (int offset = MOUNTAIN_BACKWARD_STEP; offset <= MOUNTAIN_MAX_BACKWARD_SEARCH; offset += MOUNTAIN_BACKWARD_STEP) {
            // Rounding puts diagonal directions on whole block columns; with a step of 3, the
            // blocks in between are never tested.
            int checkX = (int) Math.round(startX + directionX * offset);
            int checkZ = (int) Math.round(startZ + directionZ * offset);

            if (isMountainPositionOutside(level, checkX, spawnY, checkZ)) {
                SelralinTest.LOGGER.info(
                        "[SPAWN-MOUNTAIN] Exit found after {} blocks.",
                        offset
                );

                return new BlockPos(checkX, spawnY, checkZ);
            }
        }

        SelralinTest.LOGGER.warn(
                "[SPAWN-MOUNTAIN] Could not exit mountain after {} blocks.",
                MOUNTAIN_MAX_BACKWARD_SEARCH
        );

        return null;
    }

    /**
     * A point counts as outside when its column's surface is at most 2 blocks above y and the
     * blocks at y and y + 1 both have no collision shape. For y = 90, a surface of 92 passes and
     * 93 fails.
     */
    private static boolean isMountainPositionOutside(
            ServerLevel level,
            int x,
            int y,
            int z
    ) {
        int surfaceY = level.m_6924_(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                x,
                z
        );

        if (surfaceY > y + 2) {
            return false;
        }

        BlockPos spawnPos = new BlockPos(x, y, z);
        BlockState state = level.m_8055_(spawnPos);

        if (!state.m_60812_(level, spawnPos).m_83281_()) {
            return false;
        }

        BlockPos above = spawnPos.m_7494_();
        BlockState aboveState = level.m_8055_(above);

        return aboveState.m_60812_(level, above).m_83281_();
    }

    /**
     * Samples heights along a 190-block line through the centre, perpendicular to the line of
     * sight. Returns null when too few samples lie near the centre's height. The width it returns
     * is always the constant 190, not a measured value.
     */
    private static MountainAnalysis analyzeMountainWidth(
            ServerLevel level,
            int centerX,
            int centerZ,
            double perpendicularX,
            double perpendicularZ,
            int centerTopY
    ) {
        int halfWidth = MOUNTAIN_MIN_WIDTH / 2;

        int totalSamples = 0;
        int validSamples = 0;

        // Starts from the centre and takes every sample, even those outside the band, so a peak
        // anywhere on the line raises it.
        int highestY = centerTopY;
        // MAX_VALUE survives only when no sample fell in the band, a case the coverage test
        // already rejects.
        int lowestRelevantY = Integer.MAX_VALUE;

        int allowedHeightDifference = MOUNTAIN_MIN_HEIGHT;

        for (int offset = -halfWidth; offset <= halfWidth; offset += MOUNTAIN_SAMPLE_STEP) {
            int sampleX = (int) Math.round(centerX + perpendicularX * offset);
            int sampleZ = (int) Math.round(centerZ + perpendicularZ * offset);

            int sampleY = level.m_6924_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    sampleX,
                    sampleZ
            );

            totalSamples++;

            if (sampleY > highestY) {
                highestY = sampleY;
            }

            // For a centre top of 120, samples at 95 or above count. Samples from 95 to 130 give
            // highestY 130 and lowestRelevantY 95, a relief of 35.
            if (sampleY >= centerTopY - allowedHeightDifference) {
                validSamples++;

                if (sampleY < lowestRelevantY) {
                    lowestRelevantY = sampleY;
                }
            }
        }

        if (totalSamples == 0) {
            return null;
        }

        double coverage = (double) validSamples / totalSamples;

        if (coverage < MOUNTAIN_REQUIRED_COVERAGE) {
            return null;
        }

        if (lowestRelevantY == Integer.MAX_VALUE) {
            return null;
        }

        return new MountainAnalysis(
                MOUNTAIN_MIN_WIDTH,
                coverage,
                highestY,
                lowestRelevantY
        );
    }

    /**
     * MountainSelralin is accepted without checks. Other types need a position above the world's
     * minimum height, a non-air, fluid-free block beneath, and no colliding block from pos up
     * through the next 299 blocks.
     */
    private static boolean isValidSpawnPosition(
            ServerLevel level,
            BlockPos pos,
            SpawnType type
    ) {
        if (type == SpawnType.MOUNTAIN_SELRALIN) {
            return true;
        }

        if (pos.m_123342_() <= level.m_141937_()) {
            return false;
        }

        BlockPos ground = pos.m_7495_();
        BlockState groundState = level.m_8055_(ground);

        if (groundState.m_60795_()) {
            return false;
        }

        // Ground holding any fluid, including waterlogged blocks, is rejected, so these types
        // never stand on water.
        if (!groundState.m_60819_().m_76178_()) {
            return false;
        }

        // Comprueba que no haya bloques con colisión en los 300 bloques por encima.
        int height = 300;

        // y starts at 0, so the spawn block itself is included. A leaf or roof anywhere up to 299
        // blocks above rejects the spot.
        for (int y = 0; y < height; y++) {
            BlockPos check = pos.m_6630_(y);
            BlockState state = level.m_8055_(check);

            if (state.m_60795_()) {
                continue;
            }

            // Non-air blocks without collision, such as grass or flowers, do not block the column.
            if (state.m_60812_(level, check).m_83281_()) {
                continue;
            }

            return false;
        }

        return true;
    }

    /**
     * Forces the target chunk so the entity can be added away from players, creates the entity at
     * the block centre with a random yaw, and adds it. The chunk is queued for release 60 ticks
     * later. Returns false only when no entity type maps to the type or creation gives null.
     */
    private static boolean spawnEntity(
            ServerLevel level,
            BlockPos pos,
            SpawnType type
    ) {
        EntityType<?> entityType = getEntityType(type);

        if (entityType == null) {
            SelralinTest.LOGGER.error(
                    "[SPAWN] Could not find EntityType for {}.",
                    type
            );

            return false;
        }

        ChunkPos chunkPos = new ChunkPos(pos);
        int chunkX = chunkPos.f_45578_;
        int chunkZ = chunkPos.f_45579_;

        // The chunk is forced before it is loaded, so it stays in place while the entity is added.
        level.m_8602_(chunkX, chunkZ, true);

        SelralinTest.LOGGER.info(
                "[SPAWN] Temporarily forcing chunk {} {} for spawn.",
                chunkX,
                chunkZ
        );

        // Called so that the chunk holding pos is loaded before the entity is placed.
        level.m_46745_(pos);

        Entity entity = entityType.m_20615_(level);

        if (entity == null) {
            SelralinTest.LOGGER.error(
                    "[SPAWN] EntityType.create() returned null for {}.",
                    type
            );

            // Creation failed and no release entry is queued in that case, so the forced chunk is
            // released right away.
            level.m_8602_(chunkX, chunkZ, false);
            return false;
        }

        entity.m_7678_(
                pos.m_123341_() + 0.5D,
                pos.m_123342_(),
                pos.m_123343_() + 0.5D,
                RANDOM.nextFloat() * 360.0F,
                0.0F
        );

        level.m_7967_(entity);

        // 3 × 20 = 60 ticks, counted down by processPendingForcedChunks from the next server tick.
        pendingForcedChunks.add(
                new ForcedChunkData(
                        level,
                        chunkX,
                        chunkZ,
                        3 * 20
                )
        );

        SelralinTest.LOGGER.info(
                "[SPAWN] {} spawned successfully. Chunk {} {} will remain forced for 3 seconds.",
                type,
                chunkX,
                chunkZ
        );

        return true;
    }

    /**
     * Each of the five SpawnType values has its own case. A null result makes spawnEntity log an
     * error and return false.
     */
    private static EntityType<?> getEntityType(SpawnType type) {
        switch (type) {
            case SPIKE_HIDER:
                return ModEntities.SPIKE_HIDER.get();

            case FULL_BODY_STALKER:
                return ModEntities.FULL_BODY_STALKER.get();

            case MOUNTAIN_SELRALIN:
                return ModEntities.MOUNTAIN_SELRALIN.get();

            case MOUNTAIN_STALKER:
                return ModEntities.MOUNTAIN_STALKER.get();

            case THE_SELRALIN:
                return ModEntities.THE_SELRALIN.get();

            default:
                return null;
        }
    }

    /**
     * Searches a box spanning ±30,000,000 blocks across and the full build height for each of the
     * five classes in turn, stopping at the first hit. Both spawn paths call it right before
     * spawning, so only one such entity exists at a time.
     */
    public static boolean hasAnySelralin(ServerLevel level) {
        AABB worldBox = new AABB(
                -30000000,
                level.m_141937_(),
                -30000000,
                30000000,
                level.m_151558_(),
                30000000
        );

        if (!level.m_45976_(TheSelralin.class, worldBox).isEmpty()) {
            return true;
        }

        if (!level.m_45976_(MountainSelralin.class, worldBox).isEmpty()) {
            return true;
        }

        if (!level.m_45976_(SpikeHider.class, worldBox).isEmpty()) {
            return true;
        }

        if (!level.m_45976_(FullBodyStalker.class, worldBox).isEmpty()) {
            return true;
        }

        if (!level.m_45976_(MountainStalker.class, worldBox).isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * Public query that blocks runtime sounds while any of the five entities exists. It also
     * blocks them while a started MountainSelralin or TheSelralin cooldown has 1200 ticks or fewer
     * left.
     */
    public static boolean shouldBlockRuntimeSound(ServerLevel level) {
        if (hasAnySelralin(level)) {
            return true;
        }

        /*
         * Cooldown anti-spam:
         * si falta MINIMUM_RUNTIME_SOUND_COOLDOWN o menos para que salga MountainSelralin/TheSelralin,
         * se bloquea el sonido runtime.
         */
        for (SpawnOpportunity opportunity : scheduledOpportunities) {
            if (opportunity.completed) {
                continue;
            }

            if (opportunity.type != SpawnType.MOUNTAIN_SELRALIN
                    && opportunity.type != SpawnType.THE_SELRALIN) {
                continue;
            }

            // A finished cooldown stays at 0 while it waits for a player or position, so it keeps
            // blocking until that opportunity spawns or is rescheduled.
            if (!opportunity.cooldownStarted || opportunity.cooldownTicks > MINIMUM_RUNTIME_SOUND_COOLDOWN) {
                continue;
            }

            return true;
        }

        return false;
    }

    /**
     * Both ends are included, so randomBetween(3, 5) returns 3, 4 or 5. A max at or below min
     * returns min.
     */
    private static int randomBetween(int min, int max) {
        if (max <= min) {
            return min;
        }

        return min + RANDOM.nextInt(max - min + 1);
    }

    /**
     * Saved data stores these constants by name, so renaming one makes stored entries of it be
     * skipped on load. weightedRandomNatural uses its own fixed order, not this one.
     */
    private enum SpawnType {
        SPIKE_HIDER,
        FULL_BODY_STALKER,
        MOUNTAIN_SELRALIN,
        THE_SELRALIN,
        MOUNTAIN_STALKER
    }

    /**
     * Created with a day. cooldownStarted is set on the first check on or after that day, and
     * cooldownTicks then counts down each check. completed is set on a spawn or a missed day;
     * rescheduleForNextDay instead moves the day and clears both cooldown fields.
     */
    private static class SpawnOpportunity {
        private final SpawnType type;
        private long scheduledDay;
        private int cooldownTicks;
        private boolean cooldownStarted;
        private boolean completed;

        private SpawnOpportunity(SpawnType type, long scheduledDay) {
            this.type = type;
            this.scheduledDay = scheduledDay;
            this.cooldownTicks = 0;
            this.cooldownStarted = false;
            this.completed = false;
        }

        /**
         * A field-by-field copy keeps the static working list and the saved-data list from sharing
         * mutable objects.
         */
        private SpawnOpportunity copy() {
            SpawnOpportunity copy = new SpawnOpportunity(type, scheduledDay);
            copy.cooldownTicks = cooldownTicks;
            copy.cooldownStarted = cooldownStarted;
            copy.completed = completed;
            return copy;
        }
    }

    /**
     * Result of analyzeMountainWidth. highestY and lowestRelevantY feed the 25-block relief test.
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
     * Pending release of one forced chunk. remainingTicks drops by one each server tick.
     */
    private static class ForcedChunkData {
        private final ServerLevel level;
        private final int chunkX;
        private final int chunkZ;
        private int remainingTicks;

        private ForcedChunkData(
                ServerLevel level,
                int chunkX,
                int chunkZ,
                int remainingTicks
        ) {
            this.level = level;
            this.chunkX = chunkX;
            this.chunkZ = chunkZ;
            this.remainingTicks = remainingTicks;
        }
    }

    /**
     * Stored form of the static schedule. The -1 defaults make a new world's first check count as
     * a day change.
     */
    private static class SelralinSpawnSavedData extends SavedData {
        private int currentWindow = -1;
        private long lastDay = -1L;
        private final List<SpawnOpportunity> opportunities = new ArrayList<>();

        /**
         * Rebuilds state from the tag written by the save method, using the same keys. An entry
         * whose Type is not a SpawnType name is skipped with a warning instead of failing the
         * whole load.
         */
        private static SelralinSpawnSavedData load(CompoundTag tag) {
            SelralinSpawnSavedData data = new SelralinSpawnSavedData();

            data.currentWindow = tag.m_128451_("CurrentWindow");
            data.lastDay = tag.m_128454_("LastDay");

            // 9 and 10 are the NBT list and compound tag ids: the list is read only when
            // Opportunities is a list, and its entries are read as compounds.
            if (tag.m_128425_("Opportunities", 9)) {
                ListTag list = tag.m_128437_("Opportunities", 10);

                for (int i = 0; i < list.size(); i++) {
                    CompoundTag opportunityTag = list.m_128728_(i);

                    String typeName = opportunityTag.m_128461_("Type");
                    SpawnType type;

                    try {
                        type = SpawnType.valueOf(typeName);
                    } catch (IllegalArgumentException exception) {
                        SelralinTest.LOGGER.warn(
                                "[SPAWN] Saved opportunity has unknown type: {}",
                                typeName
                        );
                        continue;
                    }

                    SpawnOpportunity opportunity = new SpawnOpportunity(
                            type,
                            opportunityTag.m_128454_("ScheduledDay")
                    );

                    opportunity.cooldownTicks = opportunityTag.m_128451_("CooldownTicks");
                    opportunity.cooldownStarted = opportunityTag.m_128471_("CooldownStarted");
                    opportunity.completed = opportunityTag.m_128471_("Completed");

                    data.opportunities.add(opportunity);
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
         * Writes the window, the day and one compound per opportunity, with the type stored by
         * enum name; the keys must match the ones load reads.
         */
        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128405_("CurrentWindow", currentWindow);
            tag.m_128356_("LastDay", lastDay);

            ListTag list = new ListTag();

            for (SpawnOpportunity opportunity : opportunities) {
                CompoundTag opportunityTag = new CompoundTag();

                opportunityTag.m_128359_("Type", opportunity.type.name());
                opportunityTag.m_128356_("ScheduledDay", opportunity.scheduledDay);
                opportunityTag.m_128405_("CooldownTicks", opportunity.cooldownTicks);
                opportunityTag.m_128379_("CooldownStarted", opportunity.cooldownStarted);
                opportunityTag.m_128379_("Completed", opportunity.completed);

                list.add(opportunityTag);
            }

            tag.m_128365_("Opportunities", list);

            return tag;
        }
    }
}
