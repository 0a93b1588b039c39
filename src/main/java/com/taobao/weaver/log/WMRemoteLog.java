/*
 * Batches log records in memory and uploads them to a remote endpoint that the app pairs with
 * through verifyServer. That method reads a JSON string holding a server and an id and sends a
 * random client ID to that server. It then checks the reply against a hash of the current GMT
 * minute, client ID and id, and on a match stores the write endpoint in memory and in shared
 * preferences. record queues each entry as a JSON object and starts a timer that calls uploadLogs
 * every second. uploadLogs posts the whole queue as a JSON array and forgets the endpoint when the
 * server answers with anything other than 200.
 */
package com.taobao.weaver.log;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;

public class WMRemoteLog {
    private static String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArlNJx85tVyR+jWmjFhwT7CAc2o0Fu8NGEhX/yHyJcJSrRgCdXiheAwaE6Nhex8y8uw4U1gIplq8tKqowMFcF7v67AXA4oS68yI6ci7wCSOSI58OsvW1ACD10mG7gmO/8/zphiSDYLZbQLzH29YSutnc5nAabSGZcZ4PG2JwcqefwWK9ei6RJKa10XcZ5e4qU0fQqBlOFSdy4MaBoDBJiGbvrkVfPuic2ApmbwP0vVLcml0WmP+vECpA18xoUAFpvjGgTUdZ9swTjzoQuO4adeWiZNO3lpG5/pZmVuUlufPb9rA8EZW/Tp9/10DCVu0wcga6IROtAiD8O/5xRBOXKDQIDAQAB";
    private static String serverAddressKey = "remoteServerAddress";

    private static String certificate = "MIIDBjCCAe4CCQC9oohSmwbeRzANBgkqhkiG9w0BAQUFADBFMQswCQYDVQQGEwJBVTETMBEGA1UECBMKU29tZS1TdGF0ZTEhMB8GA1UEChMYSW50ZXJuZXQgV2lkZ2l0cyBQdHkgTHRkMB4XDTE3MDcxMTA4MzM0NVoXDTI3MDcwOTA4MzM0NVowRTELMAkGA1UEBhMCQVUxEzARBgNVBAgTClNvbWUtU3RhdGUxITAfBgNVBAoTGEludGVybmV0IFdpZGdpdHMgUHR5IEx0ZDCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAK5TScfObVckfo1poxYcE+wgHNqNBbvDRhIV/8h8iXCUq0YAnV4oXgMGhOjYXsfMvLsOFNYCKZavLSqqMDBXBe7+uwFwOKEuvMiOnIu8AkjkiOfDrL1tQAg9dJhu4Jjv/P86YYkg2C2W0C8x9vWErrZ3OZwGm0hmXGeDxticHKnn8FivXoukSSmtdF3GeXuKlNH0KgZThUncuDGgaAwSYhm765FXz7onNgKZm8D9L1S3JpdFpj/rxAqQNfMaFABab4xoE1HWfbME486ELjuGnXlomTTt5aRuf6WZlblJbnz2/awPBGVv06ff9dAwlbtMHIGuiETrQIg/Dv+cUQTlyg0CAwEAATANBgkqhkiG9w0BAQUFAAOCAQEAfHHWTBWxiH2pQz2qZLBThlXAjhoaCGbFVcmiEEmAG52GMgh5TZ23ZOD1Chi0+6mXq/eKzJYLAEtZT2CsVRrBVPdqzbPU0phh8dz5RDHEywkfcLIZ8H1v6Kp3nA48URFCtL1PgUaihpoFmoo0phjTpMQH+eYycAwyhRGGFY0XNbfEJO62I93BaybDpSGM9hHWBVTlad/0gG55UkVIeFzCIIWsDm1qiVG9+KeSU418/JHprSJYeKvkghgk/Oz/mznWQvIWsncRY1D0MneusIrKHVIj17/hPqCXncaUkXkBJsQjYSy9Qk3zdeHx1u9EAmsAQzR+EO/oK70sgvBkuFITUA==";

    /**
     * Takes precedence over preferences. Until setServerAddress fills it, each getServerAddress
     * call reads the stored preference.
     */
    private static String cachedServerAddress = null;

