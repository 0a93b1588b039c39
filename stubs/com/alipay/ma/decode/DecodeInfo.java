// Stand-in for the MA code SDK (com.alipay.ma: native code decoder/generator), not served by any registry; decoding and generating are handed on to zxing.
package com.alipay.ma.decode;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/** Statistics of the last decoded frame: where codes were found and of which type (512 is a QR code). */
public class DecodeInfo {
    public static final int TYPE_QR = 512;
    public static final int TYPE_BAR = 1;
    public static final int TYPE_OTHER = 0;

    public String maTrack = "";
    public final List<Rect> codeRect = new ArrayList<>();
    public final List<Integer> codeType = new ArrayList<>();

    @Override
    public String toString() {
        return "DecodeInfo{maTrack=" + maTrack + ", codeRect=" + codeRect + ", codeType=" + codeType + "}";
    }
}
