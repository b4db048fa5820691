// Part of the stand-in host written for this project: what registration made, by registry key and
// id, in the order it was made.
package host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class HostRegistries {
    private static final Map<ResourceKey<?>, Map<ResourceLocation, Object>> ENTRIES = new HashMap<>();

    private HostRegistries() {
    }

    public static synchronized void put(ResourceKey<?> registry, ResourceLocation id, Object value) {
        ENTRIES.computeIfAbsent(registry, key -> new LinkedHashMap<>()).put(id, value);
    }

    public static synchronized Object get(ResourceKey<?> registry, ResourceLocation id) {
        return ENTRIES.getOrDefault(registry, Map.of()).get(id);
    }

    public static synchronized List<Object> values(ResourceKey<?> registry) {
        return new ArrayList<>(ENTRIES.getOrDefault(registry, Map.of()).values());
    }
}
