// Stand-in for Minecraft's ResourceKey, written for this project: names a registry.
package net.minecraft.resources;

public class ResourceKey<T> {
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation location) {
        this.location = location;
    }

    // createRegistryKey
    public static <T> ResourceKey<net.minecraft.core.Registry<T>> m_135788_(ResourceLocation location) {
        return new ResourceKey<>(location);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceKey<?> k && k.location.equals(location);
    }

    @Override
    public int hashCode() {
        return location.hashCode();
    }

    /**
     * Omits the registry name; Minecraft prints a registry key as ResourceKey[minecraft:root /
     * location].
     */
    @Override
    public String toString() {
        return "ResourceKey[" + location + "]";
    }
}
