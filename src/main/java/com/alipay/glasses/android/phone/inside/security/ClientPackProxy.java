/*
 * Builds and parses length-framed, encrypted packets for one channel type, LOG or RPC. Each
 * instance makes one DES key when it is constructed. encrypt gzips the payload, DES-encrypts it
 * with that key, RSA-encrypts the key with the channel's public key, and joins a fixed JSON
 * envelope, the encrypted key and the encrypted body, each prefixed by its length as six decimal
 * digits. decrypt reads an envelope and a body in the same format and decrypts the body with the
 * same instance key, so a response must be handled by the proxy that packed the request. If the
 * response envelope carries a public_key, it is stored for the channel and
 * PublicKeyUpdateException is thrown instead of returning data.
 */
package com.alipay.glasses.android.phone.inside.security;

import android.text.TextUtils;

import com.alipay.glasses.android.phone.inside.security.util.DesCBC;
import com.alipay.glasses.android.phone.inside.security.util.EncryptUtil;
import com.alipay.glasses.android.phone.inside.security.util.GzipUtils;
import com.alipay.glasses.android.phone.inside.security.util.Rsa;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打包和解包的业务代理类
 *
 */
public class ClientPackProxy {
    /**
     * 字符编码
     */
    public static final String UTF_8 = "utf-8";
    /**
     * 长度格式化后的占位数
     */
    private static final int FORMAT_LENGTH = 6;

    private ClientPackEnum mPackEnum;
    /**
     * Shared by encrypt and decrypt for the life of the instance.
     */
    private String mDesKey;

    public ClientPackProxy(ClientPackEnum packEnum) {
        mPackEnum = packEnum;
        mDesKey = EncryptUtil.generateNetworkDesKey(24);
    }

    /**
     * 清除当前类型对应的公钥缓存记录
     */
    private void clearPublicKey() {
        // Channel types other than LOG and RPC clear nothing.
        if (mPackEnum == ClientPackEnum.LOG) {
            PublicKeyManager.clearLogPublicKey();
        } else if (mPackEnum == ClientPackEnum.RPC) {
            PublicKeyManager.clearRpcPublicKey();
        }
    }

    private byte[] decryptBody(String key, byte[] bytes) throws Exception {
        return DesCBC.decrypt(key, bytes);
    }

    private byte[] encryptBody(String key, byte[] bytes) throws Exception {
        return DesCBC.encrypt(key, bytes);
    }

    /**
     * 用 RSA 公钥加密 DES 密钥，失败时清除公钥缓存，重新获取公钥后再加密一次
     */
    private byte[] encryptKey(String key, String publicKey) throws Exception {
        // Retries only once: if encryption fails again with the newly fetched key, that exception
        // reaches the caller.
        byte[] request_key = null;
        try {
            request_key = Rsa.encrypt(key, publicKey);
        } catch (Throwable th) {
            clearPublicKey();
            String newPublicKey = getPublicKey();
            request_key = Rsa.encrypt(key, newPublicKey);
        }
        return request_key;
    }

    /**
     * 格式化长度
     */
    private String formatLength(int length) {
        // Zero-pads to six digits, for example 1234 becomes "001234"; values above 999999 give
        // more than six characters, so the prefix no longer has the fixed width that decrypt
        // reads.
        return String.format(Locale.US, "%06d", length);
    }

    private byte[] getEnvelopData() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // Always produces {"data":{"api_version":"1.0"}}, 30 bytes in UTF-8, so its prefix is
        // "000030".
        sb.append("{\"data\":{");
        sb.append("\"api_version\":\"1.0\"");
        sb.append("}}");