    /**
     * Assigned only in verifyServer. Before then getPreferences and getServerAddress return null,
     * so uploadLogs returns without sending.
     */
    private static Application application;

    private static Object lock = new Object();
    private static Timer flushTimer = null;
    private static ArrayList<JSONObject> pendingLogs;

    /**
     * Hashes the string's bytes in the platform default charset. Null or empty input returns null,
     * which never equals the array compared against it in verifyResponse.
     */
    private static byte[] sha256(String str) throws NoSuchAlgorithmException {
        if (str == null || str.length() <= 0) {
            return null;
        }

        MessageDigest digest = MessageDigest.getInstance("SHA-256");

        digest.update(str.getBytes());

        return digest.digest();
    }

    static void flushLogs() {
        uploadLogs();
    }

    private static byte[] rsaDecrypt(byte[] data, Key privateKey) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException,
            IOException {
        // Uses whatever key is passed; verifyResponse passes the public key taken from the
        // embedded certificate.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(data);
    }

    public static PublicKey loadPublicKey(String str) throws CertificateException {
        // Expects Base64 text of an X.509 certificate and returns only its public key; malformed
        // input throws CertificateException.
        byte[] byteCert = Base64.decode(str, Base64.DEFAULT);
        ByteArrayInputStream inputCert = new ByteArrayInputStream(byteCert);

        CertificateFactory cf = CertificateFactory.getInstance("X509");
        Certificate cert = cf.generateCertificate(inputCert);

        PublicKey publicKey = cert.getPublicKey();

        return publicKey;
    }

    public static String getServerAddress() {
        if (cachedServerAddress != null) {
            return cachedServerAddress;
        }

        if (getPreferences() != null) {
            // Returns an empty string, not null, when nothing is stored. uploadLogs then fails to
            // build a URL, and its catch block swallows the error.
            return getPreferences().getString(serverAddressKey, "");
        } else {
            return null;
        }
    }

    public static SharedPreferences getPreferences() {
        if (application != null) {
            return application.getSharedPreferences("remoteServerAddress", Context.MODE_PRIVATE);
        } else {
            return null;
        }
    }

    public interface CompletionHandler {
        public void onResult(boolean success, String error);
    }

