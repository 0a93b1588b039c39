// Stand-in for the security SDK's AOP proxy of android.graphics.Point: each call goes through the registered AopBridge
// (AopBridge.call), which may answer in its place, then on to the framework.
package com.alibaba.wireless.security.aopsdk.replace.android.graphics;

import com.alibaba.wireless.security.aopsdk.AopBridge;

public class Point {
    public static int getx(android.graphics.Point point) {
        return AopBridge.call("android.graphics.Point.getx", point, new Object[0], () -> point.x);
    }

    public static int gety(android.graphics.Point point) {
        return AopBridge.call("android.graphics.Point.gety", point, new Object[0], () -> point.y);
    }
}
