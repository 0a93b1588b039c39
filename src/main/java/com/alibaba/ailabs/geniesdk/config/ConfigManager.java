/*
 * Gathers the six per-area config objects needed to start the SDK and, when built, prepares a
 * speech configuration file on disk. Builder holds mutable instances of each config. build()
 * validates all six, clones them into a new ConfigManager, then copies a channel-matched speech
 * asset to <fileDir>/speech/speech_cfg.json. getWakeupWords and setWakeupWords later read and
 * rewrite that same file, and each returns null or false when it is absent. The getters hand out
 * the held config objects themselves, so changes made through them are seen by every holder of
 * this manager.
 */
package com.alibaba.ailabs.geniesdk.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.MediaRecorder;

import com.alibaba.ailabs.geniesdk.provider.AppProvider;
import com.alibaba.ailabs.geniesdk.provider.DeviceProvider;
import com.alibaba.ailabs.geniesdk.provider.PathProvider;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK Config Manager
 * <p>
 * ConfigManager provides configuration entry for SDK resource,data,params settings.
 * ConfigManager集中管理SDK初始化配置的统一入口，SDK的资源使用，数据存储方式及环境参数配置。
 * <p>
 * 1. call method {@link Builder#Builder()} or {@link Builder#Builder(Context)}
 * <p>
 * 2. call all methods to modify default config
 * <p>
 * 3. call method {@link Builder#build()} to setup any existing resource and generate specify ConfigManager
 */

public class ConfigManager {
    private static final String TAG = "_AGUI_ " + ConfigManager.class.getSimpleName();
    /**
     * All six config fields are assigned only by Builder.build(). A manager made with the implicit
     * no-arg constructor has all six null, and any method that reads mPathConfig or mSpeechConfig
     * would then throw.
     */
    private AppConfig mAppConfig;
    private DeviceConfig mDeviceConfig;
    private NetworkConfig mNetworkConfig;
    private PathConfig mPathConfig;
    private ProductConfig mProductConfig;
    private SpeechConfig mSpeechConfig;

    /**
     * copy the speech config asset matching the channel count into the speech directory
     */
    private void resourceSetup(Context context) {
        // Without a context there is no AssetManager, so setup only logs and returns. Any existing
        // speech_cfg.json is left untouched, and build() still returns the manager. The context
        // passed in is the builder's mContext: the constructor argument or, failing that, the
        // application context set by defaultConfig.
        if (context == null) {
            LogUtils.e(TAG, "resourceSetup failed: invalid app context");
            return;
        }
        AssetManager assetManager = context.getAssets();

        // The asset name follows the channel count; for example, channel 2 gives
        // "speech_cfg_2mic.json". If the asset directory has no entry with that exact name, the
        // lookup further down switches to the one-channel file.
        String configFileName = "speech_cfg_" + mSpeechConfig.getChannel() + "mic.json";
        // getWakeupWords and setWakeupWords build this same directory path and the same file name,
        // so all three must change together.
        String dirPath = mPathConfig.getFileDir() + "/speech";
        LogUtils.d(TAG, "resourceSetup: start use config:speech_cfg_1mic.json, speech dir:" + dirPath);
        try {
            File dirFile = new File(dirPath);
            // mkdir creates only the last path level, so fileDir itself must already exist. A
            // failed mkdir, or an exception while checking, ends setup without copying anything.
            if (!dirFile.exists() && !dirFile.mkdir()) {
                LogUtils.e(TAG, "resourceSetup: make dir [" + dirPath + "] failed");
                return;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "resourceSetup: dir [" + dirPath + "] setup failed, reason:" + e.getMessage());
            return;
        }
        try {
            String fileName = "speech_cfg.json";
            File outFile = new File(dirPath, fileName);
            // If the local file exists and its length equals the byte count available() reports on
            // the channel-matched asset stream, the file is kept as is. If the file exists but no
            // asset has the channel-matched name, open throws and the outer catch ends setup
            // without copying, so the fallback only applies when no local file exists yet. A file
            // rewritten by setWakeupWords whose length then differs from the asset is replaced by
            // the asset on the next build.
            if (outFile.exists()) {
                InputStream assetInputStream = assetManager.open("data/smartbox/alispeech" + "/" + configFileName);
                int assetLength = assetInputStream.available();
                long localLength = outFile.length();
                if (localLength == assetLength) {
                    LogUtils.d(TAG, "resourceSetup: config file exist and the same size setup finish");
                    return;
                }
            }

            boolean isConfigExist = false;
            try {
                // Each asset name is compared with the trimmed channel-specific name. A
                // FileNotFoundException from list leaves isConfigExist false, so the one-channel
                // file is used. Other IOExceptions reach the outer catch and nothing is copied.
                String[] assetList = assetManager.list("data/smartbox/alispeech");
                for (String name : assetList) {
                    if (name.equals(configFileName.trim())) {
                        isConfigExist = true;
                    }
                }
            } catch (FileNotFoundException e) {
                //doNothing
            }
            if (!isConfigExist) {
                configFileName = "speech_cfg_1mic.json";
            }

            LogUtils.d(TAG, "resourceSetup: speech config file:" + "data/smartbox/alispeech" + "/" + configFileName + ", take effect.");
            // configFileName now holds either the channel-specific name or the one-channel
            // fallback; opening it is the source for the copy below.
            InputStream inputStream = assetManager.open("data/smartbox/alispeech" + "/" + configFileName);

            // FileOutputStream truncates any existing speech_cfg.json, so a stale or edited file
            // is replaced entirely. The loop then copies in 1024-byte chunks until read returns
            // -1, writing exactly len bytes each pass so the last partial chunk carries no
            // leftover bytes.
            OutputStream outputStream = new FileOutputStream(outFile);

            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            LogUtils.d(TAG, "resourceSetup: use config file:" + "data/smartbox/alispeech" + "/" + configFileName);
        } catch (IOException e) {
            LogUtils.e(TAG, "Failed to copy asset file: speech_cfg.json" + e);
        }
    }

    public AppConfig getAppConfig() {
        return mAppConfig;
    }

    public DeviceConfig getDeviceConfig() {
        return mDeviceConfig;
    }

    public NetworkConfig getNetworkConfig() {
        return mNetworkConfig;
    }

    public PathConfig getPathConfig() {
        return mPathConfig;
    }

    public ProductConfig getProductConfig() {
        return mProductConfig;
    }

    public SpeechConfig getSpeechConfig() {
        return mSpeechConfig;
    }

    /**
     * Reads all of speech_cfg.json and walks speech.wakeup_words_info.global, returning the name
     * of every entry whose type is "active", in file order. For example,
     * [{type:"active",name:"A"},{type:"other",name:"B"}] gives ["A"]. It returns null when the
     * file is missing, the read is short, the JSON fails to parse, a key is missing (getJSONObject
     * and getJSONArray throw JSONException), or the array is empty. It returns an empty array when
     * entries exist but none is active.
     */
    public String[] getWakeupWords() {
        String dirPath = mPathConfig.getFileDir() + "/speech";
        try {
            String fileName = "speech_cfg.json";
            File cfgFile = new File(dirPath, fileName);
            if (!cfgFile.exists()) {
                LogUtils.e(TAG, "getWakeupWords failed, file [" + fileName + "] not exist");
                return null;
            }
            InputStream fileStream = new FileInputStream(cfgFile);
            // The buffer size is taken from available() as the file length. A read that returns
            // fewer bytes than that is treated as a failure and is not retried.
            int fileSize = fileStream.available();
            byte[] buffer = new byte[fileSize];
            int readCount = fileStream.read(buffer);
            fileStream.close();
            if (readCount < fileSize) {
                LogUtils.e(TAG, "getWakeupWords failed, read failed, read size:" + readCount + "; real size:" + fileSize);
                return null;
            }
            String result = new String(buffer, StandardCharsets.UTF_8);
            JSONObject root = new JSONObject(result);
            JSONObject speech = root.getJSONObject("speech");
            JSONObject wakeup_info = speech.getJSONObject("wakeup_words_info");
            JSONArray words = wakeup_info.getJSONArray("global");
            // A present but empty "global" array also yields null rather than an empty result.
            if (words == null || words.length() <= 0) {
                LogUtils.e(TAG, "getWakeupWords failed, invalid words array");
                return null;
            }

            ArrayList<String> wordsList = new ArrayList<>();
            for (int i = 0; i < words.length(); i++) {
                // Each element must be a JSON object with string "type" and "name" keys. A missing
                // key throws JSONException, which is logged below and yields null. The type
                // comparison is case-sensitive, so only exactly "active" counts.
                JSONObject word = (JSONObject) words.get(i);
                String type = word.getString("type");
                if (type.equals("active")) {
                    wordsList.add(word.getString("name"));
                }
            }

            return wordsList.toArray(new String[0]);
        } catch (IOException | JSONException e) {
            LogUtils.e(TAG, "Failed operate file: speech_cfg.json" + e);
        }
        return null;
    }

    /**
     * @param words new wakeup words for setting
     * @return is setting operation take effect
     */
    public boolean setWakeupWords(String[] words) {
        // Null or empty input is rejected before the file is touched, so this call cannot clear
        // the custom words. On success, the active words in the file become the default words
        // already present plus the given ones. Non-active entries are never changed.
        if (words == null || words.length <= 0) {
            LogUtils.e(TAG, "setWakeupWords failed, empty words not supported yet");
            return false;
        }
        // This is the same directory and file that resourceSetup writes and getWakeupWords reads.
        // defaultSets lists the words that are never removed and never added a second time.
        String dirPath = mPathConfig.getFileDir() + "/speech";
        // 默认唤醒词，始终保留不变
        ArrayList<String> defaultSets = new ArrayList<>(Arrays.asList("你好天猫", "天猫精灵"));

        try {
            String fileName = "speech_cfg.json";

            // read speech config file
            File cfgFile = new File(dirPath, fileName);
            if (!cfgFile.exists()) {
                LogUtils.e(TAG, "setWakeupWords failed, file [" + fileName + "] not exist");
                return false;
            }
            InputStream fileStream = new FileInputStream(cfgFile);
            // This read mirrors getWakeupWords: the buffer is sized by available(), and a short
            // read returns false without writing anything.
            int fileSize = fileStream.available();
            byte[] buffer = new byte[fileSize];
            int readCount = fileStream.read(buffer);
            fileStream.close();
            if (readCount < fileSize) {
                LogUtils.e(TAG, "setWakeupWords failed, read failed, read size:" + readCount + "; real size:" + fileSize);
                return false;
            }

            // read json object
            String result = new String(buffer, StandardCharsets.UTF_8);
            JSONObject root = new JSONObject(result);
            JSONObject speech = root.getJSONObject("speech");
            JSONObject wakeup_info = speech.getJSONObject("wakeup_words_info");
            JSONArray words_arr = wakeup_info.getJSONArray("global");
            // An empty "global" array is refused, so new words are only added to a file that
            // already lists some.
            if (words_arr == null || words_arr.length() <= 0) {
                LogUtils.e(TAG, "setWakeupWords failed, invalid words array");
                return false;
            }

            // remove all active wakeup words except the default ones
            for (int i = words_arr.length() - 1; i >= 0; i--) {
                // Walking from the end keeps the indices of unvisited entries valid, because
                // remove(i) shifts later entries left. Non-active entries and active entries that
                // name a default word stay. For example, [A active, default active, B other]
                // becomes [default active, B other].
                JSONObject word_obj = words_arr.getJSONObject(i);
                String type = word_obj.getString("type");
                String word = word_obj.getString("name");
                if (type.equals("active") && !defaultSets.contains(word)) {
                    words_arr.remove(i);
                }
            }

            // add new active wakeup words
            for (String word : words) {
                // Default words are skipped because the loop above kept them. Duplicates in the
                // input are not filtered, so ["X","X"] appends two identical entries. New entries
                // go after all kept ones, in input order.
                if (defaultSets.contains(word)) {
                    continue; // exclude default config wakeup words
                }
                JSONObject word_obj = new JSONObject();
                word_obj.put("type", "active");
                word_obj.put("name", word);
                words_arr.put(word_obj);
            }
            // Logs the whole updated JSON before it is written.
            LogUtils.d(TAG, "setWakeupWords: " + root.toString());

            // override config file
            File cacheFile = new File(dirPath, fileName + ".bk");
            // The new content is written to speech_cfg.json.bk first, after removing any .bk left
            // by an earlier run, so the original is only replaced after a completed write.
            // OutputStreamWriter uses the platform default charset, which on Android is UTF-8;
            // that matches the UTF-8 decoding used when reading.
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            FileOutputStream cacheStream = new FileOutputStream(cacheFile);
            OutputStreamWriter osw = new OutputStreamWriter(cacheStream);
            osw.write(root.toString());
            osw.close();

            // Deleting the original first lets renameTo move the backup under the original name.
            // If the delete fails, the old file stays in place and the new content remains in the
            // .bk file.
            if (cfgFile.exists() && cfgFile.delete()) {
                cacheFile.renameTo(cfgFile);
            }
            return true;
        } catch (IOException | JSONException e) {
            LogUtils.e(TAG, "Failed operate file: speech_cfg.json" + e);
        }
        return false;
    }

    /**
     * ConfigManager Builder
     * <p>
     * 1. Call {@link Builder#defaultConfig(Context)} generate default config parameters, then call the specific method to set.
     *
     * <p> or
     * 2. Call {@link Builder#setAudioFormat(int)} ...methods directly to set specific config parameters.
     *
     * <p>
     */
    @SuppressWarnings({"UnusedReturnValue", "unused"})
    public static class Builder {

        // The builder owns one mutable instance per config area. build() gives the manager clones,
        // so setter calls made on the builder after build() do not reach a manager already built.
        // The clones are shallow, so references such as the Context are shared.
        private final ProductConfig mProductParams = new ProductConfig();
        private final DeviceConfig mDeviceParams = new DeviceConfig();
        private final PathConfig mPathParams = new PathConfig();
        private final NetworkConfig mNetworkParams = new NetworkConfig();
        private final AppConfig mAppParams = new AppConfig();
        private final SpeechConfig mSpeechParams = new SpeechConfig();
        // Used only by build() as the context for resourceSetup. It is set by the Builder(Context)
        // constructor or, when that left it null, by defaultConfig from the application context.
        private Context mContext = null;

        public Builder() {
        }

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * ConfigManager object generation
         * 1. Params verification
         * 2. Some resources clone
         * 3. Resources setup base on params setting
         *
         * @return ConfigManager object
         */
        public ConfigManager build() {
            // All six isValid checks must pass, or build() returns null without creating a
            // manager. The && chain stops at the first failure, so only that check logs its
            // reason. AppConfig needs a non-empty appVersion, so a builder that never called
            // defaultConfig or setAppVersion cannot build. NetworkConfig always passes.
            if (mProductParams.isValid() && mDeviceParams.isValid() && mPathParams.isValid() && mNetworkParams.isValid()
                    && mAppParams.isValid() && mSpeechParams.isValid()) {
                ConfigManager configManager = new ConfigManager();
                try {
                    // If any clone throws CloneNotSupportedException, build() returns null before
                    // resourceSetup runs.
                    configManager.mProductConfig = mProductParams.clone();
                    configManager.mDeviceConfig = mDeviceParams.clone();
                    configManager.mPathConfig = mPathParams.clone();
                    configManager.mNetworkConfig = mNetworkParams.clone();
                    configManager.mAppConfig = mAppParams.clone();
                    configManager.mSpeechConfig = mSpeechParams.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    return null;
                }

                // 资源创建耗时动作放在 builder.build()中进行
                configManager.resourceSetup(mContext);
                // resourceSetup has just run on the caller's thread. Its failures only log, so the
                // manager is returned even when speech_cfg.json could not be prepared, and the
                // wake-word methods will then return null or false.
                return configManager;
            }
            return null;
        }

        // Overwrites each field it sets with a default derived from the given context, so call it
        // before the specific setters, or their values are lost. Fields it does not set keep their
        // current values: bizType, bizGroup, devSecretKey, utdid, location, audio volume type and
        // the near audio format.
        public Builder defaultConfig(Context context) {
            mProductParams.setServerProductId("");
            mProductParams.setAccountMode(0);

            // MAC is the identifier type, so DeviceConfig.isValid needs a non-empty MAC. If
            // DeviceProvider finds none, build() returns null unless another ID type and its
            // identifier are set later.
            mDeviceParams.setDeviceIDType(DeviceConfig.DEVICE_ID_TYPE_MAC);
            mDeviceParams.setMacAddress(DeviceProvider.getMacAddress(context));
            mDeviceParams.setSn("");
            mDeviceParams.setExtInfo("");
            mDeviceParams.setOdmInfo("");
            mDeviceParams.setVendorInfo("");
            mDeviceParams.setPullMode(true);

            // PathProvider supplies every path. fileDir matters most here, since resourceSetup
            // creates its speech directory directly under it.
            PathProvider pathProvider = new PathProvider(context);
            mPathParams.setCacheDir(pathProvider.getCacheDir());
            mPathParams.setFileDir(pathProvider.getFileDir());
            mPathParams.setLibDir(pathProvider.getLibDir());
            mPathParams.setConfigPath(pathProvider.getConfigPath());
            mPathParams.setCaPath(pathProvider.getCaPath());

            mNetworkParams.setGatewayType(NetworkConfig.GATEWAY_TYPE_WEB_SOCKET);
            mNetworkParams.setGatewayHostWS("");
            mNetworkParams.setGatewayHostH2("");
            mNetworkParams.setServerEnv(NetworkConfig.GATEWAY_SERVER_ENV_ONLINE);

            AppProvider appProvider = new AppProvider(context);
            // This app version is the only field AppConfig.isValid checks.
            mAppParams.setAppVersion(appProvider.getAppVersion());
            mAppParams.setSystemVersion(appProvider.getSystemVersion());
            mAppParams.setApplicationContext(appProvider.getAppContext());
            mAppParams.setAppFeatures(appProvider.getAppFeatures());
            // Fills mContext only when no context was passed to the constructor, so an explicitly
            // given context is the one resourceSetup uses.
            if (mContext == null) {
                mContext = mAppParams.getApplicationContext();
            }

            mSpeechParams.setCustomize(false);
            mSpeechParams.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            // Defaults are 16000 Hz, one channel and 16-bit PCM. With one channel, resourceSetup
            // copies speech_cfg_1mic.json.
            mSpeechParams.setSampleRate(16000);
            mSpeechParams.setChannel(1);
            mSpeechParams.setAudioFormat(AudioFormat.ENCODING_PCM_16BIT);

            mSpeechParams.setSupportNear(false);
            mSpeechParams.setAudioSourceNear(MediaRecorder.AudioSource.DEFAULT);
            mSpeechParams.setSampleRateNear(16000);
            mSpeechParams.setChannelNear(1);
            mSpeechParams.setAudioFormat(AudioFormat.ENCODING_PCM_16BIT);
            return this;
        }

        public Builder getAudioVolumeType() {
            mDeviceParams.getAudioVolumeType();
            return this;
        }

        public Builder setAccountMode(int accountMode) {
            mProductParams.setAccountMode(accountMode);
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            mAppParams.setAppVersion(appVersion);
            return this;
        }

        public Builder setApplicationContext(Context context) {
            mAppParams.setApplicationContext(context);
            return this;
        }

        public Builder setAudioFormat(int audioFormat) {
            mSpeechParams.setAudioFormat(audioFormat);
            return this;
        }

        public Builder setAudioFormatNear(int audioFormatNear) {
            mSpeechParams.setAudioFormatNear(audioFormatNear);
            return this;
        }

        public Builder setAudioSource(int audioSource) {
            mSpeechParams.setAudioSource(audioSource);
            return this;
        }

        public Builder setAudioSourceNear(int audioSourceNear) {
            mSpeechParams.setAudioSourceNear(audioSourceNear);
            return this;
        }

        public Builder setAudioVolumeType(String audioVolumeType) {
            mDeviceParams.setAudioVolumeType(audioVolumeType);
            return this;
        }

        public Builder setBizGroup(String bizGroup) {
            mProductParams.setBizGroup(bizGroup);
            return this;
        }

        public Builder setBizType(String bizType) {
            mProductParams.setBizType(bizType);
            return this;
        }

        public Builder setCaPath(String caPath) {
            mPathParams.setCaPath(caPath);
            return this;
        }

        public Builder setCacheDir(String cacheDir) {
            mPathParams.setCacheDir(cacheDir);
            return this;
        }

        // The channel count picks the speech asset at build time. For example, 4 selects
        // speech_cfg_4mic.json when that asset exists, or else the one-channel file.
        public Builder setChannel(int channel) {
            mSpeechParams.setChannel(channel);
            return this;
        }

        public Builder setChannelNear(int channelNear) {
            mSpeechParams.setChannelNear(channelNear);
            return this;
        }

        public Builder setConfigPath(String configPath) {
            mPathParams.setConfigPath(configPath);
            return this;
        }

        public Builder setDevSecretKey(String devSecretKey) {
            mProductParams.setDevSecretKey(devSecretKey);
            return this;
        }

        // Decides which identifier DeviceConfig.isValid requires: MAC, SN or UTDID, per the
        // DEVICE_ID_TYPE_ constants. Set the matching identifier too, or build() returns null.
        public Builder setDeviceIDType(int deviceIDType) {
            mDeviceParams.setDeviceIDType(deviceIDType);
            return this;
        }

        public Builder setExtInfo(String extInfo) {
            mDeviceParams.setExtInfo(extInfo);
            return this;
        }

        // resourceSetup creates "speech" directly under this directory, so it must already exist
        // when build() is called.
        public Builder setFileDir(String fileDir) {
            mPathParams.setFileDir(fileDir);
            return this;
        }

        public Builder setGatewayHostH2(String gatewayHostH2) {
            mNetworkParams.setGatewayHostH2(gatewayHostH2);
            return this;
        }

        public Builder setGatewayHostWS(String gatewayHostWS) {
            mNetworkParams.setGatewayHostWS(gatewayHostWS);
            return this;
        }

        public Builder setGatewayType(int gatewayType) {
            mNetworkParams.setGatewayType(gatewayType);
            return this;
        }

        public Builder setLibDir(String libDir) {
            mPathParams.setLibDir(libDir);
            return this;
        }

        public Builder setMacAddress(String macAddress) {
            mDeviceParams.setMacAddress(macAddress);
            return this;
        }

        public Builder setOdmInfo(String odmInfo) {
            mDeviceParams.setOdmInfo(odmInfo);
            return this;
        }

        // Takes a boxed Boolean, so null is stored as given.
        public Builder setPullMode(Boolean isPullMode) {
            mDeviceParams.setPullMode(isPullMode);
            return this;
        }

        public Builder setSampleRate(int sampleRate) {
            mSpeechParams.setSampleRate(sampleRate);
            return this;
        }

        public Builder setSampleRateNear(int sampleRateNear) {
            mSpeechParams.setSampleRateNear(sampleRateNear);
            return this;
        }

        public Builder setServerEnv(int serverEnv) {
            mNetworkParams.setServerEnv(serverEnv);
            return this;
        }

        public Builder setServerProductId(String productId) {
            mProductParams.setServerProductId(productId);
            return this;
        }

        public Builder setSn(String sn) {
            mDeviceParams.setSn(sn);
            return this;
        }

        public Builder setSpeechCustomize(boolean isSpeechCustomize) {
            mSpeechParams.setCustomize(isSpeechCustomize);
            return this;
        }

        public Builder setSupportNear(boolean isSupportNear) {
            mSpeechParams.setSupportNear(isSupportNear);
            return this;
        }

        public Builder setSystemVersion(String systemVersion) {
            mAppParams.setSystemVersion(systemVersion);
            return this;
        }

        public Builder setUtdid(String utdid) {
            mDeviceParams.setUtdid(utdid);
            return this;
        }

        public Builder setVendorInfo(String vendorInfo) {
            mDeviceParams.setVendorInfo(vendorInfo);
            return this;
        }
    }
}
