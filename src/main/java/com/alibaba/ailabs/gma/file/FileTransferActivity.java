/*
 * An Android test screen that drives small transfers over the TFTP_TEST channel through the shared
 * GMAServiceImpl singleton. onCreate registers an observer for the channel with a local directory
 * path and a callback, then binds three buttons. Each button press makes five calls: send bytes,
 * send a file path, or read a file into receive.jpeg. Every call passes the same payload string as
 * its context. onDestroy unregisters the channel, so the observer lives only as long as the
 * activity.
 */
package com.alibaba.ailabs.gma.file;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.service.GMAServiceImpl;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.wow.commonservice.gma.GMARawData;
import com.alibaba.wow.commonservice.gma.TrivialCallback;
import com.alibaba.wow.commonservice.gma.TrivialError;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Route path under which ARouter can open this activity.
 */
@Route(path = "wowai://file_transfer")
public class FileTransferActivity extends AppCompatActivity {
    private static final String TAG = "FileTransferTest";
    /**
     * Callback registered for the channel in onCreate; every method is empty, so errors and
     * start/complete events are received but ignored.
     */
    private final TrivialCallback trivialCallback = new TrivialCallback() {
        @Override
        public void onError(int tid, TrivialError error) {
        }

        @Override
        public void onReceiveComplete(int tid, @NonNull String destPath) {
        }

        @Override
        public void onReceiveStart(int tid, @NonNull String destPath, @Nullable String context) {
        }

        @Override
        public void onSendComplete(int tid, @NonNull String filePath) {
        }

        @Override
        public void onSendStart(int tid, @NonNull String filePath, @Nullable String context) {
        }
    };
    /**
     * Fixed JSON text passed unchanged as the context argument of every send and read below.
     */
    private final String payload = "{\"alipay_security_risk_verifyidentity_voiceprint_upload_response\":{\"code\":\"10000\",\"msg\":\"Success\",\"device_data\":\"{\\\"imuSamplingRate\\\":200,\\\"audioRawDataUploadInterval\\\":2000,\\\"storageMode\\\":\\\"secure\\\",\\\"num\\\":1,\\\"getRecordingStatusInterval\\\":2000,\\\"deviceId\\\":\\\"3b47125e\\\",\\\"imuUploadInterval\\\":2000,\\\"version\\\":\\\"1\\\",\\\"timestamp\\\":1750383997157}\"},\"sign\":\"aNyK8fg+reXNX9aS7wvlIjBj9rCMIpGQWrnsoHqD0Vxhg8gdPI+mGcXWj7M3rJQ/tdjwHEiWGSwjs93IqwBsB/7YaiG9DXFWHqig+PVxoXxDnzijmlDXdoiCPMM8lW1yGHDwLaBKl69DCtlzdYkTNo2SXXvVDqG3O/hoKgSm9tKFIm4LRrDURH1dL3vtQd1nVCpnoQjUoQfblYjH+aFB0/9c20K6vtOQdx+zZIzw37u3tgizgvGhRXjSyfXWgjP6Xi5gVpgvHLA+zaRTV1a8IhhMnLzPuM3uV/ngcOgl/aooL7eqKmVns9HGZKKyEBfGyWJBa4cSLXeYBMr49CgUd0A==\",\"sign1\":\"aNyK8fg+reXNX9aS7wvlIjBj9rCMIpGQWrnsoHqD0Vxhg8gdPI+mGcXWj7M3rJQ/tdjwHEiWGSwjs93IqwBsB/7YaiG9DXFWHqig+PVxoXxDnzijmlDXdoiCPMM8lW1yGHDwLaBKl69DCtlzdYkTNo2SXXvVDqG3O/hoKgSm9tKFIm4LRrDURH1dL3vtQd1nVCpnoQjUoQfblYjH+aFB0/9c20K6vtOQdx+zZIzw37u3tgizgvGhRXjSyfXWgjP6Xi5gVpgvHLA+zaRTV1a8IhhMnLzPuM3uV/ngcOgl/aooL7eqKmVns9HGZKKyEBfGyWJBa4cSLXeYBMr49CgUd0A==\",\"sign2\":\"aNyK8fg+reXNX9aS7wvlIjBj9rCMIpGQWrnsoHqD0Vxhg8gdPI+mGcXWj7M3rJQ/tdjwHEiWGSwjs93IqwBsB/7YaiG9DXFWHqig+PVxoXxDnzijmlDXdoiCPMM8lW1yGHDwLaBKl69DCtlzdYkTNo2SXXvVDqG3O/hoKgSm9tKFIm4LRrDURH1dL3vtQd1nVCpnoQjUoQfblYjH+aFB0/9c20K6vtOQdx+zZIzw37u3tgizgvGhRXjSyfXWgjP6Xi5gVpgvHLA+zaRTV1a8IhhMnLzPuM3uV/ngcOgl/aooL7eqKmVns9HGZKKyEBfGyWJBa4cSLXeYBMr49CgUd0A==\"}";

