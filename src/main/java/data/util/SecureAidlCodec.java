/*
 * Turns an incoming string into plain text. JSON object text is returned as is. Otherwise the
 * string is Base64-decoded and parsed as a length-prefixed frame carrying a session id, AES key
 * bytes, and an IV-prefixed AES-GCM ciphertext, which decryptAesGcm decrypts using the session id
 * as additional authenticated data. A decrypted single-member object with a data field is
 * unwrapped to that field's string. Failures at each stage are logged and lead to the next attempt
 * or to null. The class also reads byte ranges from a ParcelFileDescriptor and keeps two
 * concurrent maps keyed by session id, which purgeExpiredSessions trims by age.
 */
package data.util;

import android.os.ParcelFileDescriptor;
import android.util.Base64;

import com.amap.linksdk.client.logger.LogMigrationHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class SecureAidlCodec {

    /**
     * Shares its keys with sessionExpiry; purgeExpiredSessions removes an id from both maps
     * together. ConcurrentHashMap lets that purge iterate while other threads update the maps.
     */
    public static final Map<String, SecretKey> sessionKeys = new ConcurrentHashMap<>();
    /**
     * Values are read as creation times in milliseconds from System.currentTimeMillis, and are
     * compared against one hour.
     */
    public static final Map<String, Long> sessionExpiry = new ConcurrentHashMap<>();

    static {
        new SecureRandom();
    }

    /**
     * sdkEncrypted must be non-null, because isEmpty is called outside the try and a null would
     * throw. Attempts run in order: plain JSON, then the decrypted frame, then the decoded bytes
     * as JSON. Null is returned when none succeeds.
     */
    public static String decryptPayload(String sdkEncrypted) {
        if (sdkEncrypted.isEmpty()) {
            LogMigrationHelper.e("SecureAidlUtils", "解密数据为空");
            return null;
        }

        try {
            // 先检查是否已经是JSON格式
            if (isJsonObject(sdkEncrypted)) {
                LogMigrationHelper.i("SecureAidlUtils", "数据已经是JSON格式，无需解密");
                return sdkEncrypted;
            }

            // 尝试多种解码方式
            byte[] encryptedData;
            try {
                // 首先尝试 Base64.NO_WRAP
                encryptedData = Base64.decode(sdkEncrypted, Base64.NO_WRAP);
                if (encryptedData == null) {
                    // 如果返回null，尝试默认模式
                    encryptedData = Base64.decode(sdkEncrypted, Base64.DEFAULT);
                }
            } catch (IllegalArgumentException e) {
                try {
                    // 尝试默认模式
                    encryptedData = Base64.decode(sdkEncrypted, Base64.DEFAULT);
                } catch (IllegalArgumentException e2) {
                    LogMigrationHelper.e("SecureAidlUtils", "Base64解码失败: " + e2.getMessage());
                    return null;
                }
            }

            // 尝试标准格式（sessionId长度|sessionId|密钥长度|密钥|IV+密文）
            try {
                // The ByteBuffer reads big-endian ints. The frame is a 4-byte id length n, then n
                // UTF-8 id bytes, a 4-byte int k stored in keyVersion, k key bytes, and the rest.
                // For example, a 60-byte frame with n=8 and k=16 uses 32 bytes and leaves 28,
                // which is a 12-byte IV plus a 16-byte ciphertext. The bounds require n < 100 and
                // n < length-8, then k < 1024 and k < length-8-n. This leaves at least one byte
                // for decryptAesGcm.
                if (encryptedData.length > 8) {
                    ByteBuffer buffer = ByteBuffer.wrap(encryptedData);

                    int sessionIdLength = buffer.getInt();
                    if (sessionIdLength > 0 && sessionIdLength < 100 && sessionIdLength < encryptedData.length - 8) {
                        byte[] sessionIdBytes = new byte[sessionIdLength];
                        buffer.get(sessionIdBytes);
                        String sessionId = new String(sessionIdBytes, StandardCharsets.UTF_8);

                        int keyVersion = buffer.getInt();
                        if (keyVersion > 0 && keyVersion < 1024 && keyVersion < encryptedData.length - 8 - sessionIdLength) {
                            byte[] encryptedPayload = new byte[keyVersion];
                            buffer.get(encryptedPayload);

                            // SecretKeySpec accepts any non-empty byte array. A length AES rejects
                            // fails at cipher init, where decryptAesGcm returns null and control
                            // falls through to the plain-JSON check.
                            SecretKey sessionKey = new SecretKeySpec(encryptedPayload, "AES");
                            byte[] remaining = new byte[buffer.remaining()];
                            buffer.get(remaining);

                            byte[] decryptedData = decryptAesGcm(remaining, sessionKey, sessionId);
                            if (decryptedData != null) {
                                String decryptedString = new String(decryptedData, StandardCharsets.UTF_8);

                                // 尝试获取data字段
                                try {
                                    JSONObject dataWrapper = new JSONObject(decryptedString);
                                    // Unwraps only an object whose sole key is data. For example,
                                    // {"data":"x"} returns "x", while {"data":"x","id":1} is
                                    // returned whole.
                                    if (dataWrapper.has("data") && dataWrapper.length() == 1) {
                                        return dataWrapper.getString("data");
                                    }
                                } catch (JSONException e) {
                                    // 不是JSON，直接返回
                                    LogMigrationHelper.w("SecureAidlUtils", "不是JSON或解析失败: " + e.getMessage());
                                }

                                return decryptedString;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogMigrationHelper.w("SecureAidlUtils", "尝试标准格式解密失败: " + e.getMessage());
            }

            // 如果base64解码后的数据本身就是JSON
            try {
                // Covers Base64 text whose decoded bytes are already a JSON object.
                String decodedString = new String(encryptedData, StandardCharsets.UTF_8);
                if (isJsonObject(decodedString)) {
                    LogMigrationHelper.d("SecureAidlUtils", "原始数据解码后是有效的JSON格式，直接返回");
                    return decodedString;
                }
            } catch (Exception e) {
                LogMigrationHelper.w("SecureAidlUtils", "直接解析原始数据异常: " + e.getMessage());
            }
            // 所有尝试都失败了
            LogMigrationHelper.e("SecureAidlUtils", "所有解密方法都失败");
            return null;

        } catch (Exception e) {
            LogMigrationHelper.e("SecureAidlUtils", "解密过程发生异常: " + e.getMessage(), e);
            return null;
        }
    }


    /**
     * 清理过期会话
     */
    public static void purgeExpiredSessions() {
        // Works in two passes: ids are collected first and removed afterwards. The comparison is
        // strict, so an entry created at time t survives at t+3600000 and is removed at t+3600001.
        // An id with a key but no sessionExpiry entry is never removed here.
        long currentTime = System.currentTimeMillis();
        List<String> toRemove = new ArrayList<>();

        for (Map.Entry<String, Long> entry : sessionExpiry.entrySet()) {
            String sessionId = entry.getKey();
            long creationTime = entry.getValue();

            // 1小时过期
            if (currentTime - creationTime > 3600000) {
                toRemove.add(sessionId);
            }
        }

        for (String sessionId : toRemove) {
            sessionKeys.remove(sessionId);
            sessionExpiry.remove(sessionId);
            LogMigrationHelper.d("SecureAidlUtils", "清理过期会话密钥: " + sessionId);
        }
    }

    /**
     * 从共享内存读取数据
     *
     * @param pfd    ParcelFileDescriptor，指向共享内存
     * @param offset 从内存的哪个位置开始读
     * @param size   希望读取的字节数
     * @return byte[] 读取到的数据，如果失败则返回null
     */
    public static byte[] readSharedMemory(ParcelFileDescriptor pfd, int offset, int size) {
        if (pfd == null) {
            LogMigrationHelper.e("SecureAidlUtils", "ParcelFileDescriptor is null.");
            return null;
        }
        if (size <= 0) {
            LogMigrationHelper.w("SecureAidlUtils", "Invalid size for shared memory read: " + size);
            return new byte[0];
        }

        // 流在finally中关闭
        FileInputStream is = null;
        try {
            // 1. 根据PFD创建文件输入流
            is = new FileInputStream(pfd.getFileDescriptor());

            // 2. 跳过offset个字节，到达数据起始位置
            //    skip()方法可能不会一次性跳过所有字节。
            if (offset > 0) {
                long skipped = is.skip(offset);
                // A partial skip is treated as failure and is not retried, so any shortfall
                // returns null.
                if (skipped != offset) {
                    LogMigrationHelper.e("SecureAidlUtils", "Failed to skip to the correct offset. Requested: " + offset + ", Skipped: " + skipped);
                    return null;
                }
            }

            // 3. 循环读取数据，直到读取到size个字节或遇到EOF
            byte[] buffer = new byte[size];
            int bytesRead = 0;
            int totalBytesRead = 0;
            while (totalBytesRead < size) {
                // read may return fewer bytes than requested, so the loop keeps filling from
                // totalBytesRead until size bytes are read or EOF.
                bytesRead = is.read(buffer, totalBytesRead, size - totalBytesRead);
                if (bytesRead == -1) {
                    // 遇到文件末尾，虽然没有读够size，但也要返回已读取的部分
                    LogMigrationHelper.w("SecureAidlUtils", "读取共享内存时提前遇到EOF. Expected: " + size + ", Actually read: " + totalBytesRead);
                    break;
                }
                totalBytesRead += bytesRead;
            }

            // 4. 如果没有读取到任何数据，返回null
            if (totalBytesRead == 0) {
                return null;
            }

            // 5. 如果读取的数据少于buffer大小，创建一个合适大小的新数组并复制数据
            if (totalBytesRead < buffer.length) {
                byte[] result = new byte[totalBytesRead];
                System.arraycopy(buffer, 0, result, 0, totalBytesRead);
                return result;
            }

            // 6. 如果正好读满，直接返回buffer
            return buffer;

        } catch (IOException e) {
            LogMigrationHelper.e("SecureAidlUtils", "读取共享内存IO失败: " + e.getMessage(), e);
            return null;
        } catch (Exception e) {
            LogMigrationHelper.e("SecureAidlUtils", "读取共享内存发生未知错误: " + e.getMessage(), e);
            return null;
        } finally {
            // 7. 确保流总是被关闭
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogMigrationHelper.w("SecureAidlUtils", "关闭共享内存的FileInputStream失败: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Expects a 12-byte IV followed by the ciphertext with its 128-bit tag appended, so the input
     * must be longer than 12 bytes. The AAD must match the sessionId used at encryption, or
     * doFinal fails its tag check and null is returned. A null ciphertext or sessionId also ends
     * in the catch and returns null.
     */
    public static byte[] decryptAesGcm(byte[] ciphertext, SecretKey key, String sessionId) {
        try {
            if (ciphertext.length <= 12) {
                LogMigrationHelper.w("SecureAidlUtils", "解密失败: 数据长度不足");
                return null;
            }

            ByteBuffer buffer = ByteBuffer.wrap(ciphertext);
            byte[] iv = new byte[12];
            buffer.get(iv);

            byte[] encryptedData = new byte[ciphertext.length - 12];
            buffer.get(encryptedData);

            // A new Cipher is created on every call, so nothing is shared between threads.
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            GCMParameterSpec spec = new GCMParameterSpec(128, iv);
            cipher.init(Cipher.DECRYPT_MODE, key, spec);

            // AAD（附加认证数据）使用sessionId
            cipher.updateAAD(sessionId.getBytes(StandardCharsets.UTF_8));

            return cipher.doFinal(encryptedData);
        } catch (Exception e) {
            LogMigrationHelper.e("SecureAidlUtils", "解密失败: " + e.getMessage(), e);
            return null;
        }
    }

    // ==================== 工具方法 ====================

    public static boolean isJsonObject(String input) {
        // A null input throws at isEmpty. Input is trimmed first, so "  {\"a\":1} " returns true,
        // while an array such as "[1]" fails the brace check. The cheap brace test avoids a parse
        // attempt for most non-JSON text.
        if (input.isEmpty()) return false;

        String trimmed = input.trim();
        if (!trimmed.startsWith("{") || !trimmed.endsWith("}")) return false;

        try {
            new JSONObject(trimmed);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
