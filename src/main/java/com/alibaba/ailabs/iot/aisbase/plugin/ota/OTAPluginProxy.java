/*
 * Runs device firmware queries and upgrades over a plugin link, and fetches firmware details and
 * images from the cloud. Commands leave through send() as message-channel requests. Device replies
 * arrive in onCommandReceived, which posts them to the main looper so that query matching and
 * upgrade state all change on one thread. Queries wait in a map keyed by their request id until a
 * reply or a 15 s timeout removes them. An upgrade runs PREPARE, then TRANSFERRING, then
 * VERIFYING, then FINISHED (with REBOOTING in between if auto reboot is on), or ends in FAILED.
 * One timeout runnable is re-armed at each step. Downloads run on their own threads and post their
 * results back to the main looper.
 */
package com.alibaba.ailabs.iot.aisbase.plugin.ota;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.ailabs.iot.aisbase.RequestManage;
import com.alibaba.ailabs.iot.aisbase.Utils;
import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.channel.ITransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.dispatcher.CommandResponseDispatcher;
import com.alibaba.ailabs.iot.aisbase.plugin.IPlugin;
import com.alibaba.ailabs.iot.aisbase.plugin.ota.IOTAPlugin.IFirmwareDownloadListener;
import com.alibaba.ailabs.iot.aisbase.plugin.ota.IOTAPlugin.IOTAActionListener;
import com.alibaba.ailabs.iot.aisbase.plugin.ota.IOTAPlugin.OTAState;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.gma.GMAMessageData;
import com.alibaba.wow.commonservice.gma.GMARawData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import datasource.NetworkCallback;
import datasource.implemention.data.DeviceInfoModel;

/**
 * Firmware upgrade over a plugin's link. The upgrade asks the device to start (size, CRC, type,
 * flags, info, signature, extra), streams the image in chunks on the OTA channel, asks the device
 * to verify it and, with auto reboot, to reboot. Version and progress queries are commands answered
 * by the device; new versions and images come from the device cloud and the firmware URL.
 */
public class OTAPluginProxy implements CommandResponseDispatcher.OnCommandReceivedListener {
    private static final String TAG = "GMA.OTAPluginProxy";
    /**
     * Each reply id is its request id plus one (0x50/0x51, 0x52/0x53, 0x54/0x55, 0x58/0x59,
     * 0x5A/0x5B), and onCommandReceived maps replies back to requests by these pairs; 0x56
     * (reboot) has no reply.
     */
    static final byte CMD_QUERY_VERSION = 0x50;
    static final byte CMD_VERSION = 0x51;
    static final byte CMD_START = 0x52;
    static final byte CMD_START_ACK = 0x53;
    static final byte CMD_VERIFY = 0x54;
    static final byte CMD_VERIFY_RESULT = 0x55;
    static final byte CMD_REBOOT = 0x56;
    static final byte CMD_QUERY_PROGRESS = 0x58;
    static final byte CMD_PROGRESS = 0x59;
    static final byte CMD_QUERY_INFO = 0x5A;
    static final byte CMD_INFO = 0x5B;
    /**
     * The image goes in chunks of this size, so a 2500-byte image is sent as 1024, 1024 and 452
     * bytes.
     */
    private static final int CHUNK_SIZE = 1024;
    /**
     * Used both for query timeouts and for the deadline of each upgrade step.
     */
    private static final long TIMEOUT_MS = 15_000;
    /**
     * The only connection state that onConnectionStateChanged treats as up; any other value fails
     * a busy upgrade.
     */
    private static final int CONNECTED = 2;

    private final ITransmissionLayer transmissionLayer;
    private final IPlugin plugin;
    /**
     * Timeouts, posted replies and posted send callbacks run on the main looper, so state, offset
     * and the listeners change on that thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds one pending listener per request command id; a second query of the same kind before
     * the reply replaces the first listener, which then is never called.
     */
    private final Map<Byte, IActionListener> queries = new HashMap<>();

