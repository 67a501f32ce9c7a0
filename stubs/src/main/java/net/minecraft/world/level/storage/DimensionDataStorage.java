// Stand-in for Minecraft's DimensionDataStorage (a level's SavedData by name, "saved" as CompoundTags in memory).
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();

    public DimensionDataStorage() {
    }

    /** computeIfAbsent(loader, factory, name): the loaded data, else loaded from its saved tag, else new. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag file = saved.get(name);
            data = file != null ? loader.apply(file.m_128469_("data")) : factory.get();
            cache.put(name, data);
        }
        return (T) data;
    }

    /** driver: writes every dirty SavedData into its saved tag ({"data": ...}), as the game does on save. */
    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                CompoundTag file = new CompoundTag();
                file.m_128365_("data", data.m_7176_(new CompoundTag()));
                saved.put(name, file);
                data.setDirty(false);
            }
        });
    }

    /** driver: the saved tag of a SavedData (null if never saved). */
    public CompoundTag getSaved(String name) { return saved.get(name); }

    /** driver: forgets the loaded objects, so the next computeIfAbsent loads from the saved tags (a restart). */
    public void unloadAll() { cache.clear(); }
}
