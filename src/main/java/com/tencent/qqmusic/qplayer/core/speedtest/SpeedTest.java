/*
 * Measures how fast each candidate host serves a test file and keeps the hosts ordered fastest
 * first, so callers can pick one and fall back when it fails. The constructor pairs each base URL
 * with the first full URL containing it, then tests one bean at a time. startSpeed schedules a
 * background download, downloadListener records the time or the failure, and either the next bean
 * starts or a delayed handler message retries or advances. Bean lists, speedingNum, retryCount and
 * resultIndex are shared by the download callbacks, the handler thread and callers, and most paths
 * hold lock while touching them. After each result the beans are re-sorted, and the listener gets
 * times back in base-URL order; urlCannotDownload moves resultIndex, which getResultUrl and
 * getResultUrls read.
 */
package com.tencent.qqmusic.qplayer.core.speedtest;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.module.common.connect.RequestMsg;
import com.tencent.qqmusic.qplayer.baselib.util.JobDispatcher;
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper;
import com.tencent.qqmusic.qzdownloader.DownloadServiceListener;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.storage.Util4File;
import com.tencent.qqmusiccommon.util.ApnManager;
import com.tencent.qqmusicsdk.network.DownloadService;
import com.tencent.qqmusicsdk.sdklog.SDKLog;
import com.tencent.qqmusicsdk.threadcache.HandlerThreadFactory;

