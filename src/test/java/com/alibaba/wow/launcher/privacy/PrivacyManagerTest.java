package com.alibaba.wow.launcher.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.wow.launcher.task.pre.StorageTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The privacy gate: storage set up by the first launch task, then the user's agreement kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // LauncherApplication is still in pending.txt
public class PrivacyManagerTest {

    @Test
    public void agreementIsKeptOnceGiven() {
        Application app = RuntimeEnvironment.getApplication();
        new StorageTask().start(app);
        assertFalse(PrivacyManager.hasAgreedPrivacy());
        PrivacyManager.markPrivacyAgreed();
        assertTrue(PrivacyManager.hasAgreedPrivacy());
    }
}
