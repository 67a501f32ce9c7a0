package com.selralin.test;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Function;

import net.minecraftforge.fml.loading.FMLPaths;

public class Config {

    // Spawn distance in blocks (the config screen shows it in blocks or chunks).
    public static double maxSpawnDistance = 384.0D;
    public static double minSpawnDistance = 160.0D;

    // 0 = spawn by windows, 1 = natural spawn.
    public static int spawnMode = 0;

    /**
     * This list is mutable because load clears and refills it in place.
     */
    public static List<SpawnWindow> spawnWindows = createDefaultWindows();
    public static boolean loopAfterLastWindow = false;

    // Natural spawn points, out of 1000.
    public static int naturalSpawnFullBodyStalker = 0;
    public static int naturalSpawnSpikeHider = 0;
    public static int naturalSpawnMountainSelralin = 0;
    public static int naturalSpawnTheSelralin = 0;
    public static int naturalSpawnMountainStalker = 0;

    /**
     * The value is stored as given. If it exceeds maxSpawnDistance, every position search in
     * GeneralSelralinSpawner rejects all candidates.
     */
    public static void setMinSpawnDistance(double value) {
        minSpawnDistance = value;
    }

    public static void setMaxSpawnDistance(double value) {
        maxSpawnDistance = value;
    }

    public static Path getFile() {
        return FMLPaths.CONFIGDIR.get().resolve("venominus.properties");
    }

    // Same defaults as ModConfigScreen.createDefaultWindows.
    private static List<SpawnWindow> createDefaultWindows() {
        List<SpawnWindow> windows = new ArrayList<>();
        windows.add(new SpawnWindow(1, 1, 1, 0, 0, 0, 0, 0, 0, 1, 1, 0, 0));
        windows.add(new SpawnWindow(2, 3, 9, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0));
        windows.add(new SpawnWindow(3, 10, 20, 0, 3, 0, 2, 0, 0, 0, 0, 0, 0));
        windows.add(new SpawnWindow(4, 21, 27, 0, 2, 0, 1, 1, 1, 0, 0, 0, 0));
        windows.add(new SpawnWindow(5, 28, 34, 0, 1, 0, 0, 0, 0, 0, 1, 1, 1));
        return windows;
    }

    public static void save() {
        Properties properties = new Properties();
        properties.setProperty("maxSpawnDistance", String.valueOf(maxSpawnDistance));
        properties.setProperty("minSpawnDistance", String.valueOf(minSpawnDistance));
        properties.setProperty("spawnMode", String.valueOf(spawnMode));
        properties.setProperty("loopAfterLastWindow", String.valueOf(loopAfterLastWindow));
        properties.setProperty("naturalSpawnFullBodyStalker", String.valueOf(naturalSpawnFullBodyStalker));
        properties.setProperty("naturalSpawnSpikeHider", String.valueOf(naturalSpawnSpikeHider));
        properties.setProperty("naturalSpawnMountainSelralin", String.valueOf(naturalSpawnMountainSelralin));
        properties.setProperty("naturalSpawnTheSelralin", String.valueOf(naturalSpawnTheSelralin));
        properties.setProperty("naturalSpawnMountainStalker", String.valueOf(naturalSpawnMountainStalker));

        // One line per window: number, start day, finish day, then min/max of each type.
        List<String> windows = new ArrayList<>();
        for (SpawnWindow w : spawnWindows) {
            windows.add(w.getNumber() + "," + w.getStartDay() + "," + w.getFinishDay()
                    + "," + w.getSpikeHiderMin() + "," + w.getSpikeHiderMax()
                    + "," + w.getFullBodyStalkerMin() + "," + w.getFullBodyStalkerMax()
                    + "," + w.getMountainSelralinMin() + "," + w.getMountainSelralinMax()
                    + "," + w.getMountainStalkerMin() + "," + w.getMountainStalkerMax()
                    + "," + w.getTheSelralinMin() + "," + w.getTheSelralinMax());
        }
        // Windows are joined with ';' and their values with ','; load splits on the same
        // characters.
        properties.setProperty("spawnWindows", String.join(";", windows));

        try {
            Files.createDirectories(getFile().getParent());
            try (Writer writer = Files.newBufferedWriter(getFile())) {
                properties.store(writer, "venominus (Selralin) config");
            }
        } catch (IOException e) {
            // Failures are logged rather than thrown, so the caller cannot tell that a save
            // failed.
            SelralinTest.LOGGER.error("[CONFIG] Could not save {}: {}", getFile(), e.toString());
        }
    }

