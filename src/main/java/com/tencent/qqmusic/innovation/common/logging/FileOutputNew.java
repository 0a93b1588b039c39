/*
 * Buffers log text in memory and writes it to a dated file under a caller-supplied directory,
 * using a background daemon thread. Callers feed text through output(), which collects it in
 * pendingBuffer; once that holds at least BUFFER_SIZE characters, the whole chunk moves into
 * buffer and the waiting OutputThread is signalled. The thread drains buffer into the file, adding
 * a trailer with the previous write's size and duration. flushPending() and threadEnd() push
 * pending text through the same write path. Whenever both locks are held, bufferLock is taken
 * before pendingLock.
 */
package com.tencent.qqmusic.innovation.common.logging;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

public class FileOutputNew {
    /**
     * Also the initial capacity of pendingBuffer; buffer starts at three times this.
     */
    public static final int BUFFER_SIZE = 8192;
    private static final String TAG = "FileOutputNew";
    private static final long ONE_MB = 1024 * 1024;
    private static final long TEN_MB = 10 * ONE_MB;
    private static long defaultMaxFileSize = TEN_MB;
    private Context context;
    /**
     * Second stage, read and emptied by writeLogToFile; null once threadEnd has run or if the
     * constructor returned early, and every entry point then does nothing.
     */
    private StringBuffer buffer = null;              //日志缓存buffer
    /**
     * First stage, filled by output() under pendingLock; moved into buffer when it reaches
     * BUFFER_SIZE or on flushPending/threadEnd.
     */
    private StringBuffer pendingBuffer = null;
    private BufferedWriter writer = null;     //日志文件输出流
    private StringWriter stringWriter = null;
    /**
     * Fair lock guarding buffer; bufferNotEmpty must be awaited or signalled while it is held.
     */
    private ReentrantLock bufferLock = new ReentrantLock(true);
    private Condition bufferNotEmpty = bufferLock.newCondition();
    private String logFilePath = null;
    private OutputThread outputThread = null;
    /**
     * Count of characters, not bytes, of the last write including its trailer; printed in the
     * following write's trailer.
     */
    private long lastWriteSize = 0;
    private ReentrantLock pendingLock = new ReentrantLock(true);
    /**
     * Holds the start timestamp during a write and the elapsed milliseconds afterwards.
     */
    private long lastWriteCost = 0;          //上次写日志所花的时间
    /**
     * Reset to 0 by any successful write; at 3, writeLogToFile stops output through
     * handleIoException.
     */
    private int errorCount = 0;            //连续IO异常计数
    /**
     * Set before the thread is interrupted, so the loop can exit even when await has swallowed the
     * interrupt.
     */
    private boolean stopped = false;
    private long maxFileSize = TEN_MB;
    private int keepDays = 7;

    public FileOutputNew(String path, String uniqueName) {
        // An empty or null name leaves logFilePath and both buffers null, so output() returns
        // false and nothing is ever written.
        if (uniqueName == null || "".equals(uniqueName)) {
            return;
        }
        String fileNamePart = uniqueName.replaceAll(":", "_");
        fileNamePart = fileNamePart.replace(" ", "");
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String time = dateFormat.format(new Date());
        String name = time + "." + fileNamePart;
        // The path is concatenated with no separator added, so the directory argument must already
        // end with one; the result looks like <yyyyMMdd>.<name with ':' as '_' and no spaces>.
        logFilePath = path + name;
        buffer = new StringBuffer(3 * BUFFER_SIZE);
        pendingBuffer = new StringBuffer(BUFFER_SIZE);
    }

