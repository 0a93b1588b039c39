package com.alipay.glass.ui.impl.rokid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.alipay.android.glasspay.R;
import com.alipay.glass.ui.impl.rokid.topup.RokidTopupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The Rokid glasses UI opens its top-up page, which shows the loading state it was asked for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RokidGlassUITest {

    @Test
    public void topUpLoadingOpensTheTopUpPage() {
        Application app = RuntimeEnvironment.getApplication();
        RokidGlassUI ui = new RokidGlassUI();
        ui.attachAppContext(app);
        ui.showTopUpLoading();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RokidTopupActivity.class.getName(), started.getComponent().getClassName());
        RokidTopupActivity page = Robolectric.buildActivity(RokidTopupActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        View loading = page.findViewById(R.id.cl_loading_root);
        assertNotNull(loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
    }
}
