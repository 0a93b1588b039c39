/*
 * Builds the scan service the camera code drives, picking the Camera2-backed implementation when a
 * characteristics cache reports Camera2 support and the older implementation otherwise.
 * getInstance keeps one shared service and calls serviceInit(null) on it only when it is first
 * created. getMPaasScanService returns a new, uninitialized service on every call.
 */
package com.alipay.scansdkdemo.camera;

import android.content.Context;

import com.alipay.camera2.Camera2MPaasScanServiceImpl;
import com.alipay.camera2.util.Camera2CharacteristicsCache;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.bqcscanservice.impl.MPaasScanServiceImpl;

/*
  创建MpaasScanService对象的工厂类
 */
public class MPaasScanServiceFactory {

    private static String TAG = com.alipay.scansdkdemo.camera.MPaasScanServiceFactory.class.getSimpleName();

    private static MPaasScanService INSTANCE = null;

    /**
     * 获取MPaasScanService单例对象
     */
    public synchronized static MPaasScanService getInstance(Context context) {
        if(INSTANCE == null) {
            synchronized (MPaasScanServiceFactory.class) {
                if(INSTANCE == null) {
                    // The first call decides the implementation for the process, so later callers
                    // get that same object even if they pass a different context.
                    INSTANCE = getMPaasScanService(context);
                    INSTANCE.serviceInit(null);
                }
            }
        }

        return INSTANCE;
    }

    /**
     * 获取初始化MPaasScanService对象
     */
    public static MPaasScanService getMPaasScanService(Context context) {
        // The cache is built from the given context and, on the Camera2 path, handed to the new
        // service so the queried camera characteristics are reused there.
        Camera2CharacteristicsCache characteristicsCache = new Camera2CharacteristicsCache(context, true);
        MPaasScanService ret;

        if(characteristicsCache.supportCamera2()) {
            ret = new Camera2MPaasScanServiceImpl(characteristicsCache);
        } else {
            ret = new MPaasScanServiceImpl();
        }

        return ret;
    }
}
