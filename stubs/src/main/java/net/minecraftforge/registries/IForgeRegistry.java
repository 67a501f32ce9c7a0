// Stand-in for Forge's IForgeRegistry (a named registry of game objects).
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/**
 * Keeps registrations in an insertion-ordered map; getEntries hands out that map itself.
 */
public class IForgeRegistry<V> {
    private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();

    void register(ResourceLocation name, V value) {
        if (entries.putIfAbsent(name, value) != null) {
            throw new IllegalStateException("Duplicate registration " + name);
        }
    }

    public Optional<Holder<V>> getHolder(V value) {
        return entries.containsValue(value) ? Optional.of(Holder.m_205709_(value)) : Optional.empty();
    }

    public V getValue(ResourceLocation name) {
        return entries.get(name);
    }

    public Map<ResourceLocation, V> getEntries() {
        return entries;
    }
}
