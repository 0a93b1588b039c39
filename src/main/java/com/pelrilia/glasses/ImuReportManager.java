/*
 * Adds, at most once per process, a listener for ACTION_IMU_REPORT messages from the connectivity
 * manager and writes each message's data to the debug log. registerIMUReport is synchronized and
 * sets the static flag before adding the listener, so repeated or concurrent calls add only one
 * listener.
 */
package com.pelrilia.glasses;

import com.gpass.connectivity.OnReceivedListener;
import com.gpass.connectivity.manager.AGSConnectivityManager;
import com.gpass.connectivity.mode.AGSRequireData;
import com.pelrilia.glasses.framework.log.Logger;

/**
 * Receives the head-motion (IMU) reports the glasses send over the device link and logs
 * them.
 */
public class ImuReportManager {
    private static final String TAG = "ImuReportManager";
    private static final String ACTION_IMU_REPORT = "ACTION_IMU_REPORT";
    private static volatile boolean registered;

    public static synchronized void registerIMUReport() {
        if (registered) {
            return;
        }
        registered = true;
        AGSConnectivityManager.getInstance().addReceivedListener(ACTION_IMU_REPORT, new OnReceivedListener() {
            @Override
            public com.gpass.connectivity.mode.AGSResponseData onReceiveData(AGSRequireData data) {
                Logger.debug(TAG, "imu report " + data.data);
                // The listener answers every report with null.
                return null;
            }
        });
    }

}
