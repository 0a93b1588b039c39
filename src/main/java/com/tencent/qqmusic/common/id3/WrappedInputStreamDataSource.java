/*
 * Presents a forward-only InputStream from a factory as a seekable audio source that can also
 * decrypt its bytes and report its format. openSource asks the factory for a stream, records its
 * size from available(), and creates an EKeyDecryptor when a key is set; closeSource closes the
 * stream and drops the decryptor. A stream cannot move backward, so reads and seeks that target an
 * offset behind the current one call close and open and then skip forward from the start. Bytes
 * that are read go through the EKey decryptor if one exists, otherwise through PayProcessor when
 * needsDecrypt is set.
 */
package com.tencent.qqmusic.common.id3;

import android.text.TextUtils;

import com.tencent.qqmusic.business.musicdownload.vipdownload.PayProcessor;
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
     * openSource calls this each time, and a backward move relies on it returning a new stream
     * that starts at offset 0.
     */
    private final InputStreamFactory streamFactory;
    private InputStream stream;
    /**
     * Taken from available() at open and treated as the total length; seekTo derives the current
     * offset from it.
     */
    private long size;
    private EKeyDecryptor decryptor;
    private boolean needsDecrypt = false;
    private String key;

    public interface InputStreamFactory {
        InputStream create() throws IOException;
    }


    public WrappedInputStreamDataSource(InputStreamFactory streamFactory) {
        this.streamFactory = streamFactory;
    }

    /**
     * A non-empty key selects EKey decryption, and needsDecrypt is then ignored during reads.
     */
    public WrappedInputStreamDataSource(InputStreamFactory streamFactory, boolean needsDecrypt, String key) {
        this.streamFactory = streamFactory;
        this.needsDecrypt = needsDecrypt;
        this.key = key;
    }


    @Override
    public void closeSource() throws IOException {
        if (stream != null) {
            stream.close();
        }
        if (decryptor != null) {
            decryptor.release();
            decryptor = null;
        }
    }

    @Override
    public void openSource() throws IOException {
        stream = streamFactory.create();
        if (stream == null) {
            throw new IOException("failed to create stream!");
        }
        size = stream.available();
        // closeSource sets the decryptor to null, so each reopen builds a new one from the same
        // key.
        if (!TextUtils.isEmpty(key) && decryptor == null) {
            decryptor = new EKeyDecryptor(key);
        }
    }

    @Override
    public int readFrom(long readPos, long streamPos, byte[] bytes, int offset, int len) throws IOException {
        // readPos is where the stream currently sits and streamPos is where the caller wants to
        // read. With readPos 200 and streamPos 50, the stream is reopened and 50 bytes are
        // skipped; with readPos 50 and streamPos 200, only 150 bytes are skipped; equal values
        // read in place.
        if (readPos > streamPos) {
            MLog.info(TAG, "[readAt] re-create a input stream to seek to " + streamPos);
            close();
            open();
            if (streamPos > 0) {
                long skip = skip(streamPos);
                // A negative skip result is returned as the read result, so nothing is read from
                // the wrong offset.
                if (skip < 0) {
                    return (int) skip;
                }
            }
        }
        if (streamPos > readPos) {
            long skip = skip(streamPos - readPos);
            if (skip < 0) {
                return (int) skip;
            }
        }

        int read = stream.read(bytes, offset, len);
        if (read > 0) {
            if (decryptor != null) {
                // The decrypt calls take no start index, so data after offset goes through a
                // temporary array. The stream offset keys decryption, so each byte decodes the
                // same whichever chunk it arrives in.
                if (offset > 0) {
                    byte[] tmp = new byte[read];
                    System.arraycopy(bytes, offset, tmp, 0, read);
                    decryptor.decrypt((int) streamPos, tmp, tmp.length);
                    System.arraycopy(tmp, 0, bytes, offset, read);
                } else {
                    decryptor.decrypt((int) streamPos, bytes, read);
                }
            } else if(needsDecrypt){
                if (offset > 0) {
                    byte[] tmp = new byte[read];
                    System.arraycopy(bytes, offset, tmp, 0, read);
                    PayProcessor.decrypt((int) streamPos, tmp, tmp.length);
                    System.arraycopy(tmp, 0, bytes, offset, read);
                } else {
                    PayProcessor.decrypt((int) streamPos, bytes, read);
                }
            }
        }
        return read;
    }

    @Override
    protected long skipBytes(long skip) {
        return Util4File.skipStreamBytes(stream, skip);
    }

    @Override
    public void seekTo(long streamPos) throws IOException {
        // The current offset is total size minus the bytes still available: with size 1000 and 600
        // available the stream is at 400, so seekTo(500) skips 100, and seekTo(300) reopens and
        // skips 300.
        long curPos = size - stream.available();
        if (curPos > streamPos) {
            MLog.info(TAG, "[seek] re-create a input stream to seek to " + streamPos);
            close();
            open();
            if (streamPos > 0) {
                long skip = skip(streamPos);
                // Unlike readFrom, seeking requires the exact skip count and throws on a
                // shortfall.
                if (skip != streamPos) {
                    throw new IOException("failed to seek: skip returns: " + skip);
                }
            }
        }
        if (streamPos > curPos) {
            long offset = streamPos - curPos;
            long skip = skip(offset);
            if (skip != offset) {
                throw new IOException("failed to seek: skip returns: " + skip + ", expect: " + offset);
            }
        }
    }

    @Override
    public AudioFormat.AudioType getAudioType() throws IOException {
        return FormatDetector.getAudioType(this);
    }

    /**
     * An AudioType with no matching Format, or any failure during detection, yields Format.UNKNOWN
     * instead of an exception.
     */
    @Override
    public Format getFormat() throws IOException {
        try {
            switch (getAudioType()) {
                case MP3:
                    return Format.MP3;
                case M4A:
                    return Format.M4A;
                case FLAC:
                    return Format.FLAC;
                case APE:
                    return Format.APE;
                case WMA:
                    return Format.WMA;
                case WAV:
                    return Format.WAV;
                case OGG:
                    return Format.OGG;
                default:
                    break;
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/common/id3/WrappedInputStreamDataSource", "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/common/id3/WrappedInputStreamDataSource", "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/common/id3/WrappedInputStreamDataSource", "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/common/id3/WrappedInputStreamDataSource", "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/common/id3/WrappedInputStreamDataSource", "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/common/id3/WrappedInputStreamDataSource", "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/common/id3/WrappedInputStreamDataSource", "getFormat");
            MLog.errorThrowable(TAG, "getFormat", e);
        }
        return Format.UNKNOWN;
    }

    @Override
    public long getSize() throws IOException {
        // Zero until openSource has run.
        return size;
    }

}
