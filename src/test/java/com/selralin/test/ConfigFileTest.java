/*
 * Writes a hand-edited config with bad values before the mod loads, then checks that loading still
 * returns the mod. The empty spawn mode and the non-numeric max distance keep the held values 0
 * and 384, and the valid numbers are taken. Of the two spawn windows, the five-field one is
 * dropped and the other is kept with a start day of 3.
 */
package com.selralin.test;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.Test;

// A config file edited by hand with bad values still starts the mod (a JVM of its own: the mod loads once).
class ConfigFileTest {

    @Test
    void aBadValueKeepsTheHeldOneAndTheRestLoads() throws Exception {
        // The config directory may not exist in a clean run, and writeString would fail without
        // it.
        Files.createDirectories(Config.getFile().getParent());
        Files.writeString(Config.getFile(), "spawnMode=\nmaxSpawnDistance=far\nminSpawnDistance=100\nnaturalSpawnTheSelralin=300\n"
                + "spawnWindows=1,1,1,0,0;2,3,9,0,3,0,0,0,0,0,0,1,1\n");
        try {
            assertInstanceOf(SelralinTest.class, ModLoader.load(Dist.CLIENT));
            assertEquals(0, Config.spawnMode);
            assertEquals(384.0D, Config.maxSpawnDistance);
            assertEquals(100.0D, Config.minSpawnDistance);
            assertEquals(300, Config.naturalSpawnTheSelralin);
            assertEquals(1, Config.spawnWindows.size(), "the short window is skipped");
            assertEquals(3, Config.spawnWindows.get(0).getStartDay());
        } finally {
            // The file is removed even on failure, so later runs start without the bad values.
            Files.delete(Config.getFile());
        }
    }
}
