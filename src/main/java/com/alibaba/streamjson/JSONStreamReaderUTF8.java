/*
 * Pulls bytes from an InputStream into v2 whenever the base UTF-8 parser calls b8, reading at most
 * 4096 bytes per call at V1 and growing v2 by a.h() once it is full. End of stream sets c2, k1 and
 * K0, after which b8 returns at once.
 */
package com.alibaba.streamjson;

import com.alibaba.fastjson2.BaseJSONStreamReaderUTF8;
import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.JSONReader;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.util.Arrays;

/**
 * Parser that pulls from an InputStream on demand. The stream stays open: the caller closes it.
 */
class JSONStreamReaderUTF8 extends BaseJSONStreamReaderUTF8 {

    private final InputStream inputStream;

    public JSONStreamReaderUTF8(JSONReader.Context context, InputStream inputStream, int maxBufferLength) {
        super(context, false);
        this.e = 0;
        this.inputStream = inputStream;
        this.c1 = 0;
        // Zero or a negative maxBufferLength falls back to the context's buffer size, so the
        // two-argument constructor and this one agree on that case.
        this.C2 = maxBufferLength > 0 ? maxBufferLength : context.getBufferSize();
    }

    public JSONStreamReaderUTF8(JSONReader.Context context, InputStream inputStream) {
        this(context, inputStream, context.getBufferSize());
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
        if (c2)
            return;

        try {
            // Requests the smaller of the free space and 4096: with v2.length 8192 and V1 8000 it
            // asks for at most 192 bytes, and a read may return fewer.
            int n = inputStream.read(v2, V1, v2.length - V1 <  4096 ? v2.length - V1 : 4096);
            // -1 means end of stream; the bytes already in v2 are kept and c2 stops further reads.
            if (n == -1) {
                c2 = true;
                k1 = K0 = V1;
                return;
            }

            V1 += n;
            // Growing as soon as v2 is full keeps the next request non-zero; a zero-length read
            // returns 0 and the parser would make no progress.
            if (V1 == v2.length) {
                v2 = Arrays.copyOf(v2, v2.length + a.h());
            }
        } catch (IOException e) {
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
