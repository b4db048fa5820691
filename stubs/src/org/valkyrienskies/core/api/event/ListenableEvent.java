// Stand-in for Valkyrien Skies' ListenableEvent, written for this project.
package org.valkyrienskies.core.api.event;

public interface ListenableEvent<T> {
    @FunctionalInterface
    interface EventConsumer<T> {
        void accept(T event, RegisteredListener listener);
    }

    RegisteredListener on(EventConsumer<T> consumer);
}
