package com.bririlin.clouddrive.open.jni;

import com.bririlin.clouddrive.open.model.QKOPClientInfo;
import com.efs.qkop_platform_tracing.Span;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the cloud drive SDK's native core ("qk_openplatform"), which is not here: Robolectric gives its native
 * methods empty bodies (settings are dropped, no token, no user), and the SDK's set-up answers "not available".
 */
@Implements(QKClouDriveOpenJNI.class)
public class ShadowQKClouDriveOpenJNI {

    public static final int NOT_AVAILABLE = -1;

    @Implementation
    protected static void nativeInitializeSDK(QKOPClientInfo clientInfo, long timestamp,
            QKClouDriveOpenJNI.InitializeCallback callback, Span parentSpan) {
        callback.onInitializeFinish(NOT_AVAILABLE, "cloud drive core not available");
    }
}
