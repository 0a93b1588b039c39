/*
 * Builds a one-line description of the device's system ROM from system properties and hands it
 * out. The first call to fetchRomInfo returns a brand/manufacturer placeholder and starts one
 * background build. The build stores its result in romInfo and then dispatches onUpdate through
 * the sticky callback proxy, so listeners added before or after the build are told. Later calls
 * return the stored value once isValidInfo accepts it.
 */
package com.tencent.qqmusic.module.common.deviceinfo;

import android.text.TextUtils;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.tencent.qqmusic.module.common.CMLog;
import com.tencent.qqmusic.module.common.Global;
import com.tencent.qqmusic.module.common.event.StickyCallbackProxy;
import com.tencent.qqmusic.module.common.functions.Action1;

import java.util.concurrent.atomic.AtomicBoolean;

public class RomInfoManager {
    private static final String TAG = "RomInfoManager";
    private static final String UNKNOWN_VALUE = "unknown";
    /**
     * Formatted once at class load, and also stored when a build yields an empty string.
     * String.format turns a null brand or manufacturer into the text "null".
     */
    private static final String defaultRomInfo = String.format("%s/%s/$UNKNOWN", Build.getBRAND(), Build.getMANUFACTURER());
    /**
     * Set to true by the first fetch that finds no valid value and never reset, so at most one
     * background build is scheduled per class load.
     */
    private static final AtomicBoolean updateRequested = new AtomicBoolean(false);
    private static String romInfo = null;
    public static final StickyCallbackProxy<RomInfoCallback> romInfoCallbacks = new StickyCallbackProxy<>();

    /**
     * Returns the ROM info once it has been built. Otherwise starts building it
     * in the background (only once) and returns a default value composed of
     * Build.BRAND, Build.MANUFACTURER and a '$UNKNOWN' tag.
     *
     * Register a callback on romInfoCallbacks to be notified when the real value is available.
     */
    public static String fetchRomInfo() {
        if (isValidInfo(romInfo)) {
            return romInfo;
        } else {
            // getAndSet checks and claims in one atomic step. Only the caller that flips false to
            // true schedules the build; every other caller, including those racing it, falls
            // through to the placeholder.
            if (!updateRequested.getAndSet(true)) {
                Global.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        romInfo = buildRomInfo();

                        if (TextUtils.isEmpty(getRomInfo())) {
                            romInfo = defaultRomInfo;
                        }

                        CMLog.logger.info(TAG, "[onRealRomInfoUpdate] " + getRomInfo());

                        // Because the proxy is sticky, a listener added after this dispatch still
                        // receives onUpdate as soon as it is added.
                        romInfoCallbacks.dispatch(new Action1<RomInfoCallback>() {
                            @Override
                            public void call(RomInfoCallback callback) {
                                callback.onUpdate();
                            }
                        });
                    }
                });
            }

            return defaultRomInfo;
        }
    }

    static String getRomInfo() {
        return romInfo;
    }

    /**
     * Probes vendor properties in a fixed order and returns at the first one that passes
     * isValidInfo, so later properties are never read. Some branches then read a second property
     * for the version part without checking it. For example, if the third probe passes and the
     * incremental version reads "fail", the result is that branch's prefix followed by "fail".
     */
    private static String buildRomInfo() {
        String value;

        value = PhonePropertiesUtil.getSystemProperty("ro.miui.ui.version.name");
        if (isValidInfo(value)) {
            return "XiaoMi/MIUI/" + value;
        }

        value = PhonePropertiesUtil.getSystemProperty("ro.build.version.emui");
        if (isValidInfo(value)) {
            return "HuaWei/EMOTION/" + value;
        }

        value = PhonePropertiesUtil.getSystemProperty("ro.lenovo.series");
        if (isValidInfo(value)) {
            value = PhonePropertiesUtil.getSystemProperty("ro.build.version.incremental");
            return "Lenovo/VIBE/" + value;
        }

        value = PhonePropertiesUtil.getSystemProperty("ro.build.nubia.rom.name");
        if (isValidInfo(value)) {
            return "Zte/NUBIA/" + value + "_" + PhonePropertiesUtil.getSystemProperty("ro.build.nubia.rom.code");
        }

        value = PhonePropertiesUtil.getSystemProperty("ro.meizu.product.model");
        if (isValidInfo(value)) {
            value = PhonePropertiesUtil.getSystemProperty("ro.build.display.id");
            return "Meizu/FLYME/" + value;
        }

        value = PhonePropertiesUtil.getSystemProperty("ro.build.version.opporom");
        if (isValidInfo(value)) {
            return "Oppo/COLOROS/" + value;
        }

        value = PhonePropertiesUtil.getSystemProperty("ro.vivo.os.build.display.id");
        if (isValidInfo(value)) {
            return "vivo/FUNTOUCH/" + value;
        }

        value = PhonePropertiesUtil.getSystemProperty("ro.aa.romver");
        if (isValidInfo(value)) {
            value = "htc/" + value + "/";
            value += PhonePropertiesUtil.getSystemProperty("ro.build.description");
            return value;
        }

        value = PhonePropertiesUtil.getSystemProperty("ro.lewa.version");
        if (isValidInfo(value)) {
            return "tcl/" + value + "/" + PhonePropertiesUtil.getSystemProperty("ro.build.display.id");
        }

        value = PhonePropertiesUtil.getSystemProperty("ro.gn.gnromvernumber");
        if (isValidInfo(value)) {
            return "amigo/" + value + "/" + PhonePropertiesUtil.getSystemProperty("ro.build.display.id");
        }

        value = PhonePropertiesUtil.getSystemProperty("ro.build.tyd.kbstyle_version");
        if (isValidInfo(value)) {
            return "dido/" + value;
        }

        // Reached when no probe matched. It joins the brand, fingerprint and ROM id with slashes,
        // so the result is never empty even if both properties are.
        return Build.getBRAND() + "/" + PhonePropertiesUtil.getSystemProperty("ro.build.fingerprint") + "/" + PhonePropertiesUtil.getSystemProperty("ro.build.rom.id");
    }

    public static boolean isValidInfo(String prop) {
        // Null, empty and the literal text "fail" all count as missing.
        return !TextUtils.isEmpty(prop) && !"fail".equals(prop);
    }

    public static boolean isUnknownInfo(String prop) {
        return (TextUtils.isEmpty(prop) || prop.contains(UNKNOWN_VALUE));
    }

    /**
     * onUpdate carries no value, so a listener reads the result through fetchRomInfo.
     */
    public interface RomInfoCallback {
        void onUpdate();
    }
}
