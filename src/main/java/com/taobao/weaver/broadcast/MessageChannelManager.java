/*
 * Keeps a process-wide map from a key to weakly held MessageChannel instances and routes notices
 * among them. Channels add and remove themselves through register and unregister. dispatch
 * delivers to every live channel under a key, and sendToOthers does the same but skips the sender.
 * Each method synchronizes on the map, and callbacks run while that lock is held.
 */
package com.taobao.weaver.broadcast;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 消息管理类
 */
public class MessageChannelManager {

    private static final String TAG = "MessageChannelManager";

    private static MessageChannelManager instance;
    private static final Object instanceLock = new Object();

    private Context appContext;

    /**
     * A key is dropped only when unregister empties its list. A key whose channels were
     * garbage-collected without unregistering stays here and still appears in getChannelKeys.
     */
    private final HashMap<String, ArrayList<WeakReference<MessageChannel>>> channels
            = new HashMap<String, ArrayList<WeakReference<MessageChannel>>>();

    private MessageChannelManager(Context context) {
        appContext = context;
    }

    /**
     * 获取单例
     */
    public static MessageChannelManager getInstance(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    // The application context is kept rather than the caller's, so the singleton
                    // does not hold a short-lived context. Later calls get this same instance
                    // whatever context they pass.
                    instance = new MessageChannelManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 获取当前可用的所有通道列表
     */
    public List<String> getChannelKeys() {
        synchronized (channels) {
            List<String> keys = new ArrayList<String>(channels.size());
            for (Map.Entry<String, ArrayList<WeakReference<MessageChannel>>> kvp : channels.entrySet()) {
                keys.add(kvp.getKey());
            }
            return keys;
        }
    }

    /**
     * 将消息投递到其它通道去
     */
    void sendToOthers(MessageChannel source, Object msg) {
        synchronized (channels) {
            if (source == null) {
                return;
            }

            String key = source.getKey();

            ArrayList<WeakReference<MessageChannel>> array = channels.get(key);
            if (array == null) {
                return;
            }

            // Iterating a copy keeps the loop valid if a callback registers or unregisters a
            // channel under this key on the same thread, which the reentrant lock allows.
            for (WeakReference<MessageChannel> ref : new ArrayList<WeakReference<MessageChannel>>(array)) {
                MessageChannel channel = ref.get();
                if (channel == null || channel == source) {
                    continue;
                }
                // An exception from one callback is logged and delivery continues to the remaining
                // channels.
                try {
                    channel.deliver(msg);
                } catch (Exception ex) {
                    Log.e(TAG, String.valueOf(ex.getMessage()), ex);
                }
            }
        }
    }

    /**
     * 将消息投递到指定的通道
     */
    public void dispatch(String key, Object msg) {
        synchronized (channels) {
            ArrayList<WeakReference<MessageChannel>> array = channels.get(key);
            if (array == null) {
                return;
            }
            for (WeakReference<MessageChannel> ref : new ArrayList<WeakReference<MessageChannel>>(array)) {
                MessageChannel channel = ref.get();
                if (channel == null) {
                    continue;
                }
                try {
                    channel.deliver(msg);
                } catch (Exception ex) {
                    Log.e(TAG, String.valueOf(ex.getMessage()), ex);
                }
            }
        }
    }

    /**
     * 注册消息通道
     */
    void register(MessageChannel channel) {
        synchronized (channels) {
            if (channel == null) {
                return;
            }

            ArrayList<WeakReference<MessageChannel>> array = channels.get(channel.getKey());
            if (array == null) {
                array = new ArrayList<WeakReference<MessageChannel>>();
                channels.put(channel.getKey(), array);
            }

            // There is no duplicate check: registering one channel twice adds two references, and
            // it then receives each notice twice.
            array.add(new WeakReference<MessageChannel>(channel));
        }
    }

    /**
     * 取消注册
     */
    void unregister(MessageChannel channel) {
        synchronized (channels) {
            if (channel == null) {
                return;
            }

            ArrayList<WeakReference<MessageChannel>> array = channels.get(channel.getKey());
            if (array == null) {
                return;
            }

            // Removes every reference to this channel and, in the same pass, any reference whose
            // channel was already collected.
            for (Iterator<WeakReference<MessageChannel>> it = array.iterator(); it.hasNext(); ) {
                MessageChannel msgChannel = it.next().get();
                if (msgChannel == null || msgChannel == channel) {
                    it.remove();
                }
            }

            if (array.size() == 0) {
                channels.remove(channel.getKey());
            }
        }
    }
}
