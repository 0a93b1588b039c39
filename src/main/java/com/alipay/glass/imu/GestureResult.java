package com.alipay.glass.imu;

/**
 * 手势识别结果类
 * 包含手势类型和计数信息
 */
public class GestureResult {
    // 手势类型常量
    public static final String GESTURE_NONE = "none";      // 无手势
    public static final String GESTURE_NOD = "nod";        // 点头
    public static final String GESTURE_SHAKE = "shake";    // 摇头
    public static final String GESTURE_TAP = "tap";        // 点击

    // 手势类型
    private final String gestureType;
    // 手势计数
    private final int count;
    // 欧拉角
    private final float[] eulerAngle;

    /**
     * 构造函数
     *
     * @param gestureType 手势类型
     * @param count       手势计数
     * @param eulerAngle  欧拉角
     */
    public GestureResult(String gestureType, int count, float[] eulerAngle) {
        // A null type is stored as none, so getGestureType never returns null and
        // isGestureDetected is false for it.
        this.gestureType = gestureType != null ? gestureType : GESTURE_NONE;
        this.count = count;
        // The array is copied here and again in getEulerAngle, so neither the caller nor this
        // object can change the other's angles.
        this.eulerAngle = eulerAngle != null ? eulerAngle.clone() : new float[3];
    }

    /**
     * 构造函数 (不带欧拉角)
     *
     * @param gestureType 手势类型
     * @param count       手势计数
     */
    public GestureResult(String gestureType, int count) {
        this(gestureType, count, new float[3]);
    }

    /**
     * 获取手势计数
     *
     * @return 手势计数
     */
    public int getCount() {
        return count;
    }

    /**
     * 获取欧拉角
     *
     * @return 欧拉角数组
     */
    public float[] getEulerAngle() {
        return eulerAngle != null ? eulerAngle.clone() : new float[3];
    }

    /**
     * 获取手势类型
     *
     * @return 手势类型
     */
    public String getGestureType() {
        return gestureType;
    }

    /**
     * 是否检测到手势
     *
     * @return 是否检测到手势
     */
    public boolean isGestureDetected() {
        // True for any type other than none, including types not listed above.
        return !GESTURE_NONE.equals(gestureType);
    }

    /**
     * 是否点头
     *
     * @return 是否点头
     */
    public boolean isNod() {
        return GESTURE_NOD.equals(gestureType);
    }

    /**
     * 是否摇头
     *
     * @return 是否摇头
     */
    public boolean isShake() {
        return GESTURE_SHAKE.equals(gestureType);
    }

    /**
     * 是否点击
     *
     * @return 是否点击
     */
    public boolean isTap() {
        return GESTURE_TAP.equals(gestureType);
    }

    @Override
    public String toString() {
        // Reads indices 0 to 2, so the eulerAngle array given to the constructor needs at least
        // three values.
        return "GestureResult{" +
                "gestureType='" + gestureType + '\'' +
                ", count=" + count +
                ", eulerAngle=[" + eulerAngle[0] + ", " + eulerAngle[1] + ", " + eulerAngle[2] + "]" +
                '}';
    }
}
