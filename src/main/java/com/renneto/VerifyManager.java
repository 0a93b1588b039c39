/*
 * Collects device identity data for a verification flow. It drives a security SDK through
 * reflection to obtain a device token, accumulates incoming WAV audio into one packed sample
 * matrix, and posts audio and config requests as JSON RPCs through the device callback held by
 * VerifyIdentityPhoneInterface. The single instance from getInstance holds the shared audio state,
 * and every read-modify-write of that state locks on the accumulator. fetchConfig fills the sample
 * rate that uploadAudio later sends. startTimer repeatedly calls uploadAudio, which drains
 * whatever processRawAudio has stacked since the previous upload.
 */
package com.renneto;

import android.content.Context;

import com.alipay.alipaysecuritysdk.common.config.Configuration;
import com.alipay.alipaysecuritysdk.common.model.InitResultListener;
import com.alipay.alipaysecuritysdk.common.model.TokenResult;
import com.renneto.api.NetWorkMessage;
import com.renneto.api.NetWorkResMessage;
import com.renneto.api.VerifyIdentityPhoneInterface;
import com.renneto.helper.AudioUtils;
import com.renneto.helper.ReflectUtils;
import com.renneto.helper.UniversalTimer;
import com.renneto.helper.ViLogger;
import com.renneto.model.AudioDTO;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyManager {
    private static VerifyIdentityPhoneInterface phoneInterface;
    public static int sessionCount = 0;
    private static final String ACTION_NAME = "verifyIdentity";
    public static final String VERSION = "1.0.0";
    private static final String TAG = VerifyManager.class.getSimpleName() + "vi::log::";
    private static VerifyManager instance;
    /**
     * Batch taken out of the accumulator by the most recent uploadAudio call; it is replaced on
     * every upload.
     */
    private short[][] pendingSamples;
    private AudioDTO pcmAudio;
    /**
     * Running batch of packed audio rows. It also serves as the lock for updating and swapping its
     * data, so it is final and never reassigned.
     */
    private final AudioDTO accumulator = new AudioDTO();
    private AudioDTO transformedAudio;
    private AudioDTO finalAudio;
    private StringBuffer tokenLog = new StringBuffer();
    private StringBuffer resultLog = new StringBuffer();
    private static final String RAW_AUDIO_RPC = "post_rawAudioData";
    private static final String IMU_RPC = "post_imuData";
    private static final String CONFIG_RPC = "get_config";
    /**
     * Zero until fetchConfig parses a config response; uploadAudio sends whatever value is
     * current.
     */
    private int audioSampleRate;
    private String protocolVersion;
    private int imuSamplingRate;
    private String storageMode;

    public void reset() {

    }

    /**
     * Returns the apdidToken field of the SDK token result, or the empty string. With blockingCall
     * true, initAndFetchToken returns null, so this logs an error and returns empty; viInit's
     * call, for example, yields an empty string. With false, a non-null result whose field is null
     * also yields empty.
     */
    public String getApdidToken(Context context, boolean blockingCall) {
        Object tokenResult = initAndFetchToken(context, blockingCall);
        String token = "";
        if (tokenResult != null && !blockingCall) {
            Object value = ReflectUtils.getFieldValue(tokenResult, "apdidToken");
            if (value != null) {
                token = (String) value;
            }
        } else {
            ViLogger.logError(TAG, "未获取到tokenResult");
            return "";
        }
        return token;
    }

    /**
     * Configures and initialises the security SDK, then requests a token under the fixed key
     * "mobileic". Non-blocking calls return the result the SDK currently holds for that key, which
     * may be null. Blocking calls return null and leave the result to the listener. Any exception
     * is logged, and the initial empty string is returned instead.
     */
    public Object initAndFetchToken(Context context, boolean blockingCall) {
        ViLogger.logInfo(TAG, "context:" + context);
        Object tokenResult = "";
        // 1. 获取单例
        try {
            Object apSecuritySdk = ReflectUtils.invokeStaticMethod("com.alipay.alipaysecuritysdk.face.APSecuritySdk", "getInstance");
            ViLogger.logInfo(TAG, "apSecuritySdk:" + apSecuritySdk);
            // 2. 配置环境
            String baseUrl = "https://mobilegw.alipay.com/mgw.htm";
            // The online environment constant is read from a static field with setAccessible,
            // because createConfiguration takes it as a plain int argument.
            Field field = Configuration.class.getDeclaredField("ENV_MODE_ONLINE");
            field.setAccessible(true);
            int ENV_MODE_ONLINE = (int) field.getInt(null);
            ViLogger.logInfo(TAG, "ENV_MODE_ONLINE:" + ENV_MODE_ONLINE);
            Object config = ReflectUtils.invokeStaticMethodWithArgs(
                    "com.alipay.alipaysecuritysdk.common.config.Configuration",
                    "createConfiguration",
                    new Class<?>[]{String.class, int.class},
                    new Object[]{baseUrl, ENV_MODE_ONLINE}
            );
            ViLogger.logInfo(TAG, "config:" + config);
            // init is invoked on the object returned by configuration, not on the bare singleton,
            // so the configuration step has to run first.
            Object configuredSdk = ReflectUtils.invokeMethodWithArgs(
                    apSecuritySdk,
                    "configuration",
                    new Class<?>[]{config.getClass()},
                    new Object[]{config}
            );
            ViLogger.logInfo(TAG, "configuredSdk:" + configuredSdk);
            ReflectUtils.invokeMethodWithArgs(
                    configuredSdk,
                    "init",
                    new Class<?>[]{Context.class, String.class, String.class},
                    new Object[]{context, "mobileic", "YOUR_APP_SECRET"}
            );
            // 3. 创建回调监听器代理
            BiFunction<String, Object[], Void> onResultHandler = (methodName, args) -> handleResultCallback(methodName, args);
            Class<?> initResultListenerInterface = InitResultListener.class;
            ViLogger.logInfo(TAG, "listenerInterface:" + initResultListenerInterface);
            // 回调逻辑处理器
            InvocationHandler invocationHandler = (proxy, method, args) -> handleProxyResult(proxy, method, args);
            ViLogger.logInfo(TAG, "invocationHandler:" + invocationHandler);
            Class<?> listenerInterface = InitResultListener.class;
            ClassLoader classLoader = listenerInterface.getClassLoader();

            Object listener = Proxy.newProxyInstance(
                    classLoader,
                    new Class[]{listenerInterface},
                    invocationHandler
            );
            // 4. 初始化并获取Token
            ViLogger.logInfo(TAG, "listener:" + listener);
            // An empty extra-parameters map is passed, and the proxy is handed to the SDK as the
            // init callback.
            ReflectUtils.invokeStaticMethodWithArgs(
                    "com.alipay.alipaysecuritysdk.face.APDID",
                    "initToken",
                    new Class<?>[]{String.class, Map.class, InitResultListener.class},
                    new Object[]{
                            "mobileic",
                            new HashMap<String, String>(),
                            listener
                    }
            );
            // 根据调用方式选择返回值
            if (!blockingCall) {
                // Reads the token result the SDK holds for the same key just passed to initToken.
                tokenResult = ReflectUtils.invokeStaticMethodWithArgs(
                        "com.alipay.alipaysecuritysdk.face.APDID",
                        "getTokenResult",
                        new Class<?>[]{String.class},
                        new Object[]{"mobileic"}
                );
                ViLogger.logInfo(TAG, "tokenResult:" + tokenResult);
                if (tokenResult != null) {
                    String finalToken = (String) ReflectUtils.getFieldValue(tokenResult, "apdidToken");
                    new StringBuilder().append("Final Token: ").append(finalToken);
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            ViLogger.logError(TAG, "getTokenResult failed" + e.getMessage());
        }
        return tokenResult;
    }

    public static synchronized VerifyManager getInstance() {
        if (instance == null) {
            instance = new VerifyManager();
        }
        return instance;
    }

    /**
     * 通过rpc方式发送数据请求
     *
     * @param params 包含数据信息的map
     */
    private NetWorkResMessage sendRpc(String type, Map<String, Object> params) {
        // Wraps params in an envelope holding deviceId from onGetDeviceSn, type, VERSION, a
        // millisecond timestamp as a string, and data as params serialised to a JSON string rather
        // than a nested object. For example, params {audioSampleRate: 0} give data
        // "{\"audioSampleRate\":0}". Returns the callback's response, which is null with the
        // default no-op callback, or null on a JSON error.
        try {
            JSONObject dataObj = new JSONObject(params);
            String dataStr = dataObj.toString();
            JSONObject requestObj = new JSONObject();
            requestObj.put("deviceId", VerifyIdentityPhoneInterface.getInstance().getDeviceCallback().onGetDeviceSn());
            requestObj.put("type", type);
            requestObj.put("version", VERSION);
            requestObj.put("timestamp", String.valueOf(System.currentTimeMillis()));
            requestObj.put("data", dataStr);
            ViLogger.logInfo(TAG, "start doRpc:" + dataStr);
            NetWorkMessage netWorkMessage = new NetWorkMessage();
            netWorkMessage.actionName = ACTION_NAME;
            netWorkMessage.params = requestObj.toString();
            return VerifyIdentityPhoneInterface.getInstance().getDeviceCallback().onNetworkRequest(netWorkMessage);
        } catch (JSONException e) {
            ViLogger.logError(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Decodes one WAV chunk, converts it through two AudioUtils stages into a packed short matrix,
     * and appends it to the accumulator. The first chunk after an empty accumulator also sets the
     * format; later chunks are stacked onto the existing rows and keep the first chunk's format.
     * Any failure is logged and the chunk is dropped.
     */
    public void processRawAudio(byte[] data) {
        try {
            pcmAudio = AudioUtils.getInstance().parseWav(data);
            transformedAudio = AudioUtils.getInstance().toAudioDto(pcmAudio.getData());
            finalAudio = AudioUtils.getInstance().toPackedDto(transformedAudio.getData());
            // The data is null before the first chunk and has length zero right after uploadAudio
            // swaps in an empty array.
            boolean isNewAccumulation = accumulator.getData() == null || accumulator.getData().length == 0;
            synchronized (accumulator) {
                if (isNewAccumulation) {
                    accumulator.setData(finalAudio.getData());
                    accumulator.setFormat(finalAudio.getFormat());
                } else {
                    short[][] currentAudioData = accumulator.getData();
                    currentAudioData = AudioUtils.getInstance().stackRows(currentAudioData, finalAudio.getData());
                    accumulator.setData(currentAudioData);
                }
            }
        } catch (Exception e) {
            ViLogger.logError(TAG, e.getMessage());

        }
    }

    /**
     * Swaps the accumulated matrix out under the lock and leaves an empty array, so chunks
     * arriving while this batch is encoded and sent start a new batch. The batch is Base64-encoded
     * and posted with the current audioSampleRate. The response is only logged, and the batch is
     * not put back if the send fails.
     */
    public void uploadAudio() {
        synchronized (accumulator) {
            pendingSamples = accumulator.getData();
            accumulator.setData(new short[0][]);
        }
        String rawAudioData = AudioUtils.getInstance().encodeToBase64(pendingSamples);
        Map<String, Object> params = new HashMap<>();
        params.put("rawAudioData", rawAudioData);
        params.put("audioSampleRate", audioSampleRate);
        NetWorkResMessage response = sendRpc(RAW_AUDIO_RPC, params);
        ViLogger.logInfo(TAG, "response:" + response);
    }

    /**
     * Schedules a repeating task under taskId; each tick uploads the audio accumulated so far, and
     * onFinish does nothing.
     */
    public void startTimer(long delay, long interval, String taskId) {
        UniversalTimer.getInstance().schedule(delay, interval, taskId, new UniversalTimer.TimerCallback() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onTick(long taskId) {
                uploadAudio();
            }
        });
    }

    /**
     * Requests settings with an empty params map and copies four fields from the response JSON.
     * Keys are read in order, so a missing key stops parsing: earlier fields stay updated and
     * later ones keep their old values. For example, a response without storageMode still sets
     * both rates. A null response returns without changing anything.
     */
    public void fetchConfig() {
        try {
            JSONObject dataCfgObj = new JSONObject();
            dataCfgObj.put("type", "get_config");
            dataCfgObj.put("timestamp", String.valueOf(System.currentTimeMillis()));
            Map<String, Object> params = new HashMap<>();
            NetWorkResMessage response = sendRpc(CONFIG_RPC, params);
            if (response == null) {
                return;
            }
            JSONObject resp = null;
            try {
                resp = new JSONObject(response.params);
                imuSamplingRate = resp.getInt("imuSamplingRate");
                audioSampleRate = resp.getInt("audioSampleRate");
                storageMode = resp.getString("storageMode");
                protocolVersion = resp.getString("version");
            } catch (JSONException e) {
                ViLogger.logError(TAG, e.getMessage());
            }
        } catch (Exception e) {
            ViLogger.logInfo(TAG, " " + e.getMessage());

        }

    }

    /**
     * Handles onResult by reading the apdidToken field of the second argument through
     * ReflectUtils; other method names are ignored, and null is returned.
     */
    private static Void handleResultCallback(String methodName, Object[] args) {
        // 处理onResult回调
        if ("onResult".equals(methodName)) {
            Boolean success = (Boolean) args[0];

            // 反射获取apdidToken字段
            String apdidToken = (String) ReflectUtils.getFieldValue(args[1], "apdidToken");
            new StringBuilder().append("Token: ").append(apdidToken);
        }
        return null;
    }

    /**
     * Invocation target for the listener proxy. For onResult it expects a Boolean, a TokenResult
     * and a String, and reads the token from the private apdidToken field. It returns null for
     * every method, which matches void listener methods.
     */
    private static Object handleProxyResult(Object proxy, Method method, Object[] args) throws Throwable {
        // 业务方法处理
        if ("onResult".equals(method.getName())) {
            Boolean success = (Boolean) args[0];
            Object tokenResult = args[1];
            String extra = (String) args[2]; // 对应第三个参数
            // 从 TokenResult 中提取 apdidToken
            Field apdidTokenField = TokenResult.class.getDeclaredField("apdidToken");
            apdidTokenField.setAccessible(true); // 允许访问私有字段

            String apdidToken = (String) apdidTokenField.get(tokenResult);
            new StringBuilder().append("Result: ").append(success).append(" | Token: ").append(apdidToken);
        }
        return null; // void方法返回null
    }

    /**
     * Prints the matrix row by row to standard output, using the first row's length as the width
     * of every row, so it needs at least one row.
     */
    private static void printSamples(short[][] matrix) {
        System.out.println("开始打印数据:" + matrix.length + "x" + matrix[0].length);
        int rows = matrix.length;
        int cols = matrix[0].length;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                System.out.print(matrix[i][j] + " ");
            }
            System.out.println("");
        }
        System.out.println("打印结束");
    }
}
