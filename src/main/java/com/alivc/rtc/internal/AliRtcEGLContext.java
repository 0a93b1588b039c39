/*
 * Builds an android.opengl.EGLContext Java wrapper around a native EGL context handle passed as a
 * long, for native code to call through CalledByNative. Below API level 30 it lists EGLContext's
 * declared constructors by reflection and makes them accessible, falling back to the superclass's
 * constructors when EGLContext declares none. It then builds the wrapper either through
 * ReflectUtil2 or through a long-argument constructor looked up directly. Every failure is only
 * logged, so callers must handle a null result.
 */
package com.alivc.rtc.internal;

import android.opengl.EGLContext;
import android.os.Build;

import com.alivc.rtc.util.LogUtil2;
import com.aliyun.aio.keep.CalledByNative;

import java.lang.reflect.Constructor;

@CalledByNative
public class AliRtcEGLContext {
    static final String TAG = "AliRtcEGLContext";
    private static final int ACCESSIBLE_SDK_VERSION = 30;

    public static EGLContext createEGLContext(long context) {
        EGLContext eglContext = null;
        // From API level 30 upward no attempt is made and null is returned.
        if (Build.VERSION.SDK_INT < ACCESSIBLE_SDK_VERSION) {
            // Create an EGLContext object from a native context
            boolean useSuperclass = false;
            Class context_cassz = null;
            try {
                context_cassz = Class.forName("android.opengl.EGLContext");

                LogUtil2.logInfo(TAG, "context_cassz :" + context_cassz.toString() + " c:" + context_cassz.hashCode());

                Constructor[] funcList = context_cassz.getDeclaredConstructors();
                LogUtil2.logInfo(TAG, "create func count:" + funcList.length);
                // useSuperclass is set only when EGLContext itself declares zero constructors; if
                // an exception happens earlier, it stays false and the ReflectUtil2 path is used.
                if (funcList.length == 0) {
                    Class super_class = context_cassz.getSuperclass();
                    funcList = super_class.getDeclaredConstructors();

                    LogUtil2.logInfo(TAG, "supert create func count:" + funcList.length + " feilds:" + super_class.getDeclaredFields().length);
                    useSuperclass = true;
                }

                for (final Constructor c : funcList) {
                    c.setAccessible(true);

                    LogUtil2.logInfo(TAG, "create func:" + c.toString());
                }
            } catch (Exception e) {
                LogUtil2.logInfo(TAG, "get all create  func ex:" + e.getMessage());
            }
            // Any failure here is caught and logged, so eglContext stays null.
            try {
                if (!useSuperclass) {
                    eglContext = (EGLContext) ReflectUtil2.on(EGLContext.class)
                            .create(new Object[]{Long.valueOf(context)})
                            .get();
                }
                else
                {
                    Constructor<EGLContext> lcons = context_cassz.getDeclaredConstructor(new Class[]{long.class});

                    lcons.setAccessible(true);

                    eglContext = lcons.newInstance(context);
                }
            } catch (Exception e) {
                LogUtil2.logInfo(TAG, "EGLContext create use LONG ex:" + e.getMessage());
            }
        }

        return eglContext;
    }
}
