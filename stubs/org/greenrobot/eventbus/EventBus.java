// Stand-in for org.greenrobot.eventbus.EventBus of the EventBus fork the app was built with (tags,
// MessageEvent, minified member names; not served by any registry). It dispatches for real: the
// @Subscribe methods of a registered object (and its superclasses) are found by reflection and get
// each posted event whose class they accept, by priority, on the thread their ThreadMode names
// (the main thread through a Handler on the main Looper). A MessageEvent goes to the methods that
// name its tag (an untagged one to methods naming no tag); other events go by type alone. The latest
// sticky event of each class is kept and handed to sticky methods when they register.
package org.greenrobot.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBus {
    private static final String TAG = "EventBus";
    private static volatile EventBus defaultInstance;

    private final CopyOnWriteArrayList<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private final Map<Object, List<Subscription>> bySubscriber = new LinkedHashMap<>();
    private final Map<Class<?>, Object> stickyEvents = new LinkedHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private volatile Handler mainHandler;

    public static EventBus getDefault() {
        EventBus instance = defaultInstance;
        if (instance == null) {
            synchronized (EventBus.class) {
                instance = defaultInstance;
                if (instance == null) {
                    instance = defaultInstance = new EventBus();
                }
            }
        }
        return instance;
    }

    /** getDefault() */
    public static EventBus f() {
        return getDefault();
    }

    public void register(Object subscriber) {
        List<Subscription> found = findSubscriptions(subscriber);
        List<Object> stickies;
        synchronized (this) {
            if (bySubscriber.containsKey(subscriber)) {
                // Registering the same object twice throws IllegalStateException here, where
                // EventBus throws EventBusException.
                throw new IllegalStateException("Subscriber " + subscriber.getClass() + " already registered");
            }
            bySubscriber.put(subscriber, found);
            for (Subscription s : found) {
                int i = 0;
                while (i < subscriptions.size() && subscriptions.get(i).priority >= s.priority) {
                    i++;
                }
                subscriptions.add(i, s);
            }
            stickies = new ArrayList<>(stickyEvents.values());
        }
        for (Subscription s : found) {
            if (s.sticky) {
                for (Object event : stickies) {
                    if (s.accepts(event)) {
                        deliver(s, event);
                    }
                }
            }
        }
    }

    /** register(subscriber) */
    public void u(Object subscriber) {
        register(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        List<Subscription> subs = bySubscriber.remove(subscriber);
        if (subs == null) {
            Log.w(TAG, "Subscriber to unregister was not registered before: " + subscriber.getClass());
            return;
        }
        for (Subscription s : subs) {
            s.active = false;
        }
        subscriptions.removeAll(subs);
    }

    /** unregister(subscriber) */
    public void z(Object subscriber) {
        unregister(subscriber);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return bySubscriber.containsKey(subscriber);
    }

    /** isRegistered(subscriber) */
    public boolean m(Object subscriber) {
        return isRegistered(subscriber);
    }

    public void post(Object event) {
        // Nothing else is posted when no subscription accepts the event; EventBus by default then
        // posts a NoSubscriberEvent.
        for (Subscription s : subscriptions) {
            if (s.accepts(event)) {
                deliver(s, event);
            }
        }
    }

    /** post(event) */
    public void o(Object event) {
        post(event);
    }

    /** Posts data as a MessageEvent under tag. */
    public void p(String tag, Object data) {
        post(new MessageEvent<>(tag, data));
    }

    public void postSticky(Object event) {
        synchronized (this) {
            stickyEvents.put(event.getClass(), event);
        }
        post(event);
    }

    /** postSticky(event) */
    public void s(Object event) {
        postSticky(event);
    }

    private void deliver(final Subscription s, final Object event) {
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        switch (s.threadMode) {
            case MAIN:
                if (onMain) {
                    invoke(s, event);
                } else {
                    mainHandler().post(() -> invoke(s, event));
                }
                break;
            case MAIN_ORDERED:
                mainHandler().post(() -> invoke(s, event));
                break;
            case BACKGROUND:
                if (onMain) {
                    // BACKGROUND deliveries from the main thread go to a cached pool here, so
                    // several can run at once; EventBus runs them one after another on one
                    // background thread.
                    executor.execute(() -> invoke(s, event));
                } else {
                    invoke(s, event);
                }
                break;
            case ASYNC:
                executor.execute(() -> invoke(s, event));
                break;
            default:
                invoke(s, event);
        }
    }

    private Handler mainHandler() {
        Handler h = mainHandler;
        if (h == null) {
            h = mainHandler = new Handler(Looper.getMainLooper());
        }
        return h;
    }

    private void invoke(Subscription s, Object event) {
        if (!s.active) {
            return;
        }
        try {
            s.method.invoke(s.subscriber, event);
        } catch (InvocationTargetException e) {
            // A subscriber that throws is only logged here; EventBus by default also posts a
            // SubscriberExceptionEvent.
            Log.e(TAG, "Could not dispatch event: " + event.getClass() + " to subscribing class "
                    + s.subscriber.getClass(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unexpected exception", e);
        }
    }

    private static List<Subscription> findSubscriptions(Object subscriber) {
        List<Subscription> found = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = subscriber.getClass(); c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                    || name.startsWith("androidx.") || name.startsWith("kotlin.")) {
                break;
            }
            for (Method method : c.getDeclaredMethods()) {
                Subscribe ann = method.getAnnotation(Subscribe.class);
                // Methods of any visibility are taken and made accessible below; EventBus looks
                // only at public @Subscribe methods.
                if (ann == null || method.isBridge() || method.isSynthetic()
                        || Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                // A wrong parameter count always throws here. EventBus by default skips such a
                // method and throws only with strict method verification.
                if (params.length != 1) {
                    throw new IllegalArgumentException("@Subscribe method " + name + "." + method.getName()
                            + " must have exactly 1 parameter but has " + params.length);
                }
                // an overriding method in a subclass stands for the overridden one
                if (!seen.add(method.getName() + ">" + params[0].getName())) {
                    continue;
                }
                method.setAccessible(true);
                found.add(new Subscription(subscriber, method, params[0], ann));
            }
        }
        // A subscriber with no @Subscribe methods still registers here, with an empty list;
        // EventBus throws EventBusException for it instead.
        return found;
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final Class<?> eventType;
        final ThreadMode threadMode;
        final boolean sticky;
        final int priority;
        final List<String> tags;
        volatile boolean active = true;

        Subscription(Object subscriber, Method method, Class<?> eventType, Subscribe ann) {
            this.subscriber = subscriber;
            this.method = method;
            this.eventType = eventType;
            this.threadMode = ann.threadMode();
            this.sticky = ann.sticky();
            this.priority = ann.priority();
            this.tags = Arrays.asList(ann.tags());
        }

        boolean accepts(Object event) {
            if (!eventType.isInstance(event)) {
                return false;
            }
            if (event instanceof MessageEvent) {
                String tag = ((MessageEvent<?>) event).tag;
                return tag == null ? tags.isEmpty() : tags.contains(tag);
            }
            return true;
        }
    }
}
