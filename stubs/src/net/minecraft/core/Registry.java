// Stand-in for Minecraft's Registry, written for this project: only the type that registry keys name.
package net.minecraft.core;

public interface Registry<T> {
}
