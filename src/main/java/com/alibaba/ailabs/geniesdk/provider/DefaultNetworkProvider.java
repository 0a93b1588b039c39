/*
 * Tracks network reachability for the SDK. The constructor registers a connectivity broadcast
 * receiver on the application context and takes a first reading. Each broadcast re-reads the
 * active network's capabilities, updates mStatus, pushes Wi-Fi status data to the shared status
 * manager, and then calls networkStatusChanged. unregister removes the receiver.
 */
package com.alibaba.ailabs.geniesdk.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.alibaba.ailabs.geniesdk.AguiCtx;
import com.alibaba.ailabs.geniesdk.status.StatusManager;
import com.alibaba.ailabs.geniesdk.status.StatusModel;
import com.alibaba.ailabs.geniesdk.status.SystemStatusUtis;

public class DefaultNetworkProvider extends NetworkProvider {
    private static final String TAG = "DefaultNetworkProvider";
    protected NetworkStatus mStatus = NetworkStatus.UNKNOWN;

    protected final ConnectivityManager mConnectivityManager;

    protected final Context mApplicationContext;

    protected final NetworkChangeReceiver mReceiver;

    public DefaultNetworkProvider(Context applicationContext) {
        this.mApplicationContext = applicationContext.getApplicationContext();
        mReceiver = new NetworkChangeReceiver();
        IntentFilter intFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered before mConnectivityManager is assigned, and onReceive checks
        // it for null before doing anything.
        mApplicationContext.registerReceiver(mReceiver, intFilter);

        mConnectivityManager = (ConnectivityManager)mApplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // This first reading does not call networkStatusChanged, so listeners hear only of later
        // broadcasts.
        updateNetworkStatus();

    }


    // 查看下网络能否联通
    private void updateNetworkStatus() {

        try {
            // getActiveNetwork needs API 23. Any exception leaves mStatus at its previous value,
            // which is UNKNOWN on the first call.
            NetworkCapabilities nc = mConnectivityManager.getNetworkCapabilities(
                    mConnectivityManager.getActiveNetwork());
            if (nc != null) {
                boolean internet = nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI); // 是否wifi环境

                // CONNECTED needs the internet capability on the active network. No active
                // network, or no capability, gives DISCONNECTED.
                if (internet)
                    mStatus = NetworkStatus.CONNECTED;
                else
                    mStatus = NetworkStatus.DISCONNECTED;
            } else {
                mStatus = NetworkStatus.DISCONNECTED;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs even when the capability check threw. The status manager is notified only when
        // both the context instance and the status data exist.
        StatusModel.WifiStatusData data = SystemStatusUtis.getNetWorkStatus(mApplicationContext);
        AguiCtx ctx = AguiCtx.getInstance();
        if (ctx != null && data != null){
            ctx.getStatusManager().statusChange(StatusManager.NOTIFY_WIFI_STATUS,
                    data,true);
        }
    }

    @Override
    public NetworkStatus getNetworkStatus() {
        return mStatus;
    }



    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent)  {
            if (mConnectivityManager != null) {
                updateNetworkStatus();
                // mStatus was just refreshed, so listeners get the current value on every
                // broadcast, even when it did not change.
                networkStatusChanged(mStatus);
            }
        }
    }

    public void unregister() {
        mApplicationContext.unregisterReceiver(mReceiver);
    }
}
