/*
 * Reports an event through OneService's slsLog and checks the record it produces. ShadowAiLabsCore
 * stands in for the remote-log SDK, so records land in ShadowLog under the tag domain + "." +
 * event. A call without args fails with "500". A call with args writes a JSON record whose
 * errorCode, errorMsg and result come from code, message and args.
 */
package com.alibaba.wow.oneservice.core.plugins.log;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.ailabs.geniesdk.ShadowAiLabsCore;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/** OneService/sls: H5 reports an event to the remote log with its code, message and arguments. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowAiLabsCore.class)
public class SlsOneServicePluginTest {

    @Test
    public void eventIsReportedWithItsDetails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
        // org.json builds the call's params while fastjson's JSONObject, imported under that name,
        // parses the logged record, hence the fully qualified name here.
        org.json.JSONObject params = new org.json.JSONObject().put("domain", "glasses").put("event", "connect")
                .put("code", 3).put("message", "timeout");
        assertEquals("500", call("OneService", "slsLog", Collections.singletonList(params))); // args are required
        // Clears the logs so that only the record from the successful call is read below.
        ShadowLog.clear();
        params.put("args", new org.json.JSONObject().put("mac", "m1"));
        assertEquals("{}", call("OneService", "slsLog", Collections.singletonList(params)));
        JSONObject sent = null;
        // Keeps the last record under the tag "glasses.connect" ("glasses" + "." + "connect"); if
        // none exists, sent stays null and the next line throws.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("glasses.connect")) sent = JSON.parseObject(item.msg);
        // Traced mapping: code 3 becomes errorCode 3, message "timeout" becomes errorMsg, and the
        // args object {mac: m1} becomes result.
        assertEquals(3, sent.getIntValue("errorCode"));
        assertEquals("timeout", sent.getString("errorMsg"));
        assertEquals("m1", sent.getJSONObject("result").getString("mac"));
    }
}
