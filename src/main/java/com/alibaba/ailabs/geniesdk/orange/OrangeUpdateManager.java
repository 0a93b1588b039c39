/*
 * Keeps a process-wide registry that maps receivers to the parameter ids they watch. On notify, it
 * posts work to the main thread that first signals a content URI for the id and then calls each
 * receiver registered for that id. The registry is a static WeakHashMap guarded by its own lock,
 * so a receiver that is no longer referenced elsewhere drops out without unregister.
 */
package com.alibaba.ailabs.geniesdk.orange;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.ailabs.geniesdk.AiLabsCore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 用于监听后台参数更新
 */

public class OrangeUpdateManager implements Serializable {
    private static final String TAG = "OrangeUpdateManager";
    /**
     * Weak keys: an entry disappears once its receiver is garbage collected. Each value is the
     * receiver's id list, which can hold duplicates because register appends without checking.
     */
    private static final WeakHashMap<IOrangeReceiver, List<String>> sReceiverMaps = new WeakHashMap<>();

    /**
     * Bound to the main looper, so URI signals and receiver callbacks run on the UI thread
     * whatever thread calls notify.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static volatile OrangeUpdateManager mInstance = null;

    /**
     * A null or empty list registers nothing; each id goes through the single-id overload.
     */
    public void register(IOrangeReceiver receiver, List<String> orangeIds) {
        if (orangeIds != null && !orangeIds.isEmpty()) {
            for (String id : orangeIds) {
                register(receiver, id);
            }
        }
    }

    public void register(IOrangeReceiver receiver, String orangeId) {
        // A null or empty id is ignored. Registering the same id twice stores it twice, yet notify
        // still calls the receiver once because it only tests contains.
        if (!TextUtils.isEmpty(orangeId)) {
            synchronized (sReceiverMaps) {
                List<String> ids = sReceiverMaps.get(receiver);
                if (ids == null) {
                    ids = new ArrayList<>();
                    sReceiverMaps.put(receiver, ids);
                }
                ids.add(orangeId);
            }
        }
    }

    private OrangeUpdateManager() {
    }

    public static OrangeUpdateManager getInstance() {
        if (mInstance == null) {
            synchronized (OrangeUpdateManager.class) {
                if (mInstance == null) {
                    mInstance = new OrangeUpdateManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Needs AiLabsCore to already hold a context. The id is used both as the last path segment and
     * as the status value; for example, id "x" gives .../GenieApi/x?status=x.
     */
    private void notifyApp(String orangeId) {
        Context context = AiLabsCore.getInstance().getContext();
        Uri uri;
        uri = Uri.parse("content://com.alibaba.ailabs.genie.assistant.wow.provider/GenieApi/" + orangeId
                + "?status=" + orangeId);
        context.getContentResolver().notifyChange(uri, null);
    }

    /**
     * Returns at once; the URI signal and the receiver calls happen later, in the order the
     * notifications were posted.
     */
    public void notify(final String orangeId) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyApp(orangeId);

                // onReceiver runs on the main thread after the map lock is released.
                List<IOrangeReceiver> targets = new ArrayList<>();
                synchronized (sReceiverMaps) {
                    for (Map.Entry<IOrangeReceiver, List<String>> entry : sReceiverMaps.entrySet()) {
                        List<String> list = entry.getValue();
                        if (list.contains(orangeId)) {
                            targets.add(entry.getKey());
                        }
                    }
                }
                for (IOrangeReceiver target : targets) {
                    target.onReceiver(orangeId);
                }
            }
        });
    }

    /**
     * Drops every id of the receiver at once; no per-id removal exists.
     */
    public void unregister(IOrangeReceiver receiver) {
        synchronized (sReceiverMaps) {
            sReceiverMaps.remove(receiver);
        }
    }
}
