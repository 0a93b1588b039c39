package com.taobao.aranger.cache;

import android.content.ComponentName;
import android.net.Uri;

import com.taobao.aranger.exception.IPCException;
import com.taobao.aranger.log.IPCLog;
import com.taobao.aranger.utils.IPCUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The provider URIs of the remote components this process has opened channels to; a component's
 * URI is dropped when its process dies.
 */
public class ListenerCache {
    private static final String TAG = "ListenerCache";
    private static final ListenerCache INSTANCE = new ListenerCache();

    private final Set<Uri> remoteUris = new CopyOnWriteArraySet<>();

    public static ListenerCache getInstance() {
        return INSTANCE;
    }

    public void registerRemoteUri(Uri uri) {
        if (uri != null) {
            remoteUris.add(uri);
        }
    }

    public void removeByComponent(ComponentName componentName) {
        try {
            remoteUris.remove(IPCUtils.queryComponentInternalInfoFromProvider(componentName).getProviderUri());
        } catch (IPCException e) {
            IPCLog.w(TAG, "[removeByComponent]", "exception", e);
        }
    }
}
