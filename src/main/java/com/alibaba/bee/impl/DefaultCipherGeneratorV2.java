/*
 * Extends the ABI-based generator by storing the whole device string under a preference key built
 * from the given suffix. Later lookups return that stored string instead of rebuilding it, and
 * each lookup reports to the statistics interface whether the stored or the computed path was
 * taken. saveAbi writes the string from the last computation, and clearAbi removes it together
 * with the stored ABI.
 */
package com.alibaba.bee.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.bee.DBManager;

public class DefaultCipherGeneratorV2 extends DefaultCipherGenerator{
    public static final String PHONE_KEY_PREFIX = "dt_bee_db_phone_";

    private final String phoneKey;

    public DefaultCipherGeneratorV2(Context context, String suffixKey) {
        super(context);
        phoneKey = PHONE_KEY_PREFIX + suffixKey;
    }

    @Override
    protected synchronized String getDeviceInfo() {
        String phoneInfo = getStoredPhoneInfo();
        if (!TextUtils.isEmpty(phoneInfo)) {
            DBManager.getInstance().getStatisticInterface().reportError("BeeDb", "", String.format("DefaultCipherGeneratorV2.getPhoneInfo1:key=%s", phoneKey));
            return phoneInfo;
        }
        phoneInfo = super.getDeviceInfo();
        DBManager.getInstance().getStatisticInterface().reportError("BeeDb", "", String.format("DefaultCipherGeneratorV2.getPhoneInfo2:key=%s", phoneKey));
        return phoneInfo;
    }

    @Override
    void saveAbi() {
        super.saveAbi();
        // getCipherKey holds the raw device string from the last computeKey, so the unhashed input
        // is stored, not the MD5 result.
        String phoneInfo = getCipherKey();
        if (prefs != null && !TextUtils.isEmpty(phoneInfo)) {
            prefs.edit().putString(phoneKey, phoneInfo).apply();
        }
    }

    @Override
    public void clearAbi() {
        super.clearAbi();
        // 调用父类的super.clearAbi()方法仅仅清除了DefaultCipherGenerator.PREF_KEY_ABI，还需要删除V2上新增的SP的key
        if (prefs != null) {
            prefs.edit().remove(phoneKey).apply();
        }
    }

    /**
     * Returns null when there is no preferences object or nothing has been stored under this
     * instance's key.
     */
    public String getStoredPhoneInfo() {
        if (prefs == null) {
            return null;
        }
        return prefs.getString(phoneKey, null);
    }
}
