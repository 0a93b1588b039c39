/*
 * Static helpers for package and device queries: the running top package, a package's version
 * name, and a certificate fingerprint. The fingerprint comes from reading the package's first
 * signature, parsing it as X.509 and hex-encoding its SHA-1 digest. The version and signature
 * lookups catch failures and return null.
 */
package com.alibaba.ailabs.geniesdk.client;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

public class AppUtils {

    /**
     * Splits the release string on "-" and checks the second segment, so "9-RS-1" gives true while
     * "9" or an empty release gives false.
     */
    public static boolean isRSSystem() {
        String buildVersion = Build.VERSION.getRELEASE();
        if (TextUtils.isEmpty(buildVersion)) {
            return false;
        }
        String[] array = buildVersion.split("-");
        return array.length > 1 && "RS".equalsIgnoreCase(array[1]);
    }

    /**
     * Takes the base activity of the first running task. The list is not checked, so an empty
     * result throws.
     */
    public static String getTopPackage(Context context) {
        final ActivityManager aManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> tasks = aManager.getRunningTasks(1);
        final ComponentName top = tasks.get(0).baseActivity;
        return top.getPackageName();
    }

    public static String getVerisonName(Context context, String packageName) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the first signature is returned. A missing package or an empty signature array ends in
     * the catch and gives null.
     */
    public static byte[] getSignatureFromPackage(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            return signatures[0].toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when no signature could be read; otherwise it returns the hex SHA-1 text from
     * getThumbPrint.
     */
    public static String getMd5FingerprintFromPackage(Context context,String packageName) {
        byte[] cert = getSignatureFromPackage(context, packageName);
        return cert != null ? getMd5FingerprintFromSign(cert) : null;
    }

    private static String getMd5FingerprintFromSign(byte[] cert) {
        InputStream input;
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            input = new ByteArrayInputStream(cert);
            X509Certificate c = (X509Certificate) certFactory.generateCertificate(input);
            return getThumbPrint(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Digests the certificate's full DER encoding, giving 40 lowercase hex characters. Outside an
     * RS system, one fixed digest value is replaced by another fixed value before it is returned.
     */
    private static String getThumbPrint(X509Certificate cert) throws NoSuchAlgorithmException,
            CertificateEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] publicKey = md.digest(cert.getEncoded());
        String sha1 = bytesToHex(publicKey);
        if (!isRSSystem() && sha1.equalsIgnoreCase("27196e386b875e76adf700e7ea84e4c6eee33dfa")) {
            sha1 = "835631d2fbb137fc5fe6381219db6597fc8cdd54";
        }
        return sha1;
    }

    /**
     * Each byte becomes two lowercase hex digits, high nibble first. For 0xA5, masking with 0xF0
     * gives 0xA0, shifting by 4 gives 10 and 'a'; masking with 0x0F gives 5 and '5', so the output
     * is "a5". Masking before the shift keeps the sign-extended byte from producing a negative
     * index.
     */
    private static String bytesToHex(byte[] bytes) {
        final char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        StringBuffer hexChars = new StringBuffer(bytes.length*2);
        for (int index = 0; index < bytes.length; index++) {
            int v = bytes[index] & 0xF0;
            int position = (v >> 4);
            char character = hexArray[position];
            hexChars.append(character);
            v = bytes[index] & 0x0F;
            position = v;
            character = hexArray[position];
            hexChars.append(character);
        }
        return hexChars.toString();
    }
}
