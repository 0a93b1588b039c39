/*
 * Calls TranslateGroup methods through OneService after a fresh launch sequence and checks their
 * JSON answers. The recording tests toggle the RECORD_AUDIO grant and read success, granted and
 * filePath. The scan test follows the whole path: the call starts TranslateQrScanActivity, a
 * decode result is fed to it, and the callback then receives the scanned text. The last two tests
 * drive the scan activity directly, once through its dialog helper and once through its decode
 * handler.
 */
package com.alibaba.wow.translate;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.translate.scan.TranslateQrScanActivity;
import com.alibaba.wow.translate.scan.dialog.DialogConfiguration;
import com.alibaba.wow.translate.scan.decode.DecodeHandler;
import com.taobao.aranger.ARanger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;

/** The translate H5 page's native calls (TranslateGroup): phone-mic recording and the QR scan page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TranslateGroupPluginTest {

    /**
     * A single application instance is used by every setup step and permission shadow in a test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        // Launch tasks run in this order before any plugin call, because OneServiceTask registers
        // TranslateGroup only once storage, IPC and routing are up.
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
        TranslateAudioRecord.destroy(); // the recorder keeps the first application's folder
    }

    @Test
    public void recordStartsAndStopsWithAFile() throws Exception {
        // The grant is made through the application shadow, which the plugin's permission check
        // reads.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        JSONObject started = new JSONObject(call("TranslateGroup", "startRecord", null));
        assertTrue(started.toString(), started.getBoolean("success"));
        Thread.sleep(300); // let the recorder write some audio
        JSONObject stopped = new JSONObject(call("TranslateGroup", "stopRecord",
                Collections.singletonList(new JSONObject().put("type", "stop"))));
        assertTrue(stopped.getBoolean("success"));
        // A non-empty file shows that audio was actually written to disk, not just that a path was
        // returned.
        assertTrue(new File(stopped.getString("filePath")).length() > 0);
    }

    @Test
    public void recordWithoutMicPermissionIsRefused() throws Exception {
        // When denied, the answer is expected to report both success false and granted false.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        JSONObject r = new JSONObject(call("TranslateGroup", "startRecord", null));
        assertFalse(r.getBoolean("success"));
        assertFalse(r.getBoolean("granted"));
    }

    @Test
    public void deleteRecordFileRemovesIt() throws Exception {
        // A real temporary file is created so the check that it is gone afterwards proves
        // deleteRecordFile removed it.
        File f = File.createTempFile("rec", ".pcm");
        JSONObject r = new JSONObject(call("TranslateGroup", "deleteRecordFile",
                Collections.singletonList(new JSONObject().put("filePath", f.getPath()))));
        assertTrue(r.getBoolean("success"));
        assertFalse(f.exists());
    }

    @Test
    public void cameraScanOpensTheScanPage() throws Exception {
        // Called with no started activity, openCameraScan has nothing to launch from and is
        // expected to fail at once.
        JSONObject none = new JSONObject(call("TranslateGroup", "openCameraScan", null));
        assertFalse(none.getBoolean("success")); // no page to start it from
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        String[] answer = new String[1];
        com.alibaba.wow.oneservice.core.OneServiceCore.getInstance().callMethod("openCameraScan", "TranslateGroup", null,
                new com.alibaba.wow.oneservice.core.service.OneServiceCallback() { // answered only when the scan ends
                    public void success() { }
                    public void success(JSONObject data) { answer[0] = data.toString(); }
                    public void failed(String error, String key, String msg) { }
                    public void failed(String error, String key, String msg, JSONObject data) { }
                });
        Intent next = null;
        // Polls for up to 40 rounds of 50 ms, about 2 s, idling the main looper each round so the
        // start posted to it runs and the started intent can be collected.
        for (int i = 0; i < 40 && next == null; i++, Thread.sleep(50)) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(TranslateQrScanActivity.class.getName(), next.getComponent().getClassName());
        // Built from the very intent the plugin sent and only created, so the activity gets the
        // plugin's extras without going through resume.
        ActivityController<TranslateQrScanActivity> sc = Robolectric.buildActivity(TranslateQrScanActivity.class, next).create();
        TranslateQrScanActivity scan = sc.get();
        // Feeding a ZXing Result straight to handleDecode stands in for a camera frame and sets
        // off the answer back to the waiting callback.
        scan.handleDecode(new com.google.zxing.Result("https://t.example/a", null, null, null), null); // the camera decoded a code
        for (int i = 0; i < 40 && answer[0] == null; i++) Thread.sleep(50);
        // The expected string has escaped slashes because org.json writes '/' as "\/" in
        // JSONObject.toString.
        assertEquals("{\"success\":true,\"result\":\"https:\\/\\/t.example\\/a\"}", answer[0]);
        assertTrue(scan.isFinishing());
        sc.destroy();
        c.pause().stop().destroy(); // WowApp counts started pages
    }

    /**
     * Back press on a dialog built with setCancelable(false) must leave it showing.
     */
    @Test
    public void dialogBuiltNotCancelableStaysOnBackPress() {
        ActivityController<TranslateQrScanActivity> sc = Robolectric.buildActivity(TranslateQrScanActivity.class).setup();
        TranslateQrScanActivity scan = sc.get();
        scan.showAlterDialog(new DialogConfiguration.Builder(scan).setTitle("Camera")
                .setPositiveButton("OK", 0, null).setCancelable(false).build(), true);
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shown.onBackPressed();
        assertTrue(shown.isShowing());
        sc.pause().stop().destroy();
    }

    /**
     * A decode message with arg1 2, arg2 2 and a 6-byte frame goes straight to DecodeHandler with
     * a null third argument; the only check is that handling it does not throw.
     */
    @Test
    public void frameBeforeTheCameraSizeIsKnownIsSkipped() {
        ActivityController<TranslateQrScanActivity> sc = Robolectric.buildActivity(TranslateQrScanActivity.class).setup();
        new DecodeHandler(android.os.Looper.getMainLooper(), sc.get(), null)
                .handleMessage(android.os.Message.obtain(null, R.id.decode, 2, 2, new byte[6])); // no crash
        sc.pause().stop().destroy();
    }
}