    /**
     * Scans the directory given by MLog.getLogDirPath(), not this instance's path, and returns
     * true if it deleted at least one file.
     */
    private boolean cleanLogFiles() {
        // 日志文件名格式是 yyyyMMdd.名称
        // 删除超过保留天数或超过大小上限的日志
        String logFilePath = MLog.getLogDirPath();
        File dir = new File(logFilePath);
        if (!dir.exists() || !dir.isDirectory()) {
            return false;
        }
        File[] logFiles = dir.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                return pathname.isFile() && !pathname.isHidden();
            }
        });
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.getTime();
        // Encodes today as the number year*10000 + month*100 + day, so it compares numerically
        // against the yyyyMMdd prefix of file names.
        long middleDate = calendar.get(Calendar.YEAR) * 10000
                + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DATE);
        // With keepDays 7, files dated from seven days ago through today survive the date checks;
        // a date equal to beforeDate is kept because the test is strict.
        calendar.add(Calendar.DATE, -keepDays);
        long beforeDate = calendar.get(Calendar.YEAR) * 10000
                + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DATE);
        boolean deleteFile = false;
        if (logFiles != null && logFiles.length > 0) {
            for (File file : logFiles) {
                String name = file.getName();
                String[] nums = name.split("\\.");
                if (nums == null || nums.length == 0) {
                    continue;
                }
                long fileDate = 0;
                // The date is the first dot-separated segment made only of digits; a file with no
                // such segment keeps fileDate 0 and is skipped.
                for (String num : nums) {
                    if (isNumeric(num)) {
                        fileDate = Long.parseLong(num);
                        break;
                    }
                }
                if (fileDate == 0) {
                    continue;
                }
                // A file is deleted if it is older than the retention window, dated in the future,
                // or larger than maxFileSize, regardless of which instance wrote it.
                if (fileDate < beforeDate || fileDate > middleDate || file.length() > maxFileSize) {
                    MLog.d(TAG, "cleanLogFile 删除日志文件:" + name + ",file size:" + file.length());
                    file.delete();
                    deleteFile = true;
                }
            }
        }
        return deleteFile;
    }

    /**
     * 处理IO异常
     *
     * @return true:代表清理了一些文件，可以执行next操作
     */
    private boolean handleIoException() {
        MLog.i(TAG, "handleIoException 抛出了IO异常");
        boolean deleteFile = false;
        // Even when nothing was deleted, output is still shut down below; the return value only
        // decides whether the caller resets errorCount.
        if (cleanLogFiles()) {
            MLog.i(TAG, "handleIoException 清理了一些日志文件，现在再次检测sd卡空间是否足够");
            MLog.i(TAG, "handleIoException sd卡空间是否足够，可以继续写日志");
            deleteFile = true;
        }

        MLog.i(TAG, "handleIoException 停止日出输出");
        // Called with errorCount at 3 or more, so threadEnd skips its final write and only
        // discards the buffers and closes the writer.
        threadEnd();

        return deleteFile;
    }

    /**
     * isOpenLogFile true appends to an existing file, false truncates it; on failure the exception
     * is logged and writer keeps its previous value.
     */
    private void initOutputStream(boolean isOpenLogFile) {
        try {
            if (null != logFilePath) {
                MLog.d(TAG, "initOutputStream filename:" + logFilePath + ",append:" + isOpenLogFile);
                // 最后一个参数表示是否追加文件,true:在原文件后追加内容,false:清空原文件
                writer = new BufferedWriter(new FileWriter(logFilePath, isOpenLogFile));
                MLog.d(TAG, "initOutputStream 新建mSdOutStream成功");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew",
                    "initOutputStream");
            MLog.e(TAG, e);
        }
    }

    private boolean isNumeric(String str) {
        // Rejects empty input because "\\d*" would otherwise match it.
        if (str == null || str.equals("")) {
            return false;
        }
        Pattern pattern = Pattern.compile("\\d*");
        return pattern.matcher(str).matches();
    }

    /**
     * Final flush: moves pending text into buffer, writes it, then always nulls both buffers and
     * closes the writer, so later output() calls return false.
     */
    private void threadEnd() {
        try {
            // After three consecutive IO failures nothing more is written; only the cleanup in
            // finally runs.
            if (buffer != null && errorCount < 3) {
                MLog.d(TAG, "threadEnd start");
                // 将未处理的日志写入文件
                if (pendingBuffer != null) {
                    try {
                        // Both locks are held so no output() or writer thread can interleave while
                        // pending text is merged.
                        bufferLock.lock();
                        pendingLock.lock();
                        buffer.append(pendingBuffer.toString());
                        pendingBuffer.delete(0, pendingBuffer.length());
                    } catch (Throwable t) {
                        MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew",
                                "threadEnd");
                        MLog.e(TAG, t);
                    } finally {
                        pendingLock.unlock();
                        bufferLock.unlock();
                    }
                }
                writeLogToFile();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew",
                    "threadEnd");
            MLog.e(TAG, e);
        } finally {
            pendingBuffer = null;
            buffer = null;
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew",
                            "threadEnd");
                    MLog.e(TAG, e);
                }
                writer = null;
            }
        }
    }

    /**
     * Takes a snapshot of buffer under the lock, rotates the file if it is too large, writes the
     * text plus trailer, then flushes.
     */
    private void writeLogToFile() {
        if (buffer == null) {
            return;
        }
        String str = null;
        try {
            bufferLock.lock();
            str = buffer.toString();
            // Deleting exactly the snapshot's length under the same lock drops only what was
            // copied.
            buffer.delete(0, str.length());
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew",
                    "writeLogToFile");
            MLog.e(TAG, t);
        } finally {
            bufferLock.unlock();
        }
        if (str == null) {
            str = "";
        }

        String sizeStr = "\n*****上次写入文件的日志字节数:" + lastWriteSize + ",上次写入文件总时间:" + lastWriteCost + "ms*****\n";
        // Example: 500 characters of log plus a 60-character trailer gives 560, reported in the
        // next write's trailer.
        lastWriteSize = str.length() + sizeStr.length();
        lastWriteCost = System.currentTimeMillis();
        if (logFilePath != null && !logFilePath.equals("")) {
            // 判断日志文件是否超过大小上限
            File logFile = new File(logFilePath);
            if (logFile.exists() && logFile.isFile()) {
                // Reaching the limit truncates the same file by reopening it with append off, so
                // earlier content of that file is lost.
                if (logFile.length() >= maxFileSize) {
                    MLog.i(TAG, "writeLogToFile 日志文件大小:" + logFile.length() + ",大于" + maxFileSize + ",因此调用initOutputStream()清理日志文件:");
                    initOutputStream(false);
                }
            }
        }

        if (writer != null) {
            try {
                writer.write(str);
                writer.write(sizeStr);
                errorCount = 0;
            } catch (IOException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew",
                        "writeLogToFile");
                errorCount++;
                MLog.i(TAG, "writeLogToFile 发生了一次异常，当前异常数:" + errorCount);
            } catch (OutOfMemoryError e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew",
                        "writeLogToFile");
                MLog.i(TAG, "writeLogToFile 发生OOM，当前异常数:" + errorCount);
            }

            try {
                // Flushed every call so the length check above sees what has been written so far.
                writer.flush();
            } catch (IOException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew",
                        "writeLogToFile");
                MLog.e(TAG, e);
            }
        }
        // On the third consecutive failure the buffers are discarded; if files were cleaned, the
        // counter restarts at 0.
        if (errorCount >= 3) {
            //连续多次IO异常，清理日志文件并结束输出
            if (handleIoException()) {
                errorCount = 0;
            }
        }
        lastWriteCost = System.currentTimeMillis() - lastWriteCost;
    }

    /**
     * Only marks the thread to stop and wakes it; the remaining text is written by threadEnd on
     * that thread as it exits.
     */
    public void stopOutput() {
        stopped = true;
        if (outputThread != null) {
            try {
                bufferLock.lock();
                try {
                    // Wakes a thread blocked in await; the signal is sent while bufferLock is
                    // held, as Condition requires.
                    bufferNotEmpty.signal();
                    outputThread.interrupt();
                    outputThread = null;
                } finally {
                    bufferLock.unlock();
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew",
                        "end");
                MLog.e(TAG, e);
            }
        }
    }

    /**
     * Null or empty text is ignored; always returns true, even when the append failed.
     */
    protected boolean appendToBuffer(String str) {
        try {
            if (buffer != null && !TextUtils.isEmpty(str)) {
                bufferLock.lock();
                try {
                    buffer.append(str);
                    bufferNotEmpty.signal();
                } catch (Throwable t) {
                    MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew",
                            "flush");
                    MLog.e(TAG, " E : ", t);
                } finally {
                    bufferLock.unlock();
                }
            }
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew", "flush");
            MLog.e(TAG, " E : ", t);
        }
        return true;
    }

    //直接把pendingBuffer写入日志文件
    public void flushPending() {
        try {
            // Same merge-and-write as threadEnd but runs on the caller's thread and keeps the
            // buffers and writer open.
            if (buffer != null && errorCount < 3) {
                MLog.d(TAG, "threadEnd start");
                // 将未处理的日志写入文件
                if (pendingBuffer != null) {
                    try {
                        bufferLock.lock();
                        pendingLock.lock();
                        buffer.append(pendingBuffer.toString());
                        pendingBuffer.delete(0, pendingBuffer.length());
                    } catch (Exception e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew",
                                "flushDirect");
                        MLog.e(TAG, " E : ", e);
                    } finally {
                        pendingLock.unlock();
                        bufferLock.unlock();
                    }
                }
                writeLogToFile();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew",
                    "flushDirect");
            MLog.e(TAG, e);
        }
    }

    protected String getLogFilePath() {
        return logFilePath;
    }

    /**
     * Returns false when the instance has no buffers; otherwise true if the text was appended. A
     * null str is appended as "null".
     */
    public boolean output(String str) {
        boolean success = false;
        try {
            if (pendingBuffer != null) {
                pendingLock.lock();
                try {
                    pendingBuffer.append(str);
                    success = true;
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew",
                            "output");
                    MLog.e(TAG, e);
                    success = false;
                } finally {
                    pendingLock.unlock();
                }
                // 如果pendingbuffer长度大于bufferSize，那么将pendingbuffer追加到buffer中
                if (pendingBuffer.length() >= BUFFER_SIZE) {
                    // Example: 8000 pending characters plus a 300-character message gives 8300,
                    // which reaches 8192, so all 8300 move to buffer in one chunk.
                    pendingLock.lock();
                    String pendingCache = null;
                    try {
                        pendingCache = pendingBuffer.toString();
                        pendingBuffer.delete(0, pendingBuffer.length());
                    } catch (Exception e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew",
                                "output");
                        MLog.e(TAG, e);
                    } finally {
                        pendingLock.unlock();
                    }
                    // pendingLock is released before appendToBuffer takes bufferLock, so output()
                    // never holds both locks.
                    success = appendToBuffer(pendingCache);
                }
            }
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew", "output");
            MLog.e(TAG, " E : ", t);
        }
        return success;
    }

    public void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public void setKeepDays(int keepDays) {
        this.keepDays = keepDays;
    }

    /**
     * Creates the thread lazily and starts it if it is not running.
     */
    public void startOutput() {
        if (outputThread == null) {
            outputThread = new OutputThread("日志输出线程");
        }
        if (!(outputThread.isAlive())) {
            outputThread.start();
        }
    }

    private class OutputThread extends Thread {
        public OutputThread(String name) {
            super(name);
            // A daemon thread does not keep the process alive, so text still buffered at process
            // exit may be lost unless flushPending is called.
            this.setDaemon(true);
        }

        /**
         * Cleans old files first, then opens the writer in append mode so an existing file for
         * today is continued.
         */
        private void prepareLogFile() {
            cleanLogFiles();
            if (writer == null) {
                //先清理以前的日志文件,之后创建新的日志输出流
                initOutputStream(true);
            }
        }

        @Override
        public void run() {
            // Whatever ends the loop, including an exception, the finally block runs threadEnd so
            // pending text is written and the writer closed.
            try {
                // 清理超时日志文件,新建日志输出流
                prepareLogFile();
                while (!this.isInterrupted()) {
                    if (stopped) {
                        break;
                    }
                    // With no writer (opening failed) or nothing buffered, the thread sleeps until
                    // appendToBuffer or stopOutput signals, then re-checks.
                    if (writer == null || buffer == null || buffer.length() <= 0) {
                        bufferLock.lock();
                        try {
                            // await releases bufferLock while waiting and reacquires it before
                            // returning.
                            bufferNotEmpty.await();
                        } catch (InterruptedException e) {
                            MethodCallLogger.logException(e,
                                    "com/tencent/qqmusic/innovation/common/logging/FileOutputNew$OutputThread", "run");
                            MLog.e(TAG, " E : ", e);
                        } finally {
                            bufferLock.unlock();
                        }
                        continue;
                    }
                    writeLogToFile();
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew$OutputThread",
                        "run");
                MLog.e(TAG, e);
            } finally {
                //刷新输出缓存
                threadEnd();
            }
        }
    }
}
