/*
 * A singleton wrapper over a native client library that connects to a device with PSK credentials,
 * lists remote files from WebDAV-style multistatus XML, downloads them, and deletes the remote
 * path after a successful download. connect, disconnect, downloadFile and readFileAttributes only
 * queue tasks on one single-thread executor, so they run in submission order and share the native
 * handle and connection fields in that thread. terminateWebfs runs on the caller's thread instead:
 * it sets termination flags and asks the native side to stop a running download, and the queued
 * tasks check those flags and report through the stored terminate callback. Native download
 * progress comes back through onProgress and goes to the callback given to connect.
 */
package com.alibaba.gma.wifilibrary.webfs;

import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.gma.wifilibrary.utils.TraceSLS;
import com.alibaba.gma.wifilibrary.utils.Utils;
import com.alibaba.wow.commonservice.gma.WebfsTransferAttributesCallback;
import com.alibaba.wow.commonservice.gma.WebfsTransferFile;
import com.taobao.tao.log.TLog;

import java.io.StringReader;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

/**
 * Implements the native progress interface itself, so every nativeDownloadFile call passes this as
 * its progress sink and reports arrive in onProgress.
 */
@Keep
public class WebfsClient implements WebfsNativeDownloadCallback {
    private static final String TAG = "WebfsClient";
    private static final String MODULE = "WifiLibrary";
    private static final String XML_TAG_RESPONSE = "response";
    private static final String XML_TAG_HREF = "href";
    private static final String XML_TAG_CONTENT_LENGTH = "getcontentlength";
    private static final String XML_TAG_LAST_MODIFIED = "getlastmodified";
    private static final String XML_TAG_RESOURCE_TYPE = "resourcetype";
    private static final String XML_TAG_COLLECTION = "collection";
    /**
     * Native client pointer; 0 means no client exists. It is volatile because terminateWebfs reads
     * it on the caller's thread while executor tasks set and clear it.
     */
    private volatile long clientHandle = 0;
    /**
     * Like the other connection fields, set by the connect task and reset to empty by disconnect;
     * used mainly for logging and tracing.
     */
    private String ip = "";
    private int port; // accessed only in the single thread executor
    private String pskIdentity; // accessed only in the single thread executor
    private String pskKey; // accessed only in the single thread executor
    /**
     * One worker thread runs every queued operation in order, so a download, a listing and a
     * disconnect never overlap with each other.
     */
    private final ExecutorService executorService;
    private final SecureRandom random;
    /**
     * Written by connect on the caller's thread and set to null by the disconnect task; every
     * status, progress and finish report goes through it.
     */
    private WebfsCallback webfsCallback;
    private String scheme = "http";
    private String traceId = "";
    /**
     * Stored only when terminateWebfs is given a non-null callback; executor tasks call it when
     * they find that termination was requested.
     */
    private WebfsTerminateCallback mTerminateCallback;
    /**
     * True when the native stop request reported that a download was actually running, so the
     * terminate callback is deferred until that download returns.
     */
    private volatile boolean isWebfsTerminateWhileDownloading = false;
    /**
     * Set by terminateWebfs and cleared only by the next connect, so every later listing keeps
     * reporting termination until then.
     */
    private volatile boolean isWebfsTerminated = false;
    final long BASE_TIMEOUT = 180_000L; //单位毫秒 3分钟
    final long EXTRA_TIMEOUT_PER_200MB = 60_000; //单位毫秒 1分钟
    final long ONE_GB = 1024L * 1024L * 1024L;
    final long TWO_HUNDRED_MB = 200L * 1024L * 1024L;

    private WebfsClient() {
        // This native call works because the static initializer has already loaded the library:
        // the instance is built only when Holder is first used, after this class is initialized.
        initWebfsLog();
        executorService = Executors.newSingleThreadExecutor();
        random = new SecureRandom();
        port = 0;
        pskIdentity = "";
        pskKey = "";
    }

