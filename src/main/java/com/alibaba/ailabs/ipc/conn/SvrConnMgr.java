/*
 * Tracks, per server name, the listeners interested in that server's connection and keeps polling
 * a server while any always-alive listener needs it. onServerStatusChange fans each change out to
 * the live listeners; if the server is down and one of them is always-alive, a MSG_CHECK carrying
 * the server name is queued. handleMessage asks the remote manager for the binder and requeues
 * itself with a backoff delay from Consts until a live binder comes back, then resets the retry
 * count.
 */
package com.alibaba.ailabs.ipc.conn;

import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.remote.IRemoteMgr;
import com.alibaba.ailabs.ipc.utils.Consts;
import com.alibaba.ailabs.ipc.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SvrConnMgr implements ISvrConn, Handler.Callback {

    private static final String TAG = "SvrMgr";
    private final Handler handler;
    private final IRemoteMgr remoteMgr;
    private final Map<String, SvrConnInfos> connInfosByName = new HashMap<>();

    private static final int MSG_CHECK = 0;

    public SvrConnMgr(Handler handler, IRemoteMgr remoteMgr) {
        // Wraps the given handler's looper with this object as callback, so MSG_CHECK messages run
        // handleMessage on that looper's thread.
        this.handler = new Handler(handler.getLooper(), this);
        this.remoteMgr = remoteMgr;
    }

    private Handler getHandler() {
        return handler;
    }

    /**
     * The backoff index comes from Consts.nextBackoffIndex of the stored retry count and the delay
     * from Consts.randomBackoffDelay of that index; with inc true the index is stored back as the
     * new retry count, so the next call starts from it.
     */
    private long computeRetryDelay(SvrConnInfos connInfos, boolean inc) {
        int retryIndex = Consts.nextBackoffIndex(connInfos.getRetryCount());
        if (inc) {
            connInfos.setRetryCount(retryIndex);
        }
        return Consts.randomBackoffDelay(retryIndex);
    }


    //通过提交延迟消息（远端可能根本没有启动），从而保证 服务端都能收到连接成功消息
    private void scheduleCheck(String serverName, long delay) {
        Handler handler = getHandler();
        // Dropping any pending check for this server first keeps at most one MSG_CHECK per server
        // name queued; the name is the message object used to match.
        handler.removeMessages(MSG_CHECK, serverName);
        Message msg = Message.obtain(getHandler(), MSG_CHECK, 0, 0, serverName);
        handler.sendMessageDelayed(msg, delay);
    }

    public void addListener(String serverName, ISvrConn listener, boolean isAwaysAlive) {

        // Empty names and null listeners are logged with a stack trace and ignored.
        if (TextUtils.isEmpty(serverName) || listener == null) {
            Log.errorWithThrowable(TAG, "name = " + serverName + ", listener =" + listener + ", isAwaysAlive = " + isAwaysAlive, new Throwable());
            return;
        }

        SvrConnInfos connInfos = connInfosByName.get(serverName);
        if (connInfos == null) {
            connInfos = new SvrConnInfos(remoteMgr, serverName);
            connInfosByName.put(serverName, connInfos);
        }
        SvrConnInfo connInfo = connInfos.addConnInfo(listener, isAwaysAlive);
        Handler handler = getHandler();

        // Only always-alive registrations start polling, and only when no check is already queued
        // for this server; inc is false so registering does not advance the retry count.
        if (isAwaysAlive && !handler.hasMessages(MSG_CHECK, serverName)) {

            long retryDelay = computeRetryDelay(connInfos, false);
            Log.error(TAG, "retry delay  = " + retryDelay + ",serverName = " + serverName + "retryCount = " + connInfos.getRetryCount());

            Message msg = Message.obtain(getHandler(), MSG_CHECK, 0, 0, serverName);
            handler.sendMessageDelayed(msg, retryDelay);

        }

        Log.error(TAG, "add listener serverName = " + serverName + ",connInfo = " + (connInfo != null ? connInfo.toString() : ""));

    }

    public boolean removeListener(String serverName, ISvrConn listener) {

        SvrConnInfos connInfos = connInfosByName.get(serverName);

        SvrConnInfo connInfo = null;
        if (connInfos != null) {
            connInfo = connInfos.removeConnInfo(listener);

            if (connInfo != null) {
                Log.error(TAG, "remove listener serverName = " + serverName + ", connInfo =" + connInfo.toString());
            }
            // When the last listener leaves, the server's entry is dropped, so a later MSG_CHECK
            // for it finds no entry and stops.
            if (connInfos.isConnInfosEmpty()) {
                connInfosByName.remove(serverName);
                getHandler().removeCallbacksAndMessages(connInfos);
                Log.error(TAG, "remove serverName listeners = " + serverName);
            }
        }

        return connInfo != null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_CHECK) {

            String serverName = (String) msg.obj;
            IRemoteMgr remoteMgr = this.remoteMgr;
            Handler handler = getHandler();
            handler.removeMessages(MSG_CHECK, serverName);

            SvrConnInfos serverConnInfo = connInfosByName.get(serverName);
            // Server no longer tracked: polling ends here.
            if (serverConnInfo == null) {
                return true;
            }

            IBinder binder = remoteMgr.getRemoteServer(serverName);
            // A missing or dead binder advances the retry count and queues another check; a live
            // one resets the count to zero so the next outage starts from the first backoff step.
            if (binder == null || !binder.isBinderAlive()) {
                long retryDelay = computeRetryDelay(serverConnInfo, true);
                //发起唤起
                Log.error(TAG, "check delay  = " + retryDelay + ",serverName = " + serverName + ", retry Count = " + serverConnInfo.getRetryCount());
                scheduleCheck(serverName, retryDelay);
            } else {
                serverConnInfo.setRetryCount(0);
                Log.error(TAG, "server name  = " + serverName + ",binder = " + binder);
            }
        }
        return true;
    }

    @Override
    public void onServerStatusChange(String serverName, IBinder binder) {
        SvrConnInfos connInfos = connInfosByName.get(serverName);
        if (connInfos == null) {
            return;
        }

        boolean isConnected = binder != null && binder.isBinderAlive();
        List<SvrConnInfo> temp = connInfos.getConnInfos();
        // Iterates from the end so dead entries can be removed in place while notifying;
        // isAwaysAlive ends true if any surviving entry is always-alive.
        int count = temp.size() - 1;

        boolean isAwaysAlive = false;
        for (int i = count; i >= 0; i--) {
            SvrConnInfo svrConnInfo = temp.get(i);
            ISvrConn iSvrConn = svrConnInfo.getListener();
            if (iSvrConn == null) {
                temp.remove(i);
                Log.error(TAG, "status Change remove serverName = " + serverName + ", svrConnInfo = " + svrConnInfo.toString());
                continue;
            }
            if (!isAwaysAlive) {
                isAwaysAlive = svrConnInfo.isAlwaysAlive();
            }
            Log.error(TAG, "status Change serverName = " + serverName + ", listener =" + iSvrConn + ", isConnected = " + isConnected);
            iSvrConn.onServerStatusChange(serverName, binder);
        }

        if (connInfos.isConnInfosEmpty()) {
            connInfosByName.remove(serverName);
            return;
        }

        // Polling restarts only when the server is down and some surviving listener wants it kept
        // alive; the retry count is read but not advanced here.
        if (isAwaysAlive && !isConnected) {
            long retryDelay = computeRetryDelay(connInfos, false);
            Log.error(TAG, "retry delay  = " + retryDelay + ",serverName = " + serverName + "retryCount = " + connInfos.getRetryCount());
            scheduleCheck(serverName, retryDelay);
        }
    }

}
