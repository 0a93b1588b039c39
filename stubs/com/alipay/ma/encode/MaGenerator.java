// Stand-in for the MA code SDK (com.alipay.ma: native code decoder/generator), not served by any registry; generating is handed on to zxing.
package com.alipay.ma.encode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/** Draws QR codes. */
public class MaGenerator {
    /** The code as a size x size bitmap, the logo (if any) scaled to a fifth of it in the middle; null for empty content. */
    public static Bitmap facade(InputParameters p) {
        if (p == null || p.content == null || p.content.isEmpty() || p.size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, p.margin);
        hints.put(EncodeHintType.ERROR_CORRECTION, level(p.ecLevel));
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(p.content, BarcodeFormat.QR_CODE, p.size, p.size, hints);
        } catch (WriterException e) {
            return null;
        }
        int w = m.getWidth(), h = m.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bmp = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        if (p.logo != null) {
            int side = Math.min(w, h) / 5;
            int l = (w - side) / 2, t = (h - side) / 2;
            new Canvas(bmp).drawBitmap(p.logo, null, new Rect(l, t, l + side, t + side), null);
        }
        return bmp;
    }

    private static ErrorCorrectionLevel level(char c) {
        switch (Character.toUpperCase(c)) {
            case 'L':
                return ErrorCorrectionLevel.L;
            case 'Q':
                return ErrorCorrectionLevel.Q;
            case 'H':
                return ErrorCorrectionLevel.H;
            default:
                return ErrorCorrectionLevel.M;
        }
    }
}
