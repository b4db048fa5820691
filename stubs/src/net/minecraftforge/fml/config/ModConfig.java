// Stand-in for Forge's ModConfig, written for this project: a registered config and its type.
package net.minecraftforge.fml.config;

public record ModConfig(Type type, IConfigSpec<?> spec) {
    public enum Type {
        COMMON
    }
}
