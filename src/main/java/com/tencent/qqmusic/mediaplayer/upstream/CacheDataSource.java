/*
 * Serves reads from a cache source that a Loader fills in the background, and tracks which byte
 * ranges are present. open creates the loader and starts loading at the end of the bytes available
 * from 0. readAt reads straight from the cache when the range is cached or loading has completed.
 * Otherwise waitFor restarts loading near the position if needed and blocks on the Lock until the
 * bytes arrive, the deadline passes, the load fails or the source is aborted. The Loader.Listener
 * callbacks mark cached ranges, wake waiters through the Lock and report progress, retries and
 * completion to the optional Listener.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.formatdetector.FormatDetector;
import com.tencent.qqmusic.mediaplayer.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A data source whose bytes a Loader brings into a cache source. Reads of bytes not yet cached
 * start loading at the read position and wait for them; the Listener hears about loading and
 * waiting.
 */
public class CacheDataSource implements IDataSource, Loader.Listener {
    private static final String TAG = "CacheDataSource";
    private static final long DEFAULT_LOAD_TIMEOUT_MS = 30000;

    public interface Listener {
        void onBufferFilled();

        void onBytesTransferError(long position, long length, long elapsed);

        /** A load ended well: it began at position and brought length bytes. */
        void onBytesTransferred(long position, long length);

        /** Bytes from the load's start up to endPosition are cached, of totalSize in all. */
        void onUpStreamTransfer(long endPosition, long totalSize);

        void onBytesTransferring(long position, long transferredLength);

        void onStreamingFinished();

        void onLoadStarted();

        void onBufferStarted(long position);

        void onBufferEnded(long position, int result, ReadWaitEndStatus status);

        /** @return delay before retrying the load, or -1 for no retry. */
        long onStreamingError(@NonNull IOException exception);

        int getRemainBufferTimeMs();
    }

    protected final IDataSource cacheSource;
    private final Loader.Factory loaderFactory;
    /**
     * Waiting reads park on this lock; load progress moves its position, load errors, cancels and
     * completion release waiters, and abort and close abandon it.
     */
    private final Lock lock = new Lock();
    /** Cached byte ranges [start, end), sorted and merged. */
    private final List<long[]> cachedRanges = new ArrayList<>();

    @Nullable
    private Loader loader;
    @Nullable
    private Listener listener;
    /** Bytes readable from 0 without waiting. */
    protected long availableLength = 0;
    /** Bytes cached in all. */
    protected long cachedSize = 0;
    /**
     * Used as the size while the loader reports no total; -1 means unknown.
     */
    private long expectedSize = -1;
    /**
     * Byte where the current load began; every progress report marks the bytes from here to its
     * end as cached.
     */
    private long loadStart = 0;
    private long loadStartTime = 0;
    /**
     * Retries since the last load start, checked against getMaxRetryCount.
     */
    private int retryCount = 0;
    private volatile boolean aborted = false;
    private volatile boolean completed = false;
    @Nullable
    private volatile IOException loadError;

