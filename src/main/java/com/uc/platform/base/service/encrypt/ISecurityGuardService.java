/*
 * Base service that wraps the security guard SDK's static data encryption and request signing;
 * subclasses supply the default secure number through getSecureNo. encrypt puts the secure number
 * in front of the ciphertext as 2 big-endian bytes. decrypt reads those two bytes back to choose
 * the key number before decrypting the rest, so the two methods form a matched pair. sign appends
 * the SDK signature to the hex form of the same two bytes. avmpSign and miniWUA hand off to
 * AvmpService and UnifiedSecurityService with the application context.
 */
package com.uc.platform.base.service.encrypt;

import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;
import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.log.PlatformLog;
import com.uc.platform.base.service.IService;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 安全保镖组件
 */
public abstract class ISecurityGuardService implements IService {

    private static final String TAG = "ISecurityGuardService";

    /**
     * Reported whenever the SDK manager or one of its components comes back null.
     */
    private static final int SEC_ERROR_INIT_CONTEXT_ISNULL = 101;

    // 静态加密，解密见 decrypt。
    public byte[] encrypt(byte[] data) throws SecException {
        // Uses the subclass's default secure number as the key number.
        return encrypt(getSecureNo(), data);
    }

    // 静态签名。
    public String sign(String input) throws SecException {
        return sign(getSecureNo(), input);
    }

    /**
     * 加密结果前两个字节为 secureNo。
     */
    public byte[] encrypt(String secureNo, byte[] data) throws SecException {
        // 使用 getInstance 获得 SecurityGuardManager 接口类
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(PlatformInnerAPI.getApplication());
        if (securityGuardManager == null) {
            throw new SecException("SecurityGuardManager is null", SEC_ERROR_INIT_CONTEXT_ISNULL);
        }
        // 获取进行加密操作的接口类
        IStaticDataEncryptComponent iStaticDataEncryptComp = securityGuardManager.getStaticDataEncryptComp();
        if (iStaticDataEncryptComp == null) {
            throw new SecException("StaticDataEncryptComponent is null", SEC_ERROR_INIT_CONTEXT_ISNULL);
        }
        // secureNo must be a decimal integer, or Integer.valueOf throws NumberFormatException.
        // Only its low 16 bits are kept, so "1234" (0x04D2) becomes {0x04, 0xD2}.
        byte[] secureNoBytes = secureNoToBytes(Integer.valueOf(secureNo));
        // 参数 3 为字节数据，返回的也是字节数据
        byte[] encryData = iStaticDataEncryptComp.staticBinarySafeEncryptNoB64(16, secureNo, data, "");

        // Output layout is [2 bytes secureNo][ciphertext], which is the layout decrypt expects.
        byte[] resultBytes = new byte[secureNoBytes.length + encryData.length];
        // 源数组 目标数组
        System.arraycopy(secureNoBytes, 0, resultBytes, 0, secureNoBytes.length);
        System.arraycopy(encryData, 0, resultBytes, secureNoBytes.length, encryData.length);
        return resultBytes;
    }

    public String sign(String appKey, String input) throws SecException {
        // Null or empty input returns null without touching the SDK.
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        // 使用 getInstance 获得 SecurityGuardManager 接口类
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(PlatformInnerAPI.getApplication());
        if (securityGuardManager == null) {
            throw new SecException("SecurityGuardManager is null", SEC_ERROR_INIT_CONTEXT_ISNULL);
        }

        ISecureSignatureComponent signatureComp = securityGuardManager.getSecureSignatureComp();
        if (signatureComp == null) {
            throw new SecException("StaticDataEncryptComponent is null", SEC_ERROR_INIT_CONTEXT_ISNULL);
        }

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("INPUT", input);
        SecurityGuardParamContext paramContext = new SecurityGuardParamContext();
        paramContext.appKey = appKey;
        paramContext.paramMap = paramMap;
        paramContext.requestType = 3;
        String sign = signatureComp.signRequest(paramContext, "");

        // Prefixes the hex of appKey's low 16 bits, so appKey "1234" gives "04d2" followed by the
        // signature. appKey must parse as an integer.
        return byteToHexString(secureNoToBytes(Integer.valueOf(appKey))) + sign;
    }

