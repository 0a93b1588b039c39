/*
 * Signs a string through a lazily created AVMP instance that is kept in a static field. avmpSign
 * first makes sure the instance exists through initAVMP. It then invokes "sign" with the WUA
 * policy value, the input bytes and their length, the salt and a 4-byte buffer for an inner error
 * code. The signature bytes come back as a String, or null when setup or signing fails. Both
 * methods are static synchronized, so initialization and signing are serialized on the class.
 */
package com.uc.platform.base.service.encrypt;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.avmp.IAVMPGenericComponent;
import com.uc.platform.base.log.PlatformLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 安全保镖 AVMP组件
 */
public class AvmpService {

    /** 经过WUA加密的签名 **/
    private static int VMP_SIGN_WITH_WUA;
    public static final int ENV_PRODUCT = 0;

    /**
     * Created by initAVMP and reused by every later sign call. It stays null if creation fails, so
     * the next call tries to create it again.
     */
    private static IAVMPGenericComponent.IAVMPGenericInstance instance;
    private static String TAG = "AVMP-Comp";

    public synchronized static String avmpSign(Context context, String source, String salt) {
        String data = source;
        int vmpSignWithWua = VMP_SIGN_WITH_WUA;

        // The SDK writes its inner error code here; it is decoded only in the SecException handler
        // below.
        byte[] errorCodeArray = new byte[4];

        byte[] res = null;

        try {
            // When the first call has created the instance, the second returns true at once. Only
            // the second call's result decides whether signing goes ahead.
            initAVMP(context);
            if (!initAVMP(context)) {
                return null;
            }

            /**
             * 调用avmp接口进行签名。
             */
            res = (byte[]) instance.invokeAVMP("sign", new byte[]{}.getClass(),
                    vmpSignWithWua, // wua 策略
                    data.getBytes(), // 输入字符串
                    data.getBytes().length, // 输入字符串长度
                    salt,
                    errorCodeArray, // 内部错误码输出
                    0
            );
        } catch (SecException e) {
            // Reads the 4 bytes as a little-endian int, so bytes 01 00 00 00 give 1.
            int code = ByteBuffer.wrap(errorCodeArray).order(ByteOrder.LITTLE_ENDIAN).getInt();
            PlatformLog.e(TAG, "avmp sign normal failed with errorCode=" + e.getErrorCode() + " innerErrorCode=" + code);
            return null;
        }

        // Decodes the returned bytes with the platform default charset.
        String sign = new String(res);
        return sign;
    }

    private static synchronized boolean initAVMP(Context context) {
        try {
            if (instance != null) {
                PlatformLog.e(TAG, "AVMP instance has been initialized");
                return true;
            }
            instance = SecurityGuardManager.getInstance(context).getInterface(IAVMPGenericComponent.class)
                    .createAVMPInstance("mwua", "sgcipher");
            return true;
        } catch (SecException e) {
            PlatformLog.e(TAG, "init failed with errorCode " + e.getErrorCode());
        } catch (Exception e) {
            PlatformLog.e(TAG, "unkown exception has occured");
            e.printStackTrace();
        }
        return false;
    }

}
