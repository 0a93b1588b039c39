/*
 * Loads a named so group through SolidServer and reports whether it is ready. loadGroup first
 * decides whether loading can proceed, and fails fast through the listener with LOAD_FAIL if not.
 * Otherwise it starts an asynchronous load, and a status callback drives the listener: LOADED
 * leads to onReady, DOWNLOADED is only logged, and any other status leads to onError. isGroupReady
 * is a separate synchronous check that needs both a non-empty path and a downloaded or loaded
 * status.
 */
package com.alibaba.wow.transport.remote;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.NetworkUtils;
import com.alibaba.wow.transport.util.TransLog;
import com.youku.arch.solid.SolidServer;
import com.youku.arch.solid.Status;
import com.youku.arch.solid.lifecycle.OnSoGroupStatusChangeListener;
import com.youku.arch.solid.lifecycle.SolidRequest;
import com.youku.arch.solid.lifecycle.SolidResponse;

public class RemoteSoService {
    private static final String TAG = RemoteSoService.class.getSimpleName();

    /**
     * onReady fires once the group reaches LOADED. onError receives either LOAD_FAIL from the
     * offline precheck or whatever other status the load reported. Callers may pass a null
     * listener.
     */
    public interface AsyncLoadListener {
        void onReady(String groupName);

        void onError(Status stateCode);
    }

    static String getTag() {
        return TAG;
    }

    /**
     * With a network connection, loading is always allowed. Offline, the Status returned for the
     * request must be DOWNLOADED, LOADED or DOWNLOADING. For example, an offline group still
     * mid-download is allowed to proceed.
     */
    private static boolean isLoadable(SolidRequest request) {
        if (NetworkUtils.isNetworkAvailable(WowApp.getCurrentActivity())) {
            return true;
        } else {
            Status soState = SolidServer.d(request);
            return soState == Status.DOWNLOADED || soState == Status.LOADED || soState == Status.DOWNLOADING;
        }
    }

    /**
     * 异步加载group
     */
    public static void loadGroup(final String groupName, final AsyncLoadListener listener) {

        SolidRequest request = new SolidRequest();
        request.a = groupName;

        // Returning here means no asynchronous request is started, so LOAD_FAIL is the only
        // callback the listener receives.
        if (!isLoadable(request)) {
            if (listener != null) {
                listener.onError(Status.LOAD_FAIL);
            }
            return;
        }

        /**
         * 异步加载group
         */
        SolidServer.i(request, new OnSoGroupStatusChangeListener() {
            @Override
            public void a(SolidResponse solidResponse) {
                // A null response, or one whose field a is null, is only logged; the listener is
                // not called in this case.
                if (solidResponse == null || solidResponse.a == null) {
                    TransLog.INSTANCE.error(TAG, "solidResponse is null!" + solidResponse);
                } else if (solidResponse.c == Status.DOWNLOADED) {
                    //group中的配置都下载成功后到这里
                    TransLog.INSTANCE.info(TAG, "group " + groupName + " download succeed, waiting auto load...");
                } else if (solidResponse.c == Status.LOADED) {
                    //group中所有的配置都加载成功后会到这里，各个业务方在此拿到配置
                    TransLog.INSTANCE.info(TAG, "group " + groupName + ", all so load succeed!");
                    if (listener != null) {
                        listener.onReady(groupName);
                    }
                } else {
                    //除此之外都是加载失败
                    if (listener != null) {
                        // The status is passed on unchanged, so callers see the exact reason
                        // rather than a generic LOAD_FAIL.
                        listener.onError(solidResponse.c);
                    }
                    TransLog.INSTANCE.error(TAG, "solid load error, status: " + solidResponse.c);
                }
            }
        });
    }

    /**
     * 判断group是否已加载（同步）
     */
    public static boolean isGroupReady(String groupName) {
        SolidRequest request = new SolidRequest();
        request.a = groupName;
        SolidResponse response = SolidServer.c(request);

        String soPath = response.b;
        Status soState = response.c;

        // Both conditions must hold. For example, LOADED with an empty path gives false, and so
        // does a non-empty path with DOWNLOADING.
        if (soPath != null && !soPath.isEmpty()) {
            if (soState == Status.DOWNLOADED
                    || soState == Status.LOADED) {
                return true;
            }
        }
        return false;
    }
}
