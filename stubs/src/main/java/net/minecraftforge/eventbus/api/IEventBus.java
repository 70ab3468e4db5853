// Stands in for the host: an event bus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Registers a subscriber class's static {@code @SubscribeEvent} methods. */
    void register(Object target);

    <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener);

    /** Hands the event to each listener whose type is the event's class or a superclass of it. */
    void post(Event event);
}
