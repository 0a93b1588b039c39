/*
 * Background loader that copies an encrypted source into a sink, undoing an XOR mask on the way,
 * and reports progress to its listener. startLoading launches one worker thread, and only the
 * first time. The worker reads 204800-byte blocks in order, unmasks bytes within the first 5 MB
 * and writes each block at the next offset. On any exit it returns its buffer and signals
 * completion. shutdown sets a flag that the loop checks, then joins the thread.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.downstream.IDataSink;
import com.tencent.qqmusic.mediaplayer.perf.Collectable;
import com.tencent.qqmusic.mediaplayer.perf.ErrorUploadCollector;
import com.tencent.qqmusic.mediaplayer.perf.PlayerInfoCollector;
import com.tencent.qqmusic.qzdownloader.cache.CacheBytesManager;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicsdk.player.playermanager.DataUtil;

import java.io.IOException;

class EfeDecryptLoader implements Loader, Runnable, Collectable {
    private static final String TAG = "EfeDecryptLoader";
    private final Listener listener;
    /**
     * Set true when the thread is started and false when run exits or shutdown finishes.
     */
    private boolean loading;
    @Nullable
    private String md5;
    private final IDataSink sink;
    private final IDataSource source;
    private long size;
    /**
     * Checked once per block, so a shutdown takes effect after the current block has been written.
     */
    private boolean shutdownRequested;
    private final Thread thread;

    EfeDecryptLoader(Listener listener, IDataSource source, IDataSink sink) {
        this.listener = listener;
        this.source = source;
        this.sink = sink;
        this.thread = new Thread(this, "Decrypt");
        // Priority 10 equals Thread.MAX_PRIORITY.
        this.thread.setPriority(10);
    }

    @Override
    public void startLoading(@NonNull Chunk chunk) {
        // A thread can start only once, so a second call, or one made after the thread finished,
        // does nothing. The chunk argument is not used.
        if (this.thread.getState() == Thread.State.NEW) {
            this.thread.start();
            this.loading = true;
        }
    }

    @Override
    public void cancelLoading() {
        // Only notifies the listener; the worker thread keeps running until shutdown.
        this.listener.onLoadCancelled(false);
    }

    @Override
    public void prepare() throws IOException {
        // Takes the total size from the encrypted source; getTotalSize returns 0 until this runs.
        this.size = this.source.getSize();
    }

    @Override
    public void shutdown() throws InterruptedException {
        this.shutdownRequested = true;
        // Blocks until the current block is done and run has exited.
        this.thread.join();
        this.loading = false;
    }

    @Override
    public long getTotalSize() {
        return this.size;
    }

    @Override
    public boolean isLoading() {
        return this.loading;
    }

    @Override
    public void run() {
        MLog.info(TAG, "[run] enter.");
        long start = System.currentTimeMillis();
        this.md5 = DataUtil.getMainProcessKey();
        byte[] bytes = this.md5.getBytes();
        // Pooled 204800-byte buffer, returned to the pool in the finally block.
        byte[] buffer = CacheBytesManager.getInstance().getBytePool().obtain(204800);
        long written = 0;
        try {
            // read is the next source offset. count is the position within the key, and index says
            // whether the current key-length stretch is masked (0) or passed through (1).
            long read = 0;
            int processed = 0;
            int count = 0;
            int index = 0;
            while (!this.shutdownRequested) {
                int n = this.source.readAt(read, buffer, 0, buffer.length);
                int m;
                // -1 marks end of stream; any other negative value is a read error.
                if (n < 0) {
                    if (n != -1) {
                        throw new SourceReadException("failed to read from source: " + n, "");
                    }
                    MLog.info(TAG, "[run] end of stream");
                    break;
                } else if (n == 0) {
                    MLog.info(TAG, "[run] read nothing");
                    break;
                } else {
                    read += (long) n;
                    // Within the first 5 MB, XOR with the key on every other key-length block.
                    if (processed < 5242880) {
                        // count and index carry over between blocks, so the pattern continues
                        // across block edges. With a 4-byte key, offsets 0–3 are XORed, 4–7 are
                        // left as they are, 8–11 are XORed, and so on.
                        for (m = 0; m < n; m++) {
                            if (index == 0) {
                                buffer[m] = (byte) (buffer[m] ^ bytes[count]);
                            }
                            count++;
                            if (count == bytes.length) {
                                index++;
                                index %= 2;
                                count = 0;
                            }
                        }
                    }
                    processed += n;
                    // Writes at the running written offset, so the output stays contiguous.
                    m = this.sink.writeAt(written, buffer, 0, n);
                    if (m > 0) {
                        written += (long) m;
                    } else if (m < 0) {
                        throw new SinkWriteException("failed to write to sink: " + m);
                    } else if (m < n) {
                        throw new SinkWriteException("not all data bas been written. expect: " + n + ", actual: " + m);
                    }
                    // Reports the range just written, from the offset before this write to the new
                    // end.
                    this.listener.onLoadProgress(written - ((long) m), written);
                }
            }
        } catch (IOException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/upstream/EfeDecryptLoader", "run");
            MLog.e(TAG, "[run] io error!", e);
            this.listener.onLoadError(e);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/upstream/EfeDecryptLoader", "run");
            MLog.e(TAG, "[run] error!", e);
            this.listener.onLoadError(new IOException("failed to decrypt!", e));
        } finally {
            MLog.info("EfeDecryptLoader", "[run] exit. cost: " + (System.currentTimeMillis() - start) + ", totalWrite: " + written);
            this.loading = false;
            CacheBytesManager.getInstance().getBytePool().recycle(buffer);
            // onLoadCompleted runs on every exit, including after an error or a shutdown, by which
            // time loading is already false.
            this.listener.onLoadCompleted();
        }
    }

    @Override
    public void onCollectPlayerInfo(@NonNull PlayerInfoCollector collector) {
    }

    @Override
    public void onCollectErrorInfo(@NonNull ErrorUploadCollector collector) {
        String key = "uuid";
        // Reports the key string under "uuid", or the text "null" if run has not set it yet.
        String value = this.md5;
        if (value == null) {
            value = "null";
        }
        collector.putString(key, value);
    }
}
