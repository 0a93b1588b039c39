/*
 * Checks how the router treats a url before it opens a page. Every test navigates from a freshly
 * set-up activity and reads the next intent that activity starts. Web urls go to
 * WowThemisActivity, or to WowWebViewActivity when forceNativeWebkit is set. Flutter urls open an
 * opaque or translucent Flutter page, and unknown routes fall back to a system ACTION_VIEW. The
 * page domain is also rewritten to match the wow.env manifest value read by WowApp.init. Service
 * lookup is checked separately.
 */
package com.alibaba.wow.router.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.commonservice.AccountService;
import com.alibaba.wow.flutter.FlutterBaseActivity;
import com.alibaba.wow.flutter.FlutterTranslucentActivity;
import com.alibaba.wow.login.UserAccount;
import com.alibaba.wow.router.ORouter;
import com.alibaba.wow.router.OService;
import com.alibaba.wow.router.RouterServiceInitializer;
import com.alibaba.wow.webview.WowThemisActivity;
import com.alibaba.wow.webview.WowWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** URL pretreatment, degrade and service lookup, with the router started as RouterTask does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // LauncherApplication is still in pending.txt
public class DefaultPretreatmentServiceTest {

    private Activity activity;
    private ActivityController<Activity> page;

    /**
     * The router is started again for every test, then a plain activity is set up to navigate
     * from.
     */
    @Before
    public void startRouter() {
        RouterServiceInitializer.init(RuntimeEnvironment.getApplication());
        page = Robolectric.buildActivity(Activity.class).setup();
        activity = page.get();
    }

    @After
    public void close() {
        page.pause().stop().destroy(); // WowApp counts started pages
    }

    /**
     * Navigation runs through the looper, so it is idled before the started intent is read.
     */
    private Intent open(String url) {
        ORouter.with(activity).navigate(url);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void httpOpensThemisWithFullUrlOrWebViewWhenForced() {
        // The Themis page gets the full url, query included.
        Intent themis = open("https://a.example/p?x=1");
        assertEquals(WowThemisActivity.class.getName(), themis.getComponent().getClassName());
        assertEquals("https://a.example/p?x=1", themis.getStringExtra("url"));
        // Adding forceNativeWebkit=true switches to the WebView page, and the flag stays in the
        // url it receives.
        Intent web = open("https://a.example/p?x=1&forceNativeWebkit=true");
        assertEquals(WowWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://a.example/p?x=1&forceNativeWebkit=true", web.getStringExtra("url"));
    }

    @Test
    public void flutterUrlOpensOpaqueOrTranslucentFlutterPage() {
        // The query is stripped from the Flutter url extra, and the background defaults to
        // "opaque".
        Intent opaque = open("wowai://flutter/mine?a=b");
        assertEquals(FlutterBaseActivity.class.getName(), opaque.getComponent().getClassName());
        assertEquals("wowai://flutter/mine", opaque.getStringExtra("url"));
        assertEquals("opaque", opaque.getStringExtra("background_mode"));
        // opaque=false selects the translucent activity and the "transparent" background mode.
        Intent clear = open("wowai://flutter/mine?opaque=false");
        assertEquals(FlutterTranslucentActivity.class.getName(), clear.getComponent().getClassName());
        assertEquals("transparent", clear.getStringExtra("background_mode"));
    }

    @Test
    public void unknownRouteDegradesToSystemViewIntent() {
        // A route that no table knows is not dropped: it becomes a plain ACTION_VIEW carrying the
        // original url as data.
        Intent lost = open("wowai://no_such_page");
        assertEquals(Intent.ACTION_VIEW, lost.getAction());
        assertEquals("wowai://no_such_page", lost.getDataString());
    }

    /** Sets the manifest's wow.env (null: none) as the app reads it at start. */
    private void env(String mode) {
        Application app = RuntimeEnvironment.getApplication();
        // The mutable package info is edited, so that the manifest metadata WowApp reads sees the
        // new value.
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // The app may have no metadata bundle at all, so one is created before the value is
        // written.
        if (info.metaData == null) info.metaData = new Bundle();
        info.metaData.putString("wow.env", mode);
        // The environment is read during init, so init runs again after each change.
        WowApp.init(app, new DefaultAppInfo(app));
    }

    @Test
    public void pageDomainFollowsTheAppEnvironment() {
        // PREPARE rewrites the production host to the pre host and keeps the query. With no value,
        // the pre host goes back to production. WAIC also maps pre to production but appends
        // force_csr=true.
        String pre = "https://pre-pages.h5.example/a", prod = "https://pages.h5.example/a";
        try {
            env("PREPARE");
            assertEquals(pre + "?b=1", open(prod + "?b=1").getStringExtra("url"));
            env(null); // ONLINE
            assertEquals(prod, open(pre).getStringExtra("url"));
            env("WAIC");
            assertEquals(prod + "?force_csr=true", open(pre).getStringExtra("url"));
        } finally {
            // Restored even if an assertion fails, since the metadata edit and WowApp state would
            // otherwise carry over to later tests.
            env(null);
        }
    }

    @Test
    public void accountServiceIsUserAccount() {
        // Lookup by interface returns the implementation the router registered.
        assertTrue(OService.getService(AccountService.class) instanceof UserAccount);
    }
}
