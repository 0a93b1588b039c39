package com.alibaba.ailabs.gma.utils;

/**
 * Result of the permission check before a scan or a connect.
 */
public interface NetConfigPermissionListener {

    interface PermissionCallBack {
        /**
         * @param isGranted  all permissions and switches needed are on
         * @param isScan     the check was made for a scan (else for a connect)
         * @param macAddress the device to connect, or null for a scan
         */
        void onComplete(boolean isGranted, boolean isScan, String macAddress);
    }
}
