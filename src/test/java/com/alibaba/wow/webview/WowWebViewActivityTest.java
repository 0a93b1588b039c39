package com.alibaba.wow.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.wow.router.ORouter;
import com.alibaba.wow.router.RouterServiceInitializer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A page forced onto the system WebView (/wow/web_view) loads only from a trusted host, with scripts off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WowWebViewActivityTest {
    private static final List<ActivityController<?>> pages = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<?> c : pages) c.pause().stop().destroy(); // WowApp counts started pages
        pages.clear();
    }

    private static ViewGroup open(String url) {
        Application app = RuntimeEnvironment.getApplication();
        RouterServiceInitializer.init(app);
        ORouter.with(app).navigate(url);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<WowWebViewActivity> c = Robolectric.buildActivity(WowWebViewActivity.class, started).setup();
        pages.add(c);
        return c.get().getSupportFragmentManager().findFragmentById(R.id.container).requireView().findViewById(R.id.container);
    }

    @Test
    public void trustedPageLoadsOthersStayEmpty() {
        ViewGroup box = open("https://assistant.example/help?forceNativeWebkit=true");
        WebView web = (WebView) box.getChildAt(0);
        assertEquals("https://assistant.example/help", shadowOf(web).getLastLoadedUrl());
        assertFalse(web.getSettings().getJavaScriptEnabled());
        assertEquals(0, open("https://other.example/help?forceNativeWebkit=true").getChildCount());
    }
}
