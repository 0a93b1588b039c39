/*
 * Wraps one keyed endpoint for in-process messaging. The constructor registers it with the shared
 * MessageChannelManager. send asks the manager to deliver a notice to every other live channel
 * with the same key, and deliver hands incoming notices to whatever callback is current.
 */
package com.taobao.weaver.broadcast;

import android.content.Context;

/**
 * 消息处理模型
 */
public class MessageChannel {

    private final String key;
    private MessageCallback callback;
    private boolean registered;
    private final Context context;

    public MessageChannel(Context context, String key, MessageCallback callback) {
        this.context = context;
        this.key = key;
        this.callback = callback;
        this.registered = true;
        MessageChannelManager.getInstance(context).register(this);
    }

    /**
     * The flag means a second call, including the one from finalize, leaves the manager alone.
     */
    public void unregister() {
        if (registered) {
            MessageChannelManager.getInstance(context).unregister(this);
            registered = false;
        }
    }

    public String getKey() {
        return key;
    }

    public final void deliver(Object notice) {
        if (callback != null) {
            callback.onMessage(notice);
        }
    }

    public void send(Object notice) {
        MessageChannelManager.getInstance(context).sendToOthers(this, notice);
    }

    public void setCallback(MessageCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void finalize() throws Throwable {
        unregister();
        super.finalize();
    }
}
