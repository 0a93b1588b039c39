// Stand-in for the MA code SDK (com.alipay.ma: native code decoder/generator), not served by any registry; decoding and generating are handed on to zxing.
package com.alipay.ma.decode;

import android.graphics.Rect;

import com.alipay.ma.IMaDecodeCallBack;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/** The decoder: finds the codes of a luminance (Y) plane. AI models are accepted but not run. */
public class MaDecode {
    public static volatile IMaDecodeCallBack maDecodeCallBack;

    private static volatile DecodeInfo sDecodingInfo = new DecodeInfo();
    private static final Map<String, String> sModels = new HashMap<>();

    public static DecodeInfo getDecodingInfoJ() {
        return sDecodingInfo;
    }

    /** Registers a model file under its name; the stand-in keeps the path only. */
    public static synchronized void AISetupJ(String modelPath, String modelConfig, String libPath, String modelName) {
        sModels.put(modelName, modelPath);
    }

    public static synchronized void AIUninstall() {
        sModels.clear();
    }

    /**
     * Decodes the codes inside area (the whole frame when null) of a Y plane whose rows are stride bytes long.
     * Returns an empty array when none is found; at most "max_multi_codes" (MaSdkConfigManager) codes are kept.
     */
    public static MaScanResult[] decode(byte[] y, int width, int height, int stride, Rect area) {
        Rect r = new Rect(0, 0, width, height);
        if (area != null && !r.intersect(area)) {
            r.set(0, 0, width, height);
        }
        DecodeInfo info = new DecodeInfo();
        Result[] found;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(y, Math.max(stride, width), height,
                    r.left, r.top, r.width(), r.height(), false);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            found = new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException | IllegalArgumentException e) {
            found = new Result[0];
        }
        int max = Math.min(found.length, MaSdkConfigManager.getInt("max_multi_codes", found.length));
        MaScanResult[] out = new MaScanResult[max];
        for (int i = 0; i < max; i++) {
            Result res = found[i];
            MaScanResult m = new MaScanResult();
            m.text = res.getText();
            m.rawData = res.getRawBytes();
            m.type = typeOf(res.getBarcodeFormat());
            m.typeName = res.getBarcodeFormat().name();
            m.rect = boundsOf(res.getResultPoints(), r.left, r.top);
            out[i] = m;
            info.codeRect.add(m.rect);
            info.codeType.add(m.type == MaScanType.QR ? DecodeInfo.TYPE_QR
                    : m.type == MaScanType.PRODUCT ? DecodeInfo.TYPE_BAR : DecodeInfo.TYPE_OTHER);
        }
        info.maTrack = "found=" + max + ",area=" + r.toShortString();
        sDecodingInfo = info;
        return out;
    }

    static MaScanType typeOf(BarcodeFormat f) {
        switch (f) {
            case QR_CODE:
                return MaScanType.QR;
            case DATA_MATRIX:
                return MaScanType.DM;
            case PDF_417:
                return MaScanType.PDF417;
            case AZTEC:
            case MAXICODE:
                return MaScanType.ARCODE;
            default:
                return MaScanType.PRODUCT;
        }
    }

    private static Rect boundsOf(ResultPoint[] points, int dx, int dy) {
        if (points == null || points.length == 0) {
            return null;
        }
        float l = Float.MAX_VALUE, t = Float.MAX_VALUE, rt = -Float.MAX_VALUE, b = -Float.MAX_VALUE;
        for (ResultPoint p : points) {
            if (p == null) {
                continue;
            }
            l = Math.min(l, p.getX());
            t = Math.min(t, p.getY());
            rt = Math.max(rt, p.getX());
            b = Math.max(b, p.getY());
        }
        return l > rt ? null : new Rect((int) l + dx, (int) t + dy, (int) rt + dx, (int) b + dy);
    }
}
