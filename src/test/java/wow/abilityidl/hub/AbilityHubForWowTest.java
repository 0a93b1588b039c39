/*
 * Tests that a Mega ability call, made through MegaServiceImpl, reports the expected error message
 * in three cases: a listed app-owned ability whose connection is down, an API the ability does not
 * list, and an ability whose class the app lacks. call() turns the asynchronous callback into a
 * return value.
 */
package wow.abilityidl.hub;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.oneservice.impl.mega.MegaServiceImpl;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceResponse;
import com.alibaba.wow.webview.mega.ability.InitAbilityKit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The app's ability table: a Mega call reaches only a listed API of an ability whose class the app has. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbilityHubForWowTest {

    private static String call(String ability, String api) throws Exception {
        final WowServiceResponse[] got = new WowServiceResponse[1];
        new MegaServiceImpl().callMegaAbility(ability, api, new JSONObject(), r -> got[0] = r);
        // Polls up to 40 times, idling the main looper and sleeping 30 ms each time, so the
        // response has about 1.2 s to arrive. If it never comes, got[0] stays null and the next
        // line throws.
        for (int i = 0; i < 40 && got[0] == null; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(30); }
        // Only the errorMsg string inside the result's data object is compared.
        return got[0].getResult().getJSONObject("data").getString("errorMsg");
    }

    @Test
    public void unlistedApisAndAbsentAbilitiesAreNotFound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        // Abilities are registered after WowApp.init and before any call, so each lookup sees the
        // table.
        InitAbilityKit.initAbility(app, null);
        assertEquals("accs is not connected", call("accs", "connection")); // listed, app-owned
        assertEquals("api not found: noSuchApi", call("navigator", "noSuchApi"));
        assertEquals("ability not found: APM", call("APM", "addPageStage")); // listed, class not in the app
    }
}