    public static void verifyServer(String qrCodeString, Application app, String version, CompletionHandler completionHandler) {
        try {
            // getString throws if the text is not JSON or lacks "server" or "id". Control then
            // goes to the catch block, and no completion callback is made.
            JSONObject qrcode = new JSONObject(qrCodeString);

            // Stored before the request so that getPreferences works when setServerAddress runs
            // below.
            application = app;

            String server = qrcode.getString("server");
            String pid = qrcode.getString("id");

            if (server == null || pid == null) {
                if (completionHandler != null) {
                    completionHandler.onResult(false, "Invalid parameter");
                }
            }

            String clientID = "";
            char[] chars = new char[32];
            SecureRandom random = new SecureRandom();

            // nextInt(95) + 32 gives codes 32 to 126, so the ID is 32 printable ASCII characters.
            // It is URL-encoded for the query, but the raw form goes into the hash check.
            for (int i = 0; i < 32; i++) {
                chars[i] = (char) (random.nextInt(95) + 32);
            }

            clientID = String.valueOf(chars);

            String packageName = app.getPackageName();

            String urlString = (server + "/remoteLog/verify?v=1.0" +
                    "&id=" + pid + "&clientId=" + URLEncoder.encode(clientID, "UTF-8") +
                    "&os=Android" + "&appName=" + URLEncoder.encode(packageName, "UTF-8") +
                    "&appVersion=" + version);

            URL url = new URL(urlString);

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();

            // For statuses of 400 and above, HttpURLConnection.getInputStream throws, so those
            // replies end in the catch block before the switch.
            int responseCode = connection.getResponseCode();

            BufferedInputStream input = new BufferedInputStream(connection.getInputStream());
            ByteArrayOutputStream byteRet = new ByteArrayOutputStream();

            byte[] readBytes = new byte[1024];
            int numReadBytes = 0;
            // The whole reply body is treated as the encrypted block that verifyResponse checks.
            while ((numReadBytes = input.read(readBytes)) > 0) {
                byteRet.write(readBytes, 0, numReadBytes);
            }

            connection.disconnect();
            input.close();

            String finalError = "";

            switch (responseCode) {
                case HttpURLConnection.HTTP_OK: {
                    boolean passed = verifyResponse(byteRet.toByteArray(), clientID, pid);

                    if (passed) {
                        // Given server S and id 7, this stores S/remoteLog/write?id=7 as the
                        // address uploadLogs posts to.
                        setServerAddress(server + "/remoteLog/write?id=" + pid);
                    } else {
                        finalError = "Server connect failed, try again";
                    }
                }
                break;

                case HttpURLConnection.HTTP_BAD_REQUEST:
                    break;

                default: {
                    finalError = "Server connect failed: network error";
                }
                break;
            }

            if (completionHandler != null) {
                // An empty finalError is reported as success.
                if (finalError.length() == 0) {
                    completionHandler.onResult(true, finalError);
                } else {
                    completionHandler.onResult(false, finalError);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * A null address clears both the cache and the stored preference, which stops uploads. commit
     * writes synchronously.
     */
    public static void setServerAddress(String address) {
        cachedServerAddress = address;

        if (address == null) {
            if (getPreferences() != null) {
                getPreferences().edit().remove(serverAddressKey).commit();
            }
        } else {
            if (getPreferences() != null) {
                getPreferences().edit().putString(serverAddressKey, address).commit();
            }
        }
    }

    private static void uploadLogs() {
        try {
            String serverAddress = getServerAddress();

            // While no endpoint is known, entries stay queued, so the list keeps growing until one
            // is set.
            if (serverAddress == null || pendingLogs.size() == 0) {
                return;
            }

            URL url = new URL(serverAddress);

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);

            connection.connect();

            BufferedWriter writer;

            // The queue is serialized and cleared under the lock that record also takes, so an
            // entry is either in this batch or waits for the next tick. For example, three queued
            // entries are written as [a,b,c].
            synchronized (lock) {
                writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream()));

                writer.write("[");
                for (int i = 0; i < pendingLogs.size(); i++) {
                    writer.write(pendingLogs.get(i).toString());

                    if (i != pendingLogs.size() - 1) {
                        writer.write(",");
                    }
                }
                writer.write("]");
                pendingLogs.clear();
            }

            writer.flush();
            writer.close();

            int responseCode = connection.getResponseCode();

            // A non-200 answer forgets the endpoint, so later ticks skip uploading until an
            // address is set again. The batch was already cleared and is not resent.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                setServerAddress(null);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Builds SHA-256 of "<GMT time as yyyy-MM-dd HH:mm> <clientID>-<id>" and compares it with the
     * decrypted reply after its first 19 bytes are dropped. With client ID abc and id 7, the
     * hashed text is the current minute followed by " abc-7". The minute is read at check time, so
     * a reply made in a different GMT minute fails.
     */
    private static boolean verifyResponse(byte[] decrypted, String id, String pid) throws Exception {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = new Date();

        byte[] remoteHash = sha256(df.format(date) + " " + id + "-" + pid);
        byte[] rsaDecrypted = rsaDecrypt(decrypted, loadPublicKey(certificate));

        // If the decrypted block is shorter than 19 bytes, copyOfRange throws, and verifyServer's
        // catch block absorbs it.
        byte[] realHash = Arrays.copyOfRange(rsaDecrypted, 19, rsaDecrypted.length);

        return Arrays.equals(realHash, remoteHash);
    }

    public static void record(String tag, String log, String level) {
        if (log == null || tag == null || level == null) {
            return;
        }

        try {
            synchronized (lock) {
                if (pendingLogs == null) {
                    pendingLogs = new ArrayList<JSONObject>();
                }

                // Each entry holds the level, the tag under "module", epoch milliseconds and the
                // log text.
                pendingLogs.add(new JSONObject().put("level", level).put("module", tag).put("time", System.currentTimeMillis()).put("log", log));

                // The first record starts a timer thread that flushes at once and then every 1000
                // ms. Nothing in this class cancels it.
                if (flushTimer == null) {
                    flushTimer = new Timer();
                    flushTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            flushLogs();
                        }
                    }, 0, 1000);
                }
            }
        } catch (Exception e) {

        }
    }
}
