/*
 * Reads a local file through a read-only RandomAccessFile and supplies the open, read, seek, skip
 * and close primitives that IAudioStream wraps. The base class tracks the logical position and
 * passes it in as curPos, so a read seeks only when the caller jumps elsewhere.
 */
package com.tencent.qqmusic.component.id3parser.sourcereader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
* 文件输入流的封装
*/
public class DefaultFileStream extends IAudioStream {
    /**
     * Set only by openSource, so open must be called before any read, seek or skip.
     */
    private RandomAccessFile randomAccessFile;
    protected final File file;

    public DefaultFileStream(File localFile) {
        this.file = localFile;
    }

    @Override
    protected void closeSource() throws IOException {
        randomAccessFile.close();
    }

    @Override
    protected void openSource() throws IOException {
        this.randomAccessFile = new RandomAccessFile(file, "r");
    }

    @Override
    protected int readFrom(long curPos, long newPos, byte[] bArray, int offset, int maxLen) throws IOException {
        // Sequential reads arrive with equal positions and skip the seek call.
        if (curPos != newPos) {
            randomAccessFile.seek(newPos);
        }
        return randomAccessFile.read(bArray, offset, maxLen);
    }

    @Override
    protected void seekTo(long newPos) throws IOException {
        randomAccessFile.seek(newPos);
    }

    @Override
    public long getSize() throws IOException {
        // Taken from the file itself, so it works before open.
        return file.length();
    }

    @Override
    public long skipBytes(long pos) throws IOException {
        // May skip fewer bytes than asked, such as near the end of the file; the actual count is
        // returned.
        return randomAccessFile.skipBytes((int) pos);
    }

    @Override
    public String toString() {
        return "(fis)" + file.getAbsolutePath();
    }
}
