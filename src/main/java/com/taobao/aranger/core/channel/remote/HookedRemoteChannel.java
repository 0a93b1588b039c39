/*
 * Talks to another process through an IRemoteService proxy wrapped around the target's
 * IContentProvider, which is obtained through several public and reflective routes.
 * getRemoteService builds the proxy lazily and rebuilds it when a remote binder has died. Once per
 * component, tracked in the static sProcessDeathSet, it also links a death recipient that clears
 * the listener and callback caches for that process. connect, recycle and sendCall each retry
 * once, after forcing a binder GC, if the first attempt throws DeadObjectException. Failures are
 * then mapped to IPCException: a RemoteException becomes code 1 and anything else code 8.
 */
package com.taobao.aranger.core.channel.remote;

import android.annotation.SuppressLint;
import android.app.ActivityThread;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IContentProvider;
import android.net.Uri;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Keep;

import com.taobao.aranger.ARanger;
import com.taobao.aranger.api.IRemoteService;
import com.taobao.aranger.cache.CallbackCache;
import com.taobao.aranger.cache.ListenerCache;
import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.core.entity.Reply;
import com.taobao.aranger.core.proxy.RemoteServiceProxy;
import com.taobao.aranger.exception.IPCException;
import com.taobao.aranger.hook.StaticHook;
import com.taobao.aranger.log.IPCLog;
import com.taobao.aranger.utils.ConvertAndCopyUtils;
import com.taobao.aranger.utils.IPCUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

@Keep
public class HookedRemoteChannel extends BaseRemoteChannel {

    private static final String TAG = "HookedRemoteChannel";
    /**
     * Components that already have a death recipient linked. The set is shared across instances,
     * so a component is linked only once until binderDied removes it.
     */
    private static final Set<ComponentName> sProcessDeathSet = new CopyOnWriteArraySet<>();

    @SuppressLint("BlockedPrivateApi")
    private void forceBinderGc() {
        try {
            Class<?> binderInternalClass = Class.forName("com.android.internal.os.BinderInternal");
            Method forceBinderGcMethod = StaticHook.findMethod(binderInternalClass, "forceBinderGc");
            forceBinderGcMethod.setAccessible(true);
            forceBinderGcMethod.invoke(null);
        } catch (Throwable e) {
            IPCLog.e(TAG, "[forceBinderGc]", "exception", e);
        }
    }

    /**
     * Null before first use and after release; getRemoteService rebuilds it on demand.
     */
    private IRemoteService remoteService;
    private final ActivityThread mActivityThread;
    private final ContentResolver mContentResolver;
    private final ComponentName mRemoteComponentName;
    private final Uri mRemoteProviderUri;

    HookedRemoteChannel(ComponentName componentName) throws IPCException {
        mActivityThread = ActivityThread.currentActivityThread();
        mRemoteComponentName = componentName;
        mRemoteProviderUri = IPCUtils.queryComponentInternalInfoFromProvider(componentName).getProviderUri();
        mContentResolver = ARanger.getContext().getContentResolver();
        ListenerCache.getInstance().registerRemoteUri(mRemoteProviderUri);
    }

