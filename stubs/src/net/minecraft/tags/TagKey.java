// Stand-in for Minecraft's TagKey, written for this project: a named tag of registry entries.
package net.minecraft.tags;

public record TagKey<T>(String name) {
}
