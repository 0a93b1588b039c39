package com.tencent.qqmusic.openapisdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.tencent.qqmusic.openapisdk.business_common.Global;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The music SDK's entry: it starts only in its own process and serves no API before it has started. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenApiSDKTest {

    @After
    public void reset() {
        Global.INSTANCE.setSdkInitProcessName("");
    }

    @Test
    public void apisNeedTheSdkStartedInItsProcess() {
        Application app = RuntimeEnvironment.getApplication();
        Global.INSTANCE.setSdkInitProcessName(":player"); // this is not that process
        assertEquals(1, OpenApiSDK.init(app, "id", "key", "device1", false));
        assertFalse(OpenApiSDK.INSTANCE.isInitialized());
        try {
            OpenApiSDK.getLoginApi();
            fail("login api served before start");
        } catch (Exception expected) {
            assertTrue(expected instanceof SDKException);
            assertEquals("SDK已销毁或未初始化", expected.getMessage());
        }
    }
}
