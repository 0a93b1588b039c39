// Stand-in for the security SDK's AOP proxy of android.graphics.Rect: each call goes through the registered AopBridge
// (AopBridge.call), which may answer in its place, then on to the framework.
package com.alibaba.wireless.security.aopsdk.replace.android.graphics;

import com.alibaba.wireless.security.aopsdk.AopBridge;

public class Rect {
    public static int width(android.graphics.Rect rect) {
        return AopBridge.call("android.graphics.Rect.width", rect, new Object[0], rect::width);
    }

    public static int height(android.graphics.Rect rect) {
        return AopBridge.call("android.graphics.Rect.height", rect, new Object[0], rect::height);
    }
}
