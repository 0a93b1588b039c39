/*
 * Holds an enabled flag, a package name string and two further flags, copies them from another
 * instance and serializes them as JSON under keys "ie", "vp", "ifw" and "ibs". The one-argument
 * serializer emits only the keys whose values differ from the earlier snapshot, so a containing
 * record can send incremental updates.
 */
package com.alibaba.ailabs.agui.bean;

import android.text.TextUtils;

import org.json.JSONObject;

public class VoiceInfo extends AbstractItemInfo<VoiceInfo> {

    private boolean isForbiddenWakeup = false;
    private boolean isBackgroundService = false;
    private String virtualPackageName = null;

    private boolean isEnabled = false;

    /**
     * Overwrites every field from pKeep. The string is shared by reference, which is harmless
     * because strings are immutable.
     */
    @Override
    public void getCopy(VoiceInfo pKeep) {
        isBackgroundService = pKeep.isBackgroundService;
        virtualPackageName = pKeep.virtualPackageName;
        isForbiddenWakeup = pKeep.isForbiddenWakeup;
        isEnabled = pKeep.isEnabled;
    }

    @Override
    public JSONObject toEventJson() {
        try {
            JSONObject json = new JSONObject();

            json.put("ie", isEnabled);
            // Under org.json rules, putting a null value removes the mapping, so a null package
            // name leaves "vp" out of the output instead of storing null.
            json.put("vp", virtualPackageName);
            json.put("ifw", isForbiddenWakeup);
            json.put("ibs", isBackgroundService);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public JSONObject toEventJson(VoiceInfo pBefore) {
        try {
            JSONObject json = new JSONObject();

            if (isEnabled != pBefore.isEnabled) {
                json.put("ie", isEnabled);
            }

            // TextUtils.equals treats two nulls as equal, so a name that stays null adds nothing.
            // A change from "a" to "b" adds "vp":"b".
            if (!TextUtils.equals(virtualPackageName, pBefore.virtualPackageName)) {
                json.put("vp", virtualPackageName);
            }

            if (isForbiddenWakeup != pBefore.isForbiddenWakeup) {
                json.put("ifw", isForbiddenWakeup);
            }

            if (isBackgroundService != pBefore.isBackgroundService) {
                json.put("ibs", isBackgroundService);
            }

            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getVirtualPackageName() {
        return virtualPackageName;
    }

    public boolean isBackgroundService() {
        return isBackgroundService;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public boolean isForbiddenWakeup() {
        return isForbiddenWakeup;
    }

    public void setBackgroundService(boolean isBackgroundService) {
        this.isBackgroundService = isBackgroundService;
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void setForbiddenWakeup(boolean isForbiddenWakeup) {
        this.isForbiddenWakeup = isForbiddenWakeup;
    }

    public void setVirtualPackageName(String virtualPackageName) {
        this.virtualPackageName = virtualPackageName;
    }

}
