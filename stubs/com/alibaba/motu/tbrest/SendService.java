// Stand-in for the Motu REST log channel. No log server is reachable here: it keeps its settings
// and sends nothing.
package com.alibaba.motu.tbrest;

import android.content.Context;

public class SendService {
    private static final SendService INSTANCE = new SendService();

    public volatile String country;
    public volatile String appKey;
    public volatile String appSecret;
    public volatile String appVersion;
    public volatile String channel;
    public volatile String userNick;
    private volatile boolean backgroundSend;
    private volatile boolean orange;
    private volatile Context context;

    public static SendService getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey, String appVersion, String channel, String userNick) {
        this.context = context;
        this.appKey = appId;
        this.appSecret = appKey;
        this.appVersion = appVersion;
        this.channel = channel;
        this.userNick = userNick;
    }

    public void initBackgroundSend(Context context) {
        backgroundSend = true;
    }

    public void initOrange(Context context) {
        orange = true;
    }

    public boolean isConnected() {
        return false;
    }
}
