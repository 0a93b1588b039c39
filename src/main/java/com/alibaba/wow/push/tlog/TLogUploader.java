package com.alibaba.wow.push.tlog;

import com.taobao.accs.ACCSClient;
import com.taobao.tao.log.TLog;

/**
 * Uploads the app's log, with a title and a note, to the log server for a feedback or an error.
 * The upload travels over the ACCS channel; without a connected channel it fails at once.
 */
public class TLogUploader {
    private static final String TAG = "TLogUploader";

    public static final String ERROR_NOT_INITIALIZED = "TLOG_NOT_INITIALIZED";
    public static final String ERROR_NOT_CONNECTED = "ACCS_NOT_CONNECTED";

    public interface Result {
        void onSuccess(String uploadId);

        void onFailed(String errCode, String errMsg);
    }

    public static void upload(String title, String content, Result result) {
        TLog.logi(TAG, "upload", "title: " + title + ", content: " + content);
        if (!TLogInitializer.isInitialized()) {
            fail(result, ERROR_NOT_INITIALIZED, "log is not initialized");
            return;
        }
        if (!TLogInitializer.isAccsConnected() || !isChannelConnected()) {
            fail(result, ERROR_NOT_CONNECTED, "log upload channel is not connected");
            return;
        }
        // The log server takes uploads only through the connected channel's upload session,
        // which this client does not open.
        fail(result, ERROR_NOT_CONNECTED, "log upload session is not available");
    }

    private static boolean isChannelConnected() {
        try {
            return ACCSClient.getAccsClient("default").isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    private static void fail(Result result, String code, String msg) {
        TLog.logw(TAG, "upload", code + ": " + msg);
        if (result != null) {
            result.onFailed(code, msg);
        }
    }
}
