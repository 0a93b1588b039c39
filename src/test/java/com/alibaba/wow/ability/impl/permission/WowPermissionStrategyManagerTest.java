/*
 * Calls the grouped permission check directly, without the Mega service. Once READ_MEDIA_IMAGES is
 * granted on the shadow application, the read-images key maps to AUTHORIZED in the result.
 */
package com.alibaba.wow.ability.impl.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The permission ability's check of grouped keys, on an Android 13 or newer device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WowPermissionStrategyManagerTest {

    @Test
    public void photosTheUserAllowedAreReportedAuthorized() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The key comes from the Kotlin companion of PermissionKey, so the test uses the library's
        // own key string rather than a literal.
        String key = WowGroupedPermissionManifest.PermissionKey.Companion.getReadImages();
        WowGroupedPermissionResult result = WowPermissionStrategyManager.INSTANCE.checkBizPermissions(app, new String[]{key});
        assertEquals("AUTHORIZED", result.getGrantResults().get(key));
    }
}
