/*
 * Accumulates the outcome of one download: a status with its fail reason and cause, content sizes
 * and server checks, timing, a lazily made report and retry counters. DownloadTask fills the
 * content while streaming, and the status decides which listener callback is fired. The requested
 * url stays fixed, while finalUrl starts equal to it and may be changed.
 */
package com.tencent.qqmusic.qzdownloader.downloader;

/**
 * The outcome of one download. Fail reasons: 1 cancelled, 2 network, 3 storage, 4 bad content,
 * 5 too many redirects, 6 no network, 7 http error.
 */
public class DownloadResult {

    public static class Status {
        public int httpStatus;
        private int failReason;
        private boolean succeed;

        public int getFailReason() {
            return failReason;
        }

        public boolean isSucceed() {
            return succeed;
        }

        /**
         * Also resets the fail reason to 0, so a result that succeeds after a failed try reads as
         * a clean success.
         */
        public void setSucceed() {
            succeed = true;
            failReason = 0;
        }

        /**
         * Leaves any earlier cause in place; the two-argument form replaces it.
         */
        public void setFailed(int reason) {
            succeed = false;
            failReason = reason;
        }

        public void setFailed(int reason, Throwable cause) {
            setFailed(reason);
            this.cause = cause;
        }

        /** A failure of no known kind: reason 0, with its cause. */
        public void setFailed(Throwable cause) {
            setFailed(0, cause);
        }

        /**
         * Also true for a fresh status that was never set, since succeed starts false; such a
         * status has reason 0, the same as setFailed(Throwable), so the reason alone cannot tell
         * them apart.
         */
        public boolean isFailed() {
            return !succeed;
        }

        public Throwable cause;
    }

    public static class Content {
        public long size;
        public long writesize;
        public String serverCheck;
        public String serverMD5;
        public String type;
        public String headerOnError;
        public String contentOnError;
        public long length;
        public long realsize;
        public long realTotalSize;
        public String clientip;
    }

    /** How long the transfer took, in uptime milliseconds. */
    public static class Process {
        public long startTime;
        public long endTime;
        public long duration;

        public void setDuration(long start, long end) {
            startTime = start;
            endTime = end;
            // The duration is end minus start; for example, start 1000 and end 1450 give 450.
            duration = end - start;
        }
    }

    private final Process process = new Process();
    private String path;

    public Process getProcess() {
        return process;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The report of this result, made on first use. */
    public DownloadReport obtainReport() {
        // Unlike getReport, which may return null, this creates and keeps a report, so later calls
        // and getReport return that same one.
        if (report == null) {
            report = new DownloadReport();
        }
        return report;
    }

    private final String url;
    private final Status status = new Status();
    private final Content content = new Content();
    private DownloadReport report;
    private String extraMessage;
    public int retryMaxCount;
    public int retryTotalCount;
    public String finalUrl;
    public String mErrorHttpDnsIp;

    public DownloadResult(String url) {
        this.url = url;
        // finalUrl starts as the request url and is a public field, while url itself never
        // changes.
        this.finalUrl = url;
    }

    public String getUrl() {
        return url;
    }

    public Status getStatus() {
        return status;
    }

    public Content getContent() {
        return content;
    }

    public DownloadReport getReport() {
        return report;
    }

    public void setReport(DownloadReport report) {
        this.report = report;
    }

    public String getExtraMessage() {
        return extraMessage;
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    /** A line telling how the download went, for logs. */
    public String getDescInfo() {
        // The extra message is appended after a space only when one is set.
        return toString() + (extraMessage != null ? " " + extraMessage : "");
    }

    @Override
    public String toString() {
        return "DownloadResult{url=" + url + ", succeed=" + status.isSucceed() + ", reason=" + status.getFailReason()
                + ", http=" + status.httpStatus + ", size=" + content.size + "}";
    }
}