    // Tries several ways in turn to obtain the provider, falling back to hidden APIs via reflection.
    private IContentProvider getContentProvider(Uri providerUri) {
        IContentProvider remoteProvider = null;
        try {
            // The first route is ActivityThread.acquireProvider, with the authority stripped of
            // any user-id part and a user id derived from the authority and this process's user
            // handle.
            remoteProvider = mActivityThread.acquireProvider(ARanger.getContext(),
                    IPCUtils.getAuthorityWithoutUserId(providerUri.getAuthority()),
                    IPCUtils.getUserIdFromAuthority(providerUri.getAuthority(), android.os.Process.myUserHandle().hashCode()), false);
        } catch (Throwable e) {
            IPCLog.w(TAG, "[getRemoteService][acquireUnstableProvider$1]", "exception", e);
        }
        // Each later route runs only while no provider has been found; a failed route is logged
        // and the next one is tried.
        if (remoteProvider == null) {
            try {
                // The second route reads the hidden provider field from an unstable
                // ContentProviderClient; the client itself is not kept.
                ContentProviderClient client = ARanger.getContext().getContentResolver().acquireUnstableContentProviderClient(providerUri);
                Field f = StaticHook.findField(ContentProviderClient.class, "mContentProvider");
                f.setAccessible(true);
                remoteProvider = (IContentProvider) f.get(client);
            } catch (Throwable e) {
                IPCLog.w(TAG, "[getRemoteService][acquireUnstableProvider$2]", "exception", e);
            }
        }
        if (remoteProvider == null) {
            try {
                // The remaining routes call hidden acquireUnstableProvider overloads on
                // ContentResolver, taking a Uri, an authority, or a Context and an authority.
                Method method = StaticHook.findMethod(ContentResolver.class, "acquireUnstableProvider", Uri.class);
                method.setAccessible(true);
                remoteProvider = (IContentProvider) method.invoke(mContentResolver, providerUri);
            } catch (Throwable e) {
                IPCLog.w(TAG, "[getRemoteService][acquireUnstableProvider$3]", "exception", e);
            }
        }
        if (remoteProvider == null) {
            try {
                String authority = providerUri.getAuthority();
                Method method = StaticHook.findMethod(ContentResolver.class, "acquireUnstableProvider", String.class);
                method.setAccessible(true);
                remoteProvider = (IContentProvider) method.invoke(mContentResolver, authority);
            } catch (Throwable e) {
                IPCLog.w(TAG, "[getRemoteService][acquireUnstableProvider$4]", "exception", e);
            }
        }
        if (remoteProvider == null) {
            try {
                String authority = providerUri.getAuthority();
                Method method = StaticHook.findMethod(ContentResolver.class, "acquireUnstableProvider", Context.class, String.class);
                method.setAccessible(true);
                remoteProvider = (IContentProvider) method.invoke(mContentResolver, ARanger.getContext(), authority);
            } catch (Throwable e) {
                IPCLog.w(TAG, "[getRemoteService][acquireUnstableProvider$5]", "exception", e);
            }
        }
        // Null when every route failed, which getRemoteService turns into code 18.
        return remoteProvider;
    }

    private IRemoteService getRemoteService(Uri providerUri) throws Exception {
        // A local (non-remote) service is reused as it is; a remote one is replaced only when its
        // binder is no longer alive.
        if (this.remoteService == null || (this.remoteService.isRemote() && !this.remoteService.asBinder().isBinderAlive())) {
            if (this.remoteService != null) {
                // The stale proxy is disconnected before a new one is built.
                release();
            }
            IContentProvider remoteProvider = getContentProvider(providerUri);
            if (remoteProvider == null) {
                IPCLog.w(TAG, "[getRemoteService][fail]");
                throw new IPCException(18, "can't get content provider");
            } else {
                IPCLog.i(TAG, "[getRemoteService][success]");
                this.remoteService = RemoteServiceProxy.getProxy(remoteProvider);
            }
        }
        // The component is marked before linkToDeath; if the link fails it is only logged, and the
        // component stays marked.
        if (this.remoteService.isRemote() && !sProcessDeathSet.contains(mRemoteComponentName)) {
            sProcessDeathSet.add(mRemoteComponentName);  // 这里检测一下远程进程的生命周期，如果先于本进程退出，则主动释放相关资源
            try {
                this.remoteService.asBinder().linkToDeath(
                        new HookedBinderDeathRecipient(this.remoteService, mRemoteComponentName), 0);
            } catch (RemoteException e) {
                IPCLog.e(TAG, "[getRemoteService][linkToDeath]", "exception", e);
            }
        }
        return this.remoteService;
    }

    private Reply realSendCall(Call call) throws Exception {
        // Each attempt runs getRemoteService again, so a retry can pick up a rebuilt proxy.
        Reply reply = getRemoteService(mRemoteProviderUri).sendCall(call);
        // A null reply from the service becomes an empty reply with a null result.
        return reply == null ? Reply.obtain().setResult(null) : reply;
    }

