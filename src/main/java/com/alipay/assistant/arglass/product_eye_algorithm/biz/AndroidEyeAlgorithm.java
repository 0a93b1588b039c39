/*
 * Wraps a native frame-checking library behind a process-wide singleton; registerListener must run
 * first, because getInstance returns null without a listener and otherwise takes its context from
 * that listener. Creating the instance calls nativeSetup to get a native handle. loadModel then
 * loads a model either from assets or from the paths given to setPath, and after a successful load
 * addBlocks sends a raw block resource and detection thresholds to native code once. checkFrame
 * sends a frame through checkInput under the shared ReentrantLock and turns the returned string
 * map into an EyeAlgorithmResult. release and releaseAll free the handle and clear the singleton,
 * so the next getInstance builds a fresh one.
 */
package com.alipay.assistant.arglass.product_eye_algorithm.biz;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alipay.android.glasspay.R;
import com.alipay.assistant.arglass.product_eye_algorithm.biz.model.EyeAlgorithmResult;
import com.alipay.assistant.arglass.product_eye_algorithm.biz.model.TGFrame;
import com.alipay.assistant.arglass.product_eye_algorithm.biz.tool.RawResourceReader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public class AndroidEyeAlgorithm {
    private static final String ALG_SDK_VERSION = "1.8.1";
    private static final String TAG = "find_object";
    private static int TG_MODEL_TYPE_DET_NFC = 1;
    private static int TG_MODEL_TYPE_PDL_DET = 2;
    private static int TG_MODEL_TYPE_PDL_REC = 3;
    /**
     * This is the modelType value passed to both load_model_dsp and load_model_asset in the load
     * paths below.
     */
    private static int TG_MODEL_TYPE_LIGHT_CHECK = 4;
    /**
     * Created lazily by getInstance and set back to null by _release when the released object is
     * this one.
     */
    private static AndroidEyeAlgorithm instance;
    /**
     * Static and volatile, so every instance shares it; getInstance and addTestOut fall back to
     * its application context.
     */
    private static volatile AlgorithmListener mListener;
    /**
     * Native handle. Zero means setup never happened or the handle was released, and the load
     * paths, addBlocks and checkLightFrame all return early in that case.
     */
    private long mNativeAlgorithm = 0;
    private String modelPath;
    private String segModelPath;
    private String decodeModelPath;
    private String htpLibraryPath;
    private String systemLibraryPath;
    private String skelLibraryPath;
    private Context mContext;
    /**
     * NULL means no model is loaded: loadModel only attempts a load while it is NULL, and
     * checkLightFrame refuses frames while it is NULL.
     */
    private volatile ModelType mModelType = ModelType.NULL;
    /**
     * Makes sure the block data and thresholds go to native code only once per handle; _release
     * resets it.
     */
    private boolean hasAddBlocks = false;
    /**
     * Reentrant, so releaseAll can run from inside checkFrame while this thread already holds the
     * lock.
     */
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Read only when addBlocks runs, which happens once per handle, so a later setThreshold has no
     * effect until release and reload.
     */
    private volatile HashMap<String, String> thresholdMap = null;

    // Native algorithm library and its C++ runtime
    static {
        // The shared C++ runtime is loaded first so find_object can resolve its runtime symbols
        // when it loads.
        System.loadLibrary("c++_shared");
        System.loadLibrary("find_object");
    }

    /**
     * Also hands the listener to LogCatLog.
     */
    public static synchronized void registerListener(AlgorithmListener listener) {
        mListener = listener;
        LogCatLog.registerListener(listener);
    }

    /**
     * Passes a null context, so a first creation through this overload uses the listener's
     * application context.
     */
    public static synchronized AndroidEyeAlgorithm getInstance() {
        return getInstance(null);
    }

    /**
     * Enables image saving with a cap of one image.
     */
    public void addTestOut() {
        addTestOut(1);
    }

    /**
     * Returns null and creates nothing while no listener is registered. The context argument only
     * matters on first creation; later calls return the existing instance and ignore it.
     */
    public static synchronized AndroidEyeAlgorithm getInstance(Context applicationContext) {
        if (mListener == null) {
            LogCatLog.e("find_object", "mListener == null");
            return null;
        } else {
            if (instance == null) {
                Context context;
                if (applicationContext == null) {
                    context = mListener.getApplicationContext();
                } else {
                    context = applicationContext;
                }
                instance = new AndroidEyeAlgorithm(context);
            }
            return instance;
        }
    }

    /**
     * Configures image saving in native code through the "saveTestPath" command. A maxSave of zero
     * or less sends an empty path with maxCount "0". Any other value sends a saveImages folder
     * under the app's external files directory, or under the internal files directory when the
     * external one is unavailable.
     */
    public void addTestOut(int maxSave) {
        if (maxSave <= 0) {
            LogCatLog.i("find_object", " disable save images, maxSaveCount= " + maxSave);
            HashMap<String, String> inMap = new HashMap<>();
            inMap.put("path", "");
            inMap.put("maxCount", "0");
            addParame(mNativeAlgorithm, "saveTestPath", inMap, new ArrayList<>());
            return;
        }
        try {
            Context context = mContext;
            // A null context occurs when the constructor received none; the listener is then
            // dereferenced, so it must still be registered.
            if (context == null) {
                context = mListener.getApplicationContext();
            }
            File savePath = context.getExternalFilesDir(null);
            String absoluteSavePath = "";
            if (savePath != null) {
                absoluteSavePath = savePath.getAbsolutePath();
            } else {
                absoluteSavePath = context.getFilesDir().getAbsolutePath();
            }
            // For example, a files directory of /x/files gives /x/files/saveImages.
            absoluteSavePath = absoluteSavePath + "/" + "saveImages";
            File dir = new File(absoluteSavePath);

            // mkdir creates only the last folder. A failure is only logged, and native code still
            // receives the path.
            if (!dir.exists()) {
                if (!dir.mkdir()) {
                    LogCatLog.e("find_object", "Failed to create save folder");
                }
            }
            LogCatLog.i("find_object", "enable save images, path= " + absoluteSavePath + " maxCount= " + maxSave);
            HashMap<String, String> inMap = new HashMap<>();
            inMap.put("path", absoluteSavePath);
            inMap.put("maxCount", String.valueOf(maxSave));
            addParame(mNativeAlgorithm, "saveTestPath", inMap, new ArrayList<String>());
        } catch (Exception e) {
            LogCatLog.e(TAG, e);
        }
    }

    /**
     * If the context or its AssetManager is null, the handle stays zero, so later loads return
     * false and checks return an empty result instead of throwing. Native code receives a weak
     * reference to this object, the asset manager and platform 0.
     */
    AndroidEyeAlgorithm(Context context) {
        mContext = context;
        if (context == null) return;
        AssetManager mgr = context.getAssets();
        if (mgr == null) return;
        lock.lock();
        mNativeAlgorithm = nativeSetup(new WeakReference<AndroidEyeAlgorithm>(this), mgr, 0);
        lock.unlock();

    }

    /**
     * Calls native code only when the handle, the context and all six paths from setPath are
     * non-empty; otherwise it returns false. It returns true only when both the DSP load and
     * addBlocks succeed.
     */
    private boolean _loadLightDSPModel() {
        if (mNativeAlgorithm != 0 && mContext != null && !TextUtils.isEmpty(modelPath) && !TextUtils.isEmpty(segModelPath) && !TextUtils.isEmpty(decodeModelPath) && !TextUtils.isEmpty(htpLibraryPath) && !TextUtils.isEmpty(systemLibraryPath) && !TextUtils.isEmpty(skelLibraryPath)) {
            boolean ret = load_model_dsp(mNativeAlgorithm, TG_MODEL_TYPE_LIGHT_CHECK, modelPath, segModelPath, decodeModelPath, htpLibraryPath, systemLibraryPath, skelLibraryPath);
            LogCatLog.i("find_object", "loadLightDSPModel ret = " + ret);
            if (!ret) {
                return false;
            } else {
                return addBlocks();
            }
        } else {
            return false;
        }
    }

    /**
     * Loads the fixed files dz_model.param and dz_model.bin through the AssetManager given at
     * setup, so it needs no setPath call. Success also depends on addBlocks.
     */
    private boolean _loadLightModel() {
        if (mNativeAlgorithm != 0 && mContext != null) {
            String param = "dz_model.param";
            String bin = "dz_model.bin";
            boolean ret = load_model_asset(mNativeAlgorithm, TG_MODEL_TYPE_LIGHT_CHECK, param, bin);
            LogCatLog.i("find_object", "loadLightModel ret = " + ret);
            if (!ret) {
                return false;
            } else {
                return addBlocks();
            }
        } else {
            return false;
        }
    }

    /**
     * Maps the mode to the ModelType that actually loaded. PRIORITY_DSP tries the NCNN load only
     * when the DSP load fails. Any Throwable, such as a missing native method, is logged and gives
     * NULL.
     */
    private ModelType _loadModel(LoadModelMode loadModelMode) {
        lock.lock();
        try {
            if (loadModelMode == LoadModelMode.ONLY_NCNN) {
                if (_loadLightModel()) {
                    return ModelType.NCNN;
                }
            } else if (loadModelMode == LoadModelMode.ONLY_DSP) {
                if (_loadLightDSPModel()) {
                    return ModelType.DSP;
                }
            } else if (loadModelMode == LoadModelMode.PRIORITY_DSP) {
                if (_loadLightDSPModel()) {
                    return ModelType.DSP;
                } else {
                    if (_loadLightModel()) {
                        return ModelType.NCNN;
                    }
                }
            } else if (loadModelMode == LoadModelMode.ALL_TEST) {
                boolean dspLoaded = _loadLightDSPModel();
                // Both loads always run. Once the first succeeds, hasAddBlocks makes the second
                // addBlocks call return true without resending. Example: DSP fails and NCNN
                // succeeds, so the result is NCNN.
                boolean ncnnLoaded = _loadLightModel();

                if (dspLoaded && ncnnLoaded) return ModelType.NCNN_DSP;
                if (dspLoaded) return ModelType.DSP;
                if (ncnnLoaded) return ModelType.NCNN;
            }
        } catch (Throwable t) {
            LogCatLog.e("", t);
        } finally {
            lock.unlock();
        }
        // Reached when the chosen load fails, after a caught Throwable, or when the mode is null.
        return ModelType.NULL;
    }

    /**
     * Frees the native object under the lock, then resets the model type and the block flag so a
     * new handle would be loaded and configured again.
     */
    private void _release() {
        LogCatLog.i("find_object", "release");
        if (mNativeAlgorithm != 0) {
            lock.lock();
            LogCatLog.i("find_object", "nativeRelease");
            nativeRelease(mNativeAlgorithm);
            LogCatLog.i("find_object", "nativeRelease end");
            mNativeAlgorithm = 0;
            lock.unlock();
        }
        // These resets also run when the handle was already zero, so a half-initialised object
        // ends up in the same state.
        mNativeAlgorithm = 0;
        mModelType = ModelType.NULL;
        hasAddBlocks = false;
        // Only clears the singleton when the released object is the singleton, so getInstance
        // builds a new one next time.
        if (this == instance) {
            instance = null;
            LogCatLog.i("find_object", "instance = null");
        }
        LogCatLog.i("find_object", "release end");
    }

    /**
     * Reads the raw resource dz_blocks_256, sends it as "addBlocks", then sends thresholds as
     * "setLightDetThreshold". Returns true straight away if this has already been done. Returns
     * false if the handle is zero, the context is null or the resource reads as null, and then the
     * flag stays false so a later load retries.
     */
    private boolean addBlocks() {
        if (mNativeAlgorithm != 0 && mContext != null) {
            if (!hasAddBlocks) {

                byte[] data = RawResourceReader.readFileFromRaw(mContext.getResources(), R.raw.dz_blocks_256);
                if (data != null) {
                    addParame2(mNativeAlgorithm, "addBlocks", new HashMap<>(), data);
                    LogCatLog.i(TAG, "addParame2 finish");
                    // Local copy of the volatile field, so one value is used even if setThreshold
                    // runs concurrently.
                    HashMap<String, String> tMap = this.thresholdMap;
                    if (tMap == null) {
                        // Defaults, as strings, used when setThreshold was never called or was
                        // given null.
                        tMap = new HashMap<>();
                        tMap.put("rsbboxThreshold", "0.80");
                        tMap.put("nmsbboxThreshold", "0.5");
                        tMap.put("yawThreshold", "0.80");
                        tMap.put("pitchThreshold", "0.80");
                        tMap.put("rollThreshold", "0.80");
                        tMap.put("distanceThreshold", "0.5");
                    }

                    LogCatLog.i("find_object", "addParameThreshold tMap = " + tMap.toString());
                    addParame(mNativeAlgorithm, "setLightDetThreshold", tMap, new ArrayList());
                    LogCatLog.i("find_object", "addParameThreshold finish");
                    hasAddBlocks = true;
                    return true;
                }

            } else {
                return true;
            }


            return false;
        } else {
            return false;
        }
    }

    /**
     * Must be called before loadModel with ONLY_DSP, PRIORITY_DSP or ALL_TEST; otherwise the DSP
     * load fails its empty-path check.
     */
    public void setPath(
            String modelPath,
            String segModelPath,
            String decodeModelPath,
            String htpLibraryPath,
            String systemLibraryPath,
            String skelLibraryPath
    ) {
        this.modelPath = modelPath;
        this.segModelPath = segModelPath;
        this.decodeModelPath = decodeModelPath;
        this.htpLibraryPath = htpLibraryPath;
        this.systemLibraryPath = systemLibraryPath;
        this.skelLibraryPath = skelLibraryPath;
    }

    public void setThreshold(HashMap<String, String> thresholdMap) {
        this.thresholdMap = thresholdMap;
    }

    /**
     * Does nothing when no instance exists. Any Throwable from native release is logged, not
     * thrown.
     */
    public static void release() {
        try {
            AndroidEyeAlgorithm current = instance;
            if (current == null) return;
            current._release();
        } catch (Throwable t) {
            LogCatLog.e(TAG, t);
        }
    }

    /**
     * nativeReleaseAll runs even when there was no instance to release.
     */
    public static void releaseAll() {
        release();
        nativeReleaseAll();
    }

    private final native long nativeSetup(Object obj, AssetManager mgr, int platform);

    private final native void nativeRelease(long nativeAlgorithm);

    private final native HashMap<String, String> operation(
            long nativeAlgorithm, String command, TGFrame frame, ArrayList<TGFrame> frames, ArrayList<TGFrame> extraFrames, HashMap<String, String> params);

    private final native HashMap<String, String> checkInput(long nativeAlgorithm,
                                                            String command,
                                                            TGFrame frame, HashMap<String,
            String> params);

    private final native HashMap<String, String> addParame(
            long nativeAlgorithm, String command, HashMap<String, String> params, ArrayList<String> values);

    private final native HashMap<String, String>
    addParame2(long nativeAlgorithm, String command, HashMap<String, String> params, byte[] blocks);

    public final native boolean load_model_dsp(long nativeAlgorithm, int modelType, String modelPath, String segModelPath, String decodeModelPath, String htpLibraryPath, String systemLibraryPath, String skelLibraryPath);

    private final native boolean load_model_asset(long nativeAlgorithm, int modelType, String paramName, String binName);

    private final native boolean load_model_path(long nativeAlgorithm, int modelType, String paramPath, String binPath);

    public String getSdkVersion() {
        return ALG_SDK_VERSION;
    }

    private static final native void nativeReleaseAll();

    private static final native void startPayment();

    private static final native void endPayment();

    /**
     * Holds the lock for the whole check, so frames never run at the same time as a load or
     * release on this instance.
     */
    public EyeAlgorithmResult checkFrame(TGFrame tgFrame) {

        lock.lock();
        try {
            return checkLightFrame(tgFrame);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns defaultStr for a null map, an empty key, a missing key, or a null or empty value.
     * For example, {"ret":""} with default "-1" gives "-1".
     */
    private String getOrDefault(String key, String defaultStr, HashMap<String, String> inputMap) {
        if (inputMap == null || TextUtils.isEmpty(key)) return defaultStr;
        if (!inputMap.containsKey(key)) {
            return defaultStr;
        }
        String value = inputMap.get(key);
        if (value != null && value.length() > 0) {
            return value;
        }
        return defaultStr;
    }

    /**
     * tgFrame and its data must be non-null, because the log line reads them. Without a handle or
     * a loaded model, it returns a result with only its default field values.
     */
    public EyeAlgorithmResult checkLightFrame(TGFrame tgFrame) {
        EyeAlgorithmResult eyeAlgorithmResult = new EyeAlgorithmResult();
        if (mNativeAlgorithm == 0 || mModelType == ModelType.NULL) {
            LogCatLog.e(TAG, "mNativeAlgorithm == 0 || !mModelType = null");
            return eyeAlgorithmResult;
        }
        LogCatLog.i(TAG, "checkInput start length = " + tgFrame.data.length + " width = " + tgFrame.width + " height = " + tgFrame.height);
        HashMap<String, String> retMap = checkInput(mNativeAlgorithm, "checkLight", tgFrame, new HashMap<String, String>());
        // A null map also gives the default result, with no timestamp set.
        if (retMap == null) {
            LogCatLog.e(TAG, "retMap == null");
            return eyeAlgorithmResult;
        }
        LogCatLog.i(TAG, "scanDevRet: " + retMap.toString());
        int retCode = -1;
        // Parsed into retCode only after the field parsing, so a bad field value cannot skip the
        // error-code mapping.
        String retStr = getOrDefault("ret", "-1", retMap);

        // One try block covers every field. The first value that fails to parse stops the rest,
        // which keep their defaults; for example, a bad devFoundNum leaves codeGotNum and all
        // later fields unset.
        try {
            String retMaxBox = getOrDefault("retMaxBox", "0", retMap);
            if (!TextUtils.isEmpty(retMaxBox)) {
                eyeAlgorithmResult.retMaxBox = Float.valueOf(retMaxBox);
            }

            String retAngles = getOrDefault("retAngles", "", retMap);
            if (!TextUtils.isEmpty(retAngles)) {
                eyeAlgorithmResult.retAngles = retAngles;
            }
            String zoomRate = getOrDefault("zoomRate", "1", retMap);
            if (!TextUtils.isEmpty(zoomRate)) {
                eyeAlgorithmResult.zoomRate = Float.valueOf(zoomRate);
            }

            String devFoundNum = getOrDefault("devFoundNum", "0", retMap);
            if (!TextUtils.isEmpty(devFoundNum)) {
                eyeAlgorithmResult.devFoundNum = Integer.parseInt(devFoundNum);
            }

            String codeGotNum = getOrDefault("codeGotNum", "0", retMap);
            if (!TextUtils.isEmpty(codeGotNum)) {
                eyeAlgorithmResult.codeGotNum = Integer.parseInt(codeGotNum);
            }

            String decodeDetail = getOrDefault("decodeDetail", "0", retMap);
            if (!TextUtils.isEmpty(decodeDetail)) {
                eyeAlgorithmResult.decodeDetail = decodeDetail;
            }

            String detTotalCost = getOrDefault("detTotalCost", "0", retMap);
            if (!TextUtils.isEmpty(detTotalCost)) {
                eyeAlgorithmResult.detTotalCost = Integer.parseInt(detTotalCost);
            }

            String isScanDevice = getOrDefault("isScanDevice", "0", retMap);
            if (!TextUtils.isEmpty(isScanDevice)) {
                eyeAlgorithmResult.isScanDevice = Integer.parseInt(isScanDevice);
            }

            String ringStatusStr = getOrDefault("ringStatus", "0", retMap);
            if (!TextUtils.isEmpty(ringStatusStr)) {
                eyeAlgorithmResult.ringStatus = EyeAlgorithmResult.RingStatus.fromCppRingStatus(Integer.valueOf(ringStatusStr));
            }

            String singleRingStatusStr = getOrDefault("singleRingStatus", "0", retMap);
            if (!TextUtils.isEmpty(singleRingStatusStr)) {
                eyeAlgorithmResult.singleRingStatus = EyeAlgorithmResult.RingStatus.fromCppRingStatus(Integer.valueOf(singleRingStatusStr));
            }

            // When a key is missing, the default string given here is what reaches the mapping
            // function.
            String lightStatusStr = getOrDefault("lightStatus", "4", retMap);
            if (!TextUtils.isEmpty(lightStatusStr)) {
                // 光暗状态
                eyeAlgorithmResult.lightStatus = EyeAlgorithmResult.LightStatus.fromCppLightStatus(Integer.valueOf(lightStatusStr));
            }

            String deviceTypeStr = getOrDefault("deviceType", "6", retMap);
            if (!TextUtils.isEmpty((deviceTypeStr))) {
                eyeAlgorithmResult.deviceType = EyeAlgorithmResult.DeviceType.fromCppDeviceType(Integer.valueOf(deviceTypeStr));
            }

            String qualityScoreStr = getOrDefault("qualityScore", "0", retMap);
            if (!TextUtils.isEmpty((qualityScoreStr))) {
                eyeAlgorithmResult.qualityScore = Integer.parseInt(qualityScoreStr);
            }
        } catch (Exception e) {
            LogCatLog.e(TAG, e);
        }
        eyeAlgorithmResult.timeMillis = System.currentTimeMillis();
        // The "ocr" value goes to parse; any failure is logged and the result is still returned.
        if (retMap.containsKey("ocr")) {
            try {
                String retBCHStr = retMap.get("ocr");
                eyeAlgorithmResult.parse(retBCHStr);
            } catch (Throwable t) {
                LogCatLog.e(TAG, t);
            }
        }

        // retCode stays -1 when "ret" is not an integer, and -1 is then mapped like any other
        // code.
        try {
            retCode = Integer.valueOf(retStr);
        } catch (Throwable t) {
            LogCatLog.e(TAG, t);
        }

        eyeAlgorithmResult.errCode = EyeAlgorithmResult.AlgoErrCode.fromCppErrorCode(retCode);
        // SUCCESS is kept only if deCodeValue passes; otherwise the result becomes DECODE_ERROR.
        if (eyeAlgorithmResult.errCode == EyeAlgorithmResult.AlgoErrCode.SUCCESS) {
            if (!eyeAlgorithmResult.deCodeValue()) {
                eyeAlgorithmResult.errCode = EyeAlgorithmResult.AlgoErrCode.DECODE_ERROR;
                LogCatLog.e(TAG, "BCH deCodeValue error");
            } else {
                LogCatLog.i(TAG, "BCH deCodeValue success");
            }
        }

        LogCatLog.i(TAG,
                "errCode = " + eyeAlgorithmResult.errCode
                        + " errMsg = " + eyeAlgorithmResult.errCode.getErrMsg()
                        + " devFoundNum = " + eyeAlgorithmResult.devFoundNum
                        + " zoomRate = " + eyeAlgorithmResult.zoomRate
                        + " retMaxBox = " + eyeAlgorithmResult.retMaxBox
                        + " isScanDevice = " + eyeAlgorithmResult.isScanDevice);

        // Frees native state and clears the singleton from inside the check, so the caller must
        // call getInstance and loadModel again before the next frame.
        if (eyeAlgorithmResult.errCode == EyeAlgorithmResult.AlgoErrCode.CAST_ERROR) {
            LogCatLog.i("ARCOLL", "bad_cast error");
            releaseAll();
        }
        return eyeAlgorithmResult;
    }

    /**
     * Used later by addTestOut and addBlocks; native setup does not rerun.
     */
    public void updateContext(Context context) {
        mContext = context;
    }


    /**
     * Loads at most once: later calls return the stored type even with a different mode, until
     * release. A failed load leaves NULL, so the call can be retried.
     */
    public ModelType loadModel(LoadModelMode loadModelMode) {
        if (mModelType == ModelType.NULL) {
            mModelType = _loadModel(loadModelMode);
        }
        LogCatLog.i("find_object", "loadModel mModelType = " + mModelType.getValue());
        return mModelType;
    }

    /**
     * Any non-zero status calls startPayment; only zero calls endPayment.
     */
    public void updatePaymentStatus(int paymentStatus) {
        if (paymentStatus != 0) {
            startPayment();
        } else {
            endPayment();
        }
    }

    public ModelType getLoadedModelType() {
        return mModelType;
    }

    /**
     * Chooses which load paths _loadModel tries and in what order.
     */
    public enum LoadModelMode {
        ONLY_NCNN,
        ONLY_DSP,
        PRIORITY_DSP,
        ALL_TEST
    }


    /**
     * The value strings appear in the loadModel log line.
     */
    public enum ModelType {
        NULL("null"),
        DSP("dsp"),
        NCNN("ncnn"),
        NCNN_DSP("ncnn_dsp");

        private final String value;

        ModelType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

}
