/*
 * Records network requests and responses into daily log files on a dedicated handler thread.
 * pushRequest and pushJceResponse wrap a call's data in a pooled NetworkInfo and post it to that
 * thread, whose callback runs appendRecord. appendRecord skips configured CGI URLs and module
 * keys, writes the record into a shared StringBuffer with payloads deflated and held as Latin-1
 * text, recycles the info, and queues a flush once the buffer passes 50 KB. flushToFile appends
 * the buffer to a file named from the process, app version and today's date, and clearOldFiles,
 * queued at construction, deletes files more than five days old. Logging is off whenever the
 * configured log path is empty.
 */
package com.tencent.qqmusicplayerprocess.network.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.module.common.file.FileUtil;
import com.tencent.qqmusic.module.common.url.UrlUtil;
import com.tencent.qqmusiccommon.appconfig.Cgi;
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs;
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem;
import com.tencent.qqmusiccommon.cgi.response.ModuleResp;
import com.tencent.qqmusiccommon.util.parser.GsonHelper;
import com.tencent.qqmusicplayerprocess.network.base.NetworkError;
import com.tencent.qqmusicplayerprocess.network.base.NetworkResponse;
import com.tencent.qqmusicplayerprocess.network.base.Request;
import com.tencent.qqmusicplayerprocess.network.business.ModuleCgiRequest;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.CycloneLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.Deflater;

public class NetworkInfoWriter {
    private final static String TAG = "NetworkInfoWriter";
    /**
     * 如果文件写入失败，并连续次数大于这个值时，认为该次任务需要丢弃了
     */
    private final static int MAX_FAIL_COUNT = 10;
    /**
     * 最大缓存字节
     */
    private final static int MAX_BUFFER_SIZE = 50 * 1024;
    /**
     * 日志文件保留的天数
     */
    private final static int KEEP_DAYS = 5;
    private final static String LATIN1_CHARSET = "ISO-8859-1";
    private final static String UTF8_CHARSET = "UTF-8";
    private final static String RECORD_SEPARATOR = "ni@@@@@@in";
    private final static String FIELD_SEPARATOR = ",";
    private final static String FILE_PREFIX = "NI";
    private final static String NAME_SEPARATOR = "_";
    private final static int MSG_PUSH = 1;
    private final static int MSG_FLUSH = 2;
    private final static int MSG_CLEAR = 3;
    /**
     * Pending record text; appended on the writer thread and drained by flushToFile, which can
     * also run on the thread that calls shutdown.
     */
    private final StringBuffer buffer;
    private final HandlerThread writeThread;
    /**
     * URLs, module keys and aliases whose requests are never logged; filled once in the
     * constructor and afterwards only read on the writer thread.
     */
    private final HashMap<String, Boolean> filteredKeys;
    /**
     * Name prefix of the form NI_<process>_<version>_, to which buildFilePath appends the date.
     */
    private final String fileTag = buildFileName(Cyclone.environment.processName);
    private final List<String> excludedKeywords;
    private Handler handler;
    /**
     * Number of consecutive failed flushes; any successful write resets it to zero.
     */
    private int failCount;

