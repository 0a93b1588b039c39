/*
 * Shows an error status overlay when a page starts without a usable network, and hooks a render
 * listener onto the page's TMSInstance so a later render error either passes FALLBACK_URL to the
 * container helper or reveals that overlay. onPrepareLaunch samples connectivity into
 * networkAvailable, which onPageRendered reads to choose a path. Online, the listener is
 * registered at once. Offline, a default-network callback and the overlay's retry button both lead
 * to a main-thread attach of the listener. The overlay, listener and network callback are
 * per-instance state, and onPageClosed unregisters the callback.
 */
package com.alibaba.wow.webview.extension.interceptor.page;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.MainTaskHandler;
import com.alibaba.wow.commonui.status.WowAbnormalStatusLayout;
import com.alibaba.wow.commonui.status.WowAbnormalStatusLayoutExtKt;
import com.alibaba.wow.webview.extension.api.IPageLaunchInterceptor;
import com.alibaba.wow.webview.util.WebLog;
import com.alibaba.wow.webview.util.WebViewUtils;
import com.taobao.themis.container.app.TMSAppContainerHelper;
import com.taobao.themis.container.app.TMSBaseActivity;
import com.taobao.themis.kernel.TMSError;
import com.taobao.themis.kernel.TMSInstance;

public class ContainerRenderInterceptor implements IPageLaunchInterceptor {
    private static final String TAG = "ContainerRender";
    /**
     * Page URLs are tested against this by prefix in onPageRendered, and a match passes
     * FALLBACK_URL to appContainerHelper.a straight away.
     */
    private static final String ERR_URL = "https://err.tmall.com";
    private static final String FALLBACK_URL = "https://market.m.taobao.com/app/OneDayAI-124eSB/02cQ9KQv/index.html";
    /**
     * Only a render error whose tmsError.a equals this string triggers the fallback. Any other
     * code, or a null error, shows the status overlay instead.
     */
    private static final String RELOAD_ERROR_CODE = "TMS_ERR_MT_TMS_ERR_MT_200";
    /**
     * Set only by attachStatusLayout. While it is null, every postStatusLayoutVisible call does
     * nothing.
     */
    private WowAbnormalStatusLayout statusLayout = null;
    /**
     * Non-null means a listener already exists, and registerRenderListener then returns early, so
     * each interceptor creates at most one.
     */
    private TMSInstance.IRenderListener renderListener;
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Starts true, so if onPrepareLaunch never ran, onPageRendered takes the online path.
     */
    private boolean networkAvailable = true;

    @Override
    public int priority() {
        // Lower than InitCheckInterceptor (9) and PageVisualInterceptor (1), so the descending
        // sort places it after both.
        return 0;
    }

    /**
     * Posting through MainTaskHandler is needed because callers include the connectivity callback,
     * which is not delivered on the main thread.
     */
    private void postStatusLayoutVisible(boolean visible) {
        if (statusLayout != null) {
            MainTaskHandler.post(() -> this.setStatusLayoutVisible(visible));
        }
    }

