/*
 * Holds encoder and transport settings as mutable static fields with built-in defaults, and lets
 * an optional JSON file override some of them. Field initializers run first and the static block
 * calls loadConfig afterwards, so the file's values win over the defaults as soon as the class is
 * initialized. loadConfig can also be called again later. It only assigns keys present in the
 * file, so absent keys keep whatever value they already hold.
 */
package com.alibaba.genie.viewcast;

import android.util.Log;

import com.alibaba.genie.viewcast.transport.Transport;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置类
 * 视频编码配置、传输配置
 * 支持从 JSON 配置文件加载配置
 */
public class Config {
    private static final String TAG = "Publisher_Config";
    // 视频配置
    public static boolean enableVideo = true;
    /**
     * loadConfig never assigns either enable flag.
     */
    public static boolean enableAudio = true;

    public static int videoWidth = 720;
    public static int videoHeight = 1280;
    public static int videoBitrate = 4000000;  // 4Mbps
    public static int videoFps = 30;
    public static String videoMimeType = "video/hevc";

    // 传输配置
    public static String dstIp = "192.168.0.101";
    /**
     * loadConfig reads dstVideoPort but never dstAudioPort or localPort, so these two keep their
     * defaults unless other code assigns them.
     */
    public static int dstVideoPort = 5004;
    public static int dstAudioPort = 5006;
    public static int localPort = 5004;
    public static int videoSsrc = 123456;
    /**
     * Only videoSsrc has a JSON key; audioSsrc is never assigned by loadConfig.
     */
    public static int audioSsrc = 654321;
    /**
     * Replaced only through the integer "roleCode" key, which Transport.Role.fromCode maps to a
     * role.
     */
    public static Transport.Role transportRole = Transport.Role.UDP_SERVER;
    
    // 静态初始化块：尝试从配置文件加载配置
    static {
        // Must stay below the field initializers. Static initialization runs in textual order, so
        // moving this block above them would let the defaults overwrite the loaded values.
        loadConfig();
    }

    /**
     * 从 JSON 配置文件加载配置
     * 配置文件路径：/data/local/tmp/encoder_config.json
     */
    public static void loadConfig() {
        // Fixed path; when the file is absent the method returns early and every field keeps its
        // current value.
        File configFile = new File("/data/local/tmp/encoder_config.json");
        if (!configFile.exists()) {
            new StringBuilder().append("  videoWidth: ").append(videoWidth);
            new StringBuilder().append("  videoHeight: ").append(videoHeight);
            new StringBuilder().append("  videoBitrate: ").append(videoBitrate);
            new StringBuilder().append("  videoFps: ").append(videoFps);
            new StringBuilder().append("  videoMimeType: ").append(videoMimeType);
            new StringBuilder().append("  videoSsrc: ").append(videoSsrc);
            new StringBuilder().append("  dstIp: ").append(dstIp);
            new StringBuilder().append("  dstVideoPort: ").append(dstVideoPort);
            new StringBuilder().append("  dstAudioPort: ").append(dstAudioPort);
            new StringBuilder().append(" transportRole: ").append(transportRole);
            return;
        }

        try {
            // 读取文件内容
            FileInputStream fis = new FileInputStream(configFile);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            // The whole file is decoded with the platform default charset and must be a single
            // JSON object, otherwise the constructor throws JSONException.
            JSONObject jsonObject = new JSONObject(new String(buffer));
            // Each key is checked with has first, so a partial file such as {"videoWidth":1920}
            // changes only videoWidth and leaves videoHeight at 1280. A present key whose value
            // getInt can't convert throws JSONException, and the remaining keys are not read.
            if (jsonObject.has("videoWidth")) {
                videoWidth = jsonObject.getInt("videoWidth");
                new StringBuilder().append("  videoWidth: ").append(videoWidth).append(" (from JSON)");
            } else {
                new StringBuilder().append("  videoWidth: ").append(videoWidth).append(" (default)");
            }
            if (jsonObject.has("videoHeight")) {
                videoHeight = jsonObject.getInt("videoHeight");
                new StringBuilder().append("  videoHeight: ").append(videoHeight).append(" (from JSON)");
            } else {
                new StringBuilder().append("  videoHeight: ").append(videoHeight).append(" (default)");
            }
            if (jsonObject.has("videoBitrate")) {
                videoBitrate = jsonObject.getInt("videoBitrate");
                new StringBuilder().append("  videoBitrate: ").append(videoBitrate).append(" (from JSON)");
            } else {
                new StringBuilder().append("  videoBitrate: ").append(videoBitrate).append(" (default)");
            }
            if (jsonObject.has("videoFps")) {
                videoFps = jsonObject.getInt("videoFps");
                new StringBuilder().append("  videoFps: ").append(videoFps).append(" (from JSON)");
            } else {
                new StringBuilder().append("  videoFps: ").append(videoFps).append(" (default)");
            }
            if (jsonObject.has("videoMimeType")) {
                videoMimeType = jsonObject.getString("videoMimeType");
                new StringBuilder().append("  videoMimeType: ").append(videoMimeType).append(" (from JSON)");
            } else {
                new StringBuilder().append("  videoMimeType: ").append(videoMimeType).append(" (default)");
            }
            if (jsonObject.has("videoSsrc")) {
                videoSsrc = jsonObject.getInt("videoSsrc");
                new StringBuilder().append("  videoSsrc: ").append(videoSsrc).append(" (from JSON)");
            } else {
                new StringBuilder().append("  videoSsrc: ").append(videoSsrc).append(" (default)");
            }
            if (jsonObject.has("dstIp")) {
                dstIp = jsonObject.getString("dstIp");
                new StringBuilder().append("  dstIp: ").append(dstIp).append(" (from JSON)");
            } else {
                new StringBuilder().append("  dstIp: ").append(dstIp).append(" (default)");
            }
            if (jsonObject.has("dstVideoPort")) {
                dstVideoPort = jsonObject.getInt("dstVideoPort");
                new StringBuilder().append("  dstVideoPort: ").append(dstVideoPort).append(" (from JSON)");
            } else {
                new StringBuilder().append("  dstVideoPort: ").append(dstVideoPort).append(" (default)");
            }

            // The key name differs from the field it sets: roleCode holds an int code, not a role
            // name.
            if (jsonObject.has("roleCode")) {
                int roleCode = jsonObject.getInt("roleCode");
                transportRole = Transport.Role.fromCode(roleCode);
                new StringBuilder().append("  transportRole: ").append(transportRole).append(" (from JSON)");
            } else {
                new StringBuilder().append("  transportRole: ").append(transportRole).append(" (default)");
            }
        } catch (IOException e) {
            // Failures are only logged. Fields assigned before the failure keep their new values,
            // so {"videoWidth":1920,"videoHeight":"tall"} ends with videoWidth 1920 and the later
            // keys at their earlier values.
            Log.e(TAG, "Failed to read encoder config file: " + e.getMessage());
        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse encoder config JSON: " + e.getMessage());
        }
    }
}
