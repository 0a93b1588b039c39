// Stand-in for the MA code SDK (com.alipay.ma: native code decoder/generator), not served by any registry; decoding and generating are handed on to zxing.
package com.alipay.ma.util;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/** Guesses the charset of a code's raw bytes. */
public class StringEncodeUtils {
    /** "UTF-8" when the bytes are valid UTF-8, else "GB18030" (or "ISO-8859-1" when asked for latin fallback). */
    public static String getStringEncode(byte[] bytes, boolean latinFallback) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes));
            return "UTF-8";
        } catch (CharacterCodingException e) {
            return latinFallback ? "ISO-8859-1" : "GB18030";
        }
    }
}
