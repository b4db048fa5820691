// Stand-in for Minecraft's ContainerData, written for this project: int slots a menu syncs.
package net.minecraft.world.inventory;

public interface ContainerData {
    // get
    int m_6413_(int index);

    // set
    void m_8050_(int index, int value);

    // getCount
    int m_6499_();
}
