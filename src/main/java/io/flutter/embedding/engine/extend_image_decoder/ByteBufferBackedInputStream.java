/*
 * Adapts a ByteBuffer to the InputStream API by reading from the buffer's current position, so
 * every read advances that position and the stream ends once no bytes remain.
 */
package io.flutter.embedding.engine.extend_image_decoder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ByteBufferBackedInputStream  extends InputStream{
    ByteBuffer buf;
    @Override
    public int read() throws IOException {
        if (!buf.hasRemaining()) {
            return -1;
        }
        // Masking with 0xFF turns a signed byte such as -1 into 255, which keeps -1 free to mean
        // end of stream.
        return buf.get() & 0xFF;
    }

    @Override
    public int read(byte[] bytes, int off, int len) throws IOException {
        if (!buf.hasRemaining()) {
            return -1;
        }
        // Read only what's left
        len = Math.min(len, buf.remaining());
        buf.get(bytes, off, len);
        return len;
    }

    public ByteBufferBackedInputStream(ByteBuffer buf) {
        this.buf = buf;
    }
}