    private void throwIPCException(Throwable e) throws IPCException {
        if (e instanceof IPCException) {
            throw (IPCException) e;
        } else if (e instanceof RemoteException) {
            // Unlike the client channel, a RemoteException maps to code 1 here.
            throw new IPCException(1, e);
        } else {
            throw new IPCException(8, e);
        }
    }

    @Override
    public void internalConnect() throws IPCException {
        Throwable exception = null;
        try {
            getRemoteService(mRemoteProviderUri).connect();
            return;
        } catch (Throwable e) {
            exception = e;
        }
        // Only a DeadObjectException gets one more attempt, made after a binder GC;
        // getRemoteService rebuilds the proxy if the binder is no longer alive.
        if (exception instanceof DeadObjectException) {
            try {
                forceBinderGc();
                getRemoteService(mRemoteProviderUri).connect();
                return;
            } catch (Exception e) {
                // The second failure replaces the first as the one reported.
                exception = e;
            }
        }
        throwIPCException(exception);
    }

    @Override
    public void internalRecycle(Long[] trackIds) throws IPCException {
        Throwable exception = null;
        try {
            // Sends this process's pid with the track ids converted to a primitive array.
            getRemoteService(mRemoteProviderUri).recycle(android.os.Process.myPid(), ConvertAndCopyUtils.toPrimitive(trackIds));
            return;
        } catch (Throwable e) {
            exception = e;
        }
        if (exception instanceof DeadObjectException) {
            try {
                forceBinderGc();
                getRemoteService(mRemoteProviderUri).recycle(android.os.Process.myPid(), ConvertAndCopyUtils.toPrimitive(trackIds));
                return;
            } catch (Exception e) {
                exception = e;
            }
        }
        throwIPCException(exception);
    }

    @Override
    public Reply internalSendCall(Call call) throws IPCException {
        Throwable exception = null;
        try {
            return realSendCall(call);
        } catch (Throwable e) {
            exception = e;
        }
        if (exception instanceof DeadObjectException) {
            try {
                forceBinderGc();
                return realSendCall(call);
            } catch (Exception e) {
                exception = e;
            }
        }
        // Failures are mapped the same way as in throwIPCException.
        if (exception instanceof IPCException) {
            throw (IPCException) exception;
        } else if (exception instanceof RemoteException) {
            throw new IPCException(1, exception);
        } else {
            throw new IPCException(8, exception);
        }
    }

    @Override
    public void release() {
        // Expects remoteService to be set; getRemoteService calls this only after checking that it
        // is.
        remoteService.disconnect();
        remoteService = null;
    }

    @Keep
    private static class HookedBinderDeathRecipient implements IBinder.DeathRecipient {
        private final IRemoteService remoteService;
        private final ComponentName remoteComponentName;

        public HookedBinderDeathRecipient(IRemoteService remoteService, ComponentName remoteComponentName) {
            this.remoteService = remoteService;
            this.remoteComponentName = remoteComponentName;
        }

        @Override
        @Keep
        public void binderDied() {
            try {
                // Locking on the class and checking membership makes the cleanup run at most once
                // per marking of a component.
                synchronized (HookedRemoteChannel.class) {
                    if (remoteComponentName != null && sProcessDeathSet.contains(remoteComponentName)) {
                        // Drops the listeners for the component and the callbacks for its process,
                        // then unmarks the component so the next getRemoteService links a new
                        // recipient.
                        ListenerCache.getInstance().removeByComponent(remoteComponentName);
                        sProcessDeathSet.remove(remoteComponentName);
                        String processName = IPCUtils.queryComponentInternalInfoFromProvider(remoteComponentName).getProcessName();
                        CallbackCache.getInstance().removeByProcess(processName);
                        IPCLog.i(TAG, "[binderDied]", "processName", processName);
                    }
                }
                // Unlinking and disconnecting run even when no cleanup was needed, and any failure
                // is only logged.
                remoteService.asBinder().unlinkToDeath(this, 0);
                remoteService.disconnect();
            } catch (Throwable e) {
                IPCLog.w(TAG, "[binderDied]", "exception", e);
            }
        }
    }
}
