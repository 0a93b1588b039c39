/*
 * Pushes a local folder to a Bluetooth device as one encrypted zip, in resumable groups of PDUs.
 * start zips the folder in memory, AES-encrypts it with a key derived from the device MAC and a
 * random hex string, and sends a start command. Device replies arrive through onCommandReceived.
 * Each reply cuts the encrypted bytes from the offset the device reports and sends the next group,
 * guarded by a 12 second timeout, until the device reports every byte and the stop command is
 * acknowledged. All state lives in instance fields. handleFailure and a successful stop reply both
 * end in stop, which clears that state.
 */
package com.alibaba.ailabs.iot.aisbase.plugin.cota;

import aisble.data.Data;

import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.iot.aisbase.Utils;
import com.alibaba.ailabs.iot.aisbase.channel.ITransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.dispatcher.CommandResponseDispatcher;
import com.alibaba.ailabs.iot.aisbase.plugin.PluginBase;
import com.alibaba.ailabs.iot.aisbase.spec.AISCommand;
import com.alibaba.wow.baseutil.utils.ConvertUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.gma.GMAMessageData;
import com.alibaba.wow.commonservice.gma.GMARawData;
import com.ta.utdid2.android.utils.SystemProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class COTAPluginProxy implements CommandResponseDispatcher.OnCommandReceivedListener {

    /**
     * Failure codes passed to the listener's onFailure: general error, group timeout, and a device
     * reply of command type 15.
     */
    private static final int STATUS_FAILURE_COMMON = 0x01;
    private static final int STATUS_FAILURE_TIME_OUT = 0x02;
    private static final int STATUS_FAILURE_DEVICE_REJECT = 0x03;

    /**
     * Static, so one counter is shared by every instance. sendStartCmd resets it to 0, and
     * StartCmdRetryHandler reads it to stop resending after five attempts.
     */
    public static AtomicInteger retryCount = new AtomicInteger(0);
    public final ITransmissionLayer transmissionLayer;
    public final PluginBase plugin;
    public ICOTAPlugin.ICOTAPluginListener listener;
    public String macAddress;
    public String filePath;
    /**
     * The whole encrypted zip. Offsets reported by the device index into it. It is null before
     * start and after stop, and case 81 returns early when it is null.
     */
    public byte[] encryptedData;
    /**
     * PDUs for the current slice of encryptedData. Each device acknowledgement rebuilds the list,
     * so indexes are relative to the latest reported offset.
     */
    public List<AISCommand> commands;
    public Handler handler = null;
    /**
     * Index into commands of the PDU being sent. It resets to 0 whenever commands is rebuilt or a
     * group is resent.
     */
    public int pduIndex = 0;
    /**
     * Group resends used for the current slice. onGroupTimeout allows 3, and a new part
     * acknowledgement resets it.
     */
    public int groupRetryCount = 0;
    /**
     * Used only as the log tag.
     */
    public final String placeholder = "";
    public SendRawDataWithRetry sender = new SendRawDataWithRetry();

    /**
     * Runs on the main looper and holds the proxy only weakly, so a pending message does not keep
     * a dropped proxy alive. After it is collected the message is ignored.
     */
    public static class StartCmdRetryHandler extends Handler {
        public WeakReference<COTAPluginProxy> proxyRef;

        public StartCmdRetryHandler(WeakReference<COTAPluginProxy> proxyRef) {
            super(Looper.getMainLooper());
            if (proxyRef != null) {
                this.proxyRef = proxyRef;
            }
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg == null){
                return;
            }

            // message that resends the start command with the encrypted data in msg.obj
            if (msg.what == 12406){
                // Drops any further queued copies so that one message leads to at most one resend.
                removeMessages(12406);
                // The count is the shared static retryCount. Resending stops once it reaches 5,
                // and nothing is reported to the listener.
                if (getRetryCount().get() < 5){
                    if (proxyRef!=null && proxyRef.get()!= null) {
                        LogUtils.d("", "handleMessage() sendStartCmd: msg = [" + msg + "] retry=" + getRetryCount().get());
                        retrySendStartCmd(proxyRef.get(), (byte[]) msg.obj);
                    }
                }
            }
        }
    }

    public static void retrySendStartCmd(COTAPluginProxy pluginProxy, byte[] encryptData){
        pluginProxy.sendStartCmd(encryptData);
    }
    public static AtomicInteger getRetryCount(){
        return retryCount;
    }

    public COTAPluginProxy(CommandResponseDispatcher commandResponseDispatcher, @NonNull ITransmissionLayer iTransmissionLayer, PluginBase pluginBase) {
        // Subscribes with an empty byte array before the other fields are set, so a reply that
        // arrives this early is handled with a null handler and plugin.
        commandResponseDispatcher.subscribe(new byte[]{}, this);
        transmissionLayer = iTransmissionLayer;
        plugin = pluginBase;
        handler = new StartCmdRetryHandler(new WeakReference<COTAPluginProxy>(this));
    }


    /**
     * Zips every file under folder into a byte array, with entry names relative to folder. When
     * the system property debug.ais.zip is "true", it also writes the same bytes to sync.zip
     * inside the folder.
     */
    public static byte[] zipFolder(File folder) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ZipOutputStream zipOutputStream = new ZipOutputStream(byteArrayOutputStream);
        addFilesToZip(folder, folder, zipOutputStream);
        // finish and close must come before toByteArray, or the zip's central directory would be
        // missing from the returned bytes.
        zipOutputStream.finish();
        zipOutputStream.close();

        byte[] newData = byteArrayOutputStream.toByteArray();
        if ("true".equalsIgnoreCase(SystemProperties.get("debug.ais.zip","false"))) {
            LogUtils.d("", "debug.ais.zip = true, dump zip file.");
            FileOutputStream fileOutputStream = null;
            try {
                // create new file
                fileOutputStream = new FileOutputStream(new File(folder, "sync.zip"));
                byteArrayOutputStream.writeTo(fileOutputStream);
                LogUtils.d("", "write zip file to: " + folder.getAbsoluteFile());
            } catch (IOException e) {
                LogUtils.e("", "write zip fil excep = " + e);
                e.printStackTrace();
            } finally {
                //close stream
                try {
                    // If the FileOutputStream constructor threw, the stream is still null here,
                    // and the catch below swallows that too.
                    fileOutputStream.close();
                } catch (Exception ignored) {
                }
            }
        } else {
            LogUtils.d("", "debug.ais.zip = false, do not dump zip file.");
        }

        byteArrayOutputStream.close();

        return newData;
    }

    /**
     * Walks folder depth-first. Only regular files become entries, and a subdirectory appears only
     * through the paths of the files in it. It always returns null, so callers rely only on what
     * it writes to zipOutputStream.
     */
    public static ByteArrayOutputStream addFilesToZip(File rootFolder, File folder, ZipOutputStream zipOutputStream) throws IOException {
        // listFiles returns null for a path that is not a readable directory, which would throw
        // here. start checks the root with isValidDirectory first.
        for (File file : folder.listFiles()) {
            if (!file.isDirectory()) {
                ZipEntry entry = new ZipEntry(relativePath(rootFolder, file));
                zipOutputStream.putNextEntry(entry);

                FileInputStream fis = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1 KB chunks until read returns -1 at end of file.
                while ((length = fis.read(buffer)) > 0) {
                    zipOutputStream.write(buffer, 0, length);
                }
                zipOutputStream.closeEntry();
                fis.close();
            } else {
                addFilesToZip(rootFolder, file, zipOutputStream);
            }
        }
        return null;
    }

    /**
     * Compares canonical paths, so symlinks and ".." are resolved first. For example, root
     * /data/cfg and file /data/cfg/a/b.json give "a/b.json". The +1 skips the separator after the
     * root.
     */
    public static String relativePath(File rootFolder, File file) throws IOException {
        String filePath = file.getCanonicalPath();
        String rootPath = rootFolder.getCanonicalPath();
        if (filePath.startsWith(rootPath)) {
            return filePath.substring(rootPath.length() + 1);
        } else {
            throw new IOException("File path does not start with root path.");
        }
    }

    /**
     * Runs after a PDU has been sent. A following PDU with segment offset 0 starts a new group, so
     * the chain stops there. It resumes only when a part acknowledgement (case 83) rebuilds
     * commands, or when groupTimeoutTask resends from index 0.
     */
    private void onSendPduSuccess(BluetoothDevice device, Data data){
        LogUtils.i(placeholder, "sendNextPDU success: curPDUIndex = " + pduIndex + ", device = " + device + ", data = " + data.size());
        pduIndex++;
        if (pduIndex >= commands.size()){
            LogUtils.i(placeholder, "sendNextPDU over");
            return;
        }

        if (commands.get(pduIndex).getCommandHeader().getSegmentOffset()!= 0){
            // The 20 ms gap spaces the PDUs of one group. stop and a case 83 reply both cancel it.
            handler.postDelayed(nextPduTask, 20);
        }else {
            LogUtils.i(placeholder, "sendNextPDU Ignore frame sequence at 0");
        }
    }

    private void onSendPduFailure(BluetoothDevice device, int status){
        LogUtils.e(placeholder, "sendNextPDU failure: device = " + device + ", status = " + status);
        handleFailure(status, "SendNextPDU failure device=" + device);
    }


    /**
     * Steps run in a fixed order: validate the folder, derive the key, zip, encrypt, keep the
     * ciphertext, then send the start command. encryptedData must be set before the device's
     * config reply (case 81) arrives. Any exception becomes a general failure, which also calls
     * stop.
     */
    public void start(@NonNull final String filePath, @NonNull final String macAddress, @NonNull String random, ICOTAPlugin.ICOTAPluginListener listener) {
        try {
            LogUtils.i(placeholder, "start: filePath = " + filePath + ", mac = " + macAddress + ", random = " + random + ", listener = " + listener);
            this.filePath = filePath;
            this.macAddress = macAddress;
            this.listener = listener;
            boolean validDirectory = isValidDirectory(filePath);
            if (!validDirectory) {
                LogUtils.e(placeholder, "filePath(" + filePath + ") is empty");
                handleFailure(STATUS_FAILURE_COMMON, "filePath(" + filePath + ") is empty");
                return;
            }
            byte[] bleKey = deriveKey(macAddress, random);
            // Turns the hex string into bytes and pads or trims it to 8 bytes. Here the result is
            // only logged.
            byte[] bleRandom = fitToLength(ConvertUtils.hexStringToBytes(random), 8);

            byte[] data = zipFolder(new File(filePath));
            byte[] encryptData = encrypt(data, bleKey);

            LogUtils.i(placeholder, "start: bleKey length = " + bleKey.length + ", random = " + ConvertUtils.bytesToHexString(bleRandom));
            LogUtils.i(placeholder, "start: zipData = " + data.length + ", data=" + ConvertUtils.bytesToHexString(data));
            LogUtils.i(placeholder, "start: encryptData = " + encryptData.length + ", data=" + ConvertUtils.bytesToHexString(encryptData));
            encryptedData = encryptData;
            sendStartCmd(encryptData);
        } catch (Exception e) {
            LogUtils.e(placeholder, e.getMessage());
            handleFailure(STATUS_FAILURE_COMMON, e.getMessage());
        }
    }

    public void stop() {
        LogUtils.i(placeholder, "stop: filePath = " + filePath + ", mac = " + macAddress);
        handler.removeMessages(12406);
        handler.removeCallbacks(nextPduTask);
        handler.removeCallbacks(groupTimeoutTask);
        // Passing null removes every pending callback and message on the handler, including the
        // three removed just above.
        handler.removeCallbacksAndMessages(null);
        filePath = null;
        macAddress = null;
        // With listener cleared, a failure reported after stop reaches no one.
        listener = null;
        encryptedData = null;
        pduIndex = 0;
        commands = null;
        groupRetryCount = 0;
    }

    @Override
    public void onCommandReceived(byte cmdStartId, byte cmdEndId, byte securityStatus, byte cmdType, byte msgId, byte atomic, byte[] payload) {
        LogUtils.i(placeholder, "onCommandReceived: cmdType = " + cmdType + ", msgId = " + msgId + ", payload = " + ConvertUtils.bytesToHexString(payload));
        switch (cmdType) {
            // device accepted the start command and reports the configuration
            case 81:
                sender.stopSendCommand();
                // Expects at least 6 bytes: a status byte, a 4-byte offset at bytes 1..4, and a
                // frame count at byte 5.
                if (payload.length < 6) {
                    LogUtils.e(placeholder, "COTA receive config data error");
                    handleFailure(STATUS_FAILURE_COMMON, "COTA receive config data error");
                    return;
                }
                byte status = payload[0];
                if (status != 1) {
                    LogUtils.e(placeholder, "COTA did not allow");
                    handleFailure(STATUS_FAILURE_COMMON, "COTA did not allow");
                    return;
                } else {
                    // The offset is how many encrypted bytes the device already holds, so the
                    // transfer can resume from there rather than from 0.
                    int offset = Utils.bytesToInt(Arrays.copyOfRange(payload, 1, 5));
                    byte receivedTotalFrame = payload[5];
                    LogUtils.i(placeholder, "COTA receive config: receivedSize = " + offset + ", receivedTotalFrame = " + receivedTotalFrame);

                    if (encryptedData == null){
                        return;
                    }

                    // An offset equal to the length is allowed. It leaves an empty slice for
                    // splitting.
                    if (offset < 0 || offset > encryptedData.length) {
                        LogUtils.e(placeholder, "COTA receive config offset error: " + offset);
                        handleFailure(STATUS_FAILURE_COMMON, "COTA receive config offset error");
                        return;
                    }

                    if (listener!=null){
                        listener.onProgress(offset, encryptedData.length);
                    }
                    byte[] sliceedCotaData = Arrays.copyOfRange(encryptedData, offset, encryptedData.length);

                    // Splits the remaining ciphertext into PDUs of command type 82, with the
                    // device's frame count as the first argument.
                    commands = plugin.splitDataFromIndex(receivedTotalFrame, 0, GMARawData.GMAPDUChannelId.MESSAGE.value(), true, GMAMessageData.GMAPDURequestType.RESPONSE.value(), (byte) 0,
                            GMAMessageData.GMAPDUNameSpace.GMA_NAMESPACE.value(), (byte) 82, (byte) 0, sliceedCotaData);
                    pduIndex = 0;
                    handler.removeCallbacks(groupTimeoutTask);

                    LogUtils.d(placeholder, "send first group part data.");
                    sendNextGroup();
                }
                break;
            // device acknowledged a group of parts
            case 83: {
                sender.stopSendCommand();
                // Expects a status byte followed by at least 4 bytes for the received size. All
                // bytes from index 1 to the end are passed to bytesToInt.
                if (payload.length < 5) {
                    LogUtils.e(placeholder, "COTA receive part data error");
                    handleFailure(STATUS_FAILURE_COMMON, "COTA receive part data error");
                    return;
                }
                handler.removeCallbacks(groupTimeoutTask);
                handler.removeCallbacks(nextPduTask);

                int configStatus = payload[0];
                int receiveByte = Utils.bytesToInt(Arrays.copyOfRange(payload, 1, payload.length));
                // The high nibble is the frame count and the low nibble the frame sequence. For
                // example, 0x35 gives 3 frames and sequence 5.
                int receivedTotalFrame = (configStatus & 0xF0) >> 4;
                int receivedFrameSeq = configStatus & 0x0F;

                LogUtils.i(placeholder, "COTA receive part: receivedTotalFrame = " + receivedTotalFrame + ", receivedFrameSeq = " + receivedFrameSeq + ", receivedSize = " + receiveByte);
                if (receiveByte < 0) {
                    LogUtils.e(placeholder, "COTA receive part size error: " + receiveByte);
                    handleFailure(STATUS_FAILURE_COMMON, "COTA receive part size error");
                    return;
                }
                if (listener!=null){
                    listener.onProgress(receiveByte, encryptedData.length);
                }
                // Once the device holds at least the full ciphertext length, no data is left to
                // send and the stop command follows.
                if (encryptedData.length <= receiveByte) {
                    LogUtils.i(placeholder, "COTA receive finished.");
                    sendStopCmd();
                } else {
                    byte[] sliceEncryptData = Arrays.copyOfRange(encryptedData, receiveByte, encryptedData.length);
                    // Rebuilds the PDU list from the acknowledged byte count, so each group starts
                    // where the device says it stopped.
                    commands = plugin.splitDataFromIndex(receivedTotalFrame, 0, GMARawData.GMAPDUChannelId.MESSAGE.value(), true, GMAMessageData.GMAPDURequestType.RESPONSE.value(), (byte) 0,
                            GMAMessageData.GMAPDUNameSpace.GMA_NAMESPACE.value(), (byte) 82, (byte) 0, sliceEncryptData);
                    pduIndex = 0;
                    groupRetryCount = 0;
                    sendNextGroup();
                }
                break;
            }
            // device answered the stop command
            case 85: {
                sender.stopSendCommand();
                if (payload.length < 1) {
                    LogUtils.e(placeholder, "COTA receive end data error");
                    handleFailure(STATUS_FAILURE_COMMON, "COTA receive end data error");
                    return;
                }

                handler.removeMessages(12406);
                handler.removeCallbacks(groupTimeoutTask);

                if (payload[0] == 1) {
                    LogUtils.i(placeholder, "COTA receive finished.");
                    if (listener != null){
                        // onSuccess is called before stop, because stop clears filePath,
                        // macAddress and listener.
                        listener.onSuccess(filePath, macAddress);
                    }
                    stop();
                } else {
                    LogUtils.e(placeholder, "COTA data did not allow");
                    handleFailure(STATUS_FAILURE_COMMON, "COTA data did not allow");
                    return;
                }
                break;
            }
            // device rejected the command as illegal
            case 15:
                LogUtils.e(placeholder, "COTA Device reply illegal command");
                handleFailure(STATUS_FAILURE_DEVICE_REJECT, "COTA Device reply illegal command");
                break;
            default:

        }
    }

    @Override
    public void onRawDataReceived(byte securityStatus, byte atomic, byte[] payload) {

    }

    /**
     * Notifies the listener once, then clears all state. A second call after that reaches no
     * listener.
     */
    public final void handleFailure(int code, String message) {
        LogUtils.i(placeholder, "handleFailure: code = " + code + ", msg = " + message);
        if (listener != null) {
            listener.onFailure(code, message);
        }
        stop();
    }

    /**
     * Builds a 19-byte payload. Bytes 0 and 1 are 1. The ciphertext length bytes start at index 2,
     * and two bytes of the CRC over the ciphertext sit at 6..7. The 8 bytes of "cota.zip" fill
     * 11..18, since 11 + 8 = 19. The random array is empty, so nothing is copied at index 8 and
     * bytes 8..10 stay 0.
     */
    public final void sendStartCmd(byte[] encryptData) {
        LogUtils.i(placeholder, "sendStartCmd: encryptData = " + encryptData.length);
        retryCount.set(0); //set retry count to zero
        byte[] size = Utils.intToBytes(encryptData.length);
        int crcCheck = Utils.calculateCrc(encryptData, 0, encryptData.length);
        byte[] cotaCrcCheck = Utils.intToBytes(crcCheck);
        cotaCrcCheck = Arrays.copyOfRange(cotaCrcCheck, 0, 2);
        byte[] random = new byte[]{};
        byte[] extType = "cota.zip".getBytes();

        byte[] payload = new byte[19];
        payload[0] = 1;
        payload[1] = 1;
        System.arraycopy(size, 0, payload, 2, size.length);
        System.arraycopy(cotaCrcCheck, 0, payload, 6, cotaCrcCheck.length);
        System.arraycopy(random, 0, payload, 8, random.length);
        System.arraycopy(extType, 0, payload, 11, extType.length);
        LogUtils.i(placeholder, "sendStartCmd: payload = " + ConvertUtils.bytesToHexString(payload));

        SendRawDataWithRetry.SendRequest request = new SendRawDataWithRetry.SendRequest(plugin, transmissionLayer, (byte) 80, payload, 1,
                (device, data) -> LogUtils.i(placeholder, "sendCommandWithCallback success: device = " + device + ", data = " + data),
                this::onStartCmdFailure);

        // The second argument is 500 on API levels above 33 and 300 otherwise.
        sender.startSendCommand(request, Build.VERSION.SDK_INT>33?500:300);
    }

    private void onStartCmdFailure(BluetoothDevice device, int status){
        LogUtils.e(placeholder, "sendCommandWithCallback failure: device = " + device + ", status = " + status);
        handleFailure(STATUS_FAILURE_COMMON, "COTA send start failure. status = " + status);
    }

    private void onStopCmdFailure(BluetoothDevice device, int status){
        LogUtils.e(placeholder, "sendCommandWithCallback failure: device = " + device + ", status = " + status);
        handleFailure(STATUS_FAILURE_COMMON, "COTA send stop failure. status = " + status);
    }

    /**
     * Kept as final fields so that removeCallbacks can cancel the exact Runnable instance that was
     * posted.
     */
    public final Runnable nextPduTask = this::sendNextPdu;
    private void sendNextPdu(){
        LogUtils.d(placeholder, "COTA send next PDU");
        sendNextPduData();
    }

    public final Runnable groupTimeoutTask = this::onGroupTimeout;
    /**
     * Each timeout resends the current group from PDU 0. With groupRetryCount going 0→1→2→3, the
     * fourth timeout ends the transfer with STATUS_FAILURE_TIME_OUT.
     */
    private void onGroupTimeout(){
        if (groupRetryCount < 3){
            groupRetryCount += 1;
            pduIndex = 0;
            sendNextGroup();
        }else {
            LogUtils.e(placeholder, "COTA send part timeout");
            handleFailure(STATUS_FAILURE_TIME_OUT, "COTA send part timeout");
        }
    }

    /**
     * Re-arms the 12 second group timeout before sending, which replaces any pending one. Only a
     * device acknowledgement, stop, or the timeout itself clears it.
     */
    public final void sendNextGroup(){
        LogUtils.e(placeholder, "sendNextGroup COTA send part timeout, retry to send currentSendGroupRetryCount = " + groupRetryCount);
        handler.removeCallbacks(groupTimeoutTask);
        handler.postDelayed(groupTimeoutTask, 12 * 1000);

        sendNextPduData();
    }

    /**
     * Sends commands[pduIndex] as raw data of type 82. A null list or an index past the end
     * throws, and the catch reports that as a general failure.
     */
    public final void sendNextPduData(){
        try {
            AISCommand aisCommand = commands.get(pduIndex);
            byte[] curPart = aisCommand.toBytes();
            LogUtils.i(placeholder, "sendNextPDU: curPDUIndex = " + pduIndex + ", allCmd = " + commands.size() + ", curPart = " + ConvertUtils.bytesToHexString(curPart));

            SendRawDataWithRetry.SendRequest request = new SendRawDataWithRetry.SendRequest(plugin, transmissionLayer, (byte) 82, curPart, 1,
                    this::onSendPduSuccess,
                    this::onSendPduFailure);

            sender.startSendRawData(request,20);
        } catch (Exception e) {
            LogUtils.e(placeholder, "sendNextPDU " + e.getMessage());
            handleFailure(STATUS_FAILURE_COMMON, e.getMessage());
        }
    }

    /**
     * Sends the one-byte stop payload (value 1) as command type 84. The device answers with case
     * 85.
     */
    public final void sendStopCmd() {
        LogUtils.i(placeholder, "sendStopCmd");
        byte[] payload = new byte[1];
        payload[0] = 1;
        SendRawDataWithRetry.SendRequest request = new SendRawDataWithRetry.SendRequest(plugin, transmissionLayer, (byte) 84, payload, 1,
                (device, data) -> LogUtils.i(placeholder, "sendCommandWithCallback success: device = " + device + ", data = " + data),
                this::onStopCmdFailure);

        sender.startSendCommand(request,20);
    }

    /**
     * Returns false for a null or empty path, a path that does not exist, or a plain file.
     */
    public final boolean isValidDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            return true;
        }
        LogUtils.w(placeholder, path + " not exist or is not dir.");
        return false;
    }

    /**
     * Hashes the string "random,mac" with SHA-256 and keeps the first 16 of the 32 digest bytes,
     * which makes an AES-128 key. The string is encoded with the platform default charset.
     */
    public final byte[] deriveKey(String macAddress, String bleRandom) throws NoSuchAlgorithmException {
        String originKey = bleRandom + "," + macAddress;
        byte[] byteKey = sha256(originKey);
        byteKey = fitToLength(byteKey, 16);
        return byteKey;
    }

    public final byte[] sha256(String originKey) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        return messageDigest.digest(originKey.getBytes());
    }

    /**
     * AES-CBC with PKCS7 padding always adds 1 to 16 bytes. A 100-byte zip gives 112 bytes of
     * ciphertext, and a 96-byte zip also gives 112, since a full padding block is added.
     */
    public final byte[] encrypt(byte[] data, byte[] key) throws Exception {
        String aesMode = "AES/CBC/PKCS7Padding";
        String sAesMode = "AES";
        String  sAesVIV = "";

        Cipher cipher = Cipher.getInstance(aesMode);
        SecretKeySpec sks = new SecretKeySpec(key, sAesMode);
        cipher.init(Cipher.ENCRYPT_MODE, sks, new IvParameterSpec(sAesVIV.getBytes()));

        return cipher.doFinal(data);
    }


    /**
     * Longer input is cut to its first length bytes. Shorter input is copied to the front of a
     * zero-filled buffer, so three bytes fitted to 8 gain five trailing zeros. Input of exactly
     * length bytes is returned as the same array. Byte order has no effect on single-byte puts.
     */
    public final byte[] fitToLength(byte[] byteKey, int length) {
        byte[] destKey = byteKey;
        if (byteKey.length > length) {
            destKey = Arrays.copyOfRange(byteKey, 0, length);
        } else if (byteKey.length < length) {
            destKey = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN).put(byteKey).array();
        }
        return destKey;
    }
}
