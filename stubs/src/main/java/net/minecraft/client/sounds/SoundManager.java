// Stand-in for Minecraft's SoundManager (no audio: keeps the playing sounds, ticks the tickable ones, records plays and stops).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    // What was started and what was stopped, in order, for tests to read.
    public final List<SoundInstance> played = new ArrayList<>();
    public final List<SoundInstance> stopped = new ArrayList<>();
    private final List<SoundInstance> playing = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        if (!sound.m_7767_()) {
            return;
        }
        played.add(sound);
        playing.add(sound);
    }

    public void m_120405_() {
        stopped.addAll(playing);
        playing.clear();
    }

    public void stop(SoundInstance sound) {
        if (playing.remove(sound)) {
            stopped.add(sound);
        }
    }

    public boolean isActive(SoundInstance sound) {
        return playing.contains(sound);
    }

    // Called once per client tick: ticks each tickable sound and stops those that ended or may no longer play.
    public void tick() {
        for (SoundInstance sound : new ArrayList<>(playing)) {
            if (!(sound instanceof TickableSoundInstance tickable)) {
                continue;
            }
            if (!tickable.m_7767_()) {
                stop(tickable);
                continue;
            }
            tickable.m_7788_();
            if (tickable.m_7801_()) {
                stop(tickable);
            }
        }
    }
}
