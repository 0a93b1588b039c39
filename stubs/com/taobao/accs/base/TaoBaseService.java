// Stand-in for the ACCS push channel SDK's service base (com.taobao.accs.base.TaoBaseService):
// an Android Service the channel hands data and connection events to.
package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.Serializable;
import java.util.Map;

public abstract class TaoBaseService extends Service {

    public static class ConnectInfo implements Serializable {
        public String host;
        public boolean isInapp;
        public boolean isCenterHost;
        public boolean connected;
        public int errorCode;
        public String errordetail;

        public ConnectInfo(String host, boolean isInapp, boolean isCenterHost) {
            this.host = host;
            this.isInapp = isInapp;
            this.isCenterHost = isCenterHost;
        }

        @Override
        public String toString() {
            return "ConnectInfo{host='" + host + "', isInapp=" + isInapp + ", isCenterHost=" + isCenterHost
                    + ", connected=" + connected + ", errorCode=" + errorCode + ", errordetail='" + errordetail + "'}";
        }
    }

    public static class ExtraInfo implements Serializable {
        public Map<String, String> extHeader;
        public Map<String, String> oriExtHeader;
        public String fromPackage;
        public String fromHost;
        public int connType;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo);

    public abstract void onBind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo);

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo);

    public void onConnected(ConnectInfo connectInfo) {
    }

    public void onDisconnected(ConnectInfo connectInfo) {
    }

    public void onAntiBrush(boolean result, ExtraInfo extraInfo) {
    }
}
