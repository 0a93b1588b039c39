package com.alipay.InnerScanApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A scan-to-pay request opens the transparent scan page with the session its result is bound to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanApiTest {

    @Test
    public void scanOpensTheTransparentPage() {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> failures = new ArrayList<>();
        ScanApi.alipayScan(app, new ScanApi.ScanCallBack() {
            public void onScanResult(ScanResult r) {}
            public void onScanProcess(int type, String msg) {}
            public void onScanFailed(int code, String msg) { failures.add(code); }
            public void onScanCancel() {}
        });
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GlassesTransparentActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getStringExtra("session").isEmpty());
        assertEquals(0, failures.size());
    }
}
