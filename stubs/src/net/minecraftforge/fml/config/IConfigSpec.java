// Stand-in for Forge's IConfigSpec, written for this project.
package net.minecraftforge.fml.config;

public interface IConfigSpec<T extends IConfigSpec<T>> {
}
