/*
 * Holds every listener registered for one server name together with that server's retry counter,
 * and can itself be posted as a Runnable that asks the remote manager for the server's binder.
 * Adding replaces any earlier entry for the same listener object, and removal also prunes entries
 * whose listener has been collected.
 */
package com.alibaba.ailabs.ipc.conn;

import com.alibaba.ailabs.ipc.remote.IRemoteMgr;

import java.util.ArrayList;
import java.util.List;

public class SvrConnInfos implements Runnable {

    //serverName 都一样，因为这是一个server名称
    private String serverName;

    //记录当前的失败次数
    private int retryCount;

    //记录用于获取binder
    private IRemoteMgr remoteMgr;

    //要通知的接口
    private final List<SvrConnInfo> connInfos = new ArrayList<>();

    public SvrConnInfos(IRemoteMgr remoteMgr, String serverName) {
        this.remoteMgr = remoteMgr;
        this.serverName = serverName;
    }

    public SvrConnInfo addConnInfo(ISvrConn listener, boolean isAwaysAlive) {

        // Removing first keeps at most one entry per listener object, so re-adding the same
        // listener only updates its always-alive flag and moves it to the end.
        this.removeConnInfo(listener);
        try {
            SvrConnInfo svrConnInfo = new SvrConnInfo(isAwaysAlive, listener);
            connInfos.add(svrConnInfo);
            return svrConnInfo;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<SvrConnInfo> getConnInfos() {
        return connInfos;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getServerName() {
        return serverName;
    }

    public boolean isConnInfosEmpty() {
        return connInfos.isEmpty();
    }

    public SvrConnInfo removeConnInfo(ISvrConn listener) {
        SvrConnInfo svrConnInfo = null;
        try {
            // Walks backwards so removing index i does not shift entries not yet visited;
            // collected entries met before the match are pruned, but the walk stops at the first
            // match.
            int count = connInfos.size() - 1;
            for (int i = count; i >= 0; i--) {
                SvrConnInfo temp = connInfos.get(i);
                ISvrConn temInfo = temp.getListener();
                //temp info ==null 顺便清除一次
                if (temInfo == null) {
                    connInfos.remove(i);
                } else if (temInfo == listener) {
                    connInfos.remove(i);
                    svrConnInfo = temp;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return svrConnInfo;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public void run() {
        if (remoteMgr != null) {
            // The returned binder is discarded here.
            remoteMgr.getRemoteServer(serverName);
        }
    }
}
