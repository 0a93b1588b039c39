/*
 * Feeds a streaming UTF-8 JSON parser from byte chunks that another thread pushes through
 * offerBuffer into a bounded queue. Each time the base parser calls b8, the next chunk is taken
 * from the queue, waiting until one arrives, and appended to v2 at V1, which then advances by the
 * chunk's size. After the emptyBuffer instance is taken, b8 returns at once.
 */
package com.alibaba.streamjson;

import com.alibaba.fastjson2.BaseJSONStreamReaderUTF8;
import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.JSONReader;

import java.nio.ByteBuffer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

class JSONStreamByteReaderUTF8 extends BaseJSONStreamReaderUTF8 {
    // offering this marker buffer signals the end of input
    public final ByteBuffer emptyBuffer = ByteBuffer.allocate(0);
    private final BlockingQueue<ByteBuffer> pendingBuffers;

    /**
     * LinkedBlockingQueue.offer does not wait: once 4096 buffers are queued it returns false and
     * the buffer is not added.
     */
    public boolean offerBuffer(ByteBuffer buffer){
        return pendingBuffers.offer(buffer);
    }

    public JSONStreamByteReaderUTF8(JSONReader.Context context) {
        super(context, false);
        pendingBuffers = new LinkedBlockingQueue(4096);
        C2 = context.getBufferSize();
    }

    /**
     * Delegates unchanged; redeclaring the protected method in this package lets JSONStreamReader
     * call it.
     */
    @Override
    protected byte[] D7() {
        return super.D7();
    }

    @Override
    protected void b8() {
        if (c2){
            return;
        }

        try {
            // Blocks until the producer offers a chunk; an interrupt here surfaces as a
            // JSONException wrapping the InterruptedException.
            ByteBuffer take = pendingBuffers.take();

            // Compared by identity, so only this exact instance ends input; any other
            // zero-capacity buffer would be appended as an empty chunk.
            if (take == emptyBuffer){
                c2 = true;
                k1 = K0 = V1;
                return;
            }

            // newSpace is the shortfall: with v2.length 8192, V1 8000 and a 500-byte chunk, 192
            // bytes are free and newSpace is 308, so v2 grows by 308 or by a.h(), whichever is
            // larger.
            int emptySpace = (v2.length - V1);
            int newSpace = take.capacity() - emptySpace;
            if (newSpace > 0) {
                v2 = Arrays.copyOf(v2, newSpace > a.h()
                    ? v2.length + newSpace : v2.length + a.h());
            }

            // Copies capacity bytes, which matches the bytes left to read for buffers from the
            // chains' write, whose capacity is the length and whose position is 0 after flip.
            take.get(v2, V1, take.capacity());
            V1 += take.capacity();
        } catch (Exception e) {
            throw new JSONException("read error", e);
        }
    }

    /**
     * This and every date and time override below throws AbstractMethodError, so the parse fails
     * if these hooks are reached.
     */
    @Override
    protected ZonedDateTime d7(int i) {
        throw new AbstractMethodError();
    }

    @Override
    protected LocalDateTime q6() {
        throw new AbstractMethodError();
    }

    @Override
    protected LocalDate g6() {
        throw new AbstractMethodError();
    }

    @Override
    protected LocalDate h6() {
        throw new AbstractMethodError();
    }

    @Override
    protected LocalDate i6() {
        throw new AbstractMethodError();
    }

    @Override
    protected LocalDate j6() {
        throw new AbstractMethodError();
    }

    @Override
    protected LocalTime B6() {
        throw new AbstractMethodError();
    }

    @Override
    protected LocalTime C6() {
        throw new AbstractMethodError();
    }

    @Override
    protected LocalTime D6() {
        throw new AbstractMethodError();
    }

    @Override
    protected LocalTime A6() {
        throw new AbstractMethodError();
    }

    @Override
    protected LocalTime v6() {
        throw new AbstractMethodError();
    }

    @Override
    protected LocalTime w6() {
        throw new AbstractMethodError();
    }

    @Override
    protected LocalTime x6() {
        throw new AbstractMethodError();
    }

    @Override
    protected LocalTime y6() {
        throw new AbstractMethodError();
    }

    @Override
    protected LocalTime z6() {
        throw new AbstractMethodError();
    }

    @Override
    protected LocalTime u6() {
        throw new AbstractMethodError();
    }

    @Override
    protected LocalDateTime l6() {
        throw new AbstractMethodError();
    }

    @Override
    protected LocalDateTime m6() {
        throw new AbstractMethodError();
    }

    @Override
    protected LocalDateTime n6() {
        throw new AbstractMethodError();
    }

    @Override
    protected LocalDateTime o6() {
        throw new AbstractMethodError();
    }

    @Override
    protected LocalDateTime p6() {
        throw new AbstractMethodError();
    }

    @Override
    protected LocalDateTime r6() {
        throw new AbstractMethodError();
    }

    @Override
    protected LocalDateTime s6(int i) {
        throw new AbstractMethodError();
    }
}
