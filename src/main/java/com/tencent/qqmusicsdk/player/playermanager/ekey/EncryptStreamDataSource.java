/*
 * Reads an audio file through the plain file stream and decrypts each chunk in place as it is
 * read, so callers of readFrom receive decrypted bytes. Decryption is keyed by the stream position
 * of the read.
 */
package com.tencent.qqmusicsdk.player.playermanager.ekey;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.business.musicdownload.vipdownload.PayProcessor;
import com.tencent.qqmusic.innovation.common.logging.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EncryptStreamDataSource extends FileStreamDataSource {

    private static final String TAG = "EncryptStreamDataSource";

    private int bufferLimit = DEFAULT_READ_LIMIT;
    private static final int DEFAULT_READ_LIMIT = 30;

    private static final byte[] ENCRYPT_KEY = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    private boolean encryptEnabled = false;
    private FileOutputStream outputStream;

    public EncryptStreamDataSource(@NonNull File file) {
        super(file);
    }

    @Override
    protected int readFrom(long sourcePosition, long position, byte[] bytes, int offset, int limit)
            throws IOException {
        int res = super.readFrom(sourcePosition, position, bytes, offset, limit);
        if (res > 0) {
            // PayProcessor.decrypt takes a position, an array and a length but no array offset, so
            // a read that lands mid-buffer is copied out to index 0, decrypted and copied back;
            // e.g. offset 16 and res 100 decrypts bytes 16..115 as stream positions
            // position..position+99.
            if (offset > 0) {
                byte[] finalBytes = new byte[res];
                System.arraycopy(bytes, offset, finalBytes, 0, res);
                PayProcessor.decrypt((int) position, finalBytes, res);
                System.arraycopy(finalBytes, 0, bytes, offset, res);
            } else {
                // With offset 0 the caller's buffer is decrypted directly; the key offset comes
                // from position, not sourcePosition.
                int off = (int) position;
                PayProcessor.decrypt(off, bytes, res);
            }

            afterDecrypt(bytes);
        } else {
            // A zero or negative count, such as end of stream, is logged and returned unchanged
            // with nothing decrypted.
            MLog.info(TAG, "[doReadAt]: read fail");
        }
        return res;
    }

    private void afterDecrypt(byte[] bytes) {
        // No post-processing of the decrypted data.
    }

    public String getFilePath() {
        // Returns null when the inherited file field is null.
        return file != null ? file.getAbsolutePath() : null;
    }
}
