/*
 * Routes the native layer's encrypt, decrypt and sign calls to a static-data encryption component
 * and a secure-signature component, both fetched from SecurityGuardManager with the stored Context
 * on first use and then cached in fields. Every output carries the key number as a two-byte
 * big-endian prefix: encrypt puts it in front as raw bytes, sign puts it in front as four
 * lowercase hex characters, and decrypt drops the first two bytes before decrypting. The overloads
 * that take no key number use the number parsed in the constructor. Most failures are logged and
 * returned as null or an empty string instead of being thrown.
 */
package com.uc.base.net.unet.impl;

import android.content.Context;
import android.util.Log;

import com.alibaba.mbg.unet.internal.UNetCryptJni;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UnetSecurityGuardCryptDelegate implements UNetCryptJni.UNetCryptDelegate {
    private static final boolean DISABLED = false;
    private static final String TAG = "UNetCryptDelegateImpl";
    /**
     * Length of the key-number prefix, equal to the two bytes that ByteBuffer.putShort writes.
     */
    private static final int PREFIX_BYTES_SIZE = 2;

    private String mPicSuffix;
    private Context mContext;
    /**
     * Stays 0 when the constructor cannot parse its string, so the no-key overloads then use key
     * number 0.
     */
    private short mKeyNumberShort;
    /**
     * Created lazily by sign and reused after that; it stays null while no Context is available.
     */
    private ISecureSignatureComponent mSignatureComponent;
    /**
     * Created lazily by either the encrypt path or the decrypt path, whichever runs first, and
     * shared by both.
     */
    private IStaticDataEncryptComponent mEncryptComponent;

    public UnetSecurityGuardCryptDelegate(Context context, String picSuffix, String keyNumberStr) {
        this.mContext = context;
        this.mPicSuffix = picSuffix;

        try {
            // A value outside the short range, such as "70000", or a null string throws here; the
            // error is logged and the key number keeps its default of 0.
            mKeyNumberShort = Short.parseShort(keyNumberStr);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 将byte数组转为16进制字符串
     *
     * @return 如果传入空，返回为空
     */
     private static String byteToHexString(byte[] bytes) {
        // Callers in this class always pass the two prefix bytes, so they never get this null.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }

        StringBuffer stringBuffer = new StringBuffer(2 * bytes.length);
        int i = 0;
        while (i < bytes.length) {
            // The mask turns a signed byte such as -1 into 255, and values below 16 get a leading
            // "0" so each byte takes exactly two characters: 0x0A becomes "0a" and 0xFF becomes
            // "ff".
            if ((255 & bytes[i]) < 16) {
                stringBuffer.append("0");
            }
            stringBuffer.append(Long.toString(bytes[i] & 255, 16));
            i++;
        }
        // The English locale keeps the case mapping the same on every device locale.
        return stringBuffer.toString().toLowerCase(Locale.ENGLISH);
    }


    /**
     * @param data 待解密数据
     * @return 解密后的数据或null
     */
    @Override
    public byte[] decrypt(byte[] data) {
        // Uses the key number parsed in the constructor.
        return decrypt(mKeyNumberShort, data);
    }

    @Override
    public byte[] encrypt(byte[] data) {
        return encrypt(mKeyNumberShort, data);
    }

    @Override
    public String sign(String data) {
        return sign(mKeyNumberShort, data);
    }

    @Override
    public byte[] decrypt(short number, byte[] data) {
        if (data == null) {
            return null;
        }

        try {
            // The key number goes to the component as a decimal string, for example 258 becomes
            // "258". Any Throwable is turned into a null result.
            return decryptBytesByKey(Short.toString(number), data);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }

    }

    /**
     * 对数据进行加密
     *
     * @param number 秘钥的编号
     * @param data   待加密数据
     * @return 如果加密失败，返回空，否则返回对数据加密后的数据
     */
    @Override
    public byte[] encrypt(short number, byte[] data) {
        // encryptBytes handles its own errors and returns null on failure.
        return encryptBytes(number, data);
    }

    /**
     * 对数据进行签名
     *
     * @param number 秘钥的编号
     * @param data   待签名数据
     * @return 签名，前缀为秘钥编号的16进制串
     */
    @Override
    public String sign(short number, String data) {
		// Lazy creation: without a Context the component stays null and the method returns an
		// empty string below.
		if (mSignatureComponent == null && mContext != null) {
            //init gd
            SecurityGuardManager securityGuardManager = null;
            try {
                securityGuardManager = SecurityGuardManager.getInstance(mContext);
            } catch (SecException e) {
                e.printStackTrace();
                return "";
            }

			if (securityGuardManager == null) {
                return "";
            }
			mSignatureComponent = securityGuardManager.getSecureSignatureComp();
		}

		if (mSignatureComponent == null) {
            return "";
        }

		String sign = null;
        Map<String, String> paraMap = new HashMap<String, String>(1);
        paraMap.put("INPUT", data);
        SecurityGuardParamContext context = new SecurityGuardParamContext();
        // The key number is passed as a decimal string, the same way as on the encrypt and decrypt
        // paths.
        context.appKey = Short.toString(number);
        context.paramMap = paraMap;
        context.requestType = 3;

        try {
            String signNoPrefix = mSignatureComponent.signRequest(context, mPicSuffix);
            // The prefix is the hex form of the two big-endian key bytes. For example, 258 gives
            // bytes 0x01 0x02, so the result is "0102" followed by the signature, and -1 gives
            // "ffff".
            sign = byteToHexString(ByteBuffer.allocate(PREFIX_BYTES_SIZE).putShort(number).array())
                    + signNoPrefix;
        } catch (SecException e) {
            e.printStackTrace();
            return null;
        }


		new StringBuilder().append("signRequest,ori=")
				.append(data);
		new StringBuilder().append("signRequest,sign=")
				.append(sign);

		return sign != null ? sign : "";
	}

	/**
     * 根据解密的key 对data 进行解密
     *
     * @param keyNumber 解密的key
     * @param data       待解密数据
     * @return 解密后的数据，出现异常情况，返回为空。
     */
    private byte[] decryptBytesByKey(String keyNumber, byte[] data) {
        byte[] decrypt = null;
        try {
            // At least one byte must follow the prefix, so an input of exactly two bytes returns
            // null. The prefix bytes are not compared with keyNumber; only the caller's key is
            // used.
            if (data == null || data.length <= PREFIX_BYTES_SIZE) {
                Log.e(TAG, "invalid data format, not include prefix bytes");
                return decrypt;
            }

            // Example: a 10-byte input gives an 8-byte payload copied from index 2 onward.
            byte[] realData = new byte[data.length - PREFIX_BYTES_SIZE];
            System.arraycopy(data, PREFIX_BYTES_SIZE, realData, 0, realData.length);

            decrypt = staticBinarySafeDecryptNoB64(keyNumber, realData);
        } catch (Throwable throwable) {
        }

        return decrypt;

    }

	/**
     * 返回数据前两位为key number + 加密后的数据
     *
     * @param secureNo 秘钥的编号
     * @param data     待处理的数据
     */
    private byte[] encryptBytes(short secureNo, byte[] data) {
        new StringBuilder().append("encryptBytes with secureNo:")
        .append(secureNo);
		// If no component can be created, for example because there is no Context, the method
		// returns null.
		createComponentIfNeeded();

		if (mEncryptComponent == null) {
            return null;
        }

        try {
            byte[] prefixBytes = toByteArray(secureNo);
            // Null or empty input returns only the two prefix bytes and never calls the encryptor.
            // Key 258 gives {0x01, 0x02}, an output that decryptBytesByKey rejects because it is
            // too short.
            if (data == null || data.length == 0) {
                byte[] result = new byte[prefixBytes.length];
                System.arraycopy(prefixBytes, 0, result, 0, prefixBytes.length);
                return result;
            }
            // Uses the same mode value 16 and the same suffix as the decrypt call, so data
            // produced here can be read back there.
            byte[] encrypt = mEncryptComponent.staticBinarySafeEncryptNoB64(16,
                    Short.toString(secureNo), data,
                    mPicSuffix);
            // Output layout: two prefix bytes, then the ciphertext, which is the format
            // decryptBytesByKey expects.
            byte[] result = new byte[prefixBytes.length + encrypt.length];
            System.arraycopy(prefixBytes, 0, result, 0, prefixBytes.length);
            System.arraycopy(encrypt, 0, result, prefixBytes.length, encrypt.length);
            return result;

        } catch (SecException securityException) {
            securityException.printStackTrace();
            return null;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    private byte[] staticBinarySafeDecryptNoB64(String secureNo, byte[] data) throws SecException {
		// Same lazy creation as createComponentIfNeeded, except that a lookup failure returns null
		// directly.
		if (mEncryptComponent == null && mContext != null) {
            //init gd
            SecurityGuardManager securityGuardManager = null;
            try {
                securityGuardManager = SecurityGuardManager.getInstance(mContext);
            } catch (SecException e) {
                e.printStackTrace();
                return null;
            }

            if (securityGuardManager == null) {
                return null;
            }
            mEncryptComponent = securityGuardManager.getStaticDataEncryptComp();
        }

        if (mEncryptComponent == null) {
            return null;
        }

        return mEncryptComponent.staticBinarySafeDecryptNoB64(16,
                secureNo, data,
                mPicSuffix);
    }

   /**
     * 创建加密组件
     */
    private void createComponentIfNeeded() {
        if (mEncryptComponent == null && mContext != null) {
            //init gd
            SecurityGuardManager securityGuardManager = null;
            try {
                securityGuardManager = SecurityGuardManager.getInstance(mContext);
                if (securityGuardManager == null) {
                    return;
                }
            } catch (SecException e) {
                e.printStackTrace();
                return;
            }

			mEncryptComponent = securityGuardManager.getStaticDataEncryptComp();
		}
	}

	/**
     * 两字节，高字节在前，低字节在后，转成byte数组
     */
    private static byte[] toByteArray(short num) {
        // Big-endian order: 258 becomes {0x01, 0x02} and -2 becomes {0xFF, 0xFE}.
        return ByteBuffer.allocate(2).putShort(num).array();
    }

    @Override
    public short getNumber() {
        // Returns the constructor-parsed key number, which is 0 if parsing failed.
        return mKeyNumberShort;
    }

}
