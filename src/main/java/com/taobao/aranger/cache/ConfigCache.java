package com.taobao.aranger.cache;

import android.util.Pair;

import com.taobao.aranger.annotation.ext.BlackList;
import com.taobao.aranger.annotation.ext.WhiteList;
import com.taobao.aranger.core.entity.ext.CallerData;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The white and black lists that services and methods declare with @WhiteList and @BlackList,
 * read once per class or method, and the caller of the call this thread is serving.
 */
public class ConfigCache {
    private static final ConfigCache INSTANCE = new ConfigCache();
    private static final Pair<ArrayList<String>, ArrayList<String>> NONE = new Pair<>(null, null);

    private final ConcurrentHashMap<String, Pair<ArrayList<String>, ArrayList<String>>> configs = new ConcurrentHashMap<>();
    private final ThreadLocal<CallerData> currentCaller = new ThreadLocal<>();

    public static ConfigCache d() {
        return INSTANCE;
    }

    /**
     * The lists of the method when one is given, else of the service class; null when it declares
     * none.
     */
    public Pair<ArrayList<String>, ArrayList<String>> b(Class<?> serviceClass, String methodId, Method method) {
        AnnotatedElement element = method != null ? method : serviceClass;
        if (element == null) {
            return null;
        }
        String key = method != null ? method.getDeclaringClass().getName() + "#" + methodId : serviceClass.getName();
        Pair<ArrayList<String>, ArrayList<String>> config = configs.get(key);
        if (config == null) {
            WhiteList white = element.getAnnotation(WhiteList.class);
            BlackList black = element.getAnnotation(BlackList.class);
            config = white == null && black == null ? NONE : new Pair<>(
                    white == null ? null : new ArrayList<>(Arrays.asList(white.value())),
                    black == null ? null : new ArrayList<>(Arrays.asList(black.value())));
            configs.put(key, config);
        }
        return config == NONE ? null : config;
    }

    /** Starts a new call on this thread: what the last call left is replaced by this caller. */
    public void f(CallerData callerData) {
        currentCaller.set(callerData);
    }

    /** The caller of the call this thread is serving, or null. */
    public CallerData c() {
        return currentCaller.get();
    }
}
