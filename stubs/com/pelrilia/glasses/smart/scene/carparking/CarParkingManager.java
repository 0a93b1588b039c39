package com.pelrilia.glasses.smart.scene.carparking;

import com.pelrilia.glasses.framework.log.Logger;

/**
 * Parking notifications to the parking operator's server. That server is not reachable here (plain
 * stand-in): notifications are logged and not sent. mShouldexit is the scene's exit flag (0 = stay).
 */
public class CarParkingManager {
    private static final String TAG = "CarParkingManager";
    public static volatile int mShouldexit = 0;

    public static void uploadPaymentNotification(String tradeNo, String tips, String resultCode) {
        Logger.warn(TAG, "uploadPaymentNotification not sent (no parking server): tradeNo=" + tradeNo
                + ", resultCode=" + resultCode + ", tips=" + tips);
    }

    public static void uploadParkingCheckNotification() {
        Logger.warn(TAG, "uploadParkingCheckNotification not sent (no parking server)");
    }
}
