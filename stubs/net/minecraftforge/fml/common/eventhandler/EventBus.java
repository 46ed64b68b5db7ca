// Stand-in for Forge's EventBus (not Forge's code): dispatches each posted event to the
// @SubscribeEvent methods whose parameter type it is, in the order they were registered.
// Registering a Class subscribes its static methods; registering an object, its instance methods.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EventBus {
    private static final class Listener {
        final Object owner;
        final Object target;
        final Method method;

        Listener(Object owner, Object target, Method method) {
            this.owner = owner;
            this.target = target;
            this.method = method;
        }
    }

    private final List<Listener> listeners = new ArrayList<>();

    public void register(Object target) {
        boolean statics = target instanceof Class;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            // Scans the declared methods of each class up to Object, including private ones made
            // callable by setAccessible, whereas Forge's bus takes only the public methods that
            // getMethods returns.
            for (Method m : c.getDeclaredMethods()) {
                if (!m.isAnnotationPresent(SubscribeEvent.class)) continue;
                if (Modifier.isStatic(m.getModifiers()) != statics) continue;
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                    throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but requires "
                            + m.getParameterCount() + " arguments.  Event handler methods must require a single argument whose type is a subclass of Event.");
                m.setAccessible(true);
                // Nothing checks for an earlier registration, so registering the same target twice
                // delivers each event twice; Forge's bus ignores a target that is already
                // registered.
                listeners.add(new Listener(target, statics ? null : target, m));
            }
        }
    }

    public void unregister(Object target) {
        listeners.removeIf(l -> l.owner == target);
    }

    /** Returns true when the event was canceled. */
    public boolean post(Event event) {
        for (Listener l : new ArrayList<>(listeners)) {
            if (!l.method.getParameterTypes()[0].isInstance(event)) continue;
            if (event instanceof GenericEvent && !sameGenericType(l.method, (GenericEvent<?>) event)) continue;
            if (event.isCanceled() && !l.method.getAnnotation(SubscribeEvent.class).receiveCanceled()) continue;
            try {
                l.method.invoke(l.target, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return event.isCanceled();
    }

    private static boolean sameGenericType(Method m, GenericEvent<?> event) {
        Type param = m.getGenericParameterTypes()[0];
        if (!(param instanceof ParameterizedType)) return true;
        Type arg = ((ParameterizedType) param).getActualTypeArguments()[0];
        return !(arg instanceof Class) || arg == event.getGenericType();
    }
}
