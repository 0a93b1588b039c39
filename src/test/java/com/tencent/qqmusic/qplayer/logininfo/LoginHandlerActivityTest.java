/*
 * Drives LoginHandlerActivity through Robolectric in three ways. It opens the page with a pending
 * URL, which is loaded once into the WebView. It sends intents whose data is taken as a sign-in
 * answer. It resolves a browsable return link through the package manager. OpenApiSDK's private
 * initialized flag is flipped by reflection to choose the initialised or uninitialised path. The
 * flag, the reporting switch and the pending URL are shared across tests, so reset puts all three
 * back.
 */
package com.tencent.qqmusic.qplayer.logininfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.wow.audioplay.AudioPlayEnv;
import com.tencent.qqmusic.openapisdk.business_common.Global;
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK;
import com.tencent.qqmusic.qplayer.R;
import com.tencent.qqmusic.qplayer.logininfo.miniprogram.qqmusic.LoginHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** QQ Music sign-in by web page: the page the SDK opens with the login URL it fetched. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginHandlerActivityTest {

    @After
    public void reset() throws Exception {
        // If initialized were left true, later tests would take the initialised path without
        // asking for it.
        sdkUp(false);
        Global.INSTANCE.setReportingEnabled(false);
        LoginHandlerActivity.Companion.setPendingUrl("");
    }

    /** Marks the SDK initialised (or not), as OpenApiSDK.init and destroy leave it. */
    private static void sdkUp(boolean up) throws Exception {
        // initialized is static, hence setBoolean with a null target.
        Field initialized = OpenApiSDK.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, up);
    }

    private static ActivityController<LoginHandlerActivity> open(String data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginHandlerActivity.class);
        // With null data the intent carries no URI, so the page works from the pending URL alone.
        if (data != null) intent.setData(Uri.parse(data));
        // setup takes the activity through create, start and resume, so the page has been loaded
        // by the time get returns.
        return Robolectric.buildActivity(LoginHandlerActivity.class, intent).setup();
    }

    @Test
    public void loginPageIsShownAndQqLinksOpenQq() throws Exception {
        sdkUp(true);
        LoginHandlerActivity.Companion.setPendingUrl("https://login.example/qq?appid=1");
        LoginHandlerActivity page = open(null).get();
        WebView web = page.findViewById(R.id.web);
        assertEquals("https://login.example/qq?appid=1", shadowOf(web).getLastLoadedUrl());
        assertEquals("", LoginHandlerActivity.Companion.getPendingUrl()); // used once

        // The WebViewClient returns true for the wtloginmqq scheme and handles the link itself by
        // starting an ACTION_VIEW intent with the same data. It returns false for an https link,
        // which leaves that link to the WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "wtloginmqq://ptlogin/qlogin?p=1"));
        Intent qq = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertEquals("wtloginmqq://ptlogin/qlogin?p=1", qq.getDataString());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://login.example/next"));
    }

    @Test
    public void withoutQqOrSdkThePageGivesUp() throws Exception {
        sdkUp(true);
        LoginHandlerActivity.Companion.setPendingUrl("https://login.example/qq");
        LoginHandlerActivity page = open(null).get();
        // checkActivities(true) makes Robolectric fail startActivity when nothing resolves the
        // intent. The wtloginmqq link therefore finds no handler and the page shows a toast. The
        // check is switched off again right after.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // QQ is not installed
        WebView web = page.findViewById(R.id.web);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "wtloginmqq://ptlogin/qlogin");
        assertEquals("请先安装QQ客户端", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // the SDK is not up: the answer from QQ is kept for a later report and the page closes
        sdkUp(false);
        // With the SDK not up, the incoming data URI is stored under KEY_SDK_NOT_INIT in the
        // qqmusicplayer preferences.
        ActivityController<LoginHandlerActivity> back = open("qqmusic://login?code=abc");
        assertEquals("qqmusic://login?code=abc", back.get().getSharedPreferences("qqmusicplayer", Context.MODE_PRIVATE)
                .getString("KEY_SDK_NOT_INIT", null));
        // The page is not finishing at once but is after 3000 ms of main-looper time, so the close
        // is posted with a delay of at most that.
        assertFalse(back.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(back.get().isFinishing());
    }

    @Test
    public void webSignInReturnLinkOpensThePageWhichCarriesTheSignInOn() throws Exception {
        // The Application that AudioPlayEnv.start returns is the one whose package manager must
        // resolve the return link.
        Application app = AudioPlayEnv.start(); // the music SDK started as the app starts it
        Global.INSTANCE.setReportingEnabled(false); // the host switched the SDK's reports off: sign-in still goes on
        // the web sign-in sends the browser back to the return address with its answer
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("com.alibaba.wow.opisdk://login/mqq?p="
                + Uri.encode("{\"ret\":0,\"encryptString\":\"code1\"}"))).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo found = app.getPackageManager().resolveActivity(back, 0);
        // Resolution must land on LoginHandlerActivity, and the activity must be exported, for an
        // outside browser to deliver the link.
        assertEquals(LoginHandlerActivity.class.getName(), found.activityInfo.name);
        assertTrue(found.activityInfo.exported);
        String[] answer = new String[1];
        // The one-element array lets the lambda write its answer. The lambda returns null for its
        // Kotlin Unit result.
        LoginHelper.INSTANCE.setLoginCallback((ok, msg) -> {
            answer[0] = ok + " " + msg;
            return null;
        }, null);
        back.setClassName(app, found.activityInfo.name);
        ActivityController<LoginHandlerActivity> page = Robolectric.buildActivity(LoginHandlerActivity.class, back).setup();
        // The page finishes as soon as it has handed the code on, before the token request
        // answers.
        assertTrue(page.get().isFinishing());
        // the code goes to the music server for a token; none answers here
        for (int i = 0; i < 300 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        page.destroy();
        AudioPlayEnv.stop();
        // With no server reachable for the token exchange, the callback reports false with the
        // GetTokenFailed message.
        assertEquals("false " + LoginError.GetTokenFailed.getMsg(), answer[0]);
    }
}
