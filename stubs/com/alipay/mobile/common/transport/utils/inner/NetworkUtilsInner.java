// Stand-in for the mPaaS network SDK (com.alipay.mobile.common), not served by any registry.
package com.alipay.mobile.common.transport.utils.inner;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.alipay.mobile.common.transport.utils.TransportEnvUtil;

/** Finer network state: type, bandwidth, roaming, airplane mode. */
public class NetworkUtilsInner {
    private static ConnectivityManager cm(Context context) {
        return context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** The active network's type (ConnectivityManager.TYPE_*), -1 when there is none. */
    public static int getNetworkTypeSoft(Context context) {
        ConnectivityManager cm = cm(context);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    /** Down/up link bandwidth estimate of the active network in kbps ("down_up"), null when unknown. */
    public static String getBandWidth() {
        ConnectivityManager cm = cm(TransportEnvUtil.getContext());
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps == null ? null
                : caps.getLinkDownstreamBandwidthKbps() + "_" + caps.getLinkUpstreamBandwidthKbps();
    }

    public static boolean isNetworkRoaming() {
        ConnectivityManager cm = cm(TransportEnvUtil.getContext());
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isRoaming();
    }

    public static boolean isAirplaneModeOn() {
        Context context = TransportEnvUtil.getContext();
        return context != null
                && Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }
}
