// Stand-in for the ACCS push channel SDK's connection listener.
package com.taobao.accs.base;

public interface AccsConnectStateListener {
    void onConnected(TaoBaseService.ConnectInfo connectInfo) throws Exception;

    void onDisconnected(TaoBaseService.ConnectInfo connectInfo) throws Exception;
}
