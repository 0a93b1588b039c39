/*
 * Checks the CommonUploader plugin's answers to bad uploads and to uploads that cannot get
 * through. Upload calls go through OneServiceCore with a callback that records data-carrying
 * successes and all failures as strings in a list. A helper runs the main looper until the
 * expected number of answers arrives. The test writes a small file to the cache directory, then
 * expects a wrong type and a missing path to fail by code. A real image should fail with
 * NOT_CONNECTED and data naming the file and its type.
 */
package com.alibaba.wow.oneservice.core.plugins.upload;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.oneservice.core.OneServiceCore;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.taobao.aranger.ARanger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** CommonUploader/uploader: a page uploads a photo (image is the default type) and is told how it went. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploaderOneServicePluginTest {

    /**
     * Returns whatever answers arrived, possibly fewer than asked for. It polls up to 100 times
     * with 50 ms sleeps, about 5 seconds, and stops as soon as the list holds answers entries.
     */
    private static List<Object> upload(JSONObject params, int answers) throws Exception {
        List<Object> got = new ArrayList<>();
        OneServiceCore.getInstance().callMethod("onUploaderFile", "CommonUploader", Collections.singletonList(params), new OneServiceCallback() {
            public void success() {}
            public void success(JSONObject data) { got.add(data.toString()); }
            public void success(Map<String, Object> data) { got.add(data.toString()); }
            // A failure is stored as its error code alone, or, when data comes with it, as the
            // code, a space and the data object.
            public void failed(String error, String key, String msg) { got.add(error); }
            public void failed(String error, String key, String msg, JSONObject data) { got.add(error + " " + data); }
        });
        for (int i = 0; i < 100 && got.size() < answers; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        return got;
    }

    @Test
    public void badRequestsFailAndAFailedUploadNamesItsFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
        File photo = new File(app.getCacheDir(), "p.jpg");
        // Three bytes are enough because only the file's path and type are checked, never its
        // content.
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        // This request lacks a path as well, yet the type error is the one expected.
        assertEquals("[INVALID_FILE_TYPE]", upload(new JSONObject().put("fileType", "pdf"), 1).toString());
        assertEquals("[INVALID_FILE_PATH]", upload(new JSONObject().put("fileType", "image"), 1).toString());
        // no upload channel is connected here
        List<Object> got = upload(new JSONObject().put("imageBizCode", "wow").put("imageFile", new JSONArray().put(photo.getPath())), 1);
        // Only the last answer is checked, as others may come before it. The failure data carries
        // filePath and fileType, and fileType reads image although the request never set it.
        assertEquals("NOT_CONNECTED " + new JSONObject().put("filePath", photo.getPath()).put("fileType", "image"), got.get(got.size() - 1));
    }
}