    /**
     * Returns null for a null or empty array; otherwise each byte becomes exactly two lowercase
     * hex digits.
     */
    private static String byteToHexString(byte[] data) {
        if (data == null || data.length <= 0) {
            return null;
        }

        StringBuilder hex = new StringBuilder(data.length * 2);

        for (int i = 0; i < data.length; ++i) {
            // Pads values below 16 so that, for example, 0x05 becomes "05" and not "5".
            if ((data[i] & 0xff) < 0x10) {
                hex.append("0");
            }
            // Masking with 0xff turns a signed byte such as -1 into 255, giving "ff" rather than a
            // negative number.
            hex.append(Long.toString(data[i] & 0xff, 16));
        }
        return hex.toString().toLowerCase(Locale.ENGLISH);
    }

    protected abstract String getSecureNo();

    /**
     * Inverse of secureNoToBytes: the big-endian bytes {0x04, 0xD2} give 1234.
     */
    private int bytesToSecureNo(byte[] data) {
        return (data[0] & 0xff) << 8 | (data[1] & 0xff);
    }

    private short fromByteArray(byte[] bytes) {
        // ByteBuffer defaults to big-endian, so this reads the first 2 bytes as a signed short.
        return ByteBuffer.wrap(bytes).getShort();
    }

    /**
     * Big-endian, keeping only the low 16 bits of secureNo.
     */
    private byte[] secureNoToBytes(int secureNo) {
        byte[] result = new byte[2];
        // Example: 1234 (0x04D2) gives result[0]=0x04 and result[1]=0xD2; bits above 16 are
        // dropped.
        result[1] = (byte) (secureNo & 0xFF);
        result[0] = (byte) ((secureNo >> 8) & 0xFF);
        return result;
    }

    private static byte[] toByteArray(Integer value) {
        // Returns the value as 4 big-endian bytes.
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    /**
     * AVMP签名方法
     *
     * @param source 签名原文
     * @param salt   盐值
     * @return 签名
     */
    public String avmpSign(String source, String salt) {
        // Stays "" only if AvmpService throws. A null from AvmpService on failure is returned as
        // null.
        String res = "";
        long startTime = System.currentTimeMillis();
        try {
            res = AvmpService.avmpSign(PlatformInnerAPI.getApplication(), source, salt);
            PlatformLog.d(TAG, "avmpSign sign result:" + res + ", time:" + (System.currentTimeMillis() - startTime));
        } catch (Throwable throwable) {
            PlatformLog.e(TAG, "avmpSign unkown exception has occured");
        }
        return res;
    }

    public byte[] decrypt(byte[] data) throws SecException {
        // 使用 getInstance 获得 SecurityGuardManager 接口类
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(PlatformInnerAPI.getApplication());
        if (securityGuardManager == null) {
            throw new SecException("SecurityGuardManager is null", SEC_ERROR_INIT_CONTEXT_ISNULL);
        }
        // 获取进行加密操作的接口类
        IStaticDataEncryptComponent iStaticDataEncryptComp = securityGuardManager.getStaticDataEncryptComp();
        if (iStaticDataEncryptComp == null) {
            throw new SecException("StaticDataEncryptComponent is null", SEC_ERROR_INIT_CONTEXT_ISNULL);
        }
        // data must hold at least 2 bytes, or arraycopy throws IndexOutOfBoundsException. Exactly
        // 2 bytes leaves an empty ciphertext.
        byte[] SecureNoBytes = new byte[2];
        System.arraycopy(data, 0, SecureNoBytes, 0, 2);
        // Turns the 2-byte prefix back into the decimal string form that encrypt took as secureNo.
        String secureNo = String.valueOf(bytesToSecureNo(SecureNoBytes));
        PlatformLog.d(TAG, "decrypt secureNo: " + secureNo);
        byte[] encryData = new byte[data.length - 2];
        System.arraycopy(data, 2, encryData, 0, data.length - 2);
        // 参数 3 为字节数据，返回的也是字节数据
        byte[] resultData = iStaticDataEncryptComp.staticBinarySafeDecryptNoB64(16, secureNo, encryData, "");
        return resultData;
    }

    public HashMap<String, String> miniWUA(String API, String MobileData, String appsign) {
        // appsign is passed as the appkey argument of UnifiedSecurityService.miniWUA.
        return UnifiedSecurityService.miniWUA(PlatformInnerAPI.getApplication(), API, MobileData, appsign);
    }
}