    public static void load() {
        // A missing file keeps the current values and nothing is written. A read error below does
        // the same.
        if (!Files.exists(getFile())) {
            SelralinTest.LOGGER.info("[CONFIG] No config file yet, using defaults: {}", getFile());
            return;
        }

        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(getFile())) {
            properties.load(reader);
        } catch (IOException e) {
            SelralinTest.LOGGER.error("[CONFIG] Could not read {}: {}", getFile(), e.toString());
            return;
        }

        maxSpawnDistance = parse(properties, "maxSpawnDistance", maxSpawnDistance, Double::parseDouble);
        minSpawnDistance = parse(properties, "minSpawnDistance", minSpawnDistance, Double::parseDouble);
        spawnMode = parse(properties, "spawnMode", spawnMode, Integer::parseInt);
        // Unlike the other keys, an unreadable value here becomes false instead of keeping the
        // current value.
        loopAfterLastWindow = Boolean.parseBoolean(properties.getProperty("loopAfterLastWindow", String.valueOf(loopAfterLastWindow)));
        naturalSpawnFullBodyStalker = parse(properties, "naturalSpawnFullBodyStalker", naturalSpawnFullBodyStalker, Integer::parseInt);
        naturalSpawnSpikeHider = parse(properties, "naturalSpawnSpikeHider", naturalSpawnSpikeHider, Integer::parseInt);
        naturalSpawnMountainSelralin = parse(properties, "naturalSpawnMountainSelralin", naturalSpawnMountainSelralin, Integer::parseInt);
        naturalSpawnTheSelralin = parse(properties, "naturalSpawnTheSelralin", naturalSpawnTheSelralin, Integer::parseInt);
        naturalSpawnMountainStalker = parse(properties, "naturalSpawnMountainStalker", naturalSpawnMountainStalker, Integer::parseInt);

        String windows = properties.getProperty("spawnWindows");
        if (windows != null) {
            // The defaults are dropped as soon as the key is present, even if no line parses,
            // which leaves the list empty. In window mode an empty list lets natural spawning run
            // on every check.
            spawnWindows.clear();
            for (String line : windows.split(";")) {
                if (line.isBlank()) continue;
                String[] v = line.split(",");
                int[] n = new int[13];
                try {
                    // Only the first 13 values are used, so extra values are ignored. Fewer values
                    // or a non-number skip the whole line.
                    for (int i = 0; i < 13; i++) n[i] = Integer.parseInt(v[i].trim());
                } catch (RuntimeException e) {
                    SelralinTest.LOGGER.warn("[CONFIG] Skipped spawn window '{}': it needs 13 whole numbers", line);
                    continue;
                }
                // Values reach the constructor in the order save writes them: number, start day,
                // finish day, then min/max pairs for SpikeHider, FullBodyStalker,
                // MountainSelralin, MountainStalker and TheSelralin.
                spawnWindows.add(new SpawnWindow(n[0], n[1], n[2], n[3], n[4], n[5], n[6], n[7], n[8], n[9], n[10], n[11], n[12]));
            }
        }

        SelralinTest.LOGGER.info("[CONFIG] Loaded {}: {} windows, distance {}-{} blocks, spawn mode {}",
                getFile(), spawnWindows.size(), minSpawnDistance, maxSpawnDistance, spawnMode);
    }

    // A value that does not parse keeps the one already held.
    private static <T> T parse(Properties properties, String key, T held, Function<String, T> parser) {
        String value = properties.getProperty(key);
        // A missing key keeps the held value too. Any RuntimeException from the parser keeps it as
        // well.
        if (value == null) return held;
        try {
            return parser.apply(value);
        } catch (RuntimeException e) {
            SelralinTest.LOGGER.warn("[CONFIG] Bad value '{}' for {}, keeping {}", value, key, held);
            return held;
        }
    }
}
