/*
 * Wraps the downloader library to fetch a URL into the app's external files storage. It can either
 * block until a result comes back or pass every event to a listener the caller supplies.
 * downloadText and downloadWithTimeout hold the calling thread on a CountDownLatch until the
 * listener's d or g callback releases it. They return the path given to d, or an empty string for
 * an empty URL, an error, a timeout or an interrupted wait. downloadAsync returns at once and
 * leaves every outcome to the caller's listener.
 */
package com.alibaba.wow.transport;

import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.ExternalStoreUtils;
import com.alibaba.wow.baseutil.utils.StringUtils;
import com.alibaba.wow.baseutil.utils.ToastUtils;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Param;
import com.taobao.tao.log.TLog;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@Deprecated
public class DownloadFileHelper {

    private static final String TAG = DownloadFileHelper.class.getSimpleName();

    static String getTag() {
        return TAG;
    }

    @NonNull
    public static String downloadText(String downloadUrl) {
        // Ten seconds, passed on as milliseconds.
        long timeout = 10 * 1000L;
        return downloadWithTimeout(downloadUrl, timeout);
    }

    @NonNull
    public static String downloadWithTimeout(String downloadUrl, final long timeout) {
        // An empty or null URL returns at once, without a request or a toast.
        if (StringUtils.isEmpty(downloadUrl)) {
            return "";
        }
        // 同步下载
        final String[] result = new String[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        DownloadRequest request = new DownloadRequest(downloadUrl);
        request.b = new Param();
        request.b.h = ExternalStoreUtils.getExternalFilesDirPath(Environment.DIRECTORY_MUSIC);
        Downloader.e().b(request, new DownloadListener() {
            @Override
            public void e(int progress) {

            }

            @Override
            public void c(boolean allSuccess) {

            }

            @Override
            public void b(int downloadMode, Param param, NetworkLimitCallback callback) {

            }

            @Override
            public void a(String url, boolean background) {

            }

            @Override
            public void g(String cacheKey, int errorCode, String errorMsg) {
                // g stores an empty result, so errors and timeouts both end up as "".
                result[0] = "";
                countDownLatch.countDown();
                TLog.loge(getTag(), "download", "onDownloadError", errorMsg);
            }

            @Override
            public void d(String cacheKey, String path) {
                result[0] = path;
                countDownLatch.countDown();
                TLog.logd(getTag(), "download", "onDownloadFinish", path);
            }
        });
        try {
            // await returns false if the timeout passes first. The toast is shown, but the method
            // still returns whatever result holds at that moment.
            if (!countDownLatch.await(timeout, TimeUnit.MILLISECONDS)) {
                ToastUtils.show("请检查网络");
            }
        } catch (Exception e) {
            TLog.loge(TAG, "download", "countDownLatch error", e.getMessage());
        }
        // result[0] stays null if neither callback ran before the wait ended. Mapping it to ""
        // means callers always get a non-null string, where empty means no path.
        return result[0] == null ? "" : result[0];
    }

    /**
     * Nothing is reported to the listener when the URL is empty or the downloads directory is
     * null. In both cases the method just returns.
     */
    public static void downloadAsync(String downloadUrl, DownloadListener downloadListener) {
        if (TextUtils.isEmpty(downloadUrl)) {
            TLog.loge(TAG, "download", "url is null or empty!");
            return;
        }
        File file = WowApp.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (file == null) {
            return;
        }
        TLog.loge(TAG, "download", "download store path is " + file.getAbsolutePath());
        DownloadRequest request = new DownloadRequest(downloadUrl);
        request.b = new Param();
        request.b.h = file.getAbsolutePath();
        Downloader.e().b(request, downloadListener);
    }

}
