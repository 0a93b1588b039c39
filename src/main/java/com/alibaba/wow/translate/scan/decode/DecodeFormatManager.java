package com.alibaba.wow.translate.scan.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

/**
 * Groups of barcode formats the decoder can be asked for: product codes (retail EAN/UPC, RSS) and
 * industrial codes (CODE 39/93/128, ITF, Codabar). QR codes belong to the product group, the codes
 * this scanner exists for.
 */
public final class DecodeFormatManager {

    private DecodeFormatManager() {
    }

    public static Collection<BarcodeFormat> getProductFormats() {
        return EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED);
    }

    public static Collection<BarcodeFormat> getIndustrialFormats() {
        return EnumSet.of(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
                BarcodeFormat.ITF, BarcodeFormat.CODABAR);
    }
}
