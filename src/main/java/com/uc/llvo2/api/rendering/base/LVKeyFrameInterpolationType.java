/*
 * Integer codes for keyframe interpolation modes; the private constructor blocks outside
 * instantiation.
 */
package com.uc.llvo2.api.rendering.base;

public class LVKeyFrameInterpolationType {
    // 渐变补间
    public static final int LINEAR = 1;
    // 不使用补间
    public static final int NONE = 0;
    // 保持
    public static final int HOLD = 2;

    private LVKeyFrameInterpolationType() {

    }
}
