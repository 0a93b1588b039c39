/*
 * Holds static configuration and device checks that decide whether stuck-playback monitoring runs.
 * applyConfig parses a JSON string into a model blacklist, four whitelists, a sample rate and two
 * switches. setSampled and setLogEnabled combine their switch with isWhitelisted, which forces it
 * on, and isBlackModel, which forces it off. setSampled also applies the time-based sample rate,
 * so the lists and the rate must be set before these setters, and applyConfig keeps that order.
 * The rest are storage, CPU and process probes plus plain static accessors.
 */
package com.tencent.monitorsdk.audio;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AVUtil {

    public static String TAG = "playstuck";
    private static String baseDir;
    private static String sessionId;
    private static String serverUrl;
    private static String stuckKey;
    private static String deviceName = "";
    /**
     * Divisor for the sampling gate in setSampled. It starts at 1, which lets every call pass.
     */
    private static int sampleRate = 1;
    /**
     * Result of the last setSampled call; false until setSampled first runs.
     */
    private static boolean sampled;
    private static boolean logEnabled;
    /**
     * Maps a device model to a text of API levels; isBlackModel describes how it is matched.
     */
    private static HashMap<String, String> blackModelMap = new HashMap();
    // 设备的品牌
    private static String brand = "";
    // 白名单
    private static ArrayList<String> widWhitelist = new ArrayList();
    private static ArrayList<String> uidWhitelist = new ArrayList();
    private static ArrayList<String> qqWhitelist = new ArrayList();
    private static ArrayList<String> wxWhitelist = new ArrayList();
    private static String sceneTag;

    /*********************配置相关辅助方法**********************/
    private static HashMap<String, String> parseModelMap(JSONArray args) {
        HashMap<String, String> ret = new HashMap<String, String>();
        try {
            int count = args.length();
            for (int i = 0; i < count; i++) {
                Object object = args.get(i);
                String entry = (String) object;
                String arg[] = entry.split(":");
                if (arg.length == 2) {
                    ret.put(arg[0], arg[1]);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "error:" + e.getLocalizedMessage());
        }
        return ret;
    }

    /**
     * A non-string item throws a ClassCastException, which is caught, so the list holds only the
     * items before it.
     */
    private static ArrayList<String> parseStringList(JSONArray args) {
        ArrayList<String> ret = new ArrayList<String>();
        try {
            int count = args.length();
            for (int i = 0; i < count; i++) {
                Object object = args.get(i);
                String item = (String) object;
                ret.add(item);
            }
        } catch (Throwable e) {
            Log.e(TAG, "error:" + e.getLocalizedMessage());
        }
        return ret;
    }

    /**
     * Null or empty input only logs a warning and leaves every setting unchanged. A missing
     * "model", "wid", "uid", "qq" or "wx" array throws and skips all later keys. Only "samplerate"
     * has its own fallback.
     */
    public static void applyConfig(String playStuckConfigsString) {
        try {
            if (TextUtils.isEmpty(playStuckConfigsString)) {
                Log.w(TAG, "RemoteConfig.get().playStuckConfigsString is empty");
            } else {
                JSONObject config = new JSONObject(playStuckConfigsString);

                // 黑名单
                setBlackModelMap(parseModelMap(config.getJSONArray("model")));
                // widWhitelist
                setWidWhitelist(parseStringList(config.getJSONArray("wid")));
                // uidWhitelist
                setUidWhitelist(parseStringList(config.getJSONArray("uid")));
                // qqWhitelist
                setQqWhitelist(parseStringList(config.getJSONArray("qq")));
                // wxWhitelist
                setWxWhitelist(parseStringList(config.getJSONArray("wx")));
                // Set before setSampled runs, because setSampled reads the rate. A missing or
                // non-integer value falls back to 1, which lets every call pass the gate.
                int sampleRate;
                try {
                    sampleRate = config.getInt("samplerate");
                    setSampleRate(sampleRate);
                } catch (Throwable e) {
                    setSampleRate(1);
                }
                // Hook 开 关
                setSampled(config.getBoolean("ishook"));
                // 日志 开 关
                setLogEnabled(config.getBoolean("isLog"));

            }
        } catch (Throwable e) {
            Log.e(TAG, "error:" + e.getLocalizedMessage());
        }
    }



    /*********************get set 方法**********************/

    public static HashMap<String, String> getBlackModelMap() {
        return blackModelMap;
    }

    /**
     * Two fixed model entries are written into the given map before it becomes the blacklist. They
     * are always present and replace any config values for those two keys.
     */
    public static void setBlackModelMap(HashMap<String, String> blackModelMap) {
        blackModelMap.put("GT-I9300", "18");
        blackModelMap.put("GT-I9505", "17");
        AVUtil.blackModelMap = blackModelMap;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String sessionId) {
        AVUtil.sessionId = sessionId;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    /**
     * A whitelist match forces logging on, then a blacklisted model forces it off, so the
     * blacklist wins when both apply.
     */
    public static void setLogEnabled(boolean logEnabled) {
        if (isWhitelisted()) {
            logEnabled = true;
        }
        if (isBlackModel()) {
            logEnabled = false;
        }
        AVUtil.logEnabled = logEnabled;
    }

    /**
     * A null or empty model from the imported Build.getMODEL becomes "unknown". The result is
     * trimmed so it matches blacklist keys without surrounding spaces.
     */
    protected static String getDeviceModel() throws Throwable {
        String RealMODEL = Build.getMODEL();
        try {
            if (RealMODEL == null || TextUtils.isEmpty(RealMODEL)) {
                Log.w(TAG, "model is null");
                RealMODEL = "unknown";
            }
        } catch (Throwable e) {
            Log.w(TAG, "error:" + e.getLocalizedMessage());
            RealMODEL = "unknown";
        }
        return RealMODEL.trim();
    }

    /**
     * Counts entries under /sys/devices/system/cpu/ named "cpu" plus exactly one digit, so cpu0 to
     * cpu7 gives 8, and cpu10 and above are not counted. If the directory cannot be listed, the
     * null array throws inside the try and 1 is returned.
     */
    public static int getCpuCount() {
        class CpuFilter implements FileFilter {

            public boolean accept(File pathname) {
                // Check if filename is "cpu", followed by a single digit
                // number
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());

            // Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            Log.e(TAG, "CPU Count: Failed.\n" + e.getMessage());
            // Default to return 1 core
            return 1;
        }
    }

    /**
     * Lists non-background processes first, then background ones, one per line with the prefix
     * "sbFore:" or "sbBack:". Only IMPORTANCE_BACKGROUND counts as background.
     */
    public static String getProcessState(Context ctx) {
        StringBuffer sbBack = new StringBuffer();
        StringBuffer sbFore = new StringBuffer();
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            String process = appProcess.processName;
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                sbBack.append("sbBack:" + process + "\n");
                continue;
            }
            sbFore.append("sbFore:" + process + "\n");
        }
        sbFore.append(sbBack);
        return sbFore.toString();
    }

    public static String getStuckKey() {
        return stuckKey;
    }

    public static void setStuckKey(String stuckKey) {
        AVUtil.stuckKey = stuckKey;
    }


    public static ArrayList<String> getQqWhitelist() {
        return qqWhitelist;
    }

    public static void setQqWhitelist(ArrayList<String> qqWhitelist) {
        AVUtil.qqWhitelist = qqWhitelist;
    }



    public static int getSampleRate() {
        return sampleRate;
    }

    /**
     * Zero becomes 1 because setSampled uses the rate as a modulus, and a zero modulus throws
     * ArithmeticException. Negative values are stored as given.
     */
    public static void setSampleRate(int sampleRate) {
        if (sampleRate == 0)
            sampleRate = 1;
        AVUtil.sampleRate = sampleRate;
    }

    /**
     * Times a full read of the "sdspeed" file that testSdCardWrite leaves behind, then deletes it.
     * For example, it returns "readCaseTime:120ms", or -1 as the time when the file cannot be
     * read.
     */
    public static String testSdCardRead() {
        File file = null;
        long caseTime = -1;
        try {
            file = new File(getExternalStoragePath() + File.separator + "sdspeed");

            FileInputStream fi = new FileInputStream(file);
            byte[] buff = new byte[8 * 1024];
            long startTimer = System.currentTimeMillis();
            while (fi.read(buff) != -1) {
            }
            fi.close();
            caseTime = System.currentTimeMillis() - startTimer;
            file.delete();
        } catch (Throwable e) {
            Log.w(TAG, "read:" + e.getLocalizedMessage());
            if (file != null)
                file.delete();
        }

        return "readCaseTime:" + caseTime + "ms";
    }

    /**
     * fileSize is in MB: the loop writes fileSize*1024/8 blocks of 8 KB, so 10 MB gives 1280
     * writes of 8192 bytes. The file is kept for testSdCardRead. Any failure reports -1 as the
     * time.
     */
    public static String testSdCardWrite(int fileSize) {
        // 单位MB
        long caseTime = -1;
        try {
            OutputStream fo = new FileOutputStream(getExternalStoragePath()
                    + File.separator + "sdspeed");
            long startTimer = System.currentTimeMillis();
            byte[] buff = new byte[8 * 1024];
            long size = fileSize * 1024 / 8;
            for (int i = 0; i < size; i++) {
                fo.write(buff);
            }
            fo.flush();
            fo.close();
            caseTime = System.currentTimeMillis() - startTimer;
        } catch (Throwable e) {
            Log.w(TAG, "write:" + e.getLocalizedMessage());
        }

        return "writeCaseTime:" + caseTime + "ms";
    }

    /**
     * Block count and block size are widened to long before multiplying, so large cards do not
     * overflow. For example, 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes. Returns -1
     * when external storage is not mounted.
     */
    public static long getSdCardSize() {
        if (!isStorageMounted()) {
            // 如果没有,则直接返回-1
            return -1;
        }
        File pathFile = Environment.getExternalStorageDirectory();
        StatFs statfs = new StatFs(pathFile.getPath());
        // 获取SDCard上BLOCK总数
        long nTotalBlocks = statfs.getBlockCount();
        // 获取SDCard上每个block的SIZE
        long nBlocSize = statfs.getBlockSize();
        // 计算 SDCard 总容量大小 (字节)
        long nSDTotalSize = nTotalBlocks * nBlocSize;
        return nSDTotalSize;
    }

    public static String getStorageState() {
        return Environment.getExternalStorageState();
    }

    public static boolean isStorageMounted() {
        if (getStorageState().equals(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    /**
     * Returns null when external storage is not mounted.
     */
    public static String getExternalStoragePath() {
        if (!isStorageMounted())
            return null;
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getBrand() {
        return brand;
    }

    public static void setBrand(String brand) {
        AVUtil.brand = brand;
    }

    public static String getDeviceName() {
        return deviceName;
    }

    public static void setDeviceName(String deviceName) {
        AVUtil.deviceName = deviceName;
    }

    public static String getBaseDir() {
        return baseDir;
    }

    public static void setBaseDir(String baseDir) {
        AVUtil.baseDir = baseDir;
    }



    /*****************************主要两个判断方法*****************************/
    public static boolean isSampled() {
        return sampled;
    }

    /**
     * The order matters: a whitelist match forces the flag on, a blacklisted model forces it off,
     * and then the flag stays on only if the current millisecond time is divisible by the sample
     * rate. With rate 10, about one call in ten keeps it on; with rate 1, every call does.
     */
    public static void setSampled(boolean sampled) {
        if (isWhitelisted()) {
            sampled = true;
        }
        if (isBlackModel()) {
            sampled = false;
        }
        Long timeStamp = System.currentTimeMillis();
        if (sampled && timeStamp % AVUtil.getSampleRate() == 0) {
            sampled = true;
        } else {
            sampled = false;
        }
        AVUtil.sampled = sampled;
    }

    /**
     * True when any list contains its paired value: wid against serverUrl, uid against baseDir, qq
     * against stuckKey, and wx against sceneTag. The non-short-circuit | runs all four lookups. A
     * null stored value matches only a null list element.
     */
    public static boolean isWhitelisted() {
        boolean ret = getWidWhitelist().contains(getServerUrl())
                | getUidWhitelist().contains(getBaseDir())
                | getQqWhitelist().contains(getStuckKey())
                | getWxWhitelist().contains(getSceneTag());
        return ret;
    }

    /**
     * The model must be a key, and its level text matches the API level by substring or by "*".
     * For example, "17,18" matches API 17 and 18, and also API 1, 7 and 8, which are substrings of
     * it. Any exception counts as not blacklisted.
     */
    public static boolean isBlackModel() {
        try {
            String model = getDeviceModel();
            String sdkVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
            HashMap<String, String> model_version = AVUtil.getBlackModelMap();
            if (model_version.containsKey(model)) {
                String sdkScope = model_version.get(model);
                if (sdkScope.contains(sdkVersion) || sdkScope.contains("*")) {
                    return true;
                }
            }
        } catch (Throwable e) {
            Log.w(TAG, "error:" + e.getLocalizedMessage());
        }
        return false;
    }

    public static ArrayList<String> getUidWhitelist() {
        return uidWhitelist;
    }

    public static void setUidWhitelist(ArrayList<String> uidWhitelist) {
        AVUtil.uidWhitelist = uidWhitelist;
    }

    public static ArrayList<String> getWidWhitelist() {
        return widWhitelist;
    }

    public static void setWidWhitelist(ArrayList<String> widWhitelist) {
        AVUtil.widWhitelist = widWhitelist;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setServerUrl(String serverUrl) {
        AVUtil.serverUrl = serverUrl;
    }

    public static ArrayList<String> getWxWhitelist() {
        return wxWhitelist;
    }

    public static void setWxWhitelist(ArrayList<String> wxWhitelist) {
        AVUtil.wxWhitelist = wxWhitelist;
    }

    public static String getSceneTag() {
        return sceneTag;
    }

    public static void setSceneTag(String sceneTag) {
        AVUtil.sceneTag = sceneTag;
    }

}
