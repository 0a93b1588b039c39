/*
 * Static JNI bridge for one sync client. Native methods take the client's native pointer, and
 * native code calls back to read a server's URL and query and to report sync and list results to
 * the client's handler. Results arrive as object arrays that are wrapped into lists before the
 * handler sees them.
 */
package com.uc.base.sync;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

class USyncClientJni {

    @CalledByNative
    private static String getServerUrl(SyncServer server) {
        return server.getUrl();
    }

    /**
     * Flattens the query map into alternating key and value entries, e.g. {a=1, b=null} becomes
     * ["a","1","b",""]. Empty keys are dropped, and pair order follows the map's iteration order.
     */
    @CalledByNative
    private static String[] getServerQuery(SyncServer server) {
        Map<String, String> query = server.getQuery();
        List<String> result = new ArrayList<>(query.size() * 2);

        for (Map.Entry<String, String> entry : query.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key))
                continue;
            if (value == null)
                value = "";
            result.add(key);
            result.add(value);
        }
        return result.toArray(new String[0]);
    }

    @NativeClassQualifiedName("USyncClientJni")
    static native int nativeGetSyncItemSize(long nativePointer);

    @NativeClassQualifiedName("USyncClientJni")
    static native int nativeGetItemDataContentSize(long nativePointer);

    @NativeClassQualifiedName("USyncClientJni")
    static native USyncKeyValueRequestJni nativeCreateKeyValueRequest(long nativePointer);

    @NativeClassQualifiedName("USyncClientJni")
    static native void nativeFlushDB(long nativePointer);

    @NativeClassQualifiedName("USyncClientJni")
    static native boolean nativeSync(long nativePointer, SyncItem[] syncItems);

    @NativeClassQualifiedName("USyncClientJni")
    static native boolean nativeList(long nativePointer);

    /**
     * Runs on whatever thread native code calls from; the handler gets the result object with the
     * array already converted to a list.
     */
    @CalledByNative
    private static void onSyncComplete(SyncHandler handler, int resultCode, int count, String resultMsg, Object[] list) {
        SyncResultImpl syncResult = new SyncResultImpl(resultCode, count, resultMsg, toList(list));
            handler.onSyncComplete(syncResult);
    }

    @CalledByNative
    private static void onListComplete(SyncHandler handler, int resultCode, String resultMsg, Object[] list) {
        ListResultImpl listResult = new ListResultImpl(resultCode, resultMsg, toList(list));
            handler.onListComplete(listResult);
    }

    /**
     * A null array stays null, so handlers can tell "no list" from an empty one; the cast is
     * unchecked and element types are not verified here.
     */
    private static<T> List<T> toList(Object[] array) {
        if(array == null) {
            return null;
        }
        List<T> result = new ArrayList<>();
        for(Object a: array) {
            result.add((T)a);
        }
        return result;
    }
}