    /**
     * The thread is started before the handler is built because its looper exists only after
     * start.
     */
    private NetworkInfoWriter() {
        this.excludedKeywords = Collections.singletonList("3g_log_rpt");
        this.writeThread = new HandlerThread("NETWORK-INFO-WRITE-THREAD");
        this.writeThread.start();
        // The callback runs every buffer append, flush and cleanup on the writer thread, in the
        // order the messages were posted.
        this.handler = new Handler(writeThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Object obj;
                if ((msg.what == MSG_PUSH) && ((obj = msg.obj) instanceof NetworkInfo)) {
                    try {
                        // Exceptions are caught and logged so a failure in one record does not
                        // propagate out of the looper.
                        appendRecord((NetworkInfo) obj);
                    } catch (Exception e) {
                        CycloneLog.logger.error(TAG, "[handleMessage.push] ", e);
                    }
                    return true;
                }
                if (msg.what == MSG_FLUSH) {
                    flushToFile();
                } else if (msg.what == MSG_CLEAR) {
                    clearOldFiles();
                }
                return true;
            }
        });
        // Old logs are cleaned once, asynchronously, when the singleton is first created.
        this.handler.sendEmptyMessage(MSG_CLEAR);
        this.buffer = new StringBuffer();
        this.filteredKeys = new HashMap<>();
        // Both the HTTP and the WNS URL of each configured CGI are added to the filter.
        for (Cgi c : Cyclone.config.cgiList) {
            cacheCgi(c);
        }
        for (ModuleRequestItem item : Cyclone.config.moduleRequests) {
            if (item != null) {
                filteredKeys.put(item.getKey(), true);
                if (item.getAlias() != null) {
                    filteredKeys.put(item.getAlias(), true);
                }
            }
        }
    }

    private void cacheCgi(Cgi cgi) {
        if (null != filteredKeys && null != cgi) {
            filteredKeys.put(cgi.getHttpUrl(), true);
            filteredKeys.put(cgi.getWnsUrl(), true);
        }
    }

    /**
     * Compresses with default Deflater settings into a stream that begins with five zero bytes
     * followed by the compressed data; null input or a write error yields null.
     */
    private static byte[] deflate(byte[] data) {
        byte[] result = null;
        if (data != null) {
            Deflater deflate = new Deflater();
            deflate.setInput(data);
            deflate.finish();
            ByteArrayOutputStream bos = null;
            try {
                bos = new ByteArrayOutputStream();
                bos.write(new byte[]{0, 0, 0, 0, 0});
                byte[] buffer = new byte[1024];
                // Each deflate call fills up to 1 KB; the loop runs until finish's input is
                // consumed and the end of the stream has been written.
                while (!deflate.finished()) {
                    int count = deflate.deflate(buffer);
                    bos.write(buffer, 0, count);
                }
                // 获取压缩后的数据
                result = bos.toByteArray();
            } catch (Exception e) {
                CycloneLog.logger.error(TAG, "[encryptData] " + e.toString());
            } finally {
                FileUtil.closeQuietly(bos);
            }
            // Releases the native zlib memory the Deflater holds outside the Java heap.
            deflate.end();
        }
        return result;
    }

    /**
     * 保证这个文件夹存在
     */
    private static boolean ensureDir(String path) {
        if (TextUtils.isEmpty(path)) {
            CycloneLog.logger.infoFormat(TAG, "[ensureDir] path=%s illegal", path);
            return false;
        }
        try {
            File dir = new File(path);
            boolean ensured = dir.exists();
            // A regular file sitting on the path is deleted so the directory can be created in its
            // place.
            if (ensured && !dir.isDirectory()) {
                boolean delete = dir.delete();
                if (!delete) {
                    CycloneLog.logger.infoFormat(TAG, "[ensureDir] path=%s delete fail.", path);
                }
                ensured = false;
            }
            if (!ensured) {
                ensured = dir.mkdirs();
            }
            CycloneLog.logger.infoFormat(TAG, "[ensureDir] path=%s, ensureDir=%b, read=%b, write=%b",
                    path, ensured, dir.canRead(), dir.canWrite());
            return ensured;
        } catch (Exception e) {
            e.printStackTrace();
            CycloneLog.logger.infoFormat(TAG, "[ensureDir] path=%s, e=%s", path, e.toString());
            return false;
        }
    }

    private static String joinName(String... names) {
        StringBuilder builder = new StringBuilder();
        // Empty parts are skipped and every kept part is followed by "_", so ("NI", "", "7") gives
        // "NI_7_".
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) {
                builder.append(name);
                builder.append(NAME_SEPARATOR);
            }
        }
        return builder.toString();
    }

    /**
     * The holder class loads on the first call, so the writer, its thread and the cleanup message
     * are created lazily and only once.
     */
    public static NetworkInfoWriter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @NonNull
    public static File[] listLogFiles(String tag) {
        List<File> result = new ArrayList<>();
        File file = new File(Cyclone.environment.logPath);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            // Keeps entries whose names start with NI and end with the given tag.
            for (File f : files) {
                if (f != null && f.exists()
                        && f.getName().startsWith(FILE_PREFIX) && f.getName().endsWith(tag)) {
                    result.add(f);
                }
            }
        }
        return result.toArray(new File[result.size()]);
    }

    private String buildKey(Request request) {
        String url = request.getUrl();
        // Module requests share one URL, so their module keys are joined with "_" (keys a and b
        // give "a_b", with the trailing separator dropped) and passed to appendQueryParam under
        // cgiKey to tell them apart.
        if (request instanceof ModuleCgiRequest) {
            ModuleRequestArgs moduleRequestArgs = ((ModuleCgiRequest) request).moduleRequestArgs;
            StringBuilder builder = new StringBuilder();
            if (moduleRequestArgs != null) {
                for (ModuleRequestItem item : moduleRequestArgs.map().values()) {
                    builder.append(item.getKey());
                    builder.append(NAME_SEPARATOR);
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
            }
            String cgi = builder.toString();
            url = UrlUtil.appendQueryParam(url, "cgiKey", cgi);
        }
        return url;
    }

    private static String buildFilePath(String name, String date) {
        // logPath is concatenated directly, so it must end with a path separator for the file to
        // land inside the directory.
        return Cyclone.environment.logPath + name + date;
    }

    /**
     * 构造文件名
     *
     * @param name 文件名标记
     * @return 文件名字
     */
    private static String buildFileName(String name) {
        // appVersion is turned into text with "" +, so process p and version 7 give NI_p_7_.
        return joinName(FILE_PREFIX, name, "" + Cyclone.environment.appVersion);
    }

    /**
     * 是否开启日志功能，这里根据写入位置来判断日志开关，如果路径为空代表关闭，否则开启对应的路径
     */
    private boolean isEnabled() {
        return !Cyclone.environment.logPath.isEmpty();
    }

    /**
     * 把单个请求的信息追加到缓冲区，记录之间用 RECORD_SEPARATOR 分隔
     */
    private void appendRecord(NetworkInfo info) {
        if (null == info) {
            return;
        }

        Request request = info.request;
        boolean isJceConverter = false;
        if (null != request) {
            try {
                // A request is dropped when its URL, or any module key or alias it carries, is in
                // filteredKeys.
                if (filteredKeys.containsKey(request.getUrl())) {
                    return;
                }
                ModuleRequestArgs moduleRequestArgs = request.args.moduleRequestArgs;
                if (moduleRequestArgs != null) {
                    for (ModuleRequestItem item : moduleRequestArgs.map().values()) {
                        if (item != null) {
                            if (filteredKeys.containsKey(item.getKey())) {
                                return;
                            }
                            if (null != item.getAlias() && filteredKeys.containsKey(item.getAlias())) {
                                return;
                            }
                        }
                    }
                }
                ModuleRequestArgs moduleRequestArgs1 = request.args.moduleRequestArgs;
                // For JCE module requests the body is first decoded to text by the request
                // converter, encoded as UTF-8 and then deflated; other requests deflate the raw
                // body. The flag also selects the per-module response format below.
                if (moduleRequestArgs1 != null && moduleRequestArgs1.converterProtocol().equals("jce")) {
                    isJceConverter = true;
                    buffer.append("url:").append(buildKey(request)).append(RECORD_SEPARATOR);
                    // The info fields are the request type, 1 if an IP domain was used, 1 if the
                    // request was retried, the start time in ms, and the elapsed time.
                    buffer.append("info:")
                            .append(request.type)
                            .append(FIELD_SEPARATOR)
                            .append(request.isUseIpDomain() ? 1 : 0)
                            .append(FIELD_SEPARATOR)
                            .append(request.hasRetried() ? 1 : 0)
                            .append(FIELD_SEPARATOR)
                            .append(request.getStartTimeMs())
                            .append(FIELD_SEPARATOR)
                            .append(request.getElapsedTime())
                            .append(RECORD_SEPARATOR);
                    String content = request.args.moduleRequestArgs.converter().reqConverter
                            .decodeSource(request.args.moduleRequestArgs, request.getBody());
                    if (null != content) {
                        byte[] data = deflate(content.getBytes(UTF8_CHARSET));
                        // Deflated bytes are stored as Latin-1 characters, which map each byte
                        // value 0-255 to exactly one char, so writing the buffer back in Latin-1
                        // restores the same bytes.
                        buffer.append("req:")
                                .append(data != null ? new String(data, LATIN1_CHARSET) : "null")
                                .append(RECORD_SEPARATOR)
                                .append(RECORD_SEPARATOR);
                    }
                } else {
                    buffer.append("url:").append(buildKey(request)).append(RECORD_SEPARATOR);
                    buffer.append("info:")
                            .append(request.type)
                            .append(FIELD_SEPARATOR)
                            .append(request.isUseIpDomain() ? 1 : 0)
                            .append(FIELD_SEPARATOR)
                            .append(request.hasRetried() ? 1 : 0)
                            .append(FIELD_SEPARATOR)
                            .append(request.getStartTimeMs())
                            .append(FIELD_SEPARATOR)
                            .append(request.getElapsedTime())
                            .append(RECORD_SEPARATOR);
                    byte[] data = deflate(request.getBody());
                    buffer.append("req:")
                            .append(data != null ? new String(data, LATIN1_CHARSET) : "null")
                            .append(RECORD_SEPARATOR)
                            .append(RECORD_SEPARATOR);
                }
            } catch (OutOfMemoryError e) {
                CycloneLog.logger.error(TAG, "[push] Request OOM: ", e);
                // On OOM the whole pending buffer, including earlier records, is discarded to free
                // memory.
                buffer.setLength(0);
            } catch (Exception e) {
                CycloneLog.logger.error(TAG, "[push] Request exception:", e);
            }
        }
        if (info.error != null) {
            // The error is written using its string form, followed by the double separator that
            // ends a record.
            buffer.append("err:").append(info.error).append(RECORD_SEPARATOR).append(RECORD_SEPARATOR);
        }
        NetworkResponse response = info.response;
        ModuleResp moduleResp = info.moduleResp;
        if (response != null || moduleResp != null) {
            try {
                // A JCE response writes a summary line, then one deflated resp entry for each
                // module whose data serializes to non-null JSON.
                if (isJceConverter && moduleResp != null) {
                    buffer.append("info:").append(request.type).append(RECORD_SEPARATOR);
                    buffer.append("JCE Request:").append("code:").append(moduleResp.code).append(FIELD_SEPARATOR)
                            .append("ts:").append(moduleResp.timestamp).append(FIELD_SEPARATOR)
                            .append("start_ts:").append(moduleResp.startTs).append(FIELD_SEPARATOR)
                            .append(RECORD_SEPARATOR);
                    for (Map.Entry<String, ModuleResp.ModuleItemResp> entry : moduleResp.respMap().entrySet()) {
                        String data = GsonHelper.toJson(entry.getValue().getData());
                        if (data != null) {
                            String msg = "JCE Request: code:" + moduleResp.code + "," +
                                    "ts:" + moduleResp.timestamp + "," +
                                    "start_ts:" + moduleResp.startTs + "," +
                                    "respData: " + data;
                            byte[] compressed = deflate(msg.getBytes(UTF8_CHARSET));
                            buffer.append("resp:")
                                    .append(compressed != null ? new String(compressed, LATIN1_CHARSET) : "null")
                                    .append(RECORD_SEPARATOR)
                                    .append(RECORD_SEPARATOR);
                        }
                    }
                } else if (null != response) {
                    // A non-JCE response body is stored raw, not deflated, as Latin-1 characters.
                    buffer.append("resp:").append(new String(response.data, LATIN1_CHARSET)).append(RECORD_SEPARATOR).append(RECORD_SEPARATOR);
                }
            } catch (OutOfMemoryError e) {
                CycloneLog.logger.error(TAG, "[push] Response OOM: ", e);
                buffer.setLength(0);
            } catch (Exception e) {
                CycloneLog.logger.error(TAG, "[push] Response exception:", e);
            }
        }
        // Returns the holder to the pool once its fields have been read; info must not be touched
        // after this.
        info.recycle();
        // Once the buffer passes 50 KB a flush is queued, replacing any pending flush so that at
        // most one waits.
        if (buffer.length() > MAX_BUFFER_SIZE && null != handler) {
            handler.removeMessages(MSG_FLUSH);
            handler.sendEmptyMessage(MSG_FLUSH);
        }
    }

    private static int todayDate() {
        // Today's date as an int in yyyyMMdd form, used both as the file name suffix and for age
        // checks.
        String date = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        return Integer.parseInt(date);
    }

    private static long daysBetween(int from, int to) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        long diff = format.parse(String.valueOf(to)).getTime() - format.parse(String.valueOf(from)).getTime();
        // Rounding absorbs days that are an hour shorter or longer at daylight-saving changes; a
        // file from six days earlier gives 6.
        return Math.round(diff / (24.0 * 60 * 60 * 1000));
    }

    public void requestFlush() {
        if (null != handler) {
            // Removing the pending flush first keeps a single flush queued no matter how often
            // this is called.
            handler.removeMessages(MSG_FLUSH);
            handler.sendEmptyMessage(MSG_FLUSH);
        }
    }

    public void clearOldFiles() {
        final int today = todayDate();
        String dirPath = Cyclone.environment.logPath;
        final File ydir = new File(dirPath);
        boolean ensure = ensureDir(dirPath);
        CycloneLog.logger.infoFormat(TAG, "[clear] clear check dir=%s, ensure=%b", ydir, ensure);
        if (ensure) {
            // Accepts for deletion a file whose last "_"-separated part parses as a date more than
            // KEEP_DAYS before today, so a file six days old gives 6 > 5 and is deleted while one
            // five days old is kept. A name whose last part is not a number throws and falls
            // through to return true, so that file is deleted as well.
            File[] files = ydir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    try {
                        if (!TextUtils.isEmpty(name)) {
                            String[] values = name.split(NAME_SEPARATOR);
                            if (values.length > 0) {
                                int date = Integer.parseInt(values[values.length - 1]);
                                return daysBetween(date, today) > KEEP_DAYS;
                            }
                        }
                    } catch (Exception e) {
                        CycloneLog.logger.error(TAG, "[accept] name:" + name + ", catch exception:" + e.toString());
                    }
                    return true;
                }
            });
            if (files != null) {
                for (File temp : files) {
                    try {
                        boolean delete = temp.delete();
                        if (delete) {
                            CycloneLog.logger.info(TAG, "[clear] clear file:" + temp.getName());
                        }
                    } catch (Exception e) {
                        CycloneLog.logger.error(TAG, "[clear] " + e.toString());
                    }
                }
            }
        }
    }

    public void shutdown() {
        // Flushes on the calling thread, then clears the queue and quits the thread, so records
        // whose push messages were still queued are not written.
        flushToFile();
        Handler tempHandler = handler;
        if (tempHandler != null) {
            tempHandler.removeCallbacksAndMessages(null);
            writeThread.quit();
        }
    }

    /**
     * The request must be non-null because its URL is read for the keyword check; the writer
     * thread recycles the posted info after appending it.
     */
    public void pushRequest(Request request, NetworkError error, NetworkResponse response) {
        if (!isEnabled())
            return;
        for (String keyword : excludedKeywords) {
            if (request.getUrl().contains(keyword)) {
                return;
            }
        }
        NetworkInfo info = NetworkInfo.obtain();
        info.error = error;
        info.request = request;
        info.response = response;
        if (null != handler) {
            Message msg = handler.obtainMessage(MSG_PUSH);
            msg.obj = info;
            handler.sendMessage(msg);
        }
    }

    /**
     * Works like pushRequest but carries a decoded module response instead of a raw response;
     * appendRecord uses it only for JCE requests.
     */
    public void pushJceResponse(Request request, NetworkError error, ModuleResp response) {
        if (!isEnabled())
            return;
        for (String keyword : excludedKeywords) {
            if (request.getUrl().contains(keyword)) {
                return;
            }
        }
        NetworkInfo info = NetworkInfo.obtain();
        info.error = error;
        info.request = request;
        info.moduleResp = response;
        if (null != handler) {
            Message msg = handler.obtainMessage(MSG_PUSH);
            msg.obj = info;
            handler.sendMessage(msg);
        }
    }

    /**
     * 把buffer写入到文件中
     */
    public synchronized void flushToFile() {
        // Synchronized so that a direct call from shutdown cannot interleave with a queued flush
        // on the writer thread.
        try {
            boolean needResetBuffer = false;
            if (buffer.length() <= 0) {
                return;
            }
            String dirPath = Cyclone.environment.logPath;
            // The snapshot fixes how much is written; records appended during the write stay after
            // it and survive the delete below.
            String copy = buffer.toString();
            if (ensureDir(dirPath)) {
                OutputStream os = null;
                try {
                    os = new BufferedOutputStream(new FileOutputStream(
                            buildFilePath(fileTag, String.valueOf(todayDate())), true));
                    os.write(copy.getBytes(LATIN1_CHARSET));
                    needResetBuffer = true;
                } catch (Exception e) {
                    CycloneLog.logger.error(TAG, "[write] writing " + e.toString());
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (Exception e) {
                            CycloneLog.logger.error(TAG, "[write] close " + e.toString());
                        }
                    }
                }
            } else {
                CycloneLog.logger.error(TAG, "[write] ensureDir fail: " + dirPath);
            }

            if (needResetBuffer) {
                // Only the snapshot's length is removed from the front, leaving later appends in
                // the buffer.
                buffer.delete(0, copy.length());
                buffer.trimToSize();
                failCount = 0;
            } else {
                failCount += 1;
                // After ten consecutive failures the snapshot is dropped, so the buffer cannot
                // grow without bound while the directory cannot be written.
                if (failCount >= MAX_FAIL_COUNT) {
                    CycloneLog.logger.error(TAG, "[write] fail time reach to max");
                    failCount = 0;
                    buffer.delete(0, copy.length());
                    buffer.trimToSize();
                }
            }
        } catch (Exception e) {
            CycloneLog.logger.error(TAG, "[write] " + e.toString());
        }
    }

    private static class InstanceHolder {
        private static final NetworkInfoWriter INSTANCE = new NetworkInfoWriter();
    }
}
