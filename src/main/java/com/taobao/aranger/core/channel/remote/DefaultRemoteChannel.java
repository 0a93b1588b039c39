/*
 * Reaches another process through its content provider, using ContentProviderClient.call with a
 * method name and a Bundle. The provider URI comes from the component's internal info and is
 * registered with the listener cache at construction. Every call carries a protocol version.
 * Oneway void calls go to a background thread and return an empty reply at once; other calls block
 * and unpack the "reply" parcelable. One unstable client is shared, and it is released when its
 * binder dies or a call fails.
 */
package com.taobao.aranger.core.channel.remote;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.IContentProvider;
import android.net.Uri;
import android.os.Bundle;

import com.taobao.aranger.ARanger;
import com.taobao.aranger.cache.ListenerCache;
import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.core.entity.Reply;
import com.taobao.aranger.exception.IPCException;
import com.taobao.aranger.hook.StaticHook;
import com.taobao.aranger.log.IPCLog;
import com.taobao.aranger.tools.IPCThreadCaller;
import com.taobao.aranger.utils.ConvertAndCopyUtils;
import com.taobao.aranger.utils.IPCUtils;

import java.lang.reflect.Field;

public class DefaultRemoteChannel extends BaseRemoteChannel {

    private static final String TAG = "DefaultRemoteChannel";

    private final ContentResolver contentResolver;
    private final Uri providerUri;
    /**
     * Guarded by this object's monitor; null until the first call and again after release.
     */
    private ContentProviderClient providerClient;
    /**
     * Reflective handle to the client's internal provider, looked up once and then reused.
     */
    private Field providerField;

    public DefaultRemoteChannel(ComponentName componentName) throws IPCException {
        providerUri = IPCUtils.queryComponentInternalInfoFromProvider(componentName).getProviderUri();
        contentResolver = ARanger.getContext().getContentResolver();
        ListenerCache.getInstance().registerRemoteUri(providerUri);
    }

    private Reply callRemote(String method, Bundle extras, boolean oneway, boolean isVoidType, int protocolVersion) throws IPCException {
        try {
            extras.putInt("protocolVersion", protocolVersion);
            if (oneway && isVoidType) {
                // Failures here are only logged by callInBackground, so the caller never sees
                // them.
                IPCThreadCaller.execute(false, false, () -> callInBackground(method, extras));
                return Reply.obtain().setResult(null);
            } else {
                Bundle resultBundle = callProvider(method, extras);
                // The class loader must be set before reading the parcelable so the Reply type can
                // be unmarshalled.
                resultBundle.setClassLoader(getClass().getClassLoader());
                Reply reply = resultBundle.getParcelable("reply");
                // A missing reply is treated as a null result rather than an error.
                return reply != null ? reply : Reply.obtain().setResult(null);
            }
        } catch (Throwable e) {
            // Any failure, including an IPCException from callProvider, is wrapped again with code
            // 8.
            throw new IPCException(8, e);
        }
    }

    private Bundle callProvider(String method, Bundle extras) throws IPCException {
        try {
            ContentProviderClient client;
            // Only the shared client is guarded; the call itself runs unlocked, as it may wait on
            // the remote process.
            synchronized (this) {
                // Checking liveness first means a dead cached client is dropped and replaced here
                // instead of failing the call.
                releaseDeadClient();
                if (providerClient == null) {
                    providerClient = contentResolver.acquireUnstableContentProviderClient(providerUri);
                }
                client = providerClient;
            }
            if (client != null) {
                return client.call(method, "", extras);
            } else {
                throw new IPCException(46, "acquire UnstableContentProviderClient failed");
            }
        } catch (Throwable e) {
            // Dropping the client on any failure forces a fresh acquire on the next call.
            release();
            throw new IPCException(46, e);
        }
    }

    private void callInBackground(final String method, final Bundle extras) {
        try {
            callProvider(method, extras);
        } catch (Throwable e) {
            IPCLog.w(TAG, "[call]", "exception", e);
        }
    }

    // Releases the cached client when the binder of its provider is no longer alive.
    @SuppressLint("DiscouragedPrivateApi")
    private void releaseDeadClient() {
        try {
            if (providerField == null) {
                providerField = StaticHook.findField(ContentProviderClient.class, "mContentProvider");
                providerField.setAccessible(true);
            }
            // With no cached client, reading the field from a null receiver throws, and the catch
            // below only logs it.
            IContentProvider remote = (IContentProvider) providerField.get(providerClient);
            if (remote != null && !remote.asBinder().isBinderAlive()) {
                release();
            }
        } catch (Exception e) {
            IPCLog.w(TAG, "[releaseUnliveContentProviderClient]", "exception", e);
        }
    }

    @Override
    public void internalConnect() throws IPCException {
        // Both connect and recycle_remote are sent as oneway void, so they return without waiting
        // for the provider.
        callRemote("connect", new Bundle(), true, true, 1);
    }

    @Override
    public void internalRecycle(Long[] trackIds) throws IPCException {
        Bundle extras = new Bundle();
        extras.putInt("pid", android.os.Process.myPid());
        // The track ids travel under the key timeStamps, together with this process's pid.
        extras.putLongArray("timeStamps", ConvertAndCopyUtils.toPrimitive(trackIds));
        callRemote("recycle_remote", extras, true, true, 1);
    }

    @Override
    public Reply internalSendCall(Call call) throws IPCException {
        Bundle extras = new Bundle();
        extras.putParcelable("call", call);
        return callRemote("call", extras, call.getMethodWrapper().isOneway(), call.getMethodWrapper().isVoid(), call.getProtocolVersion());
    }

    @Override
    public synchronized void release() {
        try {
            if (providerClient != null) {
                providerClient.release();
                providerClient = null;
            }
        } catch (Exception e) {
            IPCLog.w(TAG, "[release]", "exception", e);
        }
    }
}
