/*
 * Checks that AppUtils.isAppInForeground reports true for the running Robolectric application.
 */
package com.alibaba.ailabs.gma.utils;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app tells whether it is the one on screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUtilsTest {

    @Test
    public void visibleAppIsInForeground() {
        // The application itself is passed as the context the check inspects.
        assertTrue(AppUtils.isAppInForeground(RuntimeEnvironment.getApplication()));
    }
}
