package com.taobao.aranger.cache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The callback proxies made for objects that other processes handed in, by the process they live
 * in and their time stamp there, so one object keeps one proxy; all of a process's proxies go when
 * that process dies.
 */
public class CallbackCache {
    private static final CallbackCache INSTANCE = new CallbackCache();

    private final ConcurrentHashMap<String, ConcurrentHashMap<Long, Object>> callbacks = new ConcurrentHashMap<>();

    public static CallbackCache getInstance() {
        return INSTANCE;
    }

    public Object get(String processName, long timeStamp) {
        ConcurrentHashMap<Long, Object> map = callbacks.get(String.valueOf(processName));
        return map == null ? null : map.get(timeStamp);
    }

    public void put(String processName, long timeStamp, Object callback) {
        String key = String.valueOf(processName);
        ConcurrentHashMap<Long, Object> map = callbacks.get(key);
        if (map == null) {
            callbacks.putIfAbsent(key, new ConcurrentHashMap<>());
            map = callbacks.get(key);
        }
        map.put(timeStamp, callback);
    }

    public void remove(String processName, long timeStamp) {
        ConcurrentHashMap<Long, Object> map = callbacks.get(String.valueOf(processName));
        if (map != null) {
            map.remove(timeStamp);
        }
    }

    public void removeByProcess(String processName) {
        callbacks.remove(String.valueOf(processName));
    }
}
