/*
 * Produces Base64 RSA signatures over text content. The private key arrives as Base64 PKCS#8 text
 * and is turned into a PrivateKey, which signs the UTF-8 bytes of the content with SHA256WithRSA
 * or SHA1WithRSA.
 */
package com.uc.thirdauth.sdk.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class ALiPaySignUtil {

    private static final String ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
    private static final String SIGN_SHA256RSA_ALGORITHMS = "SHA256WithRSA";
    private static final String DEFAULT_CHARSET = "UTF-8";

    private static String getAlgorithms(boolean rsa2) {
        return rsa2 ? SIGN_SHA256RSA_ALGORITHMS : SIGN_ALGORITHMS;
    }


    /**
     * @param content    待签名的内容
     * @param privateKey 商户私钥
     * @param rsa2       true 时使用 SHA256WithRSA，否则使用 SHA1WithRSA
     * @return Base64 编码的签名，失败时为 null
     */
    public static String sign(String content, String privateKey, boolean rsa2) {
        try {
            // Any failure, such as a malformed key or null content, is caught and printed, and
            // sign then returns null.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            Signature signature = Signature.getInstance(getAlgorithms(rsa2));

            signature.initSign(priKey);
            signature.update(content.getBytes(DEFAULT_CHARSET));

            byte[] signed = signature.sign();

            // Flag 0 is Base64.DEFAULT, which wraps lines; a 2048-bit key gives a 256-byte
            // signature, 344 Base64 characters split into lines of 76.
            return new String(Base64.encode(signed, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