        return sb.toString().getBytes(UTF_8);
    }

    /**
     * 根据使用类型，获取不同的公钥
     */
    private String getPublicKey() {
        if (mPackEnum == ClientPackEnum.LOG) {
            return PublicKeyManager.getPublicKeyLog();
        } else if (mPackEnum == ClientPackEnum.RPC) {
            return PublicKeyManager.getPublicKeyRpc();
        }
        // Channel types other than LOG and RPC get null, which then goes to the RSA encryption.
        return null;
    }

    private boolean isPublicKeyUpdate(String envelopStr) {
        boolean flag = false;
        if (TextUtils.isEmpty(envelopStr)) {
            return flag;
        }
        // A missing "data" object or malformed JSON is swallowed and treated as "no key update".
        try {
            JSONObject json_envelop = new JSONObject(envelopStr);
            JSONObject json_data = json_envelop.getJSONObject("data");
            String publicKey = json_data.optString("public_key", null);
            if (!TextUtils.isEmpty(publicKey)) {
                // 如果返回了公钥则，需要重新设置一次
                this.setPublicKey(publicKey);
                flag = true;
            }
        } catch (JSONException je) {
        }
        return flag;
    }

    /**
     * 把上行数据域按 6 位长度前缀依次拼接
     */
    private byte[] packet(byte[]... bs) throws IOException {
        // Returns null rather than an empty array when there is nothing to pack.
        if (null == bs || 0 == bs.length) {
            return null;
        }
        byte[] result = null;
        ByteArrayOutputStream bos = null;
        DataOutputStream dos = null;
        try {
            bos = new ByteArrayOutputStream();
            dos = new DataOutputStream(bos);
            for (int i = 0; i < bs.length; i++) {
                // Each field is written as a six-digit length followed by its bytes, in argument
                // order.
                dos.write(formatLength(bs[i].length).getBytes(UTF_8));
                dos.write(bs[i]);
            }
            dos.flush();
            result = bos.toByteArray();
        } finally {
            try {
                if (null != bos) {
                    bos.close();
                }
            } catch (Exception e) {
            }
            try {
                if (null != dos) {
                    dos.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 设置特定的公钥信息
     */
    private void setPublicKey(String publicKey) {
        if (mPackEnum == ClientPackEnum.RPC) {
            PublicKeyManager.setPublicKeyRpc(publicKey);
        } else if (mPackEnum == ClientPackEnum.LOG) {
            PublicKeyManager.setPublicKeyLog(publicKey);
        }
    }

    /**
     * 解析长度
     */
    private int unFormatLength(byte[] length) throws UnsupportedEncodingException {
        // Throws NumberFormatException if the prefix bytes are not digits.
        return Integer.parseInt(new String(length, UTF_8));
    }

    /**
     * 解密响应的数据体，并解压
     *
     * @throws PublicKeyUpdateException 信封中返回了新的公钥
     */
    public byte[] decrypt(byte[] data) throws Exception {
        byte[] result = null;
        ByteArrayInputStream bais = null;
        try {
            bais = new ByteArrayInputStream(data);
            // 信封头
            byte[] envelopLength = new byte[FORMAT_LENGTH];
            // Fields are read in sequence from one stream, so the response must contain the
            // envelope first and then the body, each with its own six-digit prefix.
            bais.read(envelopLength);
            byte[] envelopHead = new byte[unFormatLength(envelopLength)];
            bais.read(envelopHead);

            // 判断信封里面是否包含有公钥返回，如果有的话，处理公钥并且终止流程
            if (isPublicKeyUpdate(new String(envelopHead, "utf-8"))) {
                throw new PublicKeyUpdateException();
            }

            // 响应数据体
            byte[] bodyLength = new byte[FORMAT_LENGTH];
            bais.read(bodyLength);

            byte[] responseBody = new byte[unFormatLength(bodyLength)];
            bais.read(responseBody);

            // Reverses the request steps: DES decryption with this instance's key, then gunzip.
            result = GzipUtils.unGZip(decryptBody(mDesKey, responseBody));
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (bais != null)
                    bais.close();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 数据压缩
     * 压缩后将通过DES加密、RSA加密，长度格式化，拼包
     */
    public byte[] encrypt(byte[] data) throws Exception {
        // 信封数据域
        byte[] envelopData = getEnvelopData();
        // 进行DES密钥加密
        byte[] encryptedKey = encryptKey(mDesKey, getPublicKey());
        // 压缩请求数据域
        byte[] gzipData = GzipUtils.toGzip(data);
        // DES密钥加密数据域
        byte[] encryptedData = encryptBody(mDesKey, gzipData);
        // 拼包
        return packet(envelopData, encryptedKey, encryptedData);
    }
}
