package com.nd.android.commons.bus;

import android.os.Handler;
import android.os.Looper;

import com.nd.android.commons.bus.ann.ReceiveEvents;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Events by name, delivered on the main thread to the @ReceiveEvents methods of registered
 * objects, in the order the objects registered. A post from the main thread is delivered at once,
 * a post from another thread is queued to the main thread; the receivers are those registered
 * when delivery runs.
 */
public final class EventBus {

    /**
     * Guarded by its own monitor everywhere; list order is registration order, which is also
     * delivery order.
     */
    private static final List<Receiver> sReceivers = new ArrayList<Receiver>();

    private EventBus() {
    }

    private static final class Receiver {
        final Object target;
        final Method method;
        final List<String> names;

        Receiver(Object target, Method method, String[] names) {
            this.target = target;
            this.method = method;
            // The names are fixed at registration; changing the annotation needs the object
            // registered again.
            this.names = Arrays.asList(names);
        }
    }

    /**
     * Registers every @ReceiveEvents method of the object, including inherited and private ones;
     * registering an object again changes nothing.
     */
    public static void registerAnnotatedReceiver(Object target) {
        synchronized (sReceivers) {
            for (Receiver r : sReceivers) {
                // Identity, not equals: two equal but distinct objects register separately.
                if (r.target == target) {
                    return;
                }
            }
            // Stops before Object, so only the object's own class chain is searched.
            for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    ReceiveEvents ann = m.getAnnotation(ReceiveEvents.class);
                    if (ann == null) {
                        continue;
                    }
                    if (m.getParameterTypes().length > 1) {
                        // Methods found before this one in the walk stay registered.
                        throw new IllegalArgumentException("receiver takes at most one parameter: " + m);
                    }
                    // Needed to invoke private receivers and those of non-public classes.
                    m.setAccessible(true);
                    sReceivers.add(new Receiver(target, m, ann.name()));
                }
            }
        }
    }

    /**
     * Removes every receiver method of the object; an object never registered is ignored.
     */
    public static void unregisterAnnotatedReceiver(Object target) {
        synchronized (sReceivers) {
            Iterator<Receiver> it = sReceivers.iterator();
            while (it.hasNext()) {
                if (it.next().target == target) {
                    it.remove();
                }
            }
        }
    }

    public static void postEvent(String name) {
        postEvent(name, null);
    }

    /**
     * Delivers data to the receivers of the event name; a receiver without a parameter is called
     * without it.
     */
    public static void postEvent(final String name, final Object data) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(name, data);
        } else {
            // Runs later on the main thread, so the receivers are those registered at that moment.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(name, data);
                }
            });
        }
    }

    private static void deliver(String name, Object data) {
        // The matching receivers are copied under the lock and invoked outside it, so a receiver
        // may register or unregister without disturbing this loop.
        List<Receiver> receivers = new ArrayList<Receiver>();
        synchronized (sReceivers) {
            for (Receiver r : sReceivers) {
                if (r.names.contains(name)) {
                    receivers.add(r);
                }
            }
        }
        for (Receiver r : receivers) {
            // A receiver unregistered by an earlier one in this delivery is skipped.
            synchronized (sReceivers) {
                // Receiver does not override equals, so this finds the very registration taken
                // above.
                if (!sReceivers.contains(r)) {
                    continue;
                }
            }
            try {
                // postEvent(name) passes null data; a primitive parameter then makes invoke throw
                // IllegalArgumentException.
                if (r.method.getParameterTypes().length == 0) {
                    r.method.invoke(r.target);
                } else {
                    r.method.invoke(r.target, data);
                }
            } catch (InvocationTargetException e) {
                // A receiver's own exception reaches the poster unwrapped and skips the receivers
                // after it.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
