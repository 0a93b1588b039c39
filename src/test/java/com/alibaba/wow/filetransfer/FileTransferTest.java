/*
 * Starts the launch tasks up to FileTransferTask once per process, then drives the shared
 * TransferStateManager and TransferStateDispatcher singletons directly. One test shows that
 * glasses dropping mid Wi-Fi connect end the import with error code 4 and leave the manager idle.
 * Another shows that progress is refused while idle and that a link error while idle only cancels
 * what is shown. A third keeps a new import started during the last one's wind-down. The last
 * shows a webfs connect failing with 500 when the file server cannot be reached. Because the
 * singletons outlive each test, two tests undo their changes in finally blocks.
 */
package com.alibaba.wow.filetransfer;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.ailabs.gma.service.GMAServiceImpl;
import com.alibaba.wow.agentRuntime.RuntimeContext;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.commonservice.gma.GMACommandDataReceiverListener;
import com.alibaba.wow.commonservice.gma.GMAClient;
import com.alibaba.wow.commonservice.gma.GMAMessageData;
import com.alibaba.wow.commonservice.gma.WebfsConnectCallback;
import com.alibaba.wow.filetransfer.data.RemoteFileTransferData;
import com.alibaba.wow.filetransfer.data.TransferState;
import com.alibaba.wow.launcher.task.AgentRuntimeTask;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.domain.FileTransferTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Import from the glasses as FileTransferTask starts it: a lost glasses link ends the transfer with an error for the album and home card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileTransferTest {

    /**
     * Static so the once-per-process guard holds across test instances; JUnit builds a new
     * instance for each test.
     */
    private static boolean started;
    private final TransferStateManager states = TransferStateManager.Companion.getInstance();

    @Before
    public void start() throws Exception {
        if (started) return; // the runtime starts once per process
        started = true;
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new LoginTask().start(app);
        new OneServiceTask().start(app);
        new AgentRuntimeTask().start(app);
        new FileTransferTask().start(app);
    }

    private static RemoteFileTransferData data(TransferState s) {
        // Transfer data with only the source and the given state's value set; the other fields are
        // empty, zero or an empty set.
        return new RemoteFileTransferData("glasses", s.getValue(), "", 0, 0, 0, "", new java.util.TreeSet<>());
    }

    @Test
    public void glassesLostWhileConnectingEndsTheImport() throws Exception {
        // The manager goes into the Wi-Fi connecting state first, so the disconnect below lands
        // mid-connect.
        states.setTransferState(TransferState.TRANSFER_CONNECTING_WIFI, "import", data(TransferState.TRANSFER_CONNECTING_WIFI), false);
        Map<String, Object> device = new HashMap<>();
        device.put("mac", "AA:BB");
        device.put("uuid", "u1");
        device.put("state", "disconnected");
        device.put("ar1State", 2);
        RuntimeContext.getInstance().getStatusManager().updateDeviceInfo(device);
        try {
            RemoteFileTransferData shown = TransferStateDispatcher.Companion.getInstance().getTransferData();
            // The same data object is read again on each try; polling up to 60 × 50 ms, about 3 s,
            // waits for the error to be set on it.
            for (int i = 0; i < 60 && shown.getErrorCode() != 4; i++) Thread.sleep(50);
            assertEquals(4, shown.getErrorCode());
            assertEquals(TransferState.TRANSFER_ERROR.getValue(), shown.getTransferState());
            // Once the error is reported the manager is idle again, ready for a new import.
            assertEquals(TransferState.TRANSFER_IDLE, states.getTransferState());
        } finally {
            device.put("isDelete", true); // the same link state, then the device is forgotten for later tests
            RuntimeContext.getInstance().getStatusManager().updateDeviceInfo(device);
        }
    }

    @Test
    public void progressOnlyFollowsAnOpenConnection() {
        // An in-progress state with no connect before it is refused, and the manager stays idle.
        states.setTransferState(TransferState.TRANSFER_IN_PROGRESS, "late", data(TransferState.TRANSFER_IN_PROGRESS), false);
        assertEquals(TransferState.TRANSFER_IDLE, states.getTransferState());
        // a link error while idle only clears what is shown
        boolean[] media = {true};
        // The flag starts true, so reading false afterwards proves the callback ran and was handed
        // false.
        states.setTransferEnvError(4, "", "idle", false, true, m -> { media[0] = m; return kotlin.Unit.INSTANCE; });
        assertEquals(false, media[0]);
        assertEquals(TransferState.TRANSFER_CANCEL.getValue(), TransferStateDispatcher.Companion.getInstance().getTransferData().getTransferState());
    }

    @Test
    public void importStartedSoonAfterTheLastOneFinishedGoesOn() {
        // A completed import followed at once by a new connect: the new state must outlast the
        // completed one's wind-down.
        states.setTransferState(TransferState.TRANSFER_COMPLETED, "done", data(TransferState.TRANSFER_COMPLETED), false);
        states.setTransferState(TransferState.TRANSFER_CONNECTING_WIFI, "next", data(TransferState.TRANSFER_CONNECTING_WIFI), false);
        try {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS); // past the last one's 5 s wind-down
            assertEquals(TransferState.TRANSFER_CONNECTING_WIFI, states.getTransferState());
        } finally {
            // Cancelling returns the manager to idle so later tests start clean.
            states.setTransferState(TransferState.TRANSFER_CANCEL, "end", data(TransferState.TRANSFER_CANCEL), false); // back to idle
        }
    }

    @Test
    public void glassesFileServerOutOfReachFailsTheConnect() throws Exception {
        int[] answer = {0};
        // answer stays 0 until a callback fires: -1 for a connection, otherwise the failure code.
        GMAClient.getInstance().webfsTransferConnect("127.0.0.1", 8080, "a1", "b1", "t1", new WebfsConnectCallback() {
            public void onConnected() { answer[0] = -1; }
            public void onConnectFailed(int code) { answer[0] = code; }
        });
        // the glasses report their album's file server up (gallery namespace, command 2), as the GMA link hands it on
        GMAMessageData up = new GMAMessageData(GMAMessageData.GMAPDURequestType.NOTIFY,
                GMAMessageData.GMAPDUNameSpace.GALLERY_NAMESPACE, (byte) 2, "{\"status\":1}".getBytes("UTF-8"));
        // The listeners for the gallery namespace are copied first, so a listener that changes the
        // list while it is called does not disturb the loop.
        for (GMACommandDataReceiverListener l : new ArrayList<>(GMAServiceImpl.getInstance().getCommandReceiverListeners()
                .get(GMAMessageData.GMAPDUNameSpace.GALLERY_NAMESPACE.value()))) l.onReceiveCommandData(up);
        // Waits up to 60 × 50 ms, about 3 s, for either callback.
        for (int i = 0; i < 60 && answer[0] == 0; i++) Thread.sleep(50);
        assertEquals(500, answer[0]); // the client made no connection
    }
}
