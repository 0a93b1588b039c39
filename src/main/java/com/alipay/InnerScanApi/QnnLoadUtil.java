/*
 * Copies bundled model binaries and native libraries from the app's assets into versioned folders
 * under the app's private files directory, and gives callers the paths of those files. Each copy
 * method builds its target path from a private folder getter plus a version constant. It returns
 * early when that file already exists; otherwise it deletes the whole folder and then copies the
 * asset in. The public path getters build the same strings, so readers find exactly what the copy
 * methods wrote. Raising a version constant moves the target path, so the next copy call clears
 * the folder and copies again.
 */
package com.alipay.InnerScanApi;

import android.content.Context;

import com.alipay.assistant.arglass.product_eye_algorithm.biz.LogCatLog;
import com.alipay.util.AndroidCameraUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class QnnLoadUtil {

    /**
     * so版本号
     */
    private static final String qnnSoVersion = "1";

    /**
     * Map key under which getSoPath stores the full path of libQnnHtp.so; the two keys below do
     * the same for libQnnSystem.so and libQnnHtpV73Skel.so, and copyQnnSo reads all three back.
     */
    public static final String LibQnnHtpKey = "LibQnnHtpKey";

    public static final String LibQnnSystemKey = "LibQnnSystemKey";

    public static final String LibQnnHtpV73SkelKey = "LibQnnHtpV73SkelKey";

    /**
     * finger 模型版本号
     */
    private static final String fingerModelVersion = "1";


    /**
     * finger cpu 模型版本号
     */
    private static final String fingerCPUModelVersion = "1";

    /**
     * light 模型版本号
     */
    private static final String lightModelVersion = "11";

    /**
     * 拷贝light 模型
     */
    public static boolean copyQnnLightModel(Context context) {
        String qnnLightModelPath = getQnnLightModelPath(context);
        String qnnLightModel = getQnnLightModel(context);
        // ret is true only when the versioned file is missing; existence alone decides, and the
        // file's size or content is not checked.
        boolean ret = !Files.exists(Paths.get(qnnLightModel));
        if (!ret) {
            LogCatLog.i("QnnLoadUtil", "not update");
            return true;
        }
        //先删除
        File file = new File(qnnLightModelPath);
        if (file != null && file.exists()) {
            // Deleting the whole folder removes every older version subfolder too, e.g.
            // lightModelPath/10 is gone before lightModelPath/11/light_model_dsp.bin is written;
            // the result of the delete is ignored.
            deleteDirectory(file);
        }
        // The method returns true on both paths, so the result does not tell whether anything was
        // copied.
        AndroidCameraUtil.copyAsset2File(context, "models/light_model_dsp.bin", qnnLightModel);
        return true;
    }

    /**
     * 拷贝light seg 模型
     */
    public static boolean copyQnnLightSegModel(Context context) {
        // Same flow as copyQnnLightModel but in its own lightSegModelPath folder; it shares
        // lightModelVersion, so raising that constant makes all three light models copy again on
        // their next call, and preCopyAll does not call this method.
        String qnnLightSegModelPath = getQnnLightSegModelPath(context);
        String qnnLightSegModel = getQnnLightSegModel(context);
        boolean ret = !Files.exists(Paths.get(qnnLightSegModel));
        if (!ret) {
            LogCatLog.i("QnnLoadUtil", "not update");
            return true;
        }
        //先删除
        File file = new File(qnnLightSegModelPath);
        if (file != null && file.exists()) {
            deleteDirectory(file);
        }
        AndroidCameraUtil.copyAsset2File(context, "models/light_model_seg_dsp.bin", qnnLightSegModel);
        return true;
    }

    /**
     * 拷贝light decode 模型
     */
    public static boolean copyQnnLightDecodeModel(Context context) {
        // Same flow as the other light copies, in the lightDecodeModelPath folder; like the seg
        // model, it is not part of preCopyAll.
        String qnnLightDecodeModelPath = getQnnLightDecodeModelPath(context);
        String qnnLightDecodeModel = getQnnLightDecodeModel(context);
        boolean ret = !Files.exists(Paths.get(qnnLightDecodeModel));
        if (!ret) {
            LogCatLog.i("QnnLoadUtil", "not update");
            return true;
        }
        //先删除
        File file = new File(qnnLightDecodeModelPath);
        if (file != null && file.exists()) {
            deleteDirectory(file);
        }
        AndroidCameraUtil.copyAsset2File(context, "models/light_model_decode_dsp.bin", qnnLightDecodeModel);
        return true;
    }

    /**
     * 拷贝Finger模型
     */
    public static boolean copyQnnFingerModel(Context context) {
        // Versioned by fingerModelVersion, so it is refreshed independently of the light models.
        String qnnFingerModelPath = getQnnFingerModelPath(context);
        String qnnFingerModel = getQnnFingerModel(context);
        boolean ret = !Files.exists(Paths.get(qnnFingerModel));
        if (!ret) {
            LogCatLog.i("QnnLoadUtil", "not update");
            return true;
        }


        //先删除
        File file = new File(qnnFingerModelPath);
        if (file != null && file.exists()) {
            deleteDirectory(file);
        }
        AndroidCameraUtil.copyAsset2File(context, "models/det_model_dsp.bin", qnnFingerModel);
        return true;
    }

    /**
     * CPU variant of the finger model copy, kept in fingerCpuModelPath and versioned by
     * fingerCPUModelVersion, so it can be replaced without touching the DSP variant.
     */
    public static boolean copyQnnFingerCpuModel(Context context) {
        String qnnFingerCpuModelPath = getQnnFingerCpuModelPath(context);
        String qnnFingerCpuModel = getQnnFingerCpuModel(context);
        boolean ret = !Files.exists(Paths.get(qnnFingerCpuModel));
        if (!ret) {
            LogCatLog.i("QnnLoadUtil", "not update");
            return true;
        }


        //先删除
        File file = new File(qnnFingerCpuModelPath);
        if (file != null && file.exists()) {
            deleteDirectory(file);
        }
        AndroidCameraUtil.copyAsset2File(context, "models/det_model_cpu.bin", qnnFingerCpuModel);
        return true;
    }

    /**
     * 拷贝so
     */
    public static boolean copyQnnSo(Context context) {

        String qnnPath = getQnnPath(context);
        Map<String, String> soPath = getSoPath(context);
        // Both this method and getSoPath derive their paths from getQnnPath, so the folder deleted
        // below is the parent of all three library paths.
        String LibQnnHtp = soPath.get(LibQnnHtpKey);
        String LibQnnSystem = soPath.get(LibQnnSystemKey);
        String LibQnnHtpV73Skel = soPath.get(LibQnnHtpV73SkelKey);

        // One missing library is enough to trigger the copy; the whole qnnSoPath folder is then
        // cleared and all three libraries are copied again, so they always come from the same
        // asset set.
        boolean ret = !Files.exists(Paths.get(LibQnnHtp))
                || !Files.exists(Paths.get(LibQnnSystem))
                || !Files.exists(Paths.get(LibQnnHtpV73Skel));
        if (!ret) {
            LogCatLog.i("QnnLoadUtil", "not update");
            return true;
        }
        //先删除
        File file = new File(qnnPath);
        if (file != null && file.exists()) {
            deleteDirectory(file);
        }
        AndroidCameraUtil.copyAsset2File(context, "models/libQnnHtp.so", LibQnnHtp);
        AndroidCameraUtil.copyAsset2File(context, "models/libQnnSystem.so", LibQnnSystem);
        AndroidCameraUtil.copyAsset2File(context, "models/libQnnHtpV73Skel.so", LibQnnHtpV73Skel);
        return true;
    }

    /**
     * 递归删除目录
     *
     * @param file 要删除的文件或目录
     * @return 是否删除成功
     */
    public static boolean deleteDirectory(File file) {
        // Depth-first: children are removed before their parent, because File.delete fails on a
        // non-empty directory; the first failure stops the walk and leaves the remaining entries
        // in place.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error; the loop is then skipped, and the delete
            // below fails for a non-empty directory.
            if (files != null) {
                for (File childFile : files) {
                    if (!deleteDirectory(childFile)) {
                        return false;
                    }
                }
            }
        }
        return file.delete(); // 删除空目录或文件
    }

    // 先拷贝so与模型
    public static void preCopyAll(Context context) {
        // A null context returns here; passing null directly to the copy methods would leave the
        // folder getters returning null.
        if (context == null) {
            return;
        }
        // Libraries are copied first, then three models; there is no exception handling, so a
        // throw in one copy skips the ones after it, and the seg and decode light models are not
        // copied here.
        copyQnnSo(context);
        copyQnnLightModel(context);
        copyQnnFingerModel(context);
        copyQnnFingerCpuModel(context);

    }

    /**
     * Builds a new map on each call, e.g. <filesDir>/qnnSoPath/1/libQnnHtp.so under LibQnnHtpKey.
     */
    public static Map<String, String> getSoPath(Context context) {
        String qnnPath = getQnnPath(context);
        String s = qnnPath + File.separator + qnnSoVersion;
        String LibQnnHtp = s + File.separator + "libQnnHtp.so";
        String LibQnnSystem = s + File.separator + "libQnnSystem.so";
        String LibQnnHtpV73Skel = s + File.separator + "libQnnHtpV73Skel.so";
        Map<String, String> map = new HashMap<>();
        map.put(LibQnnHtpKey, LibQnnHtp);
        map.put(LibQnnSystemKey, LibQnnSystem);
        map.put(LibQnnHtpV73SkelKey, LibQnnHtpV73Skel);
        return map;
    }


    private static String getQnnPath(Context context) {
        if (context == null) {
            return null;
        }
        // getFilesDir returns a File whose string form is its path, so the result is
        // <filesDir>/qnnSoPath.
        return context.getFilesDir() + File.separator + "qnnSoPath";
    }


    private static String getQnnLightSegModelPath(Context context) {
        // A null context yields null here, and the file-name getters then build strings that start
        // with "null".
        if (context == null) {
            return null;
        }
        return context.getFilesDir() + File.separator + "lightSegModelPath";
    }

    private static String getQnnLightDecodeModelPath(Context context) {
        if (context == null) {
            return null;
        }
        return context.getFilesDir() + File.separator + "lightDecodeModelPath";
    }


    private static String getQnnLightModelPath(Context context) {
        if (context == null) {
            return null;
        }
        return context.getFilesDir() + File.separator + "lightModelPath";
    }

    private static String getQnnFingerModelPath(Context context) {
        if (context == null) {
            return null;
        }
        return context.getFilesDir() + File.separator + "fingerModelPath";
    }


    private static String getQnnFingerCpuModelPath(Context context) {
        if (context == null) {
            return null;
        }
        return context.getFilesDir() + File.separator + "fingerCpuModelPath";
    }

    public static String getQnnLightSegModel(Context context) {
        String qnnLightSegModelPath = getQnnLightSegModelPath(context);
        return qnnLightSegModelPath + File.separator + lightModelVersion + File.separator + "light_model_seg_dsp.bin";
    }

    /**
     * Example: <filesDir>/lightModelPath/11/light_model_dsp.bin, with the version folder between
     * the model folder and the file name.
     */
    public static String getQnnLightModel(Context context) {
        String qnnLightModelPath = getQnnLightModelPath(context);
        return qnnLightModelPath + File.separator + lightModelVersion + File.separator + "light_model_dsp.bin";
    }

    public static String getQnnLightDecodeModel(Context context) {
        String qnnLightDecodeModelPath = getQnnLightDecodeModelPath(context);
        return qnnLightDecodeModelPath + File.separator + lightModelVersion + File.separator + "light_model_decode_dsp.bin";
    }


    public static String getQnnFingerModel(Context context) {
        String qnnFingerModelPath = getQnnFingerModelPath(context);
        return qnnFingerModelPath + File.separator + fingerModelVersion + File.separator + "det_model_dsp.bin";
    }

    public static String getQnnFingerCpuModel(Context context) {
        String qnnFingerCpuModelPath = getQnnFingerCpuModelPath(context);
        return qnnFingerCpuModelPath + File.separator + fingerCPUModelVersion + File.separator + "det_model_cpu.bin";
    }


    /**
     * With the current constants this returns "1.11.1"; fingerCPUModelVersion is not part of the
     * string.
     */
    public static String getAlgModelVersion() {
        return qnnSoVersion + "." + lightModelVersion + "." + fingerModelVersion;
    }


}
