/*
 * Runs TrivialFileService end to end through the Bluetooth link. Each test starts the app and a
 * created BluetoothDeviceService and registers a folder and a callback for one channel. It then
 * feeds encoded packets to link.onReceivePDURawData as if the glasses sent them, and checks what
 * the callback recorded and what is on disk. Every channel a test starts is stopped again, in the
 * @After hook or in a finally block, because getInstance() hands all tests the same service.
 */
package com.alibaba.ailabs.gma.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.alibaba.ailabs.gma.service.BluetoothDeviceService;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.commonservice.gma.GMARawData.GMAPDUChannelId;
import com.alibaba.wow.commonservice.gma.TrivialCallback;
import com.alibaba.wow.commonservice.gma.TrivialError;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A file the glasses push over the trivial (TFTP-style) channel is saved whole, and only inside its folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrivialFileServiceTest {

    private static final GMAPDUChannelId CHANNEL = GMAPDUChannelId.COMMON_TFTP;

    @After
    public void stop() {
        // Runs after every test, even a failing one, so the next start on this channel begins from
        // a stopped service.
        TrivialFileService.getInstance().stop(CHANNEL);
    }

    @Test
    public void pushedFileIsSavedAndPathsMayNotLeaveTheFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        ServiceController<BluetoothDeviceService> service = Robolectric.buildService(BluetoothDeviceService.class).create();
        BluetoothDeviceService link = service.get();
        // Each test uses its own subfolder of the cache dir, so a path that climbs out of it lands
        // in the cache dir itself, which is where the assertions look.
        File dir = new File(app.getCacheDir(), "tftp");
        dir.mkdirs();
        List<String> got = new ArrayList<>();
        TrivialFileService.getInstance().start(CHANNEL, dir.getPath(), new TrivialCallback() {
            public void onReceiveComplete(int tid, String path) { got.add(path); }
            public void onError(int tid, TrivialError error) { got.add(error.name()); }
        });
        // "hello glasses" is 13 bytes, so with block size 8 it goes out as block 1 (bytes 0 to 7)
        // and block 2 (the last 5); the request declares size 13 and the CRC16 of the whole body.
        byte[] body = "hello glasses".getBytes();
        // as the glasses send it: a write request (block size 8, timeout, CRC, size), then two blocks
        link.onReceivePDURawData(CHANNEL.value(), (byte) 0, TrivialFileUtils.encodeWrite(
                new TrivialWriteReq(8, 5000, TrivialFileTransit.crc16(body), body.length, 0, "a.log")));
        link.onReceivePDURawData(CHANNEL.value(), (byte) 0, TrivialFileUtils.encodeData(
                new TrivialDataPkg(1, Arrays.copyOf(body, 8)), TrivialFileUtils.TYPE_DATA));
        link.onReceivePDURawData(CHANNEL.value(), (byte) 0, TrivialFileUtils.encodeData(
                new TrivialDataPkg(2, Arrays.copyOfRange(body, 8, body.length)), TrivialFileUtils.TYPE_DATA));
        File saved = new File(dir, "a.log");
        // A single event, the saved file's absolute path, means the transfer completed with no
        // error reported.
        assertEquals(Arrays.asList(saved.getAbsolutePath()), got);
        assertEquals("hello glasses", new String(Files.readAllBytes(saved.toPath())));

        // No data blocks follow this request, because the "../evil.log" name must already be
        // refused with ILLEGAL_ARGUMENT, leaving nothing one level up.
        got.clear();
        link.onReceivePDURawData(CHANNEL.value(), (byte) 0, TrivialFileUtils.encodeWrite(
                new TrivialWriteReq(8, 5000, 0, 4, 0, "../evil.log")));
        assertEquals(Arrays.asList(TrivialError.ILLEGAL_ARGUMENT.name()), got);
        assertFalse(new File(app.getCacheDir(), "evil.log").exists());
        service.destroy(); // no glasses link stays on the event bus for later tests
    }

    @Test
    public void theGlassesReadOnlyFromTheChannelsFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        ServiceController<BluetoothDeviceService> service = Robolectric.buildService(BluetoothDeviceService.class).create();
        BluetoothDeviceService link = service.get();
        File dir = new File(app.getCacheDir(), "served");
        dir.mkdirs();
        // Both files really exist, yet the one outside the served folder must come back as
        // READ_FILE_NOT_FOUND, so the refusal comes from the folder rule and not from a missing
        // file.
        File shared = new File(dir, "photo.jpg");
        Files.write(shared.toPath(), "picture".getBytes());
        File other = new File(app.getCacheDir(), "notes.txt");
        Files.write(other.toPath(), "notes".getBytes());
        List<String> got = new ArrayList<>();
        TrivialFileService.getInstance().start(CHANNEL, dir.getPath(), new TrivialCallback() {
            public void onSendStart(int tid, String path, String context) { got.add(path); }
            public void onError(int tid, TrivialError error) { got.add(error.name()); }
        });
        // the glasses ask for a file elsewhere in the app's storage, then for one in the channel's folder
        link.onReceivePDURawData(CHANNEL.value(), (byte) 0, TrivialFileUtils.encodeRead(
                new TrivialReadReq(8, 5000, 0L, other.getPath())));
        link.onReceivePDURawData(CHANNEL.value(), (byte) 0, TrivialFileUtils.encodeRead(
                new TrivialReadReq(8, 5000, 0L, shared.getPath())));
        // The refused read is reported first, then onSendStart for the served file, with the path
        // exactly as it was requested.
        assertEquals(Arrays.asList(TrivialError.READ_FILE_NOT_FOUND.name(), shared.getPath()), got);
        service.destroy();
    }

    @Test
    public void aReadOnTheSmallChannelGetsItsContextAndBytes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        ServiceController<BluetoothDeviceService> service = Robolectric.buildService(BluetoothDeviceService.class).create();
        BluetoothDeviceService link = service.get();
        // AITALK_SMALL is a second channel that the @After hook does not stop, so this test stops
        // it itself in its finally block.
        GMAPDUChannelId small = GMAPDUChannelId.AITALK_SMALL;
        File dir = new File(app.getCacheDir(), "small");
        dir.mkdirs();
        // A CopyOnWriteArrayList because the callbacks run on the transit's thread while the test
        // thread polls and reads the list.
        List<String> got = new CopyOnWriteArrayList<>();
        TrivialFileService.getInstance().start(small, dir.getPath(), new TrivialCallback() {
            public void onReceiveStart(int tid, String context) { got.add("start " + context); }
            public void onReceiveComplete(int tid, byte[] data) { got.add(new String(data)); }
            public void onError(int tid, TrivialError error) { got.add(error.name()); }
        });
        try {
            // the app asks the glasses for a file; the read request goes out on the transit's thread
            TrivialFileService.getInstance().receiveFile(small, "/q.opus", new File(dir, "q.opus").getPath(), null);
            // Waits up to 500 × 10 ms = 5 s for the first event, the onReceiveStart with a null
            // context that comes when the read request goes out; the ack is sent only after it, so
            // the events stay in order.
            for (int i = 0; i < 500 && got.isEmpty(); i++) {
                Thread.sleep(10);
            }
            byte[] context = "{\"q\":1}".getBytes();
            byte[] body = "voice".getBytes();
            // the glasses answer with the file's CRC and size and the size of its context, then
            // send the context block and the file block
            link.onReceivePDURawData(small.value(), (byte) 0, TrivialFileUtils.encodeAck(
                    new TrivialAckPkg(TrivialFileTransit.crc16(body), body.length, context.length)));
            // The ack declares a 5-byte file and a 7-byte context. Both data blocks carry number
            // 1, and the expected events show the first is taken as the context and the second as
            // the file.
            link.onReceivePDURawData(small.value(), (byte) 0, TrivialFileUtils.encodeData(
                    new TrivialDataPkg(1, context), TrivialFileUtils.TYPE_DATA));
            link.onReceivePDURawData(small.value(), (byte) 0, TrivialFileUtils.encodeData(
                    new TrivialDataPkg(1, body), TrivialFileUtils.TYPE_DATA));
            // A second onReceiveStart, now carrying the context, follows the first, and the file
            // then arrives as a byte array rather than as a saved path.
            assertEquals(Arrays.asList("start null", "start {\"q\":1}", "voice"), got);
        } finally {
            TrivialFileService.getInstance().stop(small);
            service.destroy();
        }
    }
}
