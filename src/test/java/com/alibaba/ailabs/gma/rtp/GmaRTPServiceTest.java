/*
 * Starts a live talk through GMAServiceImpl with a callback that records audio frames and MEDIA
 * events, then feeds one hand-built RTP packet on LIVETALK_AUDIO through the Bluetooth link
 * service. It then moves the main looper's clock 25 seconds ahead so the lack of further audio can
 * be reported. The talk and the service are torn down in finally, even when the assertion fails.
 */
package com.alibaba.ailabs.gma.rtp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.ailabs.gma.service.BluetoothDeviceService;
import com.alibaba.ailabs.gma.service.GMAServiceImpl;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.commonservice.gma.GMARawData.GMAPDUChannelId;
import com.alibaba.wow.commonservice.gma.GmaRTCConfiguration;
import com.alibaba.wow.commonservice.gma.GmaRTPCallback;
import com.alibaba.wow.commonservice.gma.GmaRTPEventType;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A live talk whose audio from the glasses stops is reported as timed out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GmaRTPServiceTest {

    @Test
    public void audioThatStopsIsReportedAsTimedOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        ServiceController<BluetoothDeviceService> service = Robolectric.buildService(BluetoothDeviceService.class).create();
        BluetoothDeviceService link = service.get();
        List<String> got = new CopyOnWriteArrayList<>();
        GMAServiceImpl.getInstance().startLiveTalk("channel", "trace", GmaRTCConfiguration.builder().build(), new GmaRTPCallback() {
            public void onEvent(GmaRTPEventType type, int code, String msg) { if (type == GmaRTPEventType.MEDIA) got.add(msg); }
            public void onVideoFrame(GmaRTCConfiguration.VideoCodec codec, byte[] data, long pts) { }
            public void onAudioFrame(byte[] data, long pts) { got.add("frame"); }
        });
        try {
            // one RTP audio packet (version 2, payload type 97, sequence 1), then nothing more
            byte[] rtp = new byte[14];
            rtp[0] = (byte) 0x80;
            rtp[1] = 97;
            // Bytes 2 and 3 hold the 16-bit sequence number, so setting only the low byte gives
            // sequence 1.
            rtp[3] = 1;
            link.onReceivePDURawData(GMAPDUChannelId.LIVETALK_AUDIO.value(), (byte) 0, rtp);
            // The frame is delivered off the test thread; the clock is advanced only once it is
            // in, so the timeout is measured from real audio.
            for (int i = 0; i < 500 && got.isEmpty(); i++) {
                Thread.sleep(10);
            }
            // Advances the paused main looper 25 s and runs everything due in that span, so a
            // timeout posted there fires with no real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
            assertEquals(Arrays.asList("frame", "audio timeout"), got);
        } finally {
            GMAServiceImpl.getInstance().stopLiveTalk("channel", "trace");
            service.destroy();
        }
    }
}
