package com.pelrilia.glasses.smart.scene.carparking;

/**
 * Parking agent registered for glasses with an IMU (isv "xiaomi"). It answers the same parkingPay
 * commands as CarParkingNodeOF; the IMU part is started by the scene handler (SDK_IMU_START).
 */
public class CarParkingNode extends CarParkingNodeOF {
}
