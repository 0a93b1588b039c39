// Stand-in for the ACCS push channel client (com.taobao.accs.ACCSClient). No push server is
// reachable here: clients keep what they are given (app binding, services, listeners) and never
// connect, so no connect or data callback is made.
package com.taobao.accs;

import android.content.Context;

import com.taobao.accs.base.AccsConnectStateListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ACCSClient {
    private static final Map<String, ACCSClient> CLIENTS = new ConcurrentHashMap<>();
    private static volatile int environment;

    private final AccsClientConfig config;
    private final Map<String, String> services = new ConcurrentHashMap<>();
    private final List<AccsConnectStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String boundTtid;
    private volatile IAppReceiver appReceiver;

    private ACCSClient(AccsClientConfig config) {
        this.config = config;
    }

    public static void setEnvironment(Context context, int env) {
        environment = env;
    }

    public static int getEnvironment() {
        return environment;
    }

    public static void init(Context context, AccsClientConfig config) throws AccsException {
        if (config == null) throw new AccsException("config null");
        CLIENTS.put(config.getTag() == null ? "default" : config.getTag(), new ACCSClient(config));
    }

    public static ACCSClient getAccsClient(String tag) throws AccsException {
        ACCSClient client = CLIENTS.get(tag == null ? "default" : tag);
        if (client == null) throw new AccsException("no client for tag " + tag + ", call init first");
        return client;
    }

    public AccsClientConfig getConfig() {
        return config;
    }

    public void bindApp(String ttid, IAppReceiver receiver) {
        this.boundTtid = ttid;
        this.appReceiver = receiver;
        if (receiver != null) {
            Map<String, String> all = receiver.getAllServices();
            if (all != null) services.putAll(all);
        }
    }

    public String getBoundTtid() {
        return boundTtid;
    }

    public void registerConnectStateListener(AccsConnectStateListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public void unRegisterConnectStateListener(AccsConnectStateListener listener) {
        listeners.remove(listener);
    }

    public void registerSerivce(String serviceId, String className) {
        if (serviceId != null && className != null) services.put(serviceId, className);
    }

    public void unRegisterSerivce(String serviceId) {
        if (serviceId != null) services.remove(serviceId);
    }

    public String getService(String serviceId) {
        return services.get(serviceId);
    }

    public boolean isConnected() {
        return false;
    }
}
