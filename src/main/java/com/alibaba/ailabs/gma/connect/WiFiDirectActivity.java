/*
 * Test screen that starts a Wi-Fi group connection, opens a file-transfer session to the peer it
 * reports, and downloads the peer's root folder into app storage. Control runs as a chain of
 * callbacks: the create-group button calls startConnection with wifiCallback, onGroupChanged
 * stores the group's randomA, onPeerChanged stores the peer IP and opens the transfer session,
 * onConnected reads the attributes of "/", and the attributes callback starts the download. The
 * chain depends on order: the group must be reported before the peer, or the session opens with an
 * empty or stale randomA. One requestId is shared by start, stop and the permission retry, so stop
 * always targets the latest started connection. A snapshot receiver registered in onCreate is
 * removed in onDestroy, where the connection is also stopped.
 */
package com.alibaba.ailabs.gma.connect;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.manager.GmaWifiManager;
import com.alibaba.ailabs.gma.service.GMAServiceImpl;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.wow.commonservice.gma.GMAMessageData;
import com.alibaba.wow.commonservice.gma.GMARawData;
import com.alibaba.wow.commonservice.gma.TrivialCallback;
import com.alibaba.wow.commonservice.gma.TrivialError;
import com.alibaba.wow.commonservice.gma.WebfsConnectCallback;
import com.alibaba.wow.commonservice.gma.WebfsTransferAttributesCallback;
import com.alibaba.wow.commonservice.gma.WebfsTransferDownloadCallback;
import com.alibaba.wow.commonservice.gma.WebfsTransferFile;
import com.alibaba.wow.commonservice.gma.WifiCallback;
import com.alibaba.wow.commonservice.gma.WifiGroup;
import com.alibaba.wow.commonservice.gma.WifiPeer;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * Registered under a route path so the screen can be opened by path rather than by class.
 */
@Route(path = "wowai://wifi_direct")
public class WiFiDirectActivity extends AppCompatActivity {

    private static final String TAG = "WiFiDirectTest";

    private TextView groupInfoView;
    private TextView peerInfoView;
    private TextView exceptionView;
    /**
     * Set only when a peer is reported; if the group goes away before any peer arrives, the
     * disconnect call is given null.
     */
    private String peerIp;
    /**
     * Holds the current group's randomA, or an empty string after the group is gone; it is paired
     * with the peer's randomB when the session opens.
     */
    private String groupRandomA;

    /**
     * Starts empty and is replaced in onCreate by a 32-character id, a 36-character UUID with its
     * four dashes removed.
     */
    private String requestId = "";

    private void onCreateGroupClick(View view) {

        // Passes the same requestId that onRemoveGroupClick and onDestroy give to stopConnection,
        // so those calls end this connection.
        GmaWifiManager.getInstance().startConnection(this, 1,
            0, requestId, wifiCallback);
    }

    private void onRemoveGroupClick(View view) {

        GmaWifiManager.getInstance().stopConnection(1, requestId);
    }

    /**
     * Static because it uses no activity state; it sends the JSON body {"status":1} as a request
     * on the gallery namespace over the MESSAGE_TELAY channel, with no reply callback.
     */
    private static void onEnableClick(View view) {

        GMAMessageData obj = new GMAMessageData(GMAMessageData.GMAPDURequestType.REQUEST,
            GMAMessageData.GMAPDUNameSpace.GALLERY_NAMESPACE, (byte)0x01, "{\"status\":1}");
        obj.setChannelId(GMARawData.GMAPDUChannelId.MESSAGE_TELAY);
        GMAServiceImpl.getInstance().sendCommand(obj, null);
    }

