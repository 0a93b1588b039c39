/*
 * Works out once, in the constructor, whether the camera2 API can be used, and optionally keeps
 * each camera's characteristics for later lookup. The result cannot change after construction, and
 * every failure counts as not supported.
 */
package com.alipay.camera2.util;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the camera2 characteristics of the device's cameras once and says whether the camera2 API can be used:
 * a back or front camera above LEGACY hardware level, on a model that is not black-listed.
 */
public class Camera2CharacteristicsCache {
    /**
     * Filled only when preload is true. Otherwise getCharacteristics returns null for every id.
     */
    private final Map<String, CameraCharacteristics> characteristics = new HashMap<>();
    private final boolean supportCamera2;

    public Camera2CharacteristicsCache(Context context, boolean preload) {
        boolean support = false;
        try {
            // Needs a context, API level 21 or higher, and a model not on Camera2BlackList. If any
            // of these fails, the loop is skipped and support stays false.
            if (context != null && Build.VERSION.SDK_INT >= 21 && !Camera2BlackList.isMatchBlackList()) {
                CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                if (manager != null) {
                    for (String id : manager.getCameraIdList()) {
                        CameraCharacteristics c = manager.getCameraCharacteristics(id);
                        if (preload) {
                            characteristics.put(id, c);
                        }
                        Integer level = c.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                        // One camera of any facing with a known level other than LEGACY is enough.
                        // For example, ids "0" LEGACY and "1" FULL give true. A null level counts
                        // as unsupported for that camera.
                        if (level != null && level != CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                            support = true;
                        }
                    }
                }
            }
        } catch (CameraAccessException e) {
            // A failure partway through still leaves any characteristics already cached in the
            // map, but support is forced to false.
            support = false;
        } catch (Throwable t) {
            support = false;
        }
        supportCamera2 = support;
    }

    public boolean supportCamera2() {
        return supportCamera2;
    }

    /**
     * Returns null for an unknown id, and for every id when preload was false.
     */
    public CameraCharacteristics getCharacteristics(String cameraId) {
        return characteristics.get(cameraId);
    }
}
