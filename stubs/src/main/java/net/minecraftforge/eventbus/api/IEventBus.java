// Stand-in for Forge's event bus (not Forge): what a mod registers listeners on.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** The event type is read from the listener's own type argument. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** A Class registers its static @SubscribeEvent methods, an object its instance ones. */
    void register(Object target);

    /** Runs every listener of the event's type, in priority order. */
    void post(Event event);
}
