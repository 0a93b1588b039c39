package com.alibaba.wow.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.base.SecurityTask;
import com.alibaba.wow.launcher.task.domain.NavigateTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.navigate.NavigateManager;
import com.alibaba.wow.router.RouterServiceInitializer;
import com.taobao.aranger.ARanger;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** SecurityTask at launch, then the appKey that Orange, APM and crash reporting read: the cached key answers first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecuritySDKTest {

    private static MMKV cache() {
        MMKV.initialize(WowApp.getApplication());
        return MMKV.mmkvWithID("wow_security_cache", MMKV.SINGLE_PROCESS_MODE, "YOUR_CRYPT_KEY");
    }

    @After
    public void clearCache() { cache().removeValueForKey("cached_app_key"); }

    @Test
    public void appKeyIsTheCachedOneUntilSecurityGuardHasOne() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        RouterServiceInitializer.init(app);
        new SecurityTask().start(app);
        assertNull(SecuritySDK.getAppKey()); // no security image, nothing cached
        cache().encode("cached_app_key", "");
        assertNull(SecuritySDK.getAppKey()); // an empty cache counts as none
        cache().encode("cached_app_key", "24680");
        assertEquals("24680", SecuritySDK.getAppKey());
    }

    /** The AMap key at navigation start: the store holds none and can't decrypt the tree's encrypted key, so it is empty, not garbage. */
    @Test
    public void amapKeyLookupFailsCleanly() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        RouterServiceInitializer.init(app);
        new SecurityTask().start(app);
        new NavigateTask().start(app);
        assertEquals("", NavigateManager.Companion.getAmapApikey());
    }
}