import java.io.File;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class SpeedTest {

    public static final int STATE_NONE = 0;
    static final int STATE_FAILED = 2;
    public static final int STATE_DONE = 4;
    public static final int STATE_RUNNING = 3;
    /**
     * Equals Integer.MAX_VALUE; given to a host whose test or download failed, so it sorts last.
     */
    static final int MAX_TIME = 2147483647;
    /**
     * Half of MAX_TIME. Untested beans start here, and any time at or above it counts as unusable,
     * so both untested and failed hosts are left out of the host getters.
     */
    public static final int UNAVAILABLE_TIME = 1073741823;

    /**
     * The first attempt is not counted, so a bean gets at most three downloads before the run
     * moves on.
     */
    private static final int MAX_RETRY = 2;  // 最大重试次数
    protected static final int MAX_LEVEL = 5;
    protected static final int MAX_DNS_SWITCH = 2;
    /**
     * Sole upper bound of the default bucket list, so times from 0 to 800 fall in bucket 0.
     */
    private static final int DEFAULT_BUCKET_LIMIT = 800;

    private ThreadPoolExecutor exec;
    /**
     * The constructors log with this default, because they run before any setTag call can change
     * it.
     */
    public String TAG = "CdnManager." + SpeedTest.class.getSimpleName();// default
    protected final Object lock = new Object();
    /**
     * Beans re-sorted by timeCost on every refresh; resultIndex and all host getters index this
     * list.
     */
    Vector<SpeedTestBean> speedTestBeans = new Vector();
    protected final String cachePath;
    /**
     * Holds the same bean objects as speedTestBeans, added in base-URL order; speedingNum indexes
     * it, so timings written here are also seen through speedTestBeans. Only subclasses change it,
     * in refreshSortedResults.
     */
    ArrayList<SpeedTestBean> sortedBeans = new ArrayList();
    /**
     * Set when no bean was built or a refresh fails; once set, urlCannotDownload returns 2 at
     * once.
     */
    private boolean isError = false;
    /**
     * Only ever grows; the run ends once it reaches the last index of sortedBeans.
     */
    protected int speedingNum = 0;  // 当前下载的dns下标
    /**
     * -1 while no test download has been submitted; cancel uses the stored id to stop the task.
     */
    protected int downloadTaskId = -1;
    /**
     * Reset to 0 each time the run moves to the next bean.
     */
    private int retryCount = 0;  // 当前尝试次数
    @NonNull
    private final Bundle extras;//special info for this speed test
    @Nullable
    private final SpeedTestResultUpdateListener resultListener;
    /**
     * Index into speedTestBeans; written under lock, but volatile so threads reading it see the
     * latest value.
     */
    protected volatile int resultIndex = 0;  // 目前选中的最佳 dns index
    /**
     * Once set, it is never cleared here; urlCannotDownload then stops marking further hosts as
     * failed.
     */
    private boolean allDnsFailed = false;  // 所有dns 都 失败后才设置


    /**
     * Every message uses what 0 and means retry the current bean or move on. Both failure paths
     * post it 3 s after a failure.
     */
    protected Handler handler = null;

    /**
     * magic dns
     *
     * @param baseUrls all magic dns
     * @param urls     all dns
     * @param dirName   the dir name of speed test, used for speed test Task
     * @param extras    some info
     * @param listener  listener
     */
    public SpeedTest(@NonNull final Vector<String> baseUrls,
                     @NonNull final Vector<String> urls,
                     @NonNull Bundle extras,
                     @Nullable SpeedTestResultUpdateListener listener,
                     String dirName
    ) {
        this.extras = extras;
        this.resultListener = listener;

        SDKLog.info(TAG, "init start, baseUrls:" + baseUrls + " urls:" + urls);

        // Must run before startSpeed, because a failed background download posts to this handler.
        initHandler();

        // 生成SpeedTestBean列表
        pairUrls(baseUrls, urls);

        // Must be set before startSpeed, since the background download writes into this
        // directory.
        cachePath = UtilContext.getContext().getDir("speedtest", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + dirName;

        // Happens when no base URL occurs inside any full URL; no test is started and the object
        // stays in error.
        if (speedTestBeans.size() == 0) {
            SDKLog.error(TAG, "ERROR");
            isError = true;
            SDKLog.error(TAG, "SpeedTest" + "() SpeedTest set " + "mIsError" + " "
                    + true + ". " + "mSpeedingNum" + ":" + speedingNum);
        } else {
            SDKLog.info(TAG, "startSpeed");
            // Only schedules work; the download itself runs on a background job.
            startSpeed();
        }
        SDKLog.info(TAG, "initSpeedTest");

        if (baseUrls.size() > 0) {
            // These lookups are only logged; they do not change any bean.
            JobDispatcher.runOnBackground(() -> resolveBaseHosts(baseUrls));
        }
    }

    /**
     * Thread factory for getExecutor; every pool thread is named "speed-test".
     */
    private static Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setName("speed-test");
        return thread;
    }

    //测速起点
    private void startSpeed() {
        // Returns without scheduling anything when speedingNum is past the end or the bean has no
        // file URL.
        SDKLog.info(TAG, "startSpeed()  start" + " mSpeedingNum:" + speedingNum);
        if (speedingNum >= sortedBeans.size()) {
            return;
        }
        final SpeedTestBean speedTestBean = sortedBeans.get(speedingNum);

        String url = speedTestBean.fileUrl;
        if (null == url) {
            return;
        }

        //获取dns解析后的IP
        SDKLog.info(TAG, "SpeedTest" + " startSpeed() " + "before getIPByDNS, " + "url:" + url);
        // Run off the calling thread because getIpByDns blocks on a name lookup.
        JobDispatcher.runOnBackground(()->startDownload(url, speedTestBean));
    }

    /**
     * Resolves the host (the result is only logged), ensures the cache directory, then submits the
     * subclass request at priority 3 with downloadListener. The returned id is stored so cancel
     * can stop the task. Any throw, including one from buildRequest, posts the same 3 s retry
     * message a failed download would.
     */
    private void startDownload(String url, SpeedTestBean speedTestBean) {
        String ip = getIpByDns(url);
        SDKLog.info(TAG, "startSpeed()" + " getIPByDNS end, url = " + url + ", ip:" + ip);

        // The download writes into cachePath, so the directory must exist first.
        Util4File.makeDirs(cachePath);

        try {
            RequestMsg requestMsg = buildRequest(speedTestBean);
            int priority = 3;
            downloadTaskId = DownloadService.getDefault(UtilContext.getContext()).download(requestMsg, priority,
                    cachePath, downloadListener);
            SDKLog.info(TAG, "startSpeed" + " end. downloading...speedTestBean = " + speedTestBean);
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/speedtest/SpeedTest",
                    "lambda$startSpeed$1");
            SDKLog.printThrowable(TAG, e);
            if (handler != null) {
                handler.sendEmptyMessageDelayed(0, 3000);
            }
        }

    }

    /**
     * Called on a background job for the bean under test; throwing here leads to a retry, not a
     * crash.
     */
    protected abstract RequestMsg buildRequest(SpeedTestBean speedTestBean);

    // 子类可覆盖，处理每次测速的结果
    protected void onSpeedResult(long result, boolean isSpeedSucc) {
    }

    protected DownloadServiceListener downloadListener = new DownloadServiceListener() {

        // Reads "recvtime" from the result bundle, or keeps MAX_TIME when the bundle is null or
        // reading throws. A missing key yields 0, since Bundle.getLong defaults to 0. Non-positive
        // values are only logged and still returned, so onFinish then records nothing.
        private long parseRecvTime(Bundle resultBundle) {
            long recvTime = MAX_TIME;
            if (resultBundle == null) {
                SDKLog.info(TAG, "[onFinish] key is null! set time to max.");
            } else {
                try {
                    recvTime = resultBundle.getLong("recvtime");
                } catch (Throwable t) {
                    MethodCallLogger.logException(t, "com/tencent/qqmusic/qplayer/core/speedtest/SpeedTest$1",
                            "getTime");
                    SDKLog.errorWithThrowable(TAG, "[getTime]: ", t);
                }
            }

            if (recvTime <= 0) {
                SDKLog.logFormat(TAG, "[onFinish] invalid time: %d, set to max.", recvTime);
            }
            return recvTime;
        }

        @Override
        public void onFinish(int resultState, int respCode, int errorCode, Bundle resultBundle) {

            // Advances to the next bean even when no time was recorded. For example, with no
            // "recvtime" the bean keeps UNAVAILABLE_TIME and the run still moves on.
            synchronized (lock) {
                long recvTime = parseRecvTime(resultBundle);

                SDKLog.info(TAG, "onFinish()" + " SpeedTest " + "time" + " = " + recvTime + "," + "mSpeedingNum" + " = " + speedingNum);
                if (recvTime > 0) {
                    if (speedingNum < sortedBeans.size()) {
                        sortedBeans.get(speedingNum).timeCost = recvTime;
                        // Stores the errorCode argument, not respCode, for successful downloads.
                        sortedBeans.get(speedingNum).respCode = errorCode;
                        SpeedTest.this.onSpeedResult(recvTime, true);
                        refreshSpeedResult(false);
                    }
                }
                startNextSpeedTest();
            }
        }

        @Override
        public void onUnFinish(int resultCode, int respCode, int errorCode, Bundle resultBundle) {
            // resultCode -5 is treated as cancellation: nothing is recorded and no retry is
            // posted, so the run stops here.
            if (resultCode == -5) {
                SDKLog.info(TAG, "[onUnFinish] canceled.");
                return;
            }

            SDKLog.warn(TAG, "onUnFinish()" + " SpeedTest " + "resultState" + ":" + resultCode + " "
                    + "respCode1" + ":" + respCode + " " + "errorCode" + ":" + errorCode + ","
                    + "mSpeedingNum" + " = " + speedingNum);
            // Marks the current bean failed with MAX_TIME and re-sorts it to the end. The retry
            // decision is left to the handler message posted below.
            synchronized (lock) {
                if (speedingNum < sortedBeans.size()) {
                    sortedBeans.get(speedingNum).timeCost = MAX_TIME;
                    sortedBeans.get(speedingNum).respCode = respCode;

                    sortedBeans.get(speedingNum).errorCount += 1;

                    // With MAX_RETRY 2, this holds on the third failure of the same bean, the last
                    // attempt before the handler advances.
                    if (retryCount >= MAX_RETRY) {
                        long recvTime = parseRecvTime(resultBundle);
                        SpeedTest.this.onSpeedResult(recvTime, false);
                    }

                    refreshSpeedResult(false);
                }
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, 3000);
                }
            }
        }

        @Override
        public boolean onDownloading(Bundle bundle, long progress, long speed) {
            return true;
        }

    };

    //测速结果排列
    private boolean refreshSpeedResult(boolean isReOpenFlow) {
        SDKLog.info(TAG, "refreshSpeedResult() into. fromDB:" + isReOpenFlow);
        final int count = speedTestBeans.size();
        //排序
        Collections.sort(speedTestBeans);
        refreshSortedResults();

        //打印结果
        SDKLog.info(TAG, "refreshSpeedResult() " + "after refreshSpeedResult，. speedTestResults:" + speedTestBeans + " count:" + count);

        // Keeps an https host chosen by urlCannotDownload, so a later re-sort does not pull the
        // choice back to the fastest bean.
        if(resultIndex < speedTestBeans.size() && speedTestBeans.get(resultIndex).isHttps) {
            SDKLog.info(TAG, "[refreshSpeedResult]: has already been switch to https dns, there is no need to set 'resultIndexInSort' to 0");
        } else {
            resultIndex = 0;
        }

        if (speedTestBeans.elementAt(resultIndex).originalSort < 0) {
            return false;
        }

        SDKLog.info(TAG, "refreshSpeedResult end");
        if (!isReOpenFlow && resultListener != null) {
            //还原
            long[] result = new long[count];
            for (int i = 0; i < speedTestBeans.size(); i++) {
                result[speedTestBeans.elementAt(i).originalSort] = speedTestBeans.elementAt(i).timeCost;
            }
            resultListener.onResultUpdate(this, extras, result);// callback timeCost after sort
        }
        return true;
    }

    /**
     * Called after every sort and before resultIndex is chosen; subclasses keep sortedBeans or
     * their own state in step here.
     */
    protected abstract void refreshSortedResults();

    //下一轮测速
    private void startNextSpeedTest() {
        SDKLog.info(TAG, "startNextSpeedTest() " + "mSpeedingNum" + ":" + speedingNum);
        retryCount = 0;
        // With 3 beans, finishing index 2 ends the run; with none, the bound is -1 and the run
        // ends at once.
        if (speedingNum >= sortedBeans.size() - 1) {
            if (!refreshSpeedResult(false)) {
                isError = true;
                SDKLog.error(TAG, "startNextSpeedTest() SpeedTest set " + "mIsError" + " " + true + "" + ". " + "mSpeedingNum" + ":" + speedingNum);
            }
            downloadTaskId = -1;
            SDKLog.debug(TAG, "startNextSpeedTest(), speed test finish.");
            MusicPlayerHelper.getInstance().scheduleCdnUpdate();
        } else {
            //进行下一个测速
            speedingNum++;
            startSpeed();
        }
    }

    /**
     * True while downloadTaskId holds a submitted task id.
     */
    public boolean isDownloading() {
        return downloadTaskId != -1;
    }

    public void setTag(String tag) {
        TAG = tag;
    }

    /**
     * Resolves each base URL's host on a background job; the addresses are only logged.
     */
    private void resolveBaseHosts(Vector baseUrls) {
        for (int i = 0; i < baseUrls.size(); ++i) {
            String ip = getIpByDns((String) baseUrls.get(i));
            SDKLog.info(TAG, "SpeedTest() host = " + baseUrls.get(i) + ",ip = " + ip);
        }
    }

    /**
     * 从数据库中初始化
     */
    public SpeedTest(@NonNull Vector<String> baseUrls,
                     @NonNull Vector<String> urls,
                     @NonNull long[] timecast,
                     @NonNull Bundle extras,
                     @Nullable SpeedTestResultUpdateListener listener,
                     String dirName
    ) {
        // Builds beans exactly as the testing constructor does, but loads saved times instead of
        // downloading. refreshSpeedResult(true) sorts them without calling the listener.
        this.extras = extras;
        this.resultListener = listener;

        SDKLog.info(TAG, "initFromDB start, baseUrls:" + baseUrls + " urls:" + urls);

        initHandler();

        pairUrls(baseUrls, urls);

        // Bean i still matches base-URL order because nothing has been sorted yet, so timecast
        // must have at least as many entries as beans.
        for (int i = 0; i < speedTestBeans.size(); ++i) {
            speedTestBeans.elementAt(i).timeCost = timecast[i];
        }

        cachePath = UtilContext.getContext().getDir("speedtest", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + dirName;

        if (!refreshSpeedResult(true)) {
            isError = true;
            SDKLog.error(TAG, "SpeedTest" + "() SpeedTest set " + "mIsError" + " " + true + ". " + "mSpeedingNum" + ":" + speedingNum);
        }

        SDKLog.info(TAG, "initSpeedTest by DB:" + !isError);
    }

    /**
     * Buckets are contiguous ranges: the first starts at 0 and each later one starts one past the
     * previous limit; limits are assumed ascending. With [800, 2000], 500 gives 0, 801 gives 1,
     * and 2500 or any negative time gives Integer.MAX_VALUE.
     */
    protected static int findBucketIndex(@NonNull List<Integer> bucketLimits, long timeMs) {

        int lower = 0;
        for (int i = 0; i < bucketLimits.size(); i++) {
            int upper = bucketLimits.get(i);
            if (timeMs >= lower && timeMs <= upper) {
                return i;
            }
            lower = upper + 1;
        }

        return Integer.MAX_VALUE;
    }

    /**
     * can be overridden by subclass
     * @return default config
     */
    @NonNull
    protected SpeedTestConfig createConfig() {
        SpeedTestConfig config = new SpeedTestConfig();
        config.bucketLimits = Arrays.asList(DEFAULT_BUCKET_LIMIT);
        return config;
    }

    @WorkerThread
    private String getIpByDns(String strUrl) {
        String hostAddress = "";
        try {
            String fullUrl = strUrl;
            if (!fullUrl.startsWith("http://")) {
                fullUrl = "http://" + fullUrl;
            }
            URL url = new URL(fullUrl);
            String host = url.getHost();
            InetAddress ia = InetAddress.getByName(host);
            hostAddress = ia.getHostAddress();
            return hostAddress;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/speedtest/SpeedTest", "getInetAddress");
            SDKLog.errorWithThrowable(TAG, "getInetAddress : ", e);
        }

        return "";
    }

    private void initHandler() {
        // Runs on the shared "Normal_HandlerThread" looper, so retries are serialized there and
        // take lock like the download callbacks.
        handler = new Handler(HandlerThreadFactory.getThread("Normal_HandlerThread").getLooper()) {
            @Override
            public void handleMessage(Message msg) {//网络错误重测
                SDKLog.info(TAG, "handleMessage() " + "SpeedTest" + " retry:" + retryCount + " " + "TRY_MAX:" + MAX_RETRY + " " + "mSpeedingNum" + ":" + speedingNum);
                synchronized (lock) {
                    // Retries the same bean until retryCount reaches MAX_RETRY, then finishes or
                    // advances. Example: three failures on bean 0 give retry 1, retry 2, then a
                    // move to bean 1.
                    if (retryCount < MAX_RETRY) {
                        // When offline, nothing starts now, and the check is queued again for 5 s
                        // later.
                        if (!ApnManager.isConnected()) {//wait for next test
                            handler.sendEmptyMessageDelayed(0, 5000);
                            return;
                        }
                        //当前测速重试
                        retryCount++;
                        // speedingNum is unchanged, so startSpeed downloads the same bean again.
                        startSpeed();
                    }
                    else {
                        // Same bound as startNextSpeedTest, because speedTestBeans and
                        // sortedBeans always hold the same number of beans.
                        if (speedingNum >= speedTestBeans.size() - 1) {
                            if (!refreshSpeedResult(false)) {
                                isError = true;
                                SDKLog.error(TAG, "handleMessage() " + "SpeedTest set " + "mIsError" + " " + true + ". " + "mSpeedingNum" + ":" + speedingNum);
                            }
                            SDKLog.error(TAG, "handleMessage(), speed test all finish and no need to retry");
                            MusicPlayerHelper.getInstance().scheduleCdnUpdate();
                        }
                        else {
                            // Same offline wait as above, so the move to the next bean is not
                            // spent while there is no network.
                            if (!ApnManager.isConnected()) {//wait for next test
                                handler.sendEmptyMessageDelayed(0, 5000);
                                return;
                            }
                            startNextSpeedTest();
                        }
                    }
                }
            }
        };
    }

    /**
     * Each base URL pairs with the first full URL containing it as a substring. An unmatched base
     * URL adds no bean but still uses up an originalSort value, so originalSort equals the base
     * URL's position. One full URL can pair with several base URLs.
     */
    private void pairUrls(@NonNull Vector<String> baseUrls, @NonNull Vector<String> urls) {
        //生成SpeedTest列表
        int originalSort = 0;
        for (String baseUrl : baseUrls) {
            for (String url : urls) {
                if (url.contains(baseUrl)) {//包含即可
                    SpeedTestBean bean = createBean(baseUrl, url, originalSort);
                    speedTestBeans.add(bean);
                    sortedBeans.add(bean);
                    break;
                }
            }
            originalSort++;
        }
    }

    /**
     * Creates on first use a pool with one thread, an unbounded queue and a 60 s idle timeout.
     */
    private ExecutorService getExecutor(){
        if (this.exec == null) {
            this.exec = new ThreadPoolExecutor(
                    1,
                    1,
                    60,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    SpeedTest::newThread
            );
            this.exec.allowCoreThreadTimeOut(true);  // 闲置一分钟后销毁
        }
        return this.exec;
    }

    /**
     * isHttps is set when "https" appears anywhere in the host string. The time starts at
     * UNAVAILABLE_TIME, so an untested host is not offered.
     */
    private SpeedTestBean createBean(String dns, String url, int originalSort) {
        SpeedTestBean bean = new SpeedTestBean();

        bean.dns = dns;
        if(dns.contains("https")) {
            bean.isHttps = true;
        }
        bean.fileUrl = url;
        bean.originalSort = originalSort; //仅构造SpeedTest时赋值
        bean.timeCost = UNAVAILABLE_TIME;
        bean.failTimes = 0;
        return bean;
    }

    /**
     * toIndex counts positions after the removal, and values past the end clamp to the end. From
     * [A,B,C], moving 0 to 1 gives [B,A,C]; moving 0 to 5 gives [B,C,A].
     */
    protected void moveBean(int fromIndex, int toIndex) {
        SpeedTestBean bean = speedTestBeans.elementAt(fromIndex);
        speedTestBeans.remove(fromIndex);

        if(speedTestBeans.size() <= toIndex) {
            toIndex = speedTestBeans.size();
        }
        speedTestBeans.add(toIndex, bean);
    }

    @NonNull
    public Bundle getExtras() {
        return extras;
    }

    /**
     * 标记 uri 所在的 dns 下载失败，并切换到下一个可用的 dns
     *
     * @param uri url that failed to download
     * @return 0 切换成功, 2 没有可切换的 dns
     */
    int urlCannotDownload(String uri) {
        if (TextUtils.isEmpty(uri) || isError) {
            return 2;
        }

        synchronized (lock) {
            boolean apn = ApnManager.isConnected();
            //更新之前找到的失败的dns的耗时
            for (int i = 0; i < speedTestBeans.size(); i++) {
                SpeedTestBean bean = speedTestBeans.elementAt(i);
                String url = bean.dns;
                // The list is not re-sorted here, so i + 1 is the next-fastest host as of the last
                // refresh.
                if (apn && !allDnsFailed && uri.contains(url)) {
                    bean.timeCost = MAX_TIME;
                    bean.failTimes += 1;

                    //下一个url的下标
                    resultIndex = i + 1;

                    //范围内，当前url可直接播放，或者是https dns解析
                    if(resultIndex >= 0 && resultIndex < speedTestBeans.size()) {
                        SpeedTestBean tmpBean = speedTestBeans.get(resultIndex);
                        if((tmpBean.timeCost >= 0 && tmpBean.timeCost < UNAVAILABLE_TIME) || tmpBean.isHttps) {
                            SDKLog.logFormat(TAG, "urlCannotDownload()  SUC. change to %s at %d, ", tmpBean.dns, resultIndex);
                            return 0;
                        } else {
                            SDKLog.logFormat(TAG, "urlCannotDownload()  ERROR. index out of bound: %d", resultIndex);
                        }
                    }

                    SDKLog.info(TAG, "urlCannotDownload()  FAILED");


                    //后续的dns均不可用，则使用默认dns
                    resultIndex = 0;
                    allDnsFailed = true;
                }
            }

            // A uri with this hard-coded prefix still gets the second pass after all hosts have
            // failed.
            if(uri.contains("https://backup.cdn.example/mobile.cdn.example/") || !allDnsFailed) {
                for (int i = 0; i < speedTestBeans.size(); i++) {
                    if (!uri.contains(speedTestBeans.get(i).dns) &&
                            ((speedTestBeans.get(i).timeCost < UNAVAILABLE_TIME) || speedTestBeans.get(i).isHttps)
                    ) {
                        resultIndex = i;
                        SDKLog.info(TAG, "[urlCannotDownload]: default http dns fail, switch to next avaiable dns ： " + speedTestBeans.get(resultIndex));
                        return 0;
                    }
                }
            }

            return 2;
        }
    }

    /**
     * 取消所有任务
     */
    @WorkerThread
    public void cancel() {
        synchronized (lock) {
            try {
                // remove pending tasks
                if (handler != null) {
                    handler.removeMessages(0);
                }
                if (downloadTaskId >= 0) {
                    DownloadService.getDefault().cancelTask(downloadTaskId);
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/speedtest/SpeedTest", "clear");
                SDKLog.printThrowable(TAG, e);
            }
        }
    }

    /**
     * Returns hosts with a time in [0, UNAVAILABLE_TIME), in sorted order. The result is empty
     * when all are unusable and null when there are no beans.
     */
    public String[] getAllAvailableHosts(){
        if(speedTestBeans == null || speedTestBeans.size() <= 0){
            return null;
        }

        try{
            ArrayList<String> hostList = new ArrayList<>();
            for (int i = 0; i < speedTestBeans.size(); i++) {
                if(speedTestBeans.elementAt(i).timeCost >= 0 && speedTestBeans.elementAt(i).timeCost < UNAVAILABLE_TIME) {
                    hostList.add(speedTestBeans.get(i).dns);
                }
            }
            return hostList.toArray(new String[0]);
        }
        catch(Throwable error){
            MethodCallLogger.logException(error, "com/tencent/qqmusic/qplayer/core/speedtest/SpeedTest",
                    "getAllAvailableHost");
            SDKLog.error(TAG, "getAllHost e = " + error);
            return null;
        }
    }

    /**
     * Returns every host in sorted order, including failed and untested ones.
     */
    public String[] getAllHosts(){
        if(speedTestBeans == null || speedTestBeans.size() <= 0){
            return null;
        }
        String[] retHosts = null;
        try{
            retHosts = new String[speedTestBeans.size()];
            for (int i = 0; i < speedTestBeans.size(); i++) {
                retHosts[i] = speedTestBeans.get(i).dns;
            }
        }catch(Throwable e){
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/speedtest/SpeedTest", "getAllHost");
            SDKLog.error(TAG, "getAllHost e = " + e);
            retHosts = null;
        }
        return retHosts;
    }

    String getResultUrl() {
        synchronized (lock) {
            return getResultUrlLocked();
        }
    }

    /**
     * Returns the chosen host plus each later usable host, as an ordered fallback list.
     */
    List<String> getResultUrls() {
        synchronized (lock) {
            return getResultUrlsLocked();
        }
    }

    /**
     * Returns an https host even when its time marks it failed; returns null when the index is out
     * of range or the bean is unusable.
     */
    private String getResultUrlLocked() {//当前一次只有一条dns结果
        //直接使用指定的resultIndexInSort对应的dns结果
        if(resultIndex < 0 || resultIndex >= speedTestBeans.size()) { //避免叠加崩溃
            SDKLog.error(TAG, "getResultUrlLocked() SpeedTest " + "ERROR" + ". " + "resultIndexInSort" + ":" + resultIndex + " " + "speedSort.length" + ":" + speedTestBeans.size());
            return null;
        }

        if((speedTestBeans.elementAt(resultIndex).timeCost >= 0 && speedTestBeans.elementAt(resultIndex).timeCost < UNAVAILABLE_TIME) || speedTestBeans.get(resultIndex).isHttps) {
            SDKLog.debug(TAG, "getResultUrlLocked, " + "resultIndexInSort" + ": " + resultIndex + ", " + "url" + ": "
                    + speedTestBeans.elementAt(resultIndex).dns);
            return speedTestBeans.elementAt(resultIndex).dns;
        }
        SDKLog.error(TAG, "getResultUrlLocked() SpeedTest " + "ERROR" + ". " + "resultIndexInSort" + ":" + resultIndex + " " + "speedSort[resultIndexInSort]:" + resultIndex);
        return null;
    }

    private List<String> getResultUrlsLocked(){
        //直接使用指定的resultIndexInSort对应的dns列表

        List<String> result = new ArrayList<>();
        // Starts at resultIndex, so faster hosts before the current choice are never included.
        for (int i = resultIndex; i < speedTestBeans.size(); i++) {
            if((speedTestBeans.elementAt(i).timeCost >= 0 && speedTestBeans.elementAt(i).timeCost < UNAVAILABLE_TIME) || speedTestBeans.get(i).isHttps) {
                result.add(speedTestBeans.elementAt(i).dns);
            }
            else {
                SDKLog.error(TAG, "getResultUrlsLocked() SpeedTest " + "ERROR" + ". " + "index" + ":" + i + " " + "speedSort[index]:" + speedTestBeans.elementAt(i));
            }
        }

        return result;
    }

    public boolean isError() {
        synchronized (lock) {
            return isError;
        }
    }

    /**
     * Inner class, so each bean is tied to its SpeedTest. Natural order is ascending timeCost, so
     * failed and untested beans sort last.
     */
    protected class SpeedTestBean implements Comparable<SpeedTestBean> {
        protected String dns;
        protected String fileUrl;
        /**
         * Download time as reported by the download service; UNAVAILABLE_TIME means untested and
         * MAX_TIME means failed.
         */
        protected long timeCost;
        protected int originalSort;
        /**
         * Counts urlCannotDownload hits; errorCount counts failed test downloads.
         */
        protected int failTimes = 0;
        protected boolean isHttps = false;//dns实际上是不是https协议的dns网址
        protected int errorCount = 0;
        protected int respCode = 0; // 记录测速dns的服务器返回码

        @Override
        public int compareTo(@Nullable SpeedTestBean bean) {
            //For asc  升序
            if(bean == null) {
                return 1;
            }
            return (int) (timeCost - bean.timeCost);
        }

        @Override
        public String toString() {
            String content = "";
            content += "mDns" + " = " + dns + "\n"
                    + " " + "mFileUrl" + " = " + fileUrl + " \n"
                    + " " + "mTimeCost" + " = " + timeCost + " \n"
                    + " " + "mOriginalSort" + " = " + originalSort + "\n"
                    + "mFailTimes" + " = " + failTimes;
            return content;
        }
    }

    /**
     * timecast is indexed by base-URL position, so an unpaired base URL still takes up a slot.
     */
    interface SpeedTestResultUpdateListener {
        /**
         * @param speedTest result changed speed test
         * @param sharedExtras 对应 初始化时候的sharedExtras 信息，业务自己的信息
         * @param timecast result cost, must be match with baseUrls
         */
        void onResultUpdate(SpeedTest speedTest, Bundle sharedExtras, long[] timecast);
    }


}
