/*
 * Writes a small file to the cache directory and reads it through FileGroup's readAsString in two
 * encodings, then checks the failure answers. A successful read answers with a JSON string whose
 * content field holds the text. A failure answers with a bare error-code string.
 */
package com.alibaba.wow.oneservice.core.plugins.file;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/** FileGroup: Flutter reads a local file as text in the encoding it asks for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileGroupOneServicePluginTest {

    @Test
    public void fileIsReadInTheAskedEncoding() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
        File file = new File(app.getCacheDir(), "note.txt");
        // "hi" in UTF-8 is the two bytes 0x68 0x69.
        Files.write(file.toPath(), "hi".getBytes("UTF-8"));
        String text = call("FileGroup", "readAsString", Arrays.asList(file.getPath(), "UTF8"));
        assertEquals("hi", new JSONObject(text).getString("content"));
        // HEX returns the bytes as lowercase hex digits: 0x68 0x69 becomes "6869".
        assertEquals("6869", new JSONObject(call("FileGroup", "readAsString", Arrays.asList(file.getPath(), "HEX"))).getString("content"));
        // A path that doesn't exist and a call missing the encoding argument both fail with "-1".
        assertEquals("-1", call("FileGroup", "readAsString", Arrays.asList(file.getPath() + ".x", "UTF8")));
        assertEquals("-1", call("FileGroup", "readAsString", Collections.singletonList(file.getPath())));
        // getMegaRealPath rejects an empty virtual path with INVALID_VIRTUAL_PATH.
        assertEquals("INVALID_VIRTUAL_PATH", call("FileGroup", "getMegaRealPath", Collections.singletonList("")));
    }
}
