// Stand-in for the security SDK's AOP proxy of android.graphics.Point: hands on to the framework.
package com.alibaba.wireless.security.aopsdk.replace.android.graphics;

public class Point {
    public static int getx(android.graphics.Point point) { return point.x; }
    public static int gety(android.graphics.Point point) { return point.y; }
}
