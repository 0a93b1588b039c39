/*
 * Adapts an InputStream factory into a seekable, optionally decrypting audio source for the player
 * and for format detection. openSource creates a stream, records its available() count as the
 * total size and, given a non-empty ekey, builds an EKeyDecryptor; closeSource closes the stream
 * and drops the decryptor. The stream can only move forward, so reading or seeking behind the
 * current position reopens a fresh stream and skips from the start, while forward moves skip the
 * gap. Bytes read are decrypted in place by the key decryptor or, when there is none, by
 * PayProcessor if the pay flag is set.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.text.TextUtils;

import com.tencent.qqmusic.business.musicdownload.vipdownload.PayProcessor;
import com.tencent.qqmusic.common.id3.IFormat;
import com.tencent.qqmusic.component.id3parser.Format;
import com.tencent.qqmusic.component.id3parser.sourcereader.IAudioStream;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.formatdetector.FormatDetector;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.storage.Util4File;
import com.tencent.qqmusicplayerprocess.audio.playermanager.EKeyDecryptor;

import java.io.IOException;
import java.io.InputStream;

public class WrappedInputStreamDataSource extends IAudioStream implements IDataSource, IFormat {

    private static final String TAG = "InputStreamDataSource";
    /**
     * Called on every open, including each backward read or seek, so each stream it returns must
     * start at byte zero of the same data.
     */
    private final InputStreamFactory streamFactory;
    private InputStream stream;
    /**
     * Length taken from available() right after the stream is created; seekTo derives the current
     * position from it, and getSize returns it, which is zero before the first open.
     */
    private long size;
    private EKeyDecryptor keyDecryptor;
    private String ekey;
    /**
     * Consulted only when no key decryptor exists, so an ekey takes precedence over pay
     * decryption.
     */
    private boolean needsPayDecrypt = false;

    public interface InputStreamFactory {

        InputStream createStream() throws IOException;
    }

    public WrappedInputStreamDataSource(InputStreamFactory streamFactory) {
        this.streamFactory = streamFactory;
    }

    public WrappedInputStreamDataSource(InputStreamFactory streamFactory, boolean needsPayDecrypt, String ekey) {
        this.streamFactory = streamFactory;
        this.needsPayDecrypt = needsPayDecrypt;
        this.ekey = ekey;
    }

    @Override
    public void closeSource() throws IOException {
        // The stream reference is kept after closing; the next openSource replaces it.
        if (stream != null) {
            stream.close();
        }
        if (keyDecryptor != null) {
            keyDecryptor.release();
            // Nulled so that the next openSource builds a fresh decryptor from the ekey.
            keyDecryptor = null;
        }
    }

    @Override
    public void openSource() throws IOException {
        stream = streamFactory.createStream();
        if (stream == null) {
            throw new IOException("failed to create stream!");
        }
        size = stream.available();

        // 初始化解密
        if (!TextUtils.isEmpty(ekey) && keyDecryptor == null) {
            keyDecryptor = new EKeyDecryptor(ekey);
        }
    }

    @Override
    public int readFrom(long readHead, long readPosition, byte[] buff, int offset, int newlen) throws IOException {
        // readHead is where the stream currently is. Going backwards, e.g. head 5000 and target
        // 1000, needs a new stream skipped 1000 bytes from the start; the next block then does
        // nothing, because 1000 is not above 5000.
        if (readHead > readPosition) {
            MLog.info(TAG, "[readAt] re-create a input stream to seek to " + readPosition);
            close();
            open();
            if (readPosition > 0) {
                long skip = skip(readPosition);
                // A negative skip result is passed back unchanged as the read result.
                if (skip < 0) {
                    return (int) skip;
                }
            }
        }
        // Going forwards, e.g. head 1000 and target 1500, skips the 500-byte gap.
        if (readPosition > readHead) {
            long skip = skip(readPosition - readHead);
            if (skip < 0) {
                return (int) skip;
            }
        }
        int bytesRead = stream.read(buff, offset, newlen);
        if (bytesRead > 0) {
            if (keyDecryptor != null) {
                // The decryptors take a buffer that starts at index zero. With offset 16 and 100
                // bytes read, buff[16..115] is copied out, decrypted as stream positions
                // readPosition onward, and copied back.
                if (offset > 0) {
                    byte[] decBuffer = new byte[bytesRead];
                    System.arraycopy(buff, offset, decBuffer, 0, bytesRead);
                    keyDecryptor.decrypt((int) readPosition, decBuffer, bytesRead);
                    System.arraycopy(decBuffer, 0, buff, offset, bytesRead);
                } else {
                    keyDecryptor.decrypt((int) readPosition, buff, bytesRead);
                }
            } else if (needsPayDecrypt) {
                if (offset > 0) {
                    byte[] decBuffer = new byte[bytesRead];
                    System.arraycopy(buff, offset, decBuffer, 0, bytesRead);
                    PayProcessor.decrypt((int) readPosition, decBuffer, bytesRead);
                    System.arraycopy(decBuffer, 0, buff, offset, bytesRead);
                } else {
                    PayProcessor.decrypt((int) readPosition, buff, bytesRead);
                }
            }
        }
        // Zero or -1 from the stream is returned without decryption.
        return bytesRead;
    }

    @Override
    public void seekTo(long seekPosition) throws IOException {
        // The current position. With size 1000 and available() 600, 400
        // bytes are already consumed.
        long consumedSize = size - stream.available();

        // re-create a stream to skip from head
        if (consumedSize > seekPosition) {
            MLog.info(TAG, "[seek] re-create a input stream to seek to " + seekPosition);
            close();
            open();
            if (seekPosition > 0) {
                long skip = skip(seekPosition);
                // Unlike readFrom, a short or failed skip here throws instead of returning a code.
                if (skip != seekPosition) {
                    throw new IOException("failed to seek: skip returns: " + skip);
                }
            }
        }

        // Uses consumedSize from before any reopen, so this branch never runs after the one above;
        // an equal position leaves the stream where it is.
        if (seekPosition > consumedSize) {
            long toSkip = seekPosition - consumedSize;
            long skip = skip(toSkip);
            if (skip != toSkip) {
                throw new IOException("failed to seek: skip returns: " + skip + ", expect: " + toSkip);
            }
        }
    }

    @Override
    public AudioFormat.AudioType getAudioType() throws IOException {
        // Detection is delegated to FormatDetector, with this object as the data to inspect.
        return FormatDetector.getAudioType(this);
    }

    @Override
    public Format getFormat() throws IOException {
        try {
            AudioFormat.AudioType audioType = getAudioType();
            // AAC maps to M4A. Other types fall through to UNKNOWN, as does any exception,
            // including a null type reaching the switch.
            switch (audioType) {
                case MP3: {
                    return Format.MP3;
                }
                case FLAC: {
                    return Format.FLAC;
                }
                case AAC: {
                    return Format.M4A;
                }
                case OGG: {
                    return Format.OGG;
                }
                case WAV: {
                    return Format.WAV;
                }
                case WMA: {
                    return Format.WMA;
                }
                case APE: {
                    return Format.APE;
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/WrappedInputStreamDataSource",
                    "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/WrappedInputStreamDataSource",
                    "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/WrappedInputStreamDataSource",
                    "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/WrappedInputStreamDataSource",
                    "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/WrappedInputStreamDataSource",
                    "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/WrappedInputStreamDataSource",
                    "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/WrappedInputStreamDataSource",
                    "getFormat");
            MLog.errorThrowable(TAG, "getFormat", e);
        }
        return Format.UNKNOWN;
    }

    @Override
    public long getSize() throws IOException {
        return size;
    }

    @Override
    protected long skipBytes(long bytes) {
        // Forward skipping on the current stream is delegated to Util4File.
        return Util4File.skipStreamBytes(stream, bytes);
    }
}
