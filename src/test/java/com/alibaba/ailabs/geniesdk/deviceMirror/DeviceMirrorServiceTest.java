package com.alibaba.ailabs.geniesdk.deviceMirror;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.geniesdk.ShadowAiLabsCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/** Other apps read the device mirror through this server: from the saved snapshot, then from the engine once it is up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = DeviceMirrorServiceTest.ShadowMirrorCore.class)
public class DeviceMirrorServiceTest {

    /** An engine that holds volume 5 and turns every set down. */
    @Implements(AiLabsCore.class)
    public static class ShadowMirrorCore extends ShadowAiLabsCore {
        @Implementation
        protected String getMirrorValue(String key) {
            return "5";
        }
    }

    private static Bundle call(DeviceMirrorService server, int method, String key, String value) {
        Bundle data = new Bundle();
        data.putString("k", key);
        data.putString("v", value);
        return server.onCommu(method, data);
    }

    @Test
    public void refusedSetKeepsReadingTheEngine() {
        Application app = RuntimeEnvironment.getApplication();
        // fresh engine and server, so that this test's engine answers
        ReflectionHelpers.setStaticField(AiLabsCore.class, "gInstance", null);
        ReflectionHelpers.setStaticField(DeviceMirrorService.class, "sDeviceMirrorImpl", null);
        app.getSharedPreferences("runtime_device_mirror", Context.MODE_PRIVATE).edit()
                .putString("data", "{\"vol\":{\"value\":\"3\"}}").commit();
        AiLabsCore.getInstance(app);
        DeviceMirrorService server = DeviceMirrorService.getInstance(app);
        server.onDataUpdate("vol"); // the engine has its mirror data
        assertEquals(false, call(server, 1, "vol", "9").getBoolean("r"));
        assertEquals("5", call(server, 2, "vol", null).getString("v"));
    }
}