    private void setStatusLayoutVisible(boolean visible) {
        statusLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 接口用于网络恢复后做进一步处理
     */
    public interface INetworkListener {
        void onNetworkAvailable();
    }

    @Override
    public boolean onPrepareLaunch(TMSBaseActivity activity, String url) {
        // Returns true only when the network check fails. The value is also kept for
        // onPageRendered to read.
        networkAvailable = WebViewUtils.isNetworkUsable(activity);
        if (!networkAvailable) {
            return true;
        }
        return false;
    }

    @Override
    public void onPageRendered(TMSBaseActivity activity, String pageUrl, TMSAppContainerHelper appContainerHelper) {

        // This check is independent of the network branch below, so both can act on the same call.
        if (pageUrl.startsWith(ERR_URL) && appContainerHelper != null) {
            appContainerHelper.a(FALLBACK_URL, null);
        }

        // Offline path. The overlay is added over the window decor view because parentView is
        // null, and either the network returning or a successful retry attaches the render
        // listener.
        if (!networkAvailable) {
            observeNetwork(
                    () -> attachRenderListenerFromActivity(activity, appContainerHelper));
            attachStatusLayout(
                    null, activity, () -> attachRenderListenerDeferred(activity, appContainerHelper));
        } else {
            // Unlike the deferred path, this branch does not call appContainerHelper.d.
            TMSInstance tmsInstance = activity.getTMSInstance();
            if (tmsInstance != null) {
                registerRenderListener(tmsInstance, appContainerHelper);
            }
        }
    }

    /**
     * Registers for default-network changes through the application's ConnectivityManager. It
     * returns without registering when the listener is null or the service is unavailable, and
     * keeps the callback in networkCallback so onPageClosed can remove it.
     */
    public void observeNetwork(INetworkListener listener) {
        if (listener == null) {
            return;
        }

        connectivityManager =
                (ConnectivityManager) WowApp.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }

        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                // onAvailable alone is not trusted. Connectivity is rechecked; for example, a
                // network that comes up but fails isNetworkUsable posts visible=true and keeps the
                // overlay shown, and the listener is not told.
                boolean networkUsable = WebViewUtils.isNetworkUsable(WowApp.getApplication());
                postStatusLayoutVisible(!networkUsable);
                if (networkUsable) {
                    listener.onNetworkAvailable();
                }
            }
        };
        connectivityManager.registerDefaultNetworkCallback(networkCallback);
    }

    @Override
    public void onPageClosed(TMSBaseActivity activity, String url) {
        // Both fields must be set, since there is no callback when observeNetwork never ran or
        // returned early. Clearing networkCallback turns a second close into a no-op.
        if (connectivityManager != null && networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }

    /**
     * attach 时网络不可用, 等待网络恢复后 attach render listener
     */
    private void attachRenderListenerFromActivity(TMSBaseActivity activity, TMSAppContainerHelper appContainerHelper) {

        // The instance is read when the callback fires rather than when onPageRendered ran, so an
        // instance set in the meantime is used.
        TMSInstance tmsInstance = activity.getTMSInstance();
        postAttachRenderListener(tmsInstance, appContainerHelper);
    }

    /**
     * 用户点击重试时, attach render listener
     */
    private void attachRenderListenerDeferred(TMSBaseActivity activity, TMSAppContainerHelper appContainerHelper) {

        TMSInstance tmsInstance = activity.getTMSInstance();
        postAttachRenderListener(tmsInstance, appContainerHelper);
    }

    private void postAttachRenderListener(TMSInstance tmsInstance, TMSAppContainerHelper appContainerHelper) {
        // The connectivity callback arrives off the main thread, and attachRenderListener must run
        // on it.
        MainTaskHandler.post(() -> attachRenderListener(tmsInstance, appContainerHelper));
    }

    /**
     * 注册 renderListener
     * 必须在主线程调用
     */
    private void attachRenderListener(TMSInstance tmsInstance, TMSAppContainerHelper appContainerHelper) {
        // A null instance skips everything. When a listener already exists, registration is a
        // no-op, but the existing listener is still passed to appContainerHelper.d each time this
        // runs.
        if (tmsInstance != null) {
            registerRenderListener(tmsInstance, appContainerHelper);
            if (appContainerHelper != null) {
                appContainerHelper.d(tmsInstance.p0(), renderListener);
            }
        }
    }

    private void registerRenderListener(TMSInstance tmsInstance, TMSAppContainerHelper appContainerHelper) {
        // For example, a retry tap after the network callback has already attached reuses the
        // first listener and does not call B0 again.
        if (renderListener != null) {
            return;
        }
        renderListener = new TMSInstance.IRenderListener() {

            // Exceptions thrown by the helper are caught and logged, so a failing fallback cannot
            // escape the render callback.
            private static void reloadFallbackUrl(TMSAppContainerHelper appContainerHelper) {
                try {
                    if (appContainerHelper != null) {
                        appContainerHelper.a(FALLBACK_URL, null);
                    }
                } catch (Exception e) {
                    WebLog.logError("ContainerErrorInterceptor", "onRenderError reloadUrl error，" + e.getMessage());
                }
            }

            // render success
            @Override
            public void a() {
                // a() hides the overlay, which does nothing unless one was attached.
                postStatusLayoutVisible(false);
                WebLog.logDebug(TAG, "themis container render success: " + this);
            }

            // launch success
            @Override
            public void b() {
                WebLog.logDebug(TAG, "themis container launch success: " + this);
            }

            // render ready
            @Override
            public void c() {
                WebLog.logDebug(TAG, "themis container render ready: " + this);
            }

            // render error
            @Override
            public void d(TMSError tmsError) {
                WebLog.logError(TAG, "themis container render error: " + this + ", error: " + tmsError);
                // For example, tmsError.a equal to RELOAD_ERROR_CODE posts reloadFallbackUrl to
                // the main thread. A null tmsError or any other code makes the overlay visible
                // instead.
                if (tmsError != null && RELOAD_ERROR_CODE.equals(tmsError.a)) {
                    MainTaskHandler.post(() -> reloadFallbackUrl(appContainerHelper));
                } else {
                    postStatusLayoutVisible(true);
                }
            }
        };
        tmsInstance.B0(renderListener);
    }

    /**
     * Returns null when there is neither a parent nor an activity. With an activity, its context
     * is used and the view goes on the decor view unless a parent is given. applyDefaultStyle is
     * told whether an activity exists, and only then is a back action wired to finish it. The
     * lambdas return null because the listener types require a return value.
     */
    public View attachStatusLayout(ViewGroup parentView, Activity activity, INetworkListener listener) {
        if (parentView == null && activity == null) {
            return null;
        }

        Context context = activity != null ? activity : parentView.getContext();
        if (parentView == null) {
            parentView = (ViewGroup) activity.getWindow().getDecorView();
        }

        statusLayout = WowAbnormalStatusLayoutExtKt.applyDefaultStyle(new WowAbnormalStatusLayout(context), activity != null)
                .setRetryListener(() -> {
                    // Taps while offline are ignored. The listener fires only once isNetworkUsable
                    // is true.
                    if (WebViewUtils.isNetworkUsable(context)) {
                        listener.onNetworkAvailable();
                    }
                    return null;
                });
        if (activity != null) {
            statusLayout.setBackListener(() -> {
                activity.finish();
                return null;
            });
        }
        parentView.addView(statusLayout);
        return statusLayout;
    }

}
