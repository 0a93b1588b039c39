package com.taobao.aranger.core.proxy;

import android.content.ContentProvider;
import android.content.IContentProvider;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.taobao.aranger.ARanger;
import com.taobao.aranger.api.IRemoteService;
import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.core.entity.Reply;

/**
 * The serving side of ARanger as reached through its provider's binder: connect, call and recycle
 * are the provider's "connect", "call" and "recycle_remote" methods. A provider of this process is
 * called directly; one of another process through the binder's call method.
 */
public class RemoteServiceProxy implements IRemoteService {

    private final IContentProvider provider;
    private final ContentProvider localProvider;

    private RemoteServiceProxy(IContentProvider provider) {
        this.provider = provider;
        this.localProvider = ContentProvider.coerceToLocalContentProvider(provider);
    }

    public static IRemoteService getProxy(IContentProvider provider) {
        return new RemoteServiceProxy(provider);
    }

    private Bundle call(String method, Bundle extras) throws RemoteException {
        if (localProvider != null) {
            return localProvider.call(method, "", extras);
        }
        return provider.call(ARanger.getContext().getPackageName(), method, "", extras);
    }

    @Override
    public void connect() throws Exception {
        call("connect", new Bundle());
    }

    @Override
    public void disconnect() {
        // nothing is held open for the provider: each request is a call of its own
    }

    @Override
    public boolean isRemote() {
        return localProvider == null;
    }

    @Override
    public Reply sendCall(Call call) throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("protocolVersion", call.getProtocolVersion());
        extras.putParcelable("call", call);
        Bundle result = call("call", extras);
        if (result == null) {
            return null;
        }
        result.setClassLoader(getClass().getClassLoader());
        return result.getParcelable("reply");
    }

    @Override
    public void recycle(int pid, long[] timeStamps) throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("pid", pid);
        extras.putLongArray("timeStamps", timeStamps);
        call("recycle_remote", extras);
    }

    @Override
    public IBinder asBinder() {
        return provider.asBinder();
    }
}