    private final WifiCallback wifiCallback = new WifiCallback() {
        @Override
        public void onGroupChanged(@Nullable WifiGroup wifiGroup) {

            groupInfoView.setText(wifiGroup == null ? "null" : wifiGroup.toString());
            // Updated before any peer callback so that onPeerChanged reads the current group's
            // value.
            groupRandomA = wifiGroup == null ? "" : wifiGroup.randomA;
            if (wifiGroup == null) {
                // Losing the group also closes the transfer session to the last known peer; the
                // result code is ignored.
                GMAServiceImpl.getInstance().webfsTransferDisconnect(peerIp, code -> {
                });
            }
        }

        @Override
        public void onPeerChanged(@Nullable WifiPeer wifiPeer) {

            peerInfoView.setText(wifiPeer == null ? "null" : wifiPeer.toString());
            if (wifiPeer == null) {
                return;
            }

            // Saved so a later group loss can disconnect the same address.
            peerIp = wifiPeer.IP;

            // Combines the group's randomA with the peer's randomB and traceId; the session result
            // arrives in connectCallback.
            GMAServiceImpl.getInstance().webfsTransferConnect(peerIp, wifiPeer.port, groupRandomA, wifiPeer.randomB,
                wifiPeer.traceId, connectCallback);
        }

        @Override
        public void onException(int stage, int reason, String message) {

            exceptionView.setText("stage:" + stage + ", reason:" + reason);
            // Stage 0 failures ask again for the permissions the connection needs
            if (stage == 0) {
                // From API 33 (TIRAMISU) the nearby Wi-Fi permission is requested together with
                // fine location; request code 0 is the one onRequestPermissionsResult checks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    requestPermissions(new String[] {Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                } else {
                    requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                }
            }
        }
    };

    private final WebfsConnectCallback connectCallback = new WebfsConnectCallback() {
        @Override
        public void onConnectFailed(int code) {
        }

        @Override
        public void onConnected() {

            // A successful session at once reads the attributes of the root path, which then
            // starts the download.
            GMAServiceImpl.getInstance().webfsTransferReadFileAttributes("/", attributesCallback);
        }
    };


    /**
     * A method reference, so both the connect chain and the read-attributes button end in the same
     * handler.
     */
    private final WebfsTransferAttributesCallback attributesCallback = this::onFileAttributesReceived;

    /**
     * Ignores the result code and the attribute list, and downloads "/" whatever they contain.
     */
    private void onFileAttributesReceived(int code, List fileAttributes) {

        String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Android/data/com.alibaba.wow/files/AliCamera";
        // Prefers the app's own external files folder; for example, if it returns /X/files, the
        // target becomes /X/files/AliCamera, and only a null return falls back to the fixed path
        // on shared storage.
        File videosDir = getExternalFilesDir(null);
        String localFilePath = defaultPath;
        if (videosDir != null) {
            localFilePath = videosDir.getAbsolutePath() + "/AliCamera";
        }
        GMAServiceImpl.getInstance().webfsTransferDownloadFile("/", localFilePath,
            null, downloadCallback);
    }

    private final WebfsTransferDownloadCallback downloadCallback = new WebfsTransferDownloadCallback() {

        @Override
        public boolean willDownloadFiles(List<WebfsTransferFile> files) {

            return true;
        }

        @Override
        public void downloadingFileAtIndex(int index, float percent) {
        }

        @Override
        public void transferredBytes(long transferedBytes, long totalBytes) {
        }

        @Override
        public void downloadFailedWithError(int error, @Nullable WebfsTransferFile file) {
        }

        @Override
        public void downloadFinished(String devicePath, List<WebfsTransferFile> successFiles) {
        }
    };

    /**
     * Reads the root attributes on demand, which also leads to a download through the same
     * handler.
     */
    private void onReadAttributesClick(View view) {

        GMAServiceImpl.getInstance().webfsTransferReadFileAttributes("/", attributesCallback);
    }

    /**
     * Builds the same target folder as onFileAttributesReceived and starts the download directly,
     * skipping the attribute read.
     */
    private void onDownloadClick(View v) {

        String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Android/data/com.alibaba.wow/files/AliCamera";
        File videosDir = getExternalFilesDir(null);
        String localFilePath = defaultPath;
        if (videosDir != null) {
            localFilePath = videosDir.getAbsolutePath() + "/AliCamera";
        }
        GMAServiceImpl.getInstance().webfsTransferDownloadFile("/", localFilePath,
            null, downloadCallback);
    }

    private final TrivialCallback trivialCallback = new TrivialCallback() {
        @Override
        public void onReceiveStart(int taskId, @NonNull String filePath, @Nullable String context) {
        }

        @Override
        public void onReceiveComplete(int taskId, @NonNull String filePath) {
        }

        @Override
        public void onSendStart(int taskId, @NonNull String filePath, @Nullable String context) {
        }

        @Override
        public void onSendComplete(int taskId, @NonNull String filePath) {
        }

        @Override
        public void onError(int taskId, TrivialError error) {
        }
    };

    @Override
    @SuppressLint("MissingPermission")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_direct);

        groupInfoView = findViewById(R.id.p2p_group_info);
        peerInfoView = findViewById(R.id.p2p_peer_info);
        exceptionView = findViewById(R.id.p2p_exception);
        // Set before any button listener is attached, so every start and stop uses this id rather
        // than the empty initial value.
        requestId = UUID.randomUUID().toString().replace("-", "");
        findViewById(R.id.wifi_direct_create_group).setOnClickListener(this::onCreateGroupClick);
        findViewById(R.id.wifi_direct_remove_group).setOnClickListener(this::onRemoveGroupClick);
        // Uses a static method reference because onEnableClick takes no instance.
        findViewById(R.id.wifi_direct_enable).setOnClickListener(WiFiDirectActivity::onEnableClick);
        findViewById(R.id.wifi_direct_p2p_read_attributes).setOnClickListener(this::onReadAttributesClick);
        findViewById(R.id.wifi_direct_p2p_download).setOnClickListener(this::onDownloadClick);

        // Snapshot files land in a thumbnail subfolder of the same target, with the same fallback
        // when the app files folder is null.
        String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Android/data/com.alibaba.wow/files/AliCamera/thumbnail";
        File videosDir = getExternalFilesDir(null);
        String localFilePath = defaultPath;
        if (videosDir != null) {
            localFilePath = videosDir.getAbsolutePath() + "/AliCamera/thumbnail";
        }

        // Registered per channel; onDestroy removes it by the same channel id.
        GMAServiceImpl.getInstance().addTrivialObserver(GMARawData.GMAPDUChannelId.SNAPSHOT_PIC_TRANS,
            localFilePath, trivialCallback);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the snapshot receiver first, then stops the connection under the current
        // requestId, including one replaced by a permission retry.
        GMAServiceImpl.getInstance().removeTrivialObserver(
            GMARawData.GMAPDUChannelId.SNAPSHOT_PIC_TRANS);
        // Stopping under the current requestId ends whichever connection was started last.
        GmaWifiManager.getInstance().stopConnection(1, requestId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == 0) {
            // Any denied permission ends the retry; an empty result array passes this loop and the
            // retry still runs.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            // The retry starts under a fresh id, which then replaces the requestId field.
            String newRequestId = UUID.randomUUID().toString().replace("-", "");
            requestId = newRequestId;
            // Reuses wifiCallback, so a retried connection feeds the same group, peer and download
            // chain.
            GmaWifiManager.getInstance().startConnection(this, 1,
                0, newRequestId, wifiCallback);
        }
    }
}