    /**
     * Lazy holder: the instance is created on the first getInstance call, and JVM class
     * initialization guarantees that one instance is built even if the first calls are concurrent.
     */
    private static class Holder {
        private static final WebfsClient instance = new WebfsClient();
    }

    public static WebfsClient getInstance() {
        return Holder.instance;
    }

    static {
        // load libgenieWebfs.so
        System.loadLibrary("genieWebfs");
    }

    @NonNull
    private String generateRequestIdString() {
        // Yields 32 hex characters; each native request gets a fresh id that is also sent to
        // tracing so log entries can be matched.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 根据下载文件大小动态计算超时时间
     *
     * @param fileLength 文件长度，单位字节
     */
    private long getDownloadFileTimeout(long fileLength) {
        // For example, a 1.5 GB file gives extraSize = 512 MB, which rounds up to 3 blocks of 200
        // MB, so the timeout is 180000 + 3 × 60000 = 360000 ms. A file of exactly 1 GB gives
        // extraSize 0, which takes the else branch, but the rounding yields 0 blocks, so the
        // result is still the base timeout.
        long extraSize = fileLength - ONE_GB;
        if (extraSize < 0) {
            // 文件不超过1G，不额外增加时间
            return BASE_TIMEOUT;
        } else {
            // 超出1G的部分按200M向上取整
            long extBlockCount = (extraSize + TWO_HUNDRED_MB - 1) / TWO_HUNDRED_MB;
            return BASE_TIMEOUT + extBlockCount * EXTRA_TIMEOUT_PER_200MB;
        }

    }

    public void connect(String ip, int port,
                        String pskIdentity, String pskKey,
                        String traceId, @NonNull WebfsCallback callback) {
        // The callback and both flags are set at once on the caller's thread, before the queued
        // task runs. A connect issued while an earlier download is still queued or running
        // therefore changes the callback that the download reports to and clears its termination
        // flags.
        this.webfsCallback = callback;
        this.isWebfsTerminated = false;
        this.isWebfsTerminateWhileDownloading = false;

        TLog.logd(MODULE, TAG, "connect called, executorService isShutdown: " +
                executorService.isShutdown() +
                ", isTerminated: " + executorService.isTerminated());
        executorService.execute(() -> {
            // An existing client with the same port, identity and key is kept as it is, and no
            // onStatus is sent. The ip is not part of this comparison. Any other combination
            // closes the old client before a new one is created.
            if (0 != clientHandle) {
                if (this.port == port &&
                        TextUtils.equals(this.pskIdentity, pskIdentity) &&
                        TextUtils.equals(this.pskKey, pskKey)) {
                    TLog.loge(MODULE, TAG, "Identical client is already running, ip:" + ip
                            + ", port:" + port);
                    return;
                } else {
                    TLog.logw(MODULE, TAG, "Client is already running, stop it first, ip:"
                            + ip + ", port:" + port);
                    // Holds the same monitor as the synchronized terminateWebfs, so a terminate
                    // call cannot pass a handle to native code while that handle is being torn
                    // down.
                    synchronized (this) {
                        nativeDisconnect(clientHandle);
                        clientHandle = 0;
                    }
                    this.ip = "";
                    this.traceId = "";
                }
            }
            this.ip = ip;
            this.port = port;
            this.pskIdentity = pskIdentity;
            this.pskKey = pskKey;
            this.traceId = traceId;

            TLog.logi(MODULE, TAG, "Client connect, ip:" + ip
                    + ", port:" + port + ", traceId:" + traceId);
            // An errorCode of 0 means success, and clientPointer then becomes the handle that
            // every later native call uses.
            InitResult initResult = nativeInit(ip, port, pskIdentity, pskKey, traceId);
            // The native side fills both slots. If init fails, the slots stay null but are still
            // passed to tracing.
            String[] version = new String[2];
            if (null != initResult && 0 == initResult.errorCode) {
                clientHandle = initResult.clientPointer;
                nativeGetClientVersionInfo(clientHandle, version);
                nativeConfigPhoneInfo(clientHandle, Utils.getModel() + "(" + Utils.getOsVersion() + ")");
            }
            // Init is traced for both success and failure, with whatever result came back,
            // including null.
            TraceSLS.traceInit(ip, port, scheme,
                    pskIdentity, pskKey, traceId, version, initResult);
            TLog.logi(MODULE, TAG, "init result:" + (null != initResult ? initResult.toString() : "null"));
            if (null != initResult && 0 == initResult.errorCode) {
                String requestId = generateRequestIdString();
                ConnectResult res = nativeConnect(clientHandle, requestId);
                TLog.logi(MODULE, TAG, "connect result:" +
                        (null != res ? res.toString() : "null"));
                TraceSLS.traceConnect(ip, port, scheme,
                        traceId, requestId, res);
                if (null != webfsCallback) {
                    // A null connect result is reported as status 500. Otherwise the native
                    // errorCode is passed through unchanged.
                    webfsCallback.onStatus(ip, null == res ? 500 : res.errorCode);
                }
            } else {
                TLog.loge(MODULE, TAG, "Client connect error, identity:" + pskIdentity);
                if (null != webfsCallback) {
                    webfsCallback.onStatus(ip, null == initResult ? 500 : initResult.errorCode);
                }
            }
        });
    }

    /**
     * Does nothing except log if no client exists. Otherwise it closes the client, resets all
     * connection fields, reports the disconnect code through onError, and then drops the callback,
     * so nothing is reported until the next connect.
     */
    public void disconnect(String ip) {
        TLog.logd(MODULE, TAG, "disconnect called, executorService isShutdown: " +
                executorService.isShutdown() +
                ", isTerminated: " + executorService.isTerminated());
        executorService.execute(() -> {
            if (0 != clientHandle) {
                String requestId = generateRequestIdString();
                TLog.logi(MODULE, TAG, "Client disconnect, ip:" + ip);
                ConnectResult res;
                synchronized (this) {
                    res = nativeDisconnect(clientHandle);
                    clientHandle = 0;
                }
                TLog.logi(MODULE, TAG, "disconnect result:"
                        + (null != res ? res.toString() : "null"));
                TraceSLS.traceDisconnect(ip, port, scheme,
                        traceId, requestId, res);
                clientHandle = 0;
                this.ip = "";
                this.port = 0;
                this.pskIdentity = "";
                this.pskKey = "";
                this.traceId = "";
                if (null != webfsCallback) {
                    webfsCallback.onError(ip, null == res ? 500 : res.errorCode);
                    webfsCallback = null;
                }
            } else {
                TLog.loge(MODULE, TAG, "Disconnect clientPointer invalid, ip:" + ip);
            }
        });
    }

    /**
     * Runs on the executor. A directory entry downloads each listed child in order into the same
     * local path and stops at the first failure. A plain file makes one transfer. In both cases a
     * result with errorCode 0 and HTTP 200 triggers deletion of info.filePath on the device, then
     * the callbacks are informed. Nothing happens except a log line when no client exists.
     */
    public void downloadFile(String ip, String path, WebfsTransferFile info,
                             WebfsDownloadCallback downloadCallback) {
        TLog.logd(MODULE, TAG, "downloadFile called, executorService isShutdown: " +
                executorService.isShutdown() +
                ", isTerminated: " + executorService.isTerminated());
        executorService.execute(() -> {
            if (0 != clientHandle) {
                if (info.isDirectory) {
                    // 文件列表为空，不允许下载
                    if (info.downloadFiles == null || info.downloadFiles.isEmpty()) {
                        // An empty directory transfers nothing: the connect callback gets onStart
                        // with 502 and downloadCallback gets 500.
                        this.webfsCallback.onStart(ip, info.filePath, 502);
                        if (downloadCallback != null) {
                            downloadCallback.onDownloadFinished(500);
                        }
                        return;
                    }
                    TransResult transResult = null;
                    for (WebfsTransferFile file : info.downloadFiles) {
                        String requestId = generateRequestIdString();
                        // The timeout is computed from the directory's total length, not from the
                        // child's own length, so each child gets the same, larger allowance.
                        long timeout = getDownloadFileTimeout(info.fileLength);
                        TLog.logi(MODULE, TAG, "download start, ip:" + ip
                                + ", file: " + file.filePath + ", request: " + requestId +
                                ", timeout: " + timeout);
                        // Offset 0 starts each transfer from the beginning. This call blocks the
                        // executor thread until the native download ends, fails or is stopped by
                        // terminateWebfs.
                        transResult = nativeDownloadFile(clientHandle, ip, file.filePath, path,
                                requestId, 0, timeout, this);
                        TLog.logi(MODULE, TAG, "download result:" +
                                (null != transResult ? transResult.toString() : "null") +
                                " , isWebfsTerminated:" + isWebfsTerminated +
                                ", isWebfsTerminateWhileDownloading: " +
                                isWebfsTerminateWhileDownloading);
                        TraceSLS.traceDownload(ip, port, scheme,
                                file.filePath,
                                traceId, requestId,
                                transResult);
                        // A null or failed result ends the loop. If termination interrupted a
                        // running download, the deferred terminate callback fires here, after the
                        // native call has returned.
                        if (null == transResult || 0 != transResult.errorCode) {
                            if (this.isWebfsTerminated &&
                                    this.isWebfsTerminateWhileDownloading
                                    && null != mTerminateCallback) {
                                TLog.logi(MODULE, TAG, "webfs downloadFile terminated, will " +
                                        "disconnect soon, ip:" + ip);
                                mTerminateCallback.onTerminated();
                            }
                            break;
                        }
                    }

                    // 0: success
                    if (null != transResult && 0 == transResult.errorCode
                            && 0xC8 == transResult.response) {
                        // Reached only if every child succeeded, because the loop stops at the
                        // first failure, so transResult holds the last child's result. The delete
                        // targets the directory path itself, not the individual children.
                        String requestId = generateRequestIdString();
                        TLog.logi(MODULE, TAG, "delete start, ip:" + ip +
                                ", file: " + info.filePath + ", request: " + requestId);
                        TransResult delRes = nativeDeleteFile(clientHandle, info.filePath,
                                requestId);
                        TLog.logi(MODULE, TAG, "delete result:"
                                + (null != delRes ? delRes.toString() : "null"));
                        TraceSLS.traceDelete(ip, port, scheme,
                                info.filePath, traceId, requestId, delRes);
                    }
                    // Failure is reported through onStart with the error code, or 500 for a null
                    // result. downloadCallback is notified only inside this check, so it is
                    // skipped when no connect callback is set.
                    if (null != this.webfsCallback) {
                        //下载成功
                        if (null != transResult && 0 == transResult.errorCode) {
                            this.webfsCallback.onFinish(ip, info.filePath);
                        } else {
                            //下载失败
                            long code = null != transResult ? transResult.errorCode : 500;
                            this.webfsCallback.onStart(ip, info.filePath, code);
                        }
                        if (downloadCallback != null) {
                            downloadCallback.onDownloadFinished
                                    (null != transResult ? transResult.errorCode : 500);
                        }
                    }
                } else {
                    // Same flow as the directory branch but for a single path: download, delete on
                    // HTTP 200, then report.
                    String requestId = generateRequestIdString();
                    long timeout = getDownloadFileTimeout(info.fileLength);
                    TLog.logi(MODULE, TAG, "download start, ip:" + ip + ", file: " + info.filePath +
                            ", request: " + requestId + ", timeout: " + timeout);
                    TransResult transResult = nativeDownloadFile(clientHandle, ip,
                            info.filePath, path, requestId, 0, timeout, this);
                    TLog.logi(MODULE, TAG, "download result:"
                            + (null != transResult ? transResult.toString() : "null"));
                    TraceSLS.traceDownload(ip, port, scheme,
                            info.filePath,
                            traceId, requestId, transResult);
                    // 0: success
                    if (null != transResult && 0 == transResult.errorCode
                            && 0xC8 == transResult.response) {
                        String requestDelId = generateRequestIdString();
                        TLog.logi(MODULE, TAG, "delete start, ip:" + ip +
                                ", file: " + info.filePath + ", request: " + requestDelId);
                        TransResult delRes = nativeDeleteFile(clientHandle, info.filePath,
                                requestDelId);
                        TLog.logi(MODULE, TAG, "delete result:"
                                + (null != delRes ? delRes.toString() : "null"));
                        TraceSLS.traceDelete(ip, port, scheme,
                                info.filePath, traceId, requestDelId, delRes);
                    }
                    if (null != this.webfsCallback) {
                        //下载成功
                        if (null != transResult && 0 == transResult.errorCode) {
                            this.webfsCallback.onFinish(ip, info.filePath);
                        } else {
                            //下载失败
                            long code = null != transResult ? transResult.errorCode : 500;
                            this.webfsCallback.onStart(ip, info.filePath, code);
                        }
                        if (downloadCallback != null) {
                            downloadCallback.onDownloadFinished
                                    (null != transResult ? transResult.errorCode : 500);
                        }
                    }
                }

            } else {
                // No callback is invoked here, so a caller waiting on downloadCallback gets no
                // answer when no client exists.
                TLog.loge(MODULE, TAG, "DownloadFile clientPointer invalid, ip:" + ip);
            }
        });
    }

    @Override
    public void onProgress(String ip, String file, long totalSize, long downloadedSize) {
        if (null != webfsCallback) {
            // Forwards with the last two values swapped: WebfsCallback receives the downloaded
            // size first and the total size second.
            webfsCallback.onProgress(ip, file, downloadedSize, totalSize);
        }
    }

    /**
     * Walks the XML with a pull parser. Each response start tag resets the per-entry values, and
     * each end tag emits one entry unless its href equals filePath, the queried path itself.
     * Directories are listed again through native code at depth + 1 and parsed recursively, and
     * their size becomes the sum of their children's sizes. Any exception, such as a bad length,
     * ends parsing and returns the entries gathered so far.
     */
    @NonNull
    private Vector<WebfsTransferFile> parseAttributes(long clientPointer, String filePath, String body, int depth) {
        Vector<WebfsTransferFile> files = new Vector<>();
        try {
            boolean isDirectory = false;
            String mimeType = null;
            String href = null;
            long fileLength = 0;
            long modifyTime = 0;
            XmlPullParser parse = Xml.newPullParser();
            StringReader xmlReader = new StringReader(body);
            parse.setInput(xmlReader);
            int eventType = parse.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String startTag = parse.getName();
                        if (XML_TAG_RESPONSE.equals(startTag)) {
                            href = null;
                            mimeType = null;
                            fileLength = 0;
                            isDirectory = false;
                            modifyTime = 0;
                        } else if (XML_TAG_HREF.equals(startTag)) {
                            href = parse.nextText();
                        } else if (XML_TAG_CONTENT_LENGTH.equals(startTag)) {
                            // A non-numeric length throws NumberFormatException. It is caught at
                            // the bottom, so the remaining entries are lost.
                            fileLength = Long.parseLong(parse.nextText());
                        } else if (XML_TAG_LAST_MODIFIED.equals(startTag)) {
                            String modifyTimeString = parse.nextText();
                            modifyTime = parseDate(modifyTimeString);
                        } else if (XML_TAG_RESOURCE_TYPE.equals(startTag)) {
                            // Consumes events up to the matching end tag: a collection child marks
                            // a directory and clears mimeType, while a text event is taken as the
                            // mime type and marks a plain file.
                            while (true) {
                                int innerEventType = parse.next();
                                if (innerEventType == XmlPullParser.END_TAG &&
                                        XML_TAG_RESOURCE_TYPE.equals(parse.getName()))
                                    break;
                                if (innerEventType == XmlPullParser.START_TAG) {
                                    if (XML_TAG_COLLECTION.equals(parse.getName())) {
                                        isDirectory = true;
                                        mimeType = null;
                                    }
                                } else if (innerEventType == XmlPullParser.TEXT) {
                                    mimeType = parse.getText();
                                    isDirectory = false;
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endTag = parse.getName();
                        // The href check drops the entry that describes the requested path, which
                        // WebDAV listings include alongside its children.
                        if (XML_TAG_RESPONSE.equals(endTag) && href != null && !href.equals(filePath)) {
                            if (isDirectory) {
                                // read the directory's children recursively
                                String requestId = generateRequestIdString();
                                String[] subBody = new String[1];
                                TransResult subResult = nativeReadFileAttributes(clientPointer,
                                        href, requestId, depth + 1, subBody);
                                TLog.logi(MODULE, TAG, "nativeReadFileAttributes result:" +
                                        (null != subResult ? subResult.toString() : "null") +
                                        ", isWebfsTerminated: " + isWebfsTerminated);
                                // Checked after each child request, so a termination during a deep
                                // walk discards the whole list at this level. The caller then
                                // receives an empty result.
                                if (isWebfsTerminated) {
                                    TLog.logw(MODULE, TAG, "parseAttributes WebfsTerminated, " +
                                            "return empty list.");
                                    files.clear();
                                    return files;
                                }
                                Vector<WebfsTransferFile> subFiles = null;
                                // A child directory whose listing is not 207 is left out of the
                                // result but is still traced, with 0 children.
                                if (null != subResult && 207 == subResult.response) {
                                    subFiles = parseAttributes(clientPointer, href,
                                            subBody[0], depth + 1);
                                    for (WebfsTransferFile subFile : subFiles) {
                                        // For example, a directory with no length of its own and
                                        // children of 10 and 20 bytes ends with fileLength 0 + 10
                                        // + 20 = 30.
                                        fileLength += subFile.fileLength;
                                    }
                                    files.add(new WebfsTransferFile(modifyTime, fileLength, isDirectory,
                                            href, mimeType, subFiles));
                                }
                                TraceSLS.traceTransfer(ip, port, scheme,
                                        href, null == subFiles ? 0
                                                : subFiles.size(), fileLength, traceId,
                                        requestId, subResult);
                            } else {
                                files.add(new WebfsTransferFile(modifyTime, fileLength, isDirectory,
                                        href, mimeType, null));
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Advancing after the switch also skips the event that follows a nextText call.
                // That call has already moved the parser to the element's end tag.
                eventType = parse.next();
            }
        } catch (Exception e) {
            TLog.loge(MODULE, TAG, "parseAttributes error.", e);
        }
        return files;
    }

    /**
     * Returns epoch milliseconds for an HTTP-style date. An empty or unparseable string gives 0.
     */
    private long parseDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }

        // Locale.US makes English day and month names parse whatever the device's locale is.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        try {
            Date modifyTime = format.parse(date);
            if (null != modifyTime) {
                return modifyTime.getTime();
            }
        } catch (ParseException e) {
            TLog.loge(MODULE, TAG, "parseDate error.", e);
        }
        return 0;
    }

    /**
     * Runs on the executor and checks for termination before and after the native request. On a
     * 207 response it parses the listing, sorts it and passes it to attributesCallback with code
     * 0. It reports 503 when terminated, and 500 for a failed request or an empty result. Nothing
     * is reported when no client exists.
     */
    public void readFileAttributes(String ip, String filePath, WebfsTransferAttributesCallback attributesCallback) {
        TLog.logd(MODULE, TAG, "readFileAttributes called, executorService isShutdown: "
                + executorService.isShutdown()
                + ", isTerminated: " + executorService.isTerminated());
        executorService.execute(() -> {
            if (0 != clientHandle) {
                if (this.isWebfsTerminated && null != mTerminateCallback) {
                    TLog.logw(MODULE, TAG, "readFileAttributes step 1 terminated, will " +
                            "disconnect soon, ip:" + ip);
                    // Step 1: termination was already requested before the request, so 503 is
                    // reported with no list and the stored terminate callback fires.
                    attributesCallback.onFileAttributes(503, null);
                    mTerminateCallback.onTerminated();
                    return;
                }
                String requestId = generateRequestIdString();
                TLog.logi(MODULE, TAG, "ReadFileAttributes, ip:" + ip + ", " + filePath);
                String[] body = new String[1];
                // Depth 0 lists the given path. The native side writes the XML response or error
                // body into body[0].
                TransResult result = nativeReadFileAttributes(clientHandle, filePath, requestId, 0,
                        body);
                TLog.logi(MODULE, TAG, "Attributes result:"
                        + (null != result ? result.toString() : "null"));
                TraceSLS.traceTransfer(ip, port, scheme,
                        filePath, 0, 0, traceId, requestId, result);
                // Step 2 catches a termination that arrived while the native request was blocking.
                if (this.isWebfsTerminated && null != mTerminateCallback) {
                    TLog.logw(MODULE, TAG, "readFileAttributes step 2 terminated, will " +
                            "disconnect soon, ip:" + ip);
                    attributesCallback.onFileAttributes(503, null);
                    mTerminateCallback.onTerminated();
                    return;
                }
                // 207 is the WebDAV multistatus code. Any other response, or a null result, leads
                // to the 500 branch below.
                if (null != result && 207 == result.response) {
                    Vector<WebfsTransferFile> files = parseAttributes(clientHandle,
                            filePath, body[0], 0);
                    TLog.logi(MODULE, TAG, "parseAttributes  result:" + files.size()
                            + ", isWebfsTerminated: " + this.isWebfsTerminated);

                    if (null != attributesCallback) {
                        if (!files.isEmpty()) {
                            // Orders entries by the 17 digits after IMG_ or VID_. Equal-length
                            // digit strings compare as strings the same way as numbers. Paths
                            // without a match yield an empty string and sort first. Vector's sort
                            // is stable, so they keep the parser's order.
                            files.sort(new Comparator<WebfsTransferFile>() {

                                private String extractTimestamp(String filePath) {
                                    Pattern pattern = Pattern.compile("(?:IMG|VID)_(\\d{17})");
                                    Matcher matcher = pattern.matcher(filePath);
                                    if (matcher.find()) {
                                        return matcher.group(1);
                                    }
                                    return "";
                                }

                                @Override
                                public int compare(WebfsTransferFile file1, WebfsTransferFile file2) {
                                    String timestamp1 = extractTimestamp(file1.filePath);
                                    String timestamp2 = extractTimestamp(file2.filePath);

                                    return timestamp1.compareTo(timestamp2);
                                }
                            });
                            attributesCallback.onFileAttributes(0, files);
                        } else {
                            // The empty list is passed rather than null. 503 marks an empty result
                            // caused by termination, and 500 any other empty listing.
                            attributesCallback.onFileAttributes
                                    (isWebfsTerminated ? 503 : 500, files);
                            if (this.isWebfsTerminated && null != mTerminateCallback) {
                                TLog.logw(MODULE, TAG, "readFileAttributes step 3 terminated, " +
                                        "will disconnect soon, ip:" + ip);
                                mTerminateCallback.onTerminated();
                            }
                        }
                    }
                } else if (null != attributesCallback) {
                    // The request failed or was not a multistatus response, so the callback gets
                    // 500 and a null list.
                    attributesCallback.onFileAttributes(500, null);
                }
            } else {
                // No callback is invoked here, so a caller waiting for attributes gets no answer
                // when no client exists.
                TLog.loge(MODULE, TAG, "ReadFileAttributes clientPointer invalid, ip:" + ip);
            }
        });
    }

    /**
     * nativeInit creates a client for a PSK device.
     *
     * @param ip          device ip
     * @param port        device port
     * @param pskIdentity PSK identity
     * @param pskKey      PSK key
     * @return InitResult class
     */
    private native InitResult nativeInit(String ip, int port, String pskIdentity,
                                         String pskKey, String traceId);


    /**
     * The connect task passes a two-slot array that this call fills with version strings for
     * tracing.
     */
    private native int nativeGetClientVersionInfo(long clientPointer, String[] version);

    /**
     * Receives the device model and OS version in the form model(osVersion).
     */
    private native int nativeConfigPhoneInfo(long clientPointer, String model);

    /**
     * nativeConnect connects the client to the device.
     *
     * @param clientPointer runtime client pointer, NOT null pointer;
     * @param requestId     mark the TCP request
     * @return ConnectResult class
     */
    private native ConnectResult nativeConnect(long clientPointer, String requestId);

    /**
     * nativeDisconnect disconnects the device.
     *
     * @param clientPointer runtime client pointer, NOT null pointer
     * @return ConnectResult class
     */
    private native ConnectResult nativeDisconnect(long clientPointer);

    /**
     * nativeDownloadFile downloads a file from the connected device.
     *
     * @param clientPointer  runtime client pointer, NOT null pointer;
     * @param ip             device ip
     * @param fileAddr       file address
     * @param localName      local file name with full path
     * @param requestId      mark the TCP request
     * @param offset         file offset
     * @param timeout        文件下载超时时间，单位毫秒
     * @param progressSender call back
     * @return TransResult class
     */
    private native TransResult nativeDownloadFile(long clientPointer, String ip, String fileAddr,
                                                  String localName, String requestId, long offset,
                                                  long timeout,
                                                  WebfsNativeDownloadCallback progressSender);


    /**
     * nativeDeleteFile deletes a file on the connected device.
     *
     * @param clientPointer runtime client pointer, NOT null pointer;
     * @param fileName      file
     * @param requestId     mark the TCP request
     * @return TransResult class
     */
    private native TransResult nativeDeleteFile(long clientPointer, String fileName, String requestId);

    /**
     * nativeReadFileAttributes reads the attributes of a path on the connected device.
     *
     * @param clientPointer runtime client pointer, NOT null pointer;
     * @param filePath      file path
     * @param requestId     mark the TCP request
     * @param depth         recursion depth
     * @param body          Response or error body with xml
     * @return TransResult class
     */
    private native TransResult nativeReadFileAttributes(long clientPointer, String filePath,
                                                        String requestId, int depth, String[] body);

    /**
     * nativeTerminateDownload terminate downloading for connected device.
     *
     * @param clientPointer runtime client pointer, NOT null pointer;
     * @return 1 if a running download was terminated
     */
    private native int nativeTerminateDownload(long clientPointer);

    /**
     * Synchronized on the instance and run on the caller's thread rather than the executor, so it
     * can interrupt a download that is blocking the worker. Without a client it calls back at
     * once. With a null callback it does nothing. Otherwise it sets the flags and asks native code
     * to stop. A result of 1 means a download was running, and the callback is then deferred to
     * downloadFile. Any other result calls back immediately.
     */
    public synchronized void terminateWebfs(WebfsTerminateCallback terminateCallback) {
        TLog.logd(MODULE, TAG, "terminateWebfs start");
        if (0 == clientHandle) {
            TLog.loge(MODULE, TAG, "terminateWebfs clientPointer invalid, ip:" + this.ip);
            if (null != terminateCallback) {
                terminateCallback.onTerminated();
            }
            return;
        }

        if (null != terminateCallback) {
            this.mTerminateCallback = terminateCallback;
            this.isWebfsTerminated = true;
            int executeResult = nativeTerminateDownload(clientHandle);
            this.isWebfsTerminateWhileDownloading = 1 == executeResult;
            if (!this.isWebfsTerminateWhileDownloading) {
                terminateCallback.onTerminated();
            }
            TLog.logw(MODULE, TAG, "terminateWebfs isWebfsTerminateWhileDownloading:" +
                    this.isWebfsTerminateWhileDownloading + ", " +
                    "isWebfsTerminated: " + this.isWebfsTerminated);
        }
    }


    private void stopDownload() {
        // After this, the shared executor rejects further tasks, so every later public operation
        // on the singleton throws RejectedExecutionException from execute.
        executorService.shutdownNow();
    }

    /**
     * Native setup of the library's logging, run once from the private constructor.
     */
    public native static void initWebfsLog();
}
