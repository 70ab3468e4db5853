// Stands in for the host: makes event buses.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class BusBuilder {
    private BusBuilder() {
    }

    public static IEventBus build() {
        return new Bus();
    }

    private static final class Bus implements IEventBus {
        private record Listener(Class<?> type, Consumer<Event> handler) {
        }

        private final List<Listener> listeners = new CopyOnWriteArrayList<>();

        @Override
        public void register(Object target) {
            // Only a Class can be registered here, because any other object fails this cast;
            // Forge's bus would also accept an instance and register its non-static methods.
            for (Method method : ((Class<?>) target).getDeclaredMethods()) {
                if (!method.isAnnotationPresent(SubscribeEvent.class) || !Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                    throw new IllegalArgumentException(method + " must take one event");
                }
                method.setAccessible(true);
                listeners.add(new Listener(params[0], event -> invoke(method, event)));
            }
        }

        @Override
        public <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
            listeners.add(new Listener(eventType, event -> listener.accept(eventType.cast(event))));
        }

        @Override
        public void post(Event event) {
            // Listeners run in the order they were added, with no priorities or cancellation as
            // Forge's bus has, and post returns nothing.
            for (Listener listener : listeners) {
                if (listener.type().isInstance(event)) {
                    listener.handler().accept(event);
                }
            }
        }

        private static void invoke(Method method, Event event) {
            try {
                method.invoke(null, event);
            } catch (InvocationTargetException e) {
                // The subscriber's own failure surfaces unwrapped, as if called directly.
                if (e.getCause() instanceof RuntimeException runtime) {
                    throw runtime;
                }
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
