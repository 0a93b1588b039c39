/*
 * Reads a local file like its parent class but decrypts each chunk in place right after it is
 * read, keyed by the file offset the chunk came from. A MediaCrypto instance is created on
 * construction and released on close, and format detection reads through this source, so it sees
 * the decrypted bytes.
 */
package com.tencent.qqmusic.common.id3;

import com.tencent.mediaplayer.crypto.MediaCrypto;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.formatdetector.FormatDetector;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.io.File;
import java.io.IOException;

public class FileEncryptInputStreamDataSource extends FileInputStreamDataSource {
    private static final String TAG = "FileEncryptInputStreamDataSource";
    private MediaCrypto crypto;

    public FileEncryptInputStreamDataSource(File file) {
        super(file);
        crypto = new MediaCrypto();
        // A negative crypto type is only logged; construction still succeeds.
        if (crypto.getCryptoType() < 0) {
            MLog.info(TAG, " java_init error: " + file.getName());
        }
    }


    @Override
    public int readRange(long curPos, long targetPos, byte[] bytes, int offset, int len) throws IOException {
        int real = super.readRange(curPos, targetPos, bytes, offset, len);
        if (real > 0) {
            // MediaCrypto.decrypt takes no start index, so bytes stored after offset are copied to
            // a temporary array, decrypted from index 0 and copied back; with offset 0 the first
            // real bytes are decrypted directly.
            if (offset > 0) {
                byte[] tmp = new byte[real];
                System.arraycopy(bytes, offset, tmp, 0, real);
                MediaCrypto.decrypt((int) targetPos, tmp, tmp.length);
                System.arraycopy(tmp, 0, bytes, offset, real);
            } else {
                MediaCrypto.decrypt((int) targetPos, bytes, real);
            }
        }
        return real;
    }

    @Override
    public void close() throws IOException {
        super.close();

        // Release failures are logged and swallowed, so close still completes once the file is
        // closed.
        try {
            crypto.release();
            crypto  = null;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/common/id3/FileEncryptInputStreamDataSource", "close");
        }
    }

    @Override
    public AudioFormat.AudioType getAudioType() throws IOException {
        return FormatDetector.getAudioType(this);
    }
}
