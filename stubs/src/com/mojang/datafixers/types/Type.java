// Stand-in for DataFixerUpper's Type, written for this project: only the parameter type of
// BlockEntityType.Builder.build, to which the mod passes null.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
