package com.taobao.aranger.core.proxy;

import android.os.IBinder;
import android.os.Parcel;

import com.taobao.aranger.api.IClientService;
import com.taobao.aranger.core.entity.Callback;
import com.taobao.aranger.core.entity.Reply;
import com.taobao.aranger.core.entity.parser.Parser;

/**
 * The client service of a calling process, reached through the binder it handed in with a
 * callback object: callbacks and recycles are binder transactions to it.
 */
public class ClientServiceProxy implements IClientService {
    public static final String DESCRIPTOR = "com.taobao.aranger.api.IClientService";
    public static final int TRANSACTION_SEND_CALLBACK = IBinder.FIRST_CALL_TRANSACTION;
    public static final int TRANSACTION_RECYCLE = IBinder.FIRST_CALL_TRANSACTION + 1;

    private final IBinder binder;

    private ClientServiceProxy(IBinder binder) {
        this.binder = binder;
    }

    public static IClientService getProxy(IBinder binder) {
        return new ClientServiceProxy(binder);
    }

    /** A oneway callback returns an empty reply at once; others wait for the one sent back. */
    @Override
    public Reply sendCallback(Callback callback) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            Parser.writeCallback(callback, data, 0);
            if (callback.isOneway()) {
                binder.transact(TRANSACTION_SEND_CALLBACK, data, null, IBinder.FLAG_ONEWAY);
                return Reply.obtain().setResult(null);
            }
            binder.transact(TRANSACTION_SEND_CALLBACK, data, reply, 0);
            reply.readException();
            return Parser.parserReply(reply);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public void recycle(int pid, long[] timeStamps) throws Exception {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(pid);
            data.writeLongArray(timeStamps);
            binder.transact(TRANSACTION_RECYCLE, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
