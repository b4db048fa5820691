// Stand-in for Minecraft's DirectionProperty, written for this project.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class DirectionProperty extends EnumProperty<Direction> {
    protected DirectionProperty(String name) {
        super(name);
    }

    // create
    public static DirectionProperty m_156003_(String name) {
        return new DirectionProperty(name);
    }
}
