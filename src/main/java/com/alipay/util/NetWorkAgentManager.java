/*
 * Keeps the network channel set by the host in a volatile field and hands it out. When no channel
 * was set, or null was set, getNetWorkInterface returns a fallback whose sendMessage logs a
 * warning and returns null. Callers therefore never receive a null channel, but they must handle a
 * null response.
 */
package com.alipay.util;

import com.alipay.api.NetWorkInterface;
import com.alipay.api.NetWorkReqMessage;
import com.alipay.api.NetWorkResMessage;

/** Holds the host's network channel; until the host sets one, requests get no answer (null). */
public class NetWorkAgentManager {
    private static final NetWorkAgentManager INSTANCE = new NetWorkAgentManager();
    private static final NetWorkInterface NONE = new NetWorkInterface() {
        @Override
        public NetWorkResMessage sendMessage(NetWorkReqMessage request) {
            LocalLogUtils.w("NetWorkAgentManager", "no network channel set, request dropped");
            return null;
        }
    };
    private volatile NetWorkInterface netWorkInterface;

    public static NetWorkAgentManager getInstance() {
        return INSTANCE;
    }

    public void setNetWorkAgentManager(NetWorkInterface networkInterface) {
        this.netWorkInterface = networkInterface;
    }

    public NetWorkInterface getNetWorkInterface() {
        NetWorkInterface n = netWorkInterface;
        return n != null ? n : NONE;
    }
}