    /**
     * Number of failed sends of one chunk that are retried; with 3, failures 1 to 3 resend the
     * chunk and the fourth fails the upgrade.
     */
    private int retryCount = 3;
    private boolean autoReboot = true;
    private boolean forceUpdate;
    private boolean notifyEnabled = true;
    private boolean upgradeEnabled = true;
    private boolean encryptEnabled;
    private boolean needSetOtaUrl;
    private boolean noAck;
    private String otaUrl;

    private IOTAActionListener listener;
    /**
     * Set by fail() to the listener of the failed upgrade, so that prepareUpgrade can restart with
     * it.
     */
    private IOTAActionListener failedListener;
    private byte[] image;
    /**
     * Index of the next image byte to send; it starts at 0 and can be moved forward by the
     * device's start ack.
     */
    private int offset;
    /**
     * Consecutive failed sends of the current chunk; a successful send resets it to 0.
     */
    private int failures;
    private boolean paused;
    private OTAState state = OTAState.IDLE;
    /**
     * A single runnable shared by all upgrade steps, so re-posting it moves the deadline instead
     * of adding a second one.
     */
    private final Runnable timeout = () -> fail(-5, "OTA timeout");

    public OTAPluginProxy(CommandResponseDispatcher dispatcher, ITransmissionLayer transmissionLayer, IPlugin plugin) {
        this.transmissionLayer = transmissionLayer;
        this.plugin = plugin;
        // Subscribes only to reply ids; request ids are only ever sent.
        dispatcher.subscribe(new byte[]{CMD_VERSION, CMD_START_ACK, CMD_VERIFY_RESULT, CMD_PROGRESS, CMD_INFO}, this);
    }

