// Stand-in for Minecraft's DimensionDataStorage, written for this project: loads each saved data
// from its stored tag when one exists, else creates it; saving writes back to the stored tags each
// one marked dirty since its last save, as the game does.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, CompoundTag> stored;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Map<String, CompoundTag> stored) {
        this.stored = new HashMap<>(stored);
    }

    // computeIfAbsent
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, key -> {
            CompoundTag tag = stored.get(key);
            return tag != null ? loader.apply(tag) : factory.get();
        });
    }

    public Map<String, CompoundTag> saveForHost() {
        cache.forEach((name, data) -> {
            CompoundTag tag = data.saveIfDirtyForHost();
            if (tag != null) {
                stored.put(name, tag);
            }
        });
        return new HashMap<>(stored);
    }
}
