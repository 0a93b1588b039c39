/*
 * Wraps the stage input in a JSON envelope: the decoded and formatted template is encrypted into
 * the "pinfo" string, and the input becomes the "els" array. The input is inserted without
 * escaping, so it must already be a comma-separated list of JSON values, such as the output of
 * LogJsonDataStrategy.
 */
package com.amap.apis.utils.core.statistics.datastrategy;

import android.content.Context;
import android.text.TextUtils;

import com.amap.apis.utils.core.Utils;
import com.amap.apis.utils.core.crash.SDKLogHandler;
import com.amap.apis.utils.core.encrypt.Encryptor;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class HeaderAddStrategy extends UpdateDataStrategy {

    private Context context;
    private String format;
    private Object[] args;
    private Encryptor encryptor;

    public HeaderAddStrategy(Context context, UpdateDataStrategy next, Encryptor encryptor, String format, Object... args) {
        super(next);
        this.context = context;
        this.format = format;
        this.encryptor = encryptor;
        this.args = args;
    }

    private String formatTemplate() {
        String data = "";
        try {
            // The format string is decoded and then formatted with the constructor arguments at
            // each transform; any failure is logged and yields an empty header string.
            data = String.format(Utils.decodeString(format), args);
        } catch (Throwable e) {
            e.printStackTrace();
            SDKLogHandler.logException(e, "ofm", "gpj");
        }
        return data;
    }

    @Override
    protected byte[] transform(byte[] data)
            throws CertificateException, NoSuchAlgorithmException, IOException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException {
        String encoded = Utils.bytesToString(data);
        // Null or empty input yields null, and process hands that on as the next stage's data.
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }
        String str = formatTemplate();
        return Utils.stringToBytes("{\"pinfo\":\"" + Utils.bytesToString(encryptor.encrypt(Utils.stringToBytes(str))) + "\",\"els\":[" + encoded + "]}");
    }
}
