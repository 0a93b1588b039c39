/*
 * Checks two things an app relies on: updateMsg on a shared status constant gives back a status
 * with the new message while the constant keeps its own text, and VocalAccompanyImpl calls
 * registered status listeners until they are unregistered. The listener test needs a login module
 * in Global, so it registers one built from logged-out proxies, and the @After method removes it
 * again.
 */
package com.tencent.qqmusic.openapisdk.core.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.openapisdk.business_common.Global;
import com.tencent.qqmusic.openapisdk.business_common.login.LoginModuleApi;
import com.tencent.qqmusic.openapisdk.business_common.login.LoginApiInner;
import com.tencent.qqmusic.openapisdk.core.login.LoginApi;
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.MusicTherapyStatus;
import com.tencent.qqmusic.qplayer.core.impl.VocalAccompanyImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Vocal accompaniment as an app sees it: the statuses it gets back and the listeners it registers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VocalAccompanyTest {

    /** A login part with no user: every question answers false or nothing. */
    private static <T> T loggedOut(Class<T> type) {
        // Uses a JDK dynamic proxy. Methods returning primitive boolean get false, since a null
        // there would fail when the proxy unboxes it. Every other method gets null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
    }

    @Test
    public void aMessageGivenToAStatusStaysWithThatStatus() {
        // updateMsg is called on the shared success constant. The checks below show that the
        // result holds the new text while a later getSuccess still gives the original, so the
        // change does not reach the shared instance.
        VocalAccompanyErrorStatus mine = VocalAccompanyErrorStatus.Companion.getSuccess().updateMsg("trial granted");
        assertEquals("trial granted", mine.getMsg());
        assertTrue(mine.isSuccess());
        VocalAccompanyErrorStatus next = VocalAccompanyErrorStatus.Companion.getSuccess();
        assertEquals("操作成功", next.getMsg()); // the next caller still gets the shared text
        assertTrue(next.isSuccess());
        // The returned status is dropped, and only the constant's message is checked afterwards.
        MusicTherapyStatus.Companion.getNO_PERMISSION().updateMsg("需要会员权限"); // the therapy statuses alike
        assertEquals("没有权限播放疗愈", MusicTherapyStatus.Companion.getNO_PERMISSION().getMsg());
    }

    @Test
    public void aRegisteredListenerHearsStatusChanges() {
        UtilContext.init(RuntimeEnvironment.getApplication());
        // Both login interfaces are logged-out proxies, so a login check answers false.
        Global.registerLoginModuleApi(new LoginModuleApi(loggedOut(LoginApi.class), loggedOut(LoginApiInner.class)));
        VocalAccompanyImpl api = new VocalAccompanyImpl();
        List<Integer> heard = new ArrayList<>();
        OnVocalAccompanyStatusChangeListener listener = (scale, enable) -> heard.add(scale);
        api.registerStatusChangeListener(listener);
        // The listener keeps only the scale, so heard becomes [80].
        api.onStatusChanged(80, false);
        assertEquals(List.of(80), heard);
        api.unregisterStatusChangeListener(listener);
        // After unregistering, this change to 40 must not reach the listener, so heard stays [80].
        api.onStatusChanged(40, false);
        assertEquals(List.of(80), heard);
        api.destroy();
    }

    @After
    public void forgetLogin() throws Exception { // later tests find no login part, as before
        // apiImplMap is a private static field, so it is reached by reflection and get(null).
        // Removing the LoginModuleApi key undoes registerLoginModuleApi.
        Field map = Global.class.getDeclaredField("apiImplMap");
        map.setAccessible(true);
        ((Map<?, ?>) map.get(null)).remove(LoginModuleApi.class);
    }
}
