/*
 * Server-side manager that keeps one BaseSvr per connected client id and routes incoming commands
 * to it. onCommu reads the client id each call carries: CMD_CONNECT creates or reuses the client
 * object and attaches the caller's binder, CMD_DISCONNECT removes it and reports a voluntary exit,
 * and other commands go to that client's own onCommu. When a client's binder dies, onDied removes
 * it and reports the death; mLock guards the client list throughout.
 */
package com.alibaba.ailabs.ipc.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSvrMgr extends CommuSvr implements AbstractCommu.BinderDeathListener {

    private final List<BaseSvr> mClients = new ArrayList<>();
    private final Object mLock = new Object();

    public BaseSvrMgr(Context context) {
        super(context);
    }

    private BaseSvrMgr() {
        super(null);
    }

    public abstract void onClientDied(BaseSvr client, boolean isDied);

    public abstract BaseSvr onClientCreate(Context mContext, String clientId, int type);

    public void addClient(BaseSvr client) {
        if (client == null) {
            Log.e("CommuSvr", "addClient client is null");
            return;
        }

        // Clients whose binder is missing or dead are refused, so only live binders get a death
        // link.
        if (!client.isValid()) {
            Log.e("CommuSvr", "addClient client die = " + client.toString());
            return;
        }

        synchronized (mLock) {
            final AbstractCommu co;
            // indexOf uses equals, so an entry that equals the new client but is a different
            // object is replaced and its death link dropped, while the very same object is left
            // alone.
            int index = mClients.indexOf(client);
            if (index >= 0) {
                co = mClients.get(index);
            } else {
                co = null;
            }
            //对象可能是同一个，不要重复添加
            if (co == client) {
                Log.e("CommuSvr", "addClient same object, no operation = " + client.toString());
                return;
            }
            if (co != null) {
                mClients.remove(index);
                Log.e("CommuSvr", "addClient, remove =" + co.toString());
                //service 代理也不再关联老的binder
                co.unlinkToDeath();
            }
            mClients.add(client);
            // An existing death listener is kept, and this manager is then not told when that
            // client's binder dies.
            if (client.getBinderDeathListener() == null) {
                client.setBinderDeathListener(this);
            } else {
                Log.e("CommuSvr", "addClient no death listener  =" + client.toString());
            }
            client.linkToDeath();
        }
    }

    /**
     * Removes by id and unlinks the death recipient so a later death of that binder no longer
     * reaches onDied; returns null for an empty id or no match.
     */
    public BaseSvr removeClient(String clientId) {
        if (TextUtils.isEmpty(clientId)) {
            Log.e("CommuSvr", "clientId is null");
            return null;
        }
        synchronized (mLock) {
            BaseSvr client;
            for (int i = mClients.size() - 1; i >= 0; i--) {
                client = mClients.get(i);
                if (TextUtils.equals(clientId, client.getClientId())) {
                    mClients.remove(i);
                    client.unlinkToDeath();
                    Log.e("CommuSvr", "find and remove client " + client.toString());
                    return client;
                }
            }
        }
        return null;
    }

    public void removeClient(BaseSvr client) {
        if (client == null) {
            Log.e("CommuSvr", "client is null");
            return;
        }
        synchronized (mLock) {
            for (int i = mClients.size() - 1; i >= 0; i--) {
                if (client == mClients.get(i)) {
                    Log.e("CommuSvr", "find and remove client " + client.toString());
                    mClients.remove(i);
                    client.unlinkToDeath();
                    return;
                }
            }
        }
    }

    public BaseSvr getClient(String clientId) {
        if (TextUtils.isEmpty(clientId)) {
            Log.e("CommuSvr", "clientId is null");
            return null;
        }
        synchronized (mLock) {
            BaseSvr clientCtrl;
            for (int i = mClients.size() - 1; i >= 0; i--) {
                clientCtrl = mClients.get(i);
                if (TextUtils.equals(clientId, clientCtrl.getClientId())) {
                    return clientCtrl;
                }
            }
        }
        Log.e("CommuSvr", "no find clientId =  " + clientId);
        return null;
    }

    public Object getClientLock() {
        return mLock;
    }

    /**
     * Returns the live list, not a copy, so iteration should hold getClientLock.
     */
    public List<BaseSvr> getClientList() {
        return mClients;
    }

    private void onNotifyClientDied(BaseSvr client, boolean isDied) {
        // The manager's hook runs before the client's own; isDied is true for a binder death and
        // false for an explicit disconnect.
        onClientDied(client, isDied);
        client.onClientDied(isDied);
    }

    @Override
    protected final Bundle onCommu(int command, Bundle data) {
        // Every command must carry the id BaseClient writes under KEY_CLIENT_ID; data must not be
        // null, and calls without an id are rejected.
        String clientId = data.getString(BaseClient.KEY_CLIENT_ID, null);
        if (TextUtils.isEmpty(clientId)) {
            Log.e("CommuSvr", "error clientId = " + clientId);
            return null;
        }
        if (command == BaseClient.CMD_CONNECT) {
            int type = data.getInt(KEY_TYPE, 0);
            IBinder binder = getBinder(data);
            if (binder == null || !binder.isBinderAlive()) {
                Log.e("CommuSvr", "onCommu binder = " + binder + ",clientId = " + clientId);
                return null;
            }
            // A reconnect with a known id reuses the existing object, removing it first so its old
            // binder is unlinked, then giving it the new binder; otherwise the subclass creates a
            // new one.
            BaseSvr client = removeClient(clientId);
            if (client != null) {
                Log.e("CommuSvr", "has exit and update binder,clientId = " + clientId);
            } else {
                client = onClientCreate(getContext(), clientId, type);
                Log.e("CommuSvr", "has exit and update binder,clientId = " + clientId);
            }
            client.setClientId(clientId);
            client.setType(type);
            client.setBinder(binder);
            addClient(client);
        } else if (command == BaseClient.CMD_DISCONNECT) {
            BaseSvr client = removeClient(clientId);
            if (client == null) {
                Log.e("CommuSvr", "onCommu remove client, no find clientId = " + clientId);
            } else {
                onNotifyClientDied(client, false);
            }
        } else {
            BaseSvr client = getClient(clientId);
            if (client != null) {
                return client.onCommu(command, data);
            } else {
                Log.e("CommuSvr", "onCommu no find clientId = " + clientId);
            }
        }
        return null;
    }

    @Override
    public final void onDied(AbstractCommu commu) {
        try {
            removeClient((BaseSvr) commu);
            onNotifyClientDied((BaseSvr) commu, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
