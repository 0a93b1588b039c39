/*
 * Keeps one shared map from topic to listeners and calls each listener of a message's topic on the
 * thread that delivers it, in the order they subscribed.
 */
package com.alipay.glass.sync.topic;

import com.alipay.glass.log.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each message that arrives on the sync channel to the listeners of its topic.
 */
public class SyncMessageCenter {
    private static final String TAG = "SyncMessageCenter";
    private static final SyncMessageCenter INSTANCE = new SyncMessageCenter();

    public interface TopicListener {
        void onMessage(String topic, String bizId, String content);
    }

    private final Map<String, List<TopicListener>> mListeners = new ConcurrentHashMap<>();

    public static SyncMessageCenter getInstance() {
        return INSTANCE;
    }

    public void subscribe(String topic, TopicListener listener) {
        // computeIfAbsent makes one list per topic even when two threads subscribe first at once;
        // subscribing the same listener twice makes it called twice.
        mListeners.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void unsubscribe(String topic, TopicListener listener) {
        List<TopicListener> list = mListeners.get(topic);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void handleIncomingMessage(String topic, String bizId, String content) {
        List<TopicListener> list = mListeners.get(topic);
        if (list == null || list.isEmpty()) {
            Log.i(TAG, "no listener for topic " + topic + ", bizId=" + bizId);
            return;
        }
        // The copy-on-write list is iterated as a snapshot, so a listener may unsubscribe during
        // dispatch; an exception from a listener stops the rest.
        for (TopicListener listener : list) {
            listener.onMessage(topic, bizId, content);
        }
    }
}
