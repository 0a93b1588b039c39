/*
 * Single-use Call built from a prepared MTopInnerMethod. enqueue may run only once; it sends the
 * request through MTopInnerService and keeps the returned MtopBusiness so that abort can cancel
 * it. bindTo registers the call as an observer of a weakly held lifecycle owner. When the event
 * configured in MtopServiceConfig arrives, the call aborts and unregisters itself.
 */
package com.alibaba.wow.network.mtop;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.wow.network.mtop.config.MtopServiceConfig;
import com.alibaba.wow.network.mtop.data.MTopRequest;
import com.alibaba.wow.network.mtop.inner.MTopInnerMethod;
import com.alibaba.wow.network.mtop.inner.MTopInnerService;
import com.alibaba.wow.network.mtop.utils.NetworkLog;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.lang.ref.WeakReference;

public class MtopCall<T> implements Call<T>, LifecycleEventObserver {

    private static final String TAG = "MtopCall";

    /**
     * MTop 请求
     */
    private final MTopInnerMethod innerMethod;

    /**
     * 当前请求是否已经被执行
     */
    private boolean isExecuted = false;

    /**
     * Set by enqueue and set to null by abort and callFinish.
     */
    private Callback<T> callback;

    /**
     * 需要跟随的生命周期
     */
    private WeakReference<LifecycleOwner> lifecycleOwnerReference;

    /**
     * 记录 mtopBusiness，让取消请求时可以调用原生 mtop 取消该 mtopBusiness
     */
    private MtopBusiness mtopBusiness;

    public MtopCall(MTopInnerMethod method) {
        this.innerMethod = method;
    }

    @Override
    public void enqueue(Callback<T> callback) {
        enqueue(callback, 0);
    }

    @Override
    public void enqueue(Callback<T> callback, int ttl) {
        // A second enqueue throws even after abort, because the flag is never reset.
        if (isExecuted) {
            throw new RuntimeException("this call already executed.");
        }
        isExecuted = true;

        this.callback = callback;
        MTopRequest request = innerMethod.request;
        // A null request fails at once with code 400 and sends nothing, and the call still counts
        // as executed.
        if (request == null) {
            if (callback != null) {
                callback.onFailure("400", "ApiMethod request parser failed");
            }
            return;
        }

        // Exceptions are only logged, and mtopBusiness then stays null, so abort has nothing to
        // cancel.
        try {
            mtopBusiness = MTopInnerService.requestAsync(request, callback);
        } catch (Exception e) {
            NetworkLog.e(TAG, "enqueue deal with exception:" + e.getMessage());
        }
    }

    /**
     * Unregisters only while the owner is still reachable, then drops the callback.
     */
    private void callFinish() {
        if (lifecycleOwnerReference != null && lifecycleOwnerReference.get() != null) {
            lifecycleOwnerReference.get().getLifecycle().removeObserver(this);
            lifecycleOwnerReference.clear();
        }

        if (callback != null) {
            callback = null;
        }
    }

    @Override
    public void abort() {
        // Skips cancelRequest when nothing was sent or the task is already canceled.
        if (mtopBusiness != null && !mtopBusiness.isTaskCanceled()) {
            mtopBusiness.cancelRequest();
        }

        if (callback != null) {
            callback = null;
        }
    }

    @Override
    public Call<T> bindTo(LifecycleOwner owner) {
        if (owner != null) {
            NetworkLog.d(TAG, "request bind to lifecycle, will auto cancel when lifecycle destroy");
            lifecycleOwnerReference = new WeakReference<>(owner);
            owner.getLifecycle().addObserver(this);
        }

        return this;
    }

    @Override
    @MainThread
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Other events are ignored; after MtopInitializer.init the target event is ON_DESTROY.
        if (event == MtopServiceConfig.getTargetLifecycle()) {
            NetworkLog.d(TAG, "request auto cancel due to lifecycle changed to: " + event.name());
            abort();
            callFinish();
        }
    }
}
