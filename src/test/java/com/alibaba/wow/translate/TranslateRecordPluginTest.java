/*
 * Drives the OneService/TranslateRecord methods and collects every callback answer into a
 * thread-safe list. The call helper returns once at least one answer has arrived. The find helper
 * keeps scanning that live list, because the recorder's thread may add later events after the
 * helper has returned. Each answer is a JSON object keyed by onReturn, onAdd or onEvent. Setup and
 * teardown both reset the recorder so that no recording carries over between tests.
 */
package com.alibaba.wow.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.oneservice.core.OneServiceCore;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.taobao.aranger.ARanger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Phone-mic recording for the translate page (OneService/TranslateRecord): replies and later events on one callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TranslateRecordPluginTest {

    /**
     * The same application is used for the launch tasks and the microphone permission shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
        TranslateAudioRecord.destroy(); // the recorder keeps the first application's folder
    }

    /**
     * Stops any recorder a test left running, so its thread and file do not leak into the next
     * test.
     */
    @After
    public void release() {
        TranslateAudioRecord.destroy();
    }

    /** Every success the plugin reports on the call's callback. */
    private static List<JSONObject> call(String method) throws Exception {
        // Copy-on-write lets the test iterate while the recorder's thread appends events
        // concurrently.
        List<JSONObject> got = new CopyOnWriteArrayList<>();
        OneServiceCore.getInstance().callMethod(method, "OneService", null, new OneServiceCallback() {
            // The no-data success and the three-argument failure both add an empty object, so they
            // count toward the list size; the four-argument failure adds nothing.
            public void success() { got.add(new JSONObject()); }
            public void success(JSONObject data) { got.add(data); }
            public void failed(String error, String key, String msg) { got.add(new JSONObject()); }
            public void failed(String error, String key, String msg, JSONObject data) { }
        });
        // Waits up to 60 rounds of 50 ms, about 3 s, for a first answer, idling the main looper
        // each round; the list returned may still grow afterwards.
        for (int i = 0; i < 60 && got.isEmpty(); i++, Thread.sleep(50)) ShadowLooper.idleMainLooper();
        return got;
    }

    /** The answer under key, in whatever order the recorder's thread and the call's return report. */
    private static JSONObject find(List<JSONObject> got, String key, String eventName) throws Exception {
        // Rescans the whole list each round for up to about 3 s, so events that arrive after the
        // call has returned can still be found.
        for (int n = 0; n < 60; n++, Thread.sleep(50)) {
            for (JSONObject o : got) {
                // A null eventName matches any entry under key; otherwise the nested object's
                // eventName must equal it.
                if (o.has(key) && (eventName == null || eventName.equals(o.getJSONObject(key).optString("eventName")))) {
                    return o.getJSONObject(key);
                }
            }
        }
        // The message lists every answer received, so a missing event can be told apart from one
        // under a different name.
        throw new AssertionError(key + " " + eventName + " not in " + got);
    }

    @Test
    public void recordStartsThenCancelDeletesIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A single start call is expected to produce an onReturn with the file path, an onAdd with
        // a listener id starting with "listener_id#TranslateRecord", and an onRecordStart event.
        List<JSONObject> rec = call("startTranslateRecord");
        JSONObject ret = find(rec, "onReturn", null);
        assertTrue(ret.getBoolean("success"));
        File file = new File(ret.getString("fileName"));
        assertTrue(find(rec, "onAdd", null).getString("listenerId").startsWith("listener_id#TranslateRecord"));
        find(rec, "onEvent", "onRecordStart");
        assertTrue(file.exists());
        // Cancel must answer exactly once by the time the helper returns, and it should delete the
        // file that start created.
        assertEquals(1, call("cancelTranslateRecord").size());
        find(rec, "onEvent", "onRecordCancel");
        assertFalse(file.exists());
        // After a cancel there is no recording left, so the stop answer carries no fileName.
        assertFalse(call("stopTranslateRecord").get(0).has("fileName")); // nothing left to stop
    }

    @Test
    public void recordWithoutMicPermissionFails() throws Exception {
        // Without the microphone grant, the plugin is expected to send an onRecordError event and
        // an unsuccessful onReturn, and those two answers only.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        List<JSONObject> rec = call("startTranslateRecord");
        find(rec, "onEvent", "onRecordError");
        assertFalse(find(rec, "onReturn", null).getBoolean("success"));
        assertEquals(2, rec.size());
    }
}
