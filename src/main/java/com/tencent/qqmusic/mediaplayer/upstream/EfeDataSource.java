/*
 * Serves playback from a decrypted file while a background loader fills that file from an
 * encrypted one. The constructor hands CacheDataSource a loader factory, so the cache's loader is
 * an EfeDecryptLoader that reads the encrypted source and writes the decrypt sink. The first open
 * opens both files, opens the cache, then blocks until the first piece of decrypted data is there;
 * close undoes this. Collector calls are forwarded to the loader when it supports them.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.downstream.FileDataSink;
import com.tencent.qqmusic.mediaplayer.downstream.IDataSink;
import com.tencent.qqmusic.mediaplayer.perf.Collectable;
import com.tencent.qqmusic.mediaplayer.perf.ErrorUploadCollector;
import com.tencent.qqmusic.mediaplayer.perf.PlayerInfoCollector;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.io.IOException;

public class EfeDataSource extends CacheDataSource implements Collectable {
    private static final String TAG = "EfeDataSource";
    private final IDataSource encryptedSource;
    private final int firstPieceSize;
    private final IDataSink decryptSink;
    /**
     * Tracks whether the encrypted source and decrypt sink are open, so repeated open or close
     * calls touch them only once.
     */
    private boolean opened = false;

    public EfeDataSource(String encryptedFile, String decryptFile, long firstPiece) {
        // The same decrypted path is read through a FileDataSource and written through a
        // FileDataSink.
        this(new FileDataSource(encryptedFile), new FileDataSource(decryptFile), new FileDataSink(decryptFile), firstPiece);
    }

    private EfeDataSource(final IDataSource encryptedSource, IDataSource decryptSource, final IDataSink decryptSink, long firstPiece) {
        super(decryptSource, new Loader.Factory() {
            @Override
            public Loader createLoader(Loader.Listener listener) {
                return new EfeDecryptLoader(listener, encryptedSource, decryptSink);
            }
        });
        this.encryptedSource = encryptedSource;
        this.decryptSink = decryptSink;
        // Narrowed to int; a first-piece size above the int range would wrap.
        this.firstPieceSize = (int) firstPiece;
        MLog.info(TAG, "[EfeDataSource] created. encryptedSource = [" + encryptedSource + "]. decryptedSource = [" + decryptSource + "]. decryptSink = [" + decryptSink + "].");
    }

    @Override
    public void open() throws IOException {
        MLog.info(TAG, "[open] enter.");
        boolean needWaitFirstPiece = false;
        if (!this.opened) {
            needWaitFirstPiece = true;
            this.opened = true;
            // Both ends of the loader are opened before super.open, so they are ready before the
            // cache can start loading.
            this.encryptedSource.open();
            this.decryptSink.open();
        }
        super.open();
        // Only the first open waits; later opens return without blocking.
        if (needWaitFirstPiece) {
            waitForFirstPiece();
        }
        MLog.info(TAG, "[open] exit.");
    }

    @Override
    public void close() throws IOException {
        MLog.info(TAG, "[close] enter.");
        // The cache is closed first, then the encrypted source and the sink.
        super.close();
        if (this.opened) {
            this.opened = false;
            this.encryptedSource.close();
            this.decryptSink.close();
        }
        MLog.info(TAG, "[close] exit.");
    }

    @Override
    public void onCollectPlayerInfo(@NonNull PlayerInfoCollector collector) {
        Loader loader = getLoader();
        if (loader instanceof Collectable) {
            ((Collectable) loader).onCollectPlayerInfo(collector);
        }
    }

    @Override
    public void onCollectErrorInfo(@NonNull ErrorUploadCollector collector) {
        Loader loader = getLoader();
        if (loader instanceof Collectable) {
            ((Collectable) loader).onCollectErrorInfo(collector);
        }
    }

    private boolean waitForFirstPiece() {
        try {
            MLog.info(TAG, "[waitForFirstPiece] wait for first piece: " + this.firstPieceSize);
            // Waits at most 180000 ms, that is three minutes, for firstPieceSize bytes. open
            // ignores the boolean result, so a timeout does not make open fail.
            return waitForData(this.firstPieceSize, 180000L);
        } catch (InterruptedException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/upstream/EfeDataSource", "waitForFirstPiece");
            // An interrupt ends the wait early and is logged; open then carries on as if the wait
            // had finished.
            return false;
        } finally {
            MLog.info(TAG, "[waitForFirstPiece] done.");
        }
    }

    @Override
    public String toString() {
        return "(efe)" + this.encryptedSource.toString();
    }
}
