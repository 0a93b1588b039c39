package com.pelrilia.glasses.smart.utils;

import com.pelrilia.glasses.framework.log.Logger;

/** Business events of the smart scenes, written to the framework log as "scene|action|detail". */
public class SmartLogUtil {
    public static void logEvent(String scene, String action, String detail) {
        Logger.info(scene, "event|" + scene + "|" + action + "|" + detail);
    }
}
