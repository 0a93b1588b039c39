// Stand-in for the MetricKit SDK's event source that keeps the last event of each type: while
// started, postEvent records it and hands it to the listeners on the source's handler.
package com.taobao.metrickit.event;

import android.os.Handler;

import com.taobao.metrickit.context.MetricContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class StickyEventSource {
    public interface EventListener {
        void onEvent(int type, Map<String, ?> params);
    }

    private final Handler handler;
    private final Map<Integer, Map<String, ?>> lastEvents = new HashMap<>();
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private volatile MetricContext context;

    protected StickyEventSource(Handler handler) {
        this.handler = handler;
    }

    public abstract int[] getEventTypes();

    public void onStart(MetricContext context) {
        this.context = context;
    }

    public void onStop() {
        this.context = null;
    }

    public boolean isStarted() {
        return context != null;
    }

    public void addListener(EventListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public synchronized Map<String, ?> getLastEvent(int type) {
        return lastEvents.get(type);
    }

    protected void postEvent(final int type, final Map<String, ?> params) {
        synchronized (this) {
            lastEvents.put(type, params);
        }
        Runnable deliver = () -> {
            for (EventListener l : listeners) l.onEvent(type, params);
        };
        if (handler != null) handler.post(deliver); else deliver.run();
    }
}