    /* ---------------- settings ---------------- */

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setAutoReboot(boolean autoReboot) {
        this.autoReboot = autoReboot;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setNotifyEnabled(boolean enable) {
        this.notifyEnabled = enable;
    }

    public void setUpgradeEnabled(boolean enable) {
        this.upgradeEnabled = enable;
    }

    public void setEncryptEnabled(boolean encrypt) {
        this.encryptEnabled = encrypt;
    }

    /** When set, the URL of the next version found is kept for startOTA with an empty URL. */
    public void setNeedSetOtaUrl(boolean needSetOtaUrl) {
        this.needSetOtaUrl = needSetOtaUrl;
    }

    /** When set, the upgrade ends once the verify request is sent, without waiting for the result. */
    public void setSendCompleteFrameWithNoAckFlag(boolean noAck) {
        this.noAck = noAck;
    }

    /** A link that drops while upgrading fails the upgrade. */
    public void onConnectionStateChanged(int connectionState) {
        // Only a busy upgrade is failed; an idle, finished or failed proxy ignores link changes.
        if (connectionState != CONNECTED && isBusy()) {
            fail(-4, "link lost");
        }
    }

    /* ---------------- device queries ---------------- */

    private void query(byte commandId, IActionListener listener) {
        byte msgId = transmissionLayer.getCommandType();
        synchronized (queries) {
            // The listener is registered before the request is sent, so a reply that comes back
            // quickly still finds it.
            queries.put(commandId, listener);
        }
        send(commandId, msgId, null);
        // After 15 s the listener is removed and told -5 only if no reply took it first; if a
        // reply already removed it, this does nothing.
        handler.postDelayed(() -> {
            IActionListener pending;
            synchronized (queries) {
                pending = queries.remove(commandId);
            }
            if (pending != null) pending.onFailure(-5, "Command timeout");
        }, TIMEOUT_MS);
    }

    /** The device's firmware version as an int. */
    public void getFirmwareVersion(IActionListener listener) {
        // onCommandReceived turns the CMD_VERSION payload into an int with Utils.bytesToInt.
        query(CMD_QUERY_VERSION, listener);
    }

    public void queryVersion(IActionListener listener) {
        getFirmwareVersion(listener);
    }

    public void queryFirmwareVersion(IActionListener listener) {
        getFirmwareVersion(listener);
    }

    public void queryOtaVersion(IActionListener listener) {
        getFirmwareVersion(listener);
    }

    /** Bytes of the image the device has received so far. */
    public void queryUpgradeStatus(IActionListener listener) {
        query(CMD_QUERY_PROGRESS, listener);
    }

    public void queryOtaProgress(IActionListener listener) {
        queryUpgradeStatus(listener);
    }

    /** The device's own info, as the JSON text it sends. */
    public void getDeviceInfo(IActionListener listener) {
        // The CMD_INFO payload is handed back as a String built from its bytes.
        query(CMD_QUERY_INFO, listener);
    }

    /* ---------------- cloud ---------------- */

    /** Asks the device cloud for the newest firmware of the product. */
    public void checkNewVersion(String productKey, String deviceName, String currentVersion,
                                IActionListener<DeviceInfoModel> listener) {
        RequestManage.getInstance().getDeviceInfo(productKey, deviceName, new NetworkCallback<DeviceInfoModel>() {
            @Override
            public void onSuccess(DeviceInfoModel info) {
                // The kept URL is overwritten on each success, even with an empty one, which makes
                // a later startOTA with no URL fail with "no firmware".
                if (needSetOtaUrl && info != null) {
                    otaUrl = info.getOtaUrl();
                }
                if (listener != null) listener.onSuccess(info);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // Cloud failures reach the listener as -303, with the cloud's code and message
                // joined, for example "E1: timeout".
                if (listener != null) listener.onFailure(-303, errorCode + ": " + errorMessage);
            }
        });
    }

    public void queryDeviceInfo(String productKey, String deviceName, String currentVersion,
                                IActionListener<DeviceInfoModel> listener) {
        checkNewVersion(productKey, deviceName, currentVersion, listener);
    }

    public void checkFirmwareVersion(String productKey, String deviceName, String currentVersion,
                                     IActionListener<DeviceInfoModel> listener) {
        checkNewVersion(productKey, deviceName, currentVersion, listener);
    }

    /**
     * Downloads the image of the version to filePath (a file, or a folder where it is named after
     * the version), checking its MD5 when the info gives one.
     */
    public void downloadFirmware(Context context, DeviceInfoModel info, String filePath,
                                 IFirmwareDownloadListener listener) {
        // Checked on the calling thread, so a missing URL fails at once without starting a thread.
        if (info == null || TextUtils.isEmpty(info.getOtaUrl())) {
            if (listener != null) listener.onFailed(-1, "no firmware url");
            return;
        }
        // Resolved before the thread starts, so any folders are created here.
        File target = targetFile(context, filePath, info.getVersion());
        // Network and file work run on a separate thread; every listener call is posted back to
        // the main looper.
        new Thread(() -> {
            try {
                download(info.getOtaUrl(), target, percent -> {
                    // Progress is reported only when the server sends a content length; see
                    // download().
                    if (listener != null) handler.post(() -> listener.onProgress(percent));
                });
                String md5 = info.getMd5();
                // md5Of returns lowercase hex, so the check ignores case; on a mismatch the file
                // is deleted and the failure is reported by the catch below.
                if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(md5Of(target))) {
                    target.delete();
                    throw new java.io.IOException("md5 mismatch");
                }
                if (listener != null) handler.post(() -> listener.onSuccess(target.getAbsolutePath()));
            } catch (Exception e) {
                LogUtils.e(TAG, "download firmware failed: " + e);
                // String.valueOf turns a null exception message into the text "null" instead of
                // throwing.
                if (listener != null) handler.post(() -> listener.onFailed(-1, String.valueOf(e.getMessage())));
            }
        }, "ota-download").start();
    }

    private static File targetFile(Context context, String filePath, String version) {
        // Version "1.2.3" gives firmware_1.2.3.bin; an empty version gives firmware_latest.bin.
        String name = "firmware_" + (TextUtils.isEmpty(version) ? "latest" : version) + ".bin";
        if (TextUtils.isEmpty(filePath)) {
            return new File(context.getCacheDir(), name);
        }
        File file = new File(filePath);
        // A path that has no dot counts as a folder even if it does not exist yet, so "ota/fw"
        // becomes ota/fw/firmware_1.2.3.bin, while "ota/fw.bin" is used as given.
        if (file.isDirectory() || !filePath.contains(".")) {
            file.mkdirs();
            return new File(file, name);
        }
        return file;
    }

