// Stand-in for BaseJSONStreamReaderUTF8 of the app's own fastjson2 build (no published fastjson2 has it):
// a UTF-8 reader whose subclasses fill the input through b8(). This one collects the whole input when F7()
// starts the parse, then parses it with fastjson2's own JSONReaderUTF8.
package com.alibaba.fastjson2;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.util.Arrays;

public abstract class BaseJSONStreamReaderUTF8 extends JSONReaderUTF8 {
    protected byte[] v2 = new byte[0]; // input read so far
    protected int V1;                  // bytes of v2 in use
    protected boolean c2;              // end of input reached
    protected int k1, K0, e, c1;       // end, length, offset and start as the subclasses keep them
    protected int C2;                  // buffer length asked for
    protected final Step a;            // growth step of v2

    protected BaseJSONStreamReaderUTF8(JSONReader.Context context, boolean jsonb) {
        super(context, null, new byte[0], 0, 0);
        a = new Step(context.getBufferSize());
    }

    /** Reads more input into v2 from V1 on, or sets c2 at its end. */
    protected abstract void b8();

    /** Reads the whole input, then moves to its first character. */
    public void F7() {
        if (v2.length < C2) {
            v2 = Arrays.copyOf(v2, C2);
        }
        while (!c2) {
            b8();
        }
        set("bytes", v2);
        set("length", V1);
        set("end", V1);
        offset = 0;
        next();
    }

    /** The input read so far. */
    protected byte[] D7() {
        return Arrays.copyOf(v2, V1);
    }

    private void set(String name, Object value) {
        try {
            Field field = JSONReaderUTF8.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(this, value);
        } catch (ReflectiveOperationException ex) {
            throw new JSONException("reader setup failed", ex);
        }
    }

    protected static final class Step {
        private final int size;

        Step(int size) {
            this.size = size;
        }

        public int h() {
            return size;
        }
    }

    protected abstract ZonedDateTime d7(int len);
    protected abstract LocalDateTime q6();
    protected abstract LocalDate g6();
    protected abstract LocalDate h6();
    protected abstract LocalDate i6();
    protected abstract LocalDate j6();
    protected abstract LocalTime A6();
    protected abstract LocalTime B6();
    protected abstract LocalTime C6();
    protected abstract LocalTime D6();
    protected abstract LocalTime u6();
    protected abstract LocalTime v6();
    protected abstract LocalTime w6();
    protected abstract LocalTime x6();
    protected abstract LocalTime y6();
    protected abstract LocalTime z6();
    protected abstract LocalDateTime l6();
    protected abstract LocalDateTime m6();
    protected abstract LocalDateTime n6();
    protected abstract LocalDateTime o6();
    protected abstract LocalDateTime p6();
    protected abstract LocalDateTime r6();
    protected abstract LocalDateTime s6(int len);
}
