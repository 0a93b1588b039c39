package com.tencent.qqmusicplayerprocess.network.business.executor;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tencent.qqmusic.module.common.network.NetworkStatusManager;
import com.tencent.qqmusic.qplayer.impl.cyclone.CycloneHelper;
import com.tencent.qqmusiccommon.appconfig.Cgi;
import com.tencent.qqmusiccommon.cgi.request.MusicRequest;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.tencent.qqmusicplayerprocess.network.RequestArgs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The music SDK's CGI requests, sent through RequestQueue to this executor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OKHttpRequestExecutorTest {
    @After
    public void online() {
        NetworkStatusManager.getObserver().setNetworkCheckProxy(null);
    }

    @Test
    public void offlineRequestIsAnsweredOnceAndNotSent() {
        CycloneHelper.INSTANCE.init(RuntimeEnvironment.getApplication(), null, () -> false); // the app's checker: offline
        NetworkStatusManager.getObserver().setNetworkCheckProxy(() -> false); // init sets it only once in a JVM
        List<CommonResponse> answers = new CopyOnWriteArrayList<>();
        // answered at once as network broken, and not sent as well (nothing listens on port 9)
        MusicRequest.create(new Cgi("http://127.0.0.1:9/cgi")).request((RequestArgs.ResponseCallback) answers::add);
        assertEquals(1, answers.size());
    }
}
