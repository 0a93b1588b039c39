/*
 * Keeps the most recently supplied certificate array and a string built from it that joins their
 * X509 issuer names with ';'. updateCertificateChains replaces both values while holding the class
 * lock, and getCertificateChains reads the string under that same lock. A reader using
 * getCertificateChains therefore sees the string from a finished update, not one being built.
 */
package com.ixtatix.star.transport;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import com.ixtatix.star.annotation.KeepAnnotation;

public abstract class CertificateHelper {

    /**
     * 证书
     *      {@link Certificate}
     */
    public static Certificate[] certificates;


    /**
     * 证书颁发者链，以";"分隔
     *      {@link CertificateHelper#updateCertificateChains(Certificate[])}
     */
    public static String certChains = "";


    /**
     * {@link #updateCertificateChains(Certificate[])}
     * 1.保存证书
     * 2.遍历证书，收集每个 X509 证书的颁发者名称
     * 3.非空名称存入 StringBuilder sb 中，以";"分隔
     * 4.去掉末尾的";"
     *
     * @param updateCertChains 证书数组
     */
    public static synchronized void updateCertificateChains(Certificate[] updateCertChains) {
        //1
        String forbiddenIssuer;
        //2
        certificates = updateCertChains;
        //3
        if (null == updateCertChains) {
            // A null array clears the issuer string, and certificates has already been set to null
            // above.
            certChains = "";
        } else {
            StringBuilder sb = new StringBuilder();
                    // Iterates the field just assigned, which is the same array as the parameter;
                    // entries that are not X509Certificate add nothing.
                    for (Certificate certificate : certificates) {
                    if (certificate instanceof X509Certificate) {
                        X509Certificate x509Cert = (X509Certificate) certificate;
                        //4
                        if (null != x509Cert.getIssuerX500Principal()) {
                            // getName() gives the issuer distinguished name in RFC 2253 string
                            // form.
                            forbiddenIssuer = x509Cert.getIssuerX500Principal().getName();
                        } else {
                            // A missing issuer principal counts as an empty name, so that
                            // certificate is left out of the chain.
                            forbiddenIssuer = "";
                        }
                        //5
                        if (!forbiddenIssuer.isEmpty()) {
                            sb.append(forbiddenIssuer);
                            sb.append(";");
                        }

                    }
                }
                //6
                if (sb.length() > 0) {
                    // Drops the trailing separator; for example, issuers A and B build "A;B;" and
                    // store "A;B".
                    certChains = sb.substring(0, sb.length() - 1);
                } else {
                    // With no usable issuer, sb is empty, so certChains becomes an empty string.
                    certChains = sb.toString();
                }
            }

    }

    /**
     * {@link #getCertificateChains()}
     * 1.实现 synchronized，防止由于线程安全问题收到的证书不完整
     * @return 证书链
     */
    @KeepAnnotation
    public static synchronized String getCertificateChains() {
        //1
        String certificateChains = certChains;
        //2
        return certificateChains;
    }

}
