// Stand-in for Minecraft's Tag, written for this project: a stored NBT value with its type id.
package net.minecraft.nbt;

public interface Tag {
    // getId
    byte m_7060_();
}