    public CacheDataSource(IDataSource cacheSource, Loader.Factory loaderFactory) {
        this.cacheSource = cacheSource;
        this.loaderFactory = loaderFactory;
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    public void setExpectedSize(long expectedSize) {
        this.expectedSize = expectedSize;
    }

    @Nullable
    public Loader getLoader() {
        return loader;
    }

    /** Waited for by readAt, in ms. */
    protected long getLoadTimeout(long loadPos, int loadLength) {
        return DEFAULT_LOAD_TIMEOUT_MS;
    }

    protected int getMaxRetryCount() {
        return 3;
    }

    // ---- cached ranges ----

    protected synchronized void markCached(long start, long end) {
        if (end <= start) {
            return;
        }
        long[] added = {start, end};
        List<long[]> merged = new ArrayList<>();
        for (long[] r : cachedRanges) {
            // Ranges that touch or overlap the new one are absorbed into it: with [0,100) and
            // [200,250) cached, adding [100,200) leaves the single range [0,250).
            if (r[1] < added[0] || r[0] > added[1]) {
                merged.add(r);
            } else {
                added[0] = Math.min(added[0], r[0]);
                added[1] = Math.max(added[1], r[1]);
            }
        }
        merged.add(added);
        merged.sort((a, b) -> Long.compare(a[0], b[0]));
        cachedRanges.clear();
        cachedRanges.addAll(merged);
        long total = 0;
        long fromZero = 0;
        for (long[] r : cachedRanges) {
            total += r[1] - r[0];
            // availableLength grows only through ranges that begin at or before the contiguous end
            // reached so far, so a gap stops it: [0,100) and [150,300) give availableLength 100
            // and cachedSize 250. The sort above lets one pass do this.
            if (r[0] <= fromZero) {
                fromZero = Math.max(fromZero, r[1]);
            }
        }
        cachedSize = total;
        availableLength = fromZero;
    }

    private synchronized boolean isCached(long position, int length) {
        for (long[] r : cachedRanges) {
            // Since touching ranges are merged, bytes that are all cached always lie in one range,
            // so one range test is enough.
            if (r[0] <= position && position + length <= r[1]) {
                return true;
            }
        }
        return false;
    }

    /** End of the cached range holding position, or position when it is not cached. */
    private synchronized long cachedEnd(long position) {
        for (long[] r : cachedRanges) {
            if (r[0] <= position && position < r[1]) {
                return r[1];
            }
        }
        return position;
    }

    // ---- IDataSource ----

    @Override
    public void open() throws IOException {
        cacheSource.open();
        // Only the first open makes a loader; a later open only opens the cache source again.
        if (loader == null) {
            loader = loaderFactory.createLoader(this);
            loader.prepare();
            lock.unblock();
            lock.updatePosition(availableLength);
            long size = getSize();
            // Loading starts unless a known size is already all available from 0; an unknown size
            // (0 or -1) always starts it.
            if (size <= 0 || availableLength < size) {
                startLoading(availableLength);
            }
        }
    }

    private synchronized void startLoading(long position) {
        Loader l = loader;
        if (l == null || aborted) {
            return;
        }
        if (l.isLoading()) {
            // One load runs at a time, so a running one is cancelled before a new start.
            l.cancelLoading();
        }
        // The load begins at the end of any cached range holding position, so cached bytes are not
        // fetched again: position 500 inside [0,800) starts at 800.
        loadStart = cachedEnd(position);
        loadStartTime = SystemClock.elapsedRealtime();
        loadError = null;
        // The old error is cleared and the lock set to the new start before the loader runs, so a
        // waiter does not trip over the previous load's failure.
        lock.reset();
        lock.unblock();
        lock.updatePosition(loadStart);
        l.startLoading(new Chunk(0, loadStart, -1));
    }

    @Override
    public int readAt(long position, byte[] bytes, int offset, int len) throws IOException {
        long size = getSize();
        if (size > 0 && position >= size) {
            return -1;
        }
        // Reads are cut at a known size: 4096 bytes asked for 100 bytes before the end become 100;
        // at or past the end, -1 comes back with no wait.
        int want = size > 0 ? (int) Math.min(len, size - position) : len;
        // completed is set only when the whole known size is available, so after it reads never
        // wait.
        if (!isCached(position, want) && !completed) {
            waitFor(position, want);
        }
        return cacheSource.readAt(position, bytes, offset, want);
    }

    private void waitFor(long position, int length) throws IOException {
        Listener l = listener;
        if (l != null) {
            l.onBufferStarted(position);
            Logger.d(TAG, "[waitFor] " + position + "+" + length + ", remaining buffer ms: " + l.getRemainBufferTimeMs());
        }
        Loader current = loader;
        // Loading restarts at the read position when no load runs, when the position lies before
        // the current load's start, or when it is more than 1 MiB past that load's cached end,
        // instead of waiting for the current load to get there.
        if (current != null && (!current.isLoading() || position < loadStart || position > cachedEnd(loadStart) + 1024 * 1024)) {
            startLoading(position);
        }
        ReadWaitEndStatus status = ReadWaitEndStatus.STATUS_SUCCEED;
        long deadline = SystemClock.elapsedRealtime() + getLoadTimeout(position, length);
        try {
            while (!isCached(position, length) && !completed) {
                if (aborted || loadError != null) {
                    status = ReadWaitEndStatus.STATUS_ERROR;
                    break;
                }
                long left = deadline - SystemClock.elapsedRealtime();
                if (left <= 0) {
                    status = ReadWaitEndStatus.STATUS_TIME_OUT;
                    break;
                }
                // Waiting in slices of at most 1000 ms means abort, a load error and the deadline
                // are all checked again at least once a second.
                lock.awaitPosition(position, length, Math.min(left, 1000));
            }
        } catch (InterruptedException e) {
            status = ReadWaitEndStatus.STATUS_INTERRUPTED;
        }
        if (l != null) {
            // The listener always hears the wait end, with 0 on success and -1 otherwise, before
            // any exception is thrown.
            l.onBufferEnded(position, status == ReadWaitEndStatus.STATUS_SUCCEED ? 0 : -1, status);
        }
        if (status == ReadWaitEndStatus.STATUS_TIME_OUT) {
            throw new IOException("read timeout at " + position);
        } else if (status == ReadWaitEndStatus.STATUS_INTERRUPTED) {
            throw new IOException("read interrupted at " + position);
        } else if (status == ReadWaitEndStatus.STATUS_ERROR) {
            IOException error = loadError;
            // A load error reaches the reader as is; with none, as after abort, a plain
            // IOException is thrown.
            throw error != null ? error : new IOException("load aborted");
        }
    }

    /**
     * Waits until the first size bytes are cached or the time ends.
     *
     * @return whether they are cached
     */
    protected boolean waitForData(long size, long timeoutMs) throws InterruptedException {
        long deadline = SystemClock.elapsedRealtime() + timeoutMs;
        while (availableLength < size && !completed && !aborted && loadError == null) {
            long left = deadline - SystemClock.elapsedRealtime();
            if (left <= 0) {
                return false;
            }
            // The wait covers the range from byte 0, its length capped at Integer.MAX_VALUE
            // because the lock takes an int.
            lock.awaitPosition(0, (int) Math.min(size, Integer.MAX_VALUE), Math.min(left, 1000));
        }
        // A completed load counts as filled even when the whole song is shorter than size.
        boolean filled = availableLength >= size || completed;
        Listener l = listener;
        if (filled && l != null) {
            l.onBufferFilled();
        }
        return filled;
    }

    @Override
    public long getSize() throws IOException {
        Loader l = loader;
        // Once the loader knows a total it is returned; before that, the value from
        // setExpectedSize, or -1 if none was set.
        long total = l == null ? 0 : l.getTotalSize();
        if (total > 0) {
            return total;
        }
        return expectedSize;
    }

    @Override
    public AudioFormat.AudioType getAudioType() throws IOException {
        return FormatDetector.getAudioType(this);
    }

    @Override
    public void close() throws IOException {
        Loader l = loader;
        // Clearing the field first means startLoading and continueLoadIfNeeded do nothing while
        // the loader shuts down.
        loader = null;
        if (l != null) {
            try {
                l.shutdown();
            } catch (InterruptedException e) {
                // The interrupt flag is set again for the caller, and the cache source is still
                // closed below.
                Thread.currentThread().interrupt();
            }
        }
        lock.abandon();
        cacheSource.close();
    }

    // ---- loading control ----

    /** Stops loading for good; waiting reads end with an error. */
    public void abort() {
        aborted = true;
        Loader l = loader;
        if (l != null) {
            l.cancelLoading();
        }
        lock.abandon();
    }

    /** Resumes loading at the end of the cache when it stopped before the end. */
    public boolean continueLoad() {
        return continueLoadIfNeeded();
    }

    public boolean continueLoadIfNeeded() {
        Loader l = loader;
        // No restart when aborted, completed or already loading; otherwise loading picks up at
        // availableLength, the end of the bytes contiguous from 0.
        if (l == null || aborted || completed || l.isLoading()) {
            return false;
        }
        startLoading(availableLength);
        return true;
    }

    /** The cache holds the whole song, so it may be kept as a file. */
    public boolean canSaveToCache() {
        try {
            long size = getSize();
            // True only for a known size that is all contiguous from 0 in a source not aborted.
            return !aborted && size > 0 && availableLength >= size;
        } catch (IOException e) {
            return false;
        }
    }

    public void handleLoadStarted(@Nullable Bundle resultBundle) {
        Listener l = listener;
        if (l != null) {
            l.onLoadStarted();
        }
    }

    // ---- Loader.Listener ----

    @Override
    public void onLoadProgress(long position, long endPosition) {
        // Each report marks everything from loadStart to endPosition as cached, so the loader has
        // to write bytes into the cache before reporting them.
        markCached(loadStart, endPosition);
        lock.updatePosition(endPosition);
        Listener l = listener;
        if (l != null) {
            long total = 0;
            try {
                total = getSize();
            } catch (IOException ignored) {
            }
            // The transferred length counts from the load's start: a load begun at 800 reporting
            // an end of 1800 gives 1000.
            l.onBytesTransferring(position, endPosition - loadStart);
            l.onUpStreamTransfer(endPosition, total);
        }
    }

    @Override
    public void onLoadStarted(Bundle bundle) {
        // Each started load clears the count, so the retry limit applies to failures in a row, not
        // to the total.
        retryCount = 0;
        handleLoadStarted(bundle);
    }

    @Override
    public void onLoadError(IOException error) {
        Listener l = listener;
        // Bytes this load brought before failing, for the error report.
        long loaded = cachedEnd(loadStart) - loadStart;
        if (l != null) {
            l.onBytesTransferError(loadStart, loaded, SystemClock.elapsedRealtime() - loadStartTime);
            long retryDelay = l.onStreamingError(error);
            // A retry needs a positive delay from the listener, fewer than getMaxRetryCount
            // retries (3 by default) and no abort. The calling thread then sleeps for the delay
            // and loading resumes at the cached end, keeping what was fetched. With no listener,
            // an error is never retried.
            if (retryDelay > 0 && retryCount < getMaxRetryCount() && !aborted) {
                retryCount++;
                Logger.w(TAG, "[onLoadError] retry " + retryCount + " in " + retryDelay + " ms: " + error);
                SystemClock.sleep(retryDelay);
                startLoading(cachedEnd(loadStart));
                return;
            }
        }
        // The error is stored before waiters are released, so waitFor sees it and rethrows it.
        loadError = error;
        lock.releaseWaiter();
    }

    @Override
    public void onLoadCancelled(boolean terminated) {
        Logger.i(TAG, "[onLoadCancelled] terminated: " + terminated);
        // A cancel is not an error: woken waiters check again and keep waiting until data, an
        // error or their deadline.
        lock.releaseWaiter();
    }

    @Override
    public void onLoadCompleted() {
        Listener l = listener;
        long end = cachedEnd(loadStart);
        try {
            long size = getSize();
            // Completion needs a known size all available from 0; a load that ends sooner, or with
            // an unknown size, leaves completed false, so later reads of missing bytes still wait.
            if (size > 0 && availableLength >= size) {
                completed = true;
            }
        } catch (IOException ignored) {
        }
        lock.releaseWaiter();
        if (l != null) {
            l.onBytesTransferred(loadStart, end - loadStart);
            if (completed) {
                l.onStreamingFinished();
            }
        }
    }
}