    /**
     * Rereads test.jpeg from disk on each of the five iterations, so each call gets its own array;
     * if the file cannot be opened, the RuntimeException from readFileBytes escapes the click
     * handler.
     */
    private void sendData(View view) {
        for (int i = 0; i < 5; ++i) {
            final byte[] bytes = readFileBytes(new File(getExternalFilesDir(null), "test.jpeg"));
            GMAServiceImpl.getInstance().sendTrivialData(GMARawData.GMAPDUChannelId.TFTP_TEST, bytes, payload);
        }
    }

    /**
     * Only the absolute path is handed over; this method does not check here that the file exists.
     */
    private void sendFile(View view) {
        for (int i = 0; i < 5; ++i) {
            final File file = new File(getExternalFilesDir(null), "test.jpeg");
            GMAServiceImpl.getInstance().sendTrivialFile(GMARawData.GMAPDUChannelId.TFTP_TEST, file.getAbsolutePath(), payload);
        }
    }

    /**
     * All five requests use the same source and destination paths, so each one targets
     * receive.jpeg.
     */
    private void receiveFile(View view) {
        for (int i = 0; i < 5; ++i) {
            final File srcFile = new File(getExternalFilesDir(null), "test.jpeg");
            final File destFile = new File(getExternalFilesDir(null), "receive.jpeg");
            GMAServiceImpl.getInstance().readTrivialFile(GMARawData.GMAPDUChannelId.TFTP_TEST,
                    srcFile.getAbsolutePath(), destFile.getAbsolutePath(), payload);
        }
    }

    /**
     * Reads the whole file in one read call into a buffer sized by available().
     */
    @NonNull
    private byte[] readFileBytes(File file) {
        try (final FileInputStream fis = new FileInputStream(file)) {
            final int available = fis.available();
            final byte[] bytes = new byte[available];
            // For an empty file the buffer has length 0, and read returns 0 rather than -1, so an
            // empty array is returned; -1 is treated as failure.
            if (fis.read(bytes) == -1) {
                throw new RuntimeException();
            }
            return bytes;
        } catch (IOException e) {
            // Any IOException, such as a missing file, is rethrown unchecked without its cause.
            throw new RuntimeException();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_transfer);
        // Fallback used when getExternalFilesDir returns null, which it can do when shared storage
        // is unavailable.
        final String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.alibaba.wow/files";
        final File dir = getExternalFilesDir(null);
        final String dirPath = dir == null ? defaultPath : dir.getAbsolutePath();

        // Registered before the buttons are wired, so the observer is in place before any transfer
        // a click can start.
        GMAServiceImpl.getInstance().addTrivialObserver(GMARawData.GMAPDUChannelId.TFTP_TEST, dirPath, trivialCallback);
        findViewById(R.id.file_transfer_data_send).setOnClickListener(this::sendData);
        findViewById(R.id.file_transfer_file_send).setOnClickListener(this::sendFile);
        findViewById(R.id.file_transfer_file_receive).setOnClickListener(this::receiveFile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal is keyed only by channel id, matching the single registration made in onCreate.
        GMAServiceImpl.getInstance().removeTrivialObserver(GMARawData.GMAPDUChannelId.TFTP_TEST);
    }
}
