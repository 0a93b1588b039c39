/*
 * Server manager for the AVE vision service. It creates one AVEVisionClient per connecting client
 * and logs each client with its engine list when that client dies. The constructor also starts a
 * thread that loops forever, logging every 5000 ms each current client id and its engines.
 */
package com.alibaba.ailabs.geniesdk.ave.common;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.alibaba.ailabs.ipc.remote.BaseSvr;
import com.alibaba.ailabs.ipc.remote.BaseSvrMgr;

public class AVEVisionSvrMgr  extends BaseSvrMgr {
    public AVEVisionSvrMgr(Context context) {
       super(context);

       // Periodically dumps every client and its active engines
       new Thread(new Runnable() {
           @Override
        public void run() {
            while (true) {
                SystemClock.sleep(5000);
                for (BaseSvr client : AVEVisionSvrMgr.this.getClientList()) {
                    // The cast holds only while every client in the list was created by
                    // onClientCreate.
                    AVEVisionClient c = (AVEVisionClient) client;
                    Log.w("CommuSvr", "client = " + c.getClientId());
                    Log.w("CommuSvr", "engineList = " + c.getEngineList());
                }
            }
        }
       }).start();
    }

    @Override
    public BaseSvr onClientCreate(Context context, String clientId, int clientPid) {
        AVEVisionClient client = new AVEVisionClient(context, clientId, clientPid);
        Log.w("CommuSvr", "onClientCreate = " + clientId);
        return client;
    }

    @Override
    public void onClientDied(BaseSvr client, boolean intentionally) {
        Log.w("CommuSvr", "onClientDied : " + intentionally + " = " + client.getClientId());
        AVEVisionClient c = (AVEVisionClient)client;
        Log.w("CommuSvr", "svr = " + ((AVEVisionClient) client).getClientId());
        Log.w("CommuSvr", "active engine list = " + c.getEngineList());
    }

    public static String getServerName() {
        return "com.alibaba.ailabs.genie.assistant.ave";
    }
}