    private interface Progress {
        void onProgress(int percent);
    }

    private static void download(String url, File target, Progress progress) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // This is -1 when the server sends no length, and then no progress is reported.
            int total = connection.getContentLength();
            File parent = target.getParentFile();
            if (parent != null) parent.mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                // A read of -1 at end of stream ends the loop.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    done += read;
                    // done is a long, so done * 100 cannot overflow for large images; 3,000,000 of
                    // 6,000,000 bytes gives 50.
                    if (total > 0) progress.onProgress((int) (done * 100 / total));
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String md5Of(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // Each byte becomes two lowercase hex digits, so an MD5 gives 32 characters.
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    /* ---------------- upgrade ---------------- */

    /**
     * Upgrades from a firmware URL (downloaded first) or a local file path; an empty URL takes the
     * one kept by checkNewVersion.
     */
    public void startOTA(String fileUrl, IOTAActionListener listener) {
        // An empty argument falls back to the URL kept by checkNewVersion.
        String url = TextUtils.isEmpty(fileUrl) ? otaUrl : fileUrl;
        if (TextUtils.isEmpty(url)) {
            if (listener != null) listener.onFailed(-1, "no firmware");
            return;
        }
        // Anything that does not start with "http" (this includes https) is read as a local file
        // path.
        if (!url.startsWith("http")) {
            startOtaWithFile(url, listener);
            return;
        }
        // DOWNLOADING is only told to the listener; the state field keeps its old value, so isBusy
        // does not block another start while downloading.
        if (listener != null) listener.onStateChanged(OTAState.DOWNLOADING);
        new Thread(() -> {
            try {
                // The image is downloaded to a temp file, read fully into memory, and the file is
                // deleted.
                File file = File.createTempFile("firmware", ".bin");
                download(url, file, percent -> { });
                byte[] data = readFile(file);
                file.delete();
                // Back on the main looper, the upgrade starts with defaults: no info, signature or
                // extra, type 0, flag 0 and no resume.
                handler.post(() -> startOTA(data, null, null, (byte) 0, null, (byte) 0, false, listener));
            } catch (Exception e) {
                handler.post(() -> {
                    if (listener != null) listener.onFailed(-1, "download failed: " + e.getMessage());
                });
            }
        }, "ota-download").start();
    }

    public void queryFirmware(String url, IOTAActionListener listener) {
        startOTA(url, listener);
    }

    public void checkUpgrade(String url, IOTAActionListener listener) {
        startOTA(url, listener);
    }

    public void startOtaWithFile(String filePath, IOTAActionListener listener) {
        try {
            startOTA(readFile(new File(filePath)), null, null, (byte) 0, null, (byte) 0, false, listener);
        } catch (Exception e) {
            if (listener != null) listener.onFailed(-1, "read firmware failed: " + e.getMessage());
        }
    }

    private static byte[] readFile(File file) throws Exception {
        // The whole file is read into memory, because the upgrade sends it from the byte array.
        try (InputStream in = new FileInputStream(file); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }

    public void startOTA(byte[] firmware, byte[] info, byte[] signature, byte type, byte[] extra, byte flag,
                         IOTAActionListener listener) {
        startOTA(firmware, info, signature, type, extra, flag, false, listener);
    }

    public void startUpgrade(byte[] firmware, byte[] info, byte[] signature, byte type, byte[] extra, byte flag,
                             boolean resume, IOTAActionListener listener) {
        startOTA(firmware, info, signature, type, extra, flag, resume, listener);
    }

    public void sendUpgradeData(byte[] firmware, byte[] info, byte[] signature, byte type, byte[] extra, byte flag,
                                IOTAActionListener listener) {
        startOTA(firmware, info, signature, type, extra, flag, false, listener);
    }

    public void sendOtaUpdateCommand(byte[] firmware, byte[] info, byte[] signature, byte type, byte[] extra, byte flag,
                                     IOTAActionListener listener) {
        startOTA(firmware, info, signature, type, extra, flag, false, listener);
    }

    public void sendOtaUpdateCommandWithSync(byte[] firmware, byte[] info, byte[] signature, byte type, byte[] extra,
                                             byte flag, boolean resume, IOTAActionListener listener) {
        startOTA(firmware, info, signature, type, extra, flag, resume, listener);
    }

    /**
     * Asks the device to take the image; with resume the device may answer an offset to go on
     * from.
     */
    public void startOTA(byte[] firmware, byte[] info, byte[] signature, byte type, byte[] extra, byte flag,
                         boolean resume, IOTAActionListener listener) {
        // The checks run in this order, so a busy proxy answers -203 even if upgrades are disabled
        // or the firmware is empty.
        if (isBusy()) {
            if (listener != null) listener.onFailed(-203, "upgrade in progress");
            return;
        }
        if (!upgradeEnabled) {
            if (listener != null) listener.onFailed(-7, "upgrade disabled");
            return;
        }
        if (firmware == null || firmware.length == 0) {
            if (listener != null) listener.onFailed(-1, "no firmware");
            return;
        }
        // The listener is taken only after all checks pass, so a refused start leaves the running
        // upgrade's listener unchanged.
        this.listener = listener;
        this.image = firmware;
        this.offset = 0;
        this.failures = 0;
        this.paused = false;
        // Set after the listener is stored, so the new listener hears PREPARE.
        setState(OTAState.PREPARE);
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        // The payload is a 4-byte image length, 2 CRC bytes, a type byte, a flags byte, and then
        // info, signature and extra.
        payload.write(Utils.intToBytes(firmware.length), 0, 4);
        // Only the first two bytes of the Utils.intToBytes result of the CRC are sent.
        payload.write(Arrays.copyOf(Utils.intToBytes(Utils.calculateCrc(firmware, 0, firmware.length)), 2), 0, 2);
        payload.write(type);
        // Bit 0 is resume, bit 1 is forceUpdate, and bit 2 is any non-zero flag; for example,
        // resume with flag 5 and no force gives 1 | 4 = 5.
        payload.write((resume ? 1 : 0) | (forceUpdate ? 2 : 0) | (flag != 0 ? 4 : 0));
        for (byte[] part : new byte[][]{info, signature, extra}) {
            byte[] p = part == null ? new byte[0] : part;
            // Each part is written as one length byte and then its bytes; a null part becomes a
            // single 0 byte.
            payload.write(p.length & 0xFF);
            payload.write(p, 0, p.length);
        }
        send(CMD_START, transmissionLayer.getCommandType(), payload.toByteArray());
        // If no start ack in PREPARE arrives within 15 s, the upgrade fails with -5.
        armTimeout();
    }

    /** Asks the device again to take the image kept from the last start. */
    public void prepareUpgrade() {
        // This works only after a failure while the image is still kept. It resends with resume
        // set, so the device can answer an offset, and it reuses the failed upgrade's listener.
        if (image != null && state == OTAState.FAILED) {
            startOTA(image, null, null, (byte) 0, null, (byte) 0, true, failedListener);
        }
    }

    public void startOtaTransfer() {
        resumeUpgrade();
    }

    public void pauseUpgrade() {
        // Only sets the flag; a chunk already in flight still completes, and the chain then stops
        // at sendNextChunk's paused check.
        paused = true;
    }

    public void setOtaStopped(boolean stopped) {
        if (stopped) {
            pauseUpgrade();
        } else {
            resumeUpgrade();
        }
    }

    public void resumeUpgrade() {
        // Does nothing unless a transfer is paused; it goes on from the current offset.
        if (paused && state == OTAState.TRANSFERRING) {
            paused = false;
            sendNextChunk();
        }
    }

    public void abortUpgrade() {
        if (isBusy()) {
            fail(-6, "cancelled");
        }
    }

    public void cancelUpgrade() {
        abortUpgrade();
    }

    public void cancelOta() {
        abortUpgrade();
    }

    /** Forgets the image and the state of the last upgrade. */
    public void clearUpgrade() {
        // Once the image is dropped and the state is IDLE, prepareUpgrade has nothing to resend.
        abortUpgrade();
        image = null;
        state = OTAState.IDLE;
    }

    /** Asks the device to check the image it has. */
    public void requestVerifyFirmware() {
        // Also reachable directly through finishOta, whatever the current state is.
        setState(OTAState.VERIFYING);
        // Same CRC as in the start payload, computed over the whole image; with no image kept, a
        // CRC of 0 is sent.
        int crc = image == null ? 0 : Utils.calculateCrc(image, 0, image.length);
        send(CMD_VERIFY, transmissionLayer.getCommandType(), Arrays.copyOf(Utils.intToBytes(crc), 2));
        // With noAck the upgrade ends as soon as the request is sent; otherwise CMD_VERIFY_RESULT
        // must arrive within 15 s.
        if (noAck) {
            finishUpgrade();
        } else {
            armTimeout();
        }
    }

    public void finishOta() {
        requestVerifyFirmware();
    }

    public void rebootAfterOta() {
        send(CMD_REBOOT, transmissionLayer.getCommandType(), null);
    }

    private boolean isBusy() {
        // Only these three states block a new start and react to link loss, abort and send
        // failures.
        return state == OTAState.PREPARE || state == OTAState.TRANSFERRING || state == OTAState.VERIFYING;
    }

    private void sendNextChunk() {
        // Stops the chain when paused, or when an abort, failure or finish has moved the state out
        // of TRANSFERRING.
        if (paused || state != OTAState.TRANSFERRING) {
            return;
        }
        // Reached when the last chunk succeeds, or right after a start ack whose offset equals the
        // image length.
        if (offset >= image.length) {
            requestVerifyFirmware();
            return;
        }
        int length = Math.min(CHUNK_SIZE, image.length - offset);
        byte[] chunk = Arrays.copyOfRange(image, offset, offset + length);
        // Re-armed for every chunk, so a send that gets no callback within 15 s fails the upgrade
        // with -5.
        armTimeout();
        plugin.sendCommand(GMARawData.GMAPDUChannelId.OTA_TRANS.value(), encryptEnabled, chunk,
                (device, data) -> handler.post(() -> {
                    // A callback that arrives after an abort or failure is dropped instead of
                    // moving offset.
                    if (state != OTAState.TRANSFERRING) return;
                    // offset moves only on success; after a failure it stays the same, so the same
                    // chunk is sent again.
                    offset += length;
                    failures = 0;
                    if (listener != null && notifyEnabled) listener.onProgress(offset, image.length);
                    sendNextChunk();
                }),
                (device, status) -> handler.post(() -> {
                    if (state != OTAState.TRANSFERRING) return;
                    // The device status code becomes the failure code once retries run out.
                    if (++failures > retryCount) {
                        fail(status, "send firmware failed");
                    } else {
                        sendNextChunk();
                    }
                }));
    }

    private void finishUpgrade() {
        // Cancelled first, so the pending timeout cannot fail an upgrade that has already
        // finished.
        handler.removeCallbacks(timeout);
        if (autoReboot) {
            // The listener sees REBOOTING and then FINISHED right away; the reboot command gets no
            // reply to wait for.
            setState(OTAState.REBOOTING);
            rebootAfterOta();
        }
        setState(OTAState.FINISHED);
        IOTAActionListener l = listener;
        // Cleared before the callback, so a new upgrade started from inside onSuccess keeps its
        // own listener.
        listener = null;
        // The success value is the image length as text, for example "2500".
        if (l != null) l.onSuccess(String.valueOf(image == null ? 0 : image.length));
    }

    private void fail(int code, String message) {
        handler.removeCallbacks(timeout);
        setState(OTAState.FAILED);
        IOTAActionListener l = listener;
        // Kept so that prepareUpgrade can restart with the same listener.
        failedListener = l;
        listener = null;
        if (l != null) l.onFailed(code, message);
    }

    private void setState(OTAState newState) {
        state = newState;
        // Nothing is reported once finish or fail has cleared the listener.
        if (listener != null) listener.onStateChanged(newState);
    }

    private void armTimeout() {
        // Removing before posting keeps at most one timeout pending.
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, TIMEOUT_MS);
    }

    private void send(byte commandId, byte msgId, byte[] payload) {
        // Every command is a GMA-namespace request on the message channel. A send failure fails an
        // upgrade only while it is busy; a failed query send waits for its own timeout.
        plugin.buildCommand(GMARawData.GMAPDUChannelId.MESSAGE.value(), GMAMessageData.GMAPDURequestType.REQUEST.value(),
                msgId, GMAMessageData.GMAPDUNameSpace.GMA_NAMESPACE.value(), commandId, (byte) 0, payload, null,
                (device, status) -> handler.post(() -> {
                    if (isBusy()) fail(status, "send OTA command failed");
                }));
    }

    /**
     * Handles a reply that reached the plugin some other way than the dispatcher.
     */
    public void handleCommand(byte commandId, byte[] payload, byte[] newVersion, byte[] subId, byte pduLength) {
        // Only commandId and payload matter to onCommandReceived; the header, msgId and version
        // are passed as 0.
        onCommandReceived((byte) 0, (byte) 0, GMAMessageData.GMAPDUNameSpace.GMA_NAMESPACE.value(), commandId, (byte) 0,
                (byte) 0, payload);
    }

    @Override
    public void onRawDataReceived(byte channelId, byte isEncryptEnabled, byte[] command) {
        // raw channel data is not for this proxy
    }

    @Override
    public void onCommandReceived(byte lpduHeader, byte signalStrength, byte nameSpace, byte commandId, byte msgId,
                                  byte version, byte[] payload) {
        // Posted to the main looper so that reply handling never races the timeouts or the chunk
        // callbacks.
        handler.post(() -> {
            byte[] body = payload == null ? new byte[0] : payload;
            switch (commandId) {
                case CMD_VERSION:
                case CMD_PROGRESS:
                case CMD_INFO: {
                    // Maps each reply back to the request id under which its listener waits.
                    byte request = commandId == CMD_VERSION ? CMD_QUERY_VERSION
                            : commandId == CMD_PROGRESS ? CMD_QUERY_PROGRESS : CMD_QUERY_INFO;
                    IActionListener pending;
                    synchronized (queries) {
                        pending = queries.remove(request);
                    }
                    if (pending != null) {
                        // Info is turned into text; version and progress are turned into an int
                        // with Utils.bytesToInt.
                        pending.onSuccess(commandId == CMD_INFO ? new String(body) : Utils.bytesToInt(body));
                    }
                    break;
                }
                case CMD_START_ACK:
                    // A late or repeated start ack outside PREPARE is ignored.
                    if (state != OTAState.PREPARE) break;
                    // A first byte of 0 means the device accepted; an empty body counts as a
                    // refusal.
                    if (body.length == 0 || body[0] != 0) {
                        fail(-3, "device refused upgrade");
                        break;
                    }
                    // With at least 5 bytes, bytes 1 to 4 give the resume offset, capped at the
                    // image length. For example, 4096 for a 3000-byte image becomes 3000, so the
                    // next step is verify.
                    if (body.length >= 5) {
                        offset = Math.min(Utils.bytesToInt(Arrays.copyOfRange(body, 1, 5)), image.length);
                    }
                    setState(OTAState.TRANSFERRING);
                    sendNextChunk();
                    break;
                case CMD_VERIFY_RESULT:
                    if (state != OTAState.VERIFYING) break;
                    // A first byte of 0 means the image passed; an empty or non-zero result fails
                    // with -2.
                    if (body.length > 0 && body[0] == 0) {
                        finishUpgrade();
                    } else {
                        fail(-2, "firmware check failed");
                    }
                    break;
                default:
                    break;
            }
        });
    }
}
