package com.alibaba.wow.audioplay.plugin;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;

import com.alibaba.wow.audioplay.AudioPlayEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The music player page (Flutter) through AudioPlayGroup/AudioPlay, with no glasses connected. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioPlayPluginTest {

    @Before
    public void start() throws Exception {
        AudioPlayEnv.start();
    }

    @After
    public void stop() throws Exception {
        AudioPlayEnv.stop();
    }

    private static String audio(String method, Object... args) throws Exception {
        return call("AudioPlayGroup", method, Arrays.asList(args));
    }

    @Test
    public void pageReadsStateAndIsToldToConnectGlasses() throws Exception {
        assertEquals("{\"canStart\":false,\"toast\":\"Connect your glasses to continue\"}", audio("checkAudioPlayStatus", 2));
        assertEquals("{\"playState\":0,\"name\":\"Not playing\"}", audio("getPlayState", 2));
        assertEquals("null", audio("pause", 2)); // pausing needs no glasses
    }

    @Test
    public void refusedRequests() throws Exception {
        assertEquals("-1", audio("next", 2)); // playing needs connected glasses
        assertEquals("-1", audio("setPlayMode", 1, 2, false));
        assertEquals("-1", audio("unbindAudioPlatform", 2)); // only QQ Music can be unbound
        assertEquals("-1", audio("saveMainLibrary", 0)); // no such library
    }

    @Test
    public void qqMusicBindingReadsTheSdkSignIn() throws Exception {
        android.content.pm.PackageInfo qq = new android.content.pm.PackageInfo();
        qq.packageName = "com.tencent.mobileqq"; // QQ is on the phone; QQ Music is not, and nobody signed in
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        assertEquals("-2", audio("bindAudioPlatform", 1)); // not bound: QQ Music is to be installed
    }

    @Test
    public void qqMusicConnectWaitsForTheUsersAnswer() throws Exception {
        PackageInfo qqMusic = new PackageInfo();
        qqMusic.packageName = "com.tencent.qqmusic"; // installed, and the app not yet bound to it
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qqMusic);
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        assertNull(audio("checkAndConnectIPC", 1)); // no answer until the user taps Bind or Cancel
        Dialog bindDialog = ShadowDialog.getLatestDialog();
        assertTrue(bindDialog.isShowing());
        bindDialog.dismiss();
        page.pause().stop().destroy();
    }
}
