/*
 * Forwards callbacks and recycle requests to a client service proxy built over the given binder,
 * turning every failure into an IPCException. An existing IPCException passes through unchanged. A
 * RemoteException becomes code 2 for callbacks or 25 for recycle, and anything else becomes code
 * 8.
 */
package com.taobao.aranger.core.channel.client;

import android.os.IBinder;
import android.os.RemoteException;

import com.taobao.aranger.api.IClientService;
import com.taobao.aranger.core.entity.Callback;
import com.taobao.aranger.core.entity.Reply;
import com.taobao.aranger.core.proxy.ClientServiceProxy;
import com.taobao.aranger.exception.IPCException;
import com.taobao.aranger.utils.ConvertAndCopyUtils;

public class DefaultClientChannel extends BaseClientChannel {

    /**
     * Built once in the constructor, so every call from this channel goes through the same proxy.
     */
    private final IClientService clientService;

    public DefaultClientChannel(IBinder clientServiceBinder) {
        clientService = ClientServiceProxy.getProxy(clientServiceBinder);
    }

    @Override
    public Reply sendCallback(Callback callback) throws IPCException {
        try {
            return clientService.sendCallback(callback);
        } catch (Throwable e) {
            if (e instanceof IPCException) {
                throw (IPCException) e;
            } else if (e instanceof RemoteException) {
                throw new IPCException(2, e);
            } else {
                throw new IPCException(8, e);
            }
        }
    }

    @Override
    public void internalRecycle(Long[] trackIds) throws IPCException {
        try {
            // Passes -1 as the first argument rather than a pid, with the Long ids converted to a
            // primitive long array.
            clientService.recycle(-1, ConvertAndCopyUtils.toPrimitive(trackIds));
        } catch (Throwable e) {
            if (e instanceof IPCException) {
                throw (IPCException) e;
            } else if (e instanceof RemoteException) {
                throw new IPCException(25, e);
            } else {
                throw new IPCException(8, e);
            }
        }
    }
}
