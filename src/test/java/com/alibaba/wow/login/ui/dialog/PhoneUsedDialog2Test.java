/*
 * Shows a PhoneUsedDialog2 on a plain AppCompat page and recreates the page the way a rotation
 * would. It then checks that the fragment manager still holds a PhoneUsedDialog2 under the same
 * tag. The dialog gets a callback that returns Unit, the form a Kotlin function type expects.
 */
package com.alibaba.wow.login.ui.dialog;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The "number in use" sheet with one button outlives a rotation of its page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneUsedDialog2Test {

    @Test
    public void sheetIsRecreatedWithItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // AppCompatActivity needs an AppCompat theme, so the theme is set before setup creates the
        // page.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity screen = controller.setup().get();
        new PhoneUsedDialog2(() -> kotlin.Unit.INSTANCE).show(screen.getSupportFragmentManager(), "phoneUsed2");
        ShadowLooper.idleMainLooper();
        // recreate saves and restores the fragment state, so the dialog comes back as a new
        // instance, found again by its tag.
        screen = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("phoneUsed2") instanceof PhoneUsedDialog2);
        controller.pause().stop().destroy(); // WowApp counts started pages
    }
}
