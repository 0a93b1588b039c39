/*
 * Builds a short network identifier: the current network type, an underscore, then the SIM MCC/MNC
 * on cellular or the Wi-Fi IP otherwise. The text null stands in for an empty value, so type 3
 * with nothing found gives 3_null.
 */
package com.tencent.qqmusic.module.common.deviceinfo;

import androidx.annotation.WorkerThread;

import com.tencent.qqmusic.module.common.network.NetworkStatusManager;
import com.tencent.qqmusic.module.common.network.NetworkUtil;
import com.tencent.qqmusic.module.common.text.TextUtil;

public class NetworkIdHelper {

    private static final String TAG = "NetworkIdHelper";

    private static final String separator = "_";

    private static final String nullText = "null";

    @WorkerThread
    public static String getNetworkId() {
        int networkType = NetworkStatusManager.getObserver().getNetState();
        String mccMnc = NetworkUtil.isCellularType(networkType) ? TelephonyHelper.getSimMccMnc()
                : NetworkUtil.getWifiIp();
        String mncMncId = TextUtil.defaultIfEmpty(mccMnc, nullText);
        return TextUtil.join(separator, "" + networkType, mncMncId);
    }
}
