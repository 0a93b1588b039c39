package com.alibaba.wow.webview.keyevent;

import android.content.Context;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.wow.commonservice.keyevent.WebKeyEventInterceptor;
import com.alibaba.wow.commonservice.keyevent.WebKeyEventService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.TreeSet;

@Route(path = "/web/key_event")
public class WebKeyEventServiceImpl implements WebKeyEventService {

    /**
     * Sorts higher priority first. Distinct interceptors of equal priority are ordered by identity
     * hash, so the set keeps each of them.
     */
    private static final Comparator<WebKeyEventInterceptor> priorityComparator = (o1, o2) -> {
        int byPriority = Integer.compare(o2.priority(), o1.priority());
        return byPriority != 0 ? byPriority
                : Integer.compare(System.identityHashCode(o1), System.identityHashCode(o2));
    };

    /**
     * Static, so every instance of this service shares one set.
     */
    private static final TreeSet<WebKeyEventInterceptor> interceptors = new TreeSet<>(priorityComparator);

    @Override
    public void init(Context context) {

    }

    @Override
    public TreeSet<WebKeyEventInterceptor> getInterceptors() {
        return interceptors;
    }

    @Override
    public void addInterceptor(WebKeyEventInterceptor it) {
        synchronized (interceptors) {
            interceptors.add(it);
        }
    }

    @Override
    public void removeInterceptor(WebKeyEventInterceptor it) {
        synchronized (interceptors) {
            interceptors.remove(it);
        }
    }

    /**
     * Hands a key press of a web page to the interceptors, highest priority first; true once one
     * takes it. The pages call this from onKeyDown.
     */
    public static boolean dispatchKeyDown(int keyCode, KeyEvent event) {
        ArrayList<WebKeyEventInterceptor> all;
        synchronized (interceptors) {
            all = new ArrayList<>(interceptors);
        }
        for (WebKeyEventInterceptor it : all) {
            if (it.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void clear() {
        interceptors.clear();
    }
}
