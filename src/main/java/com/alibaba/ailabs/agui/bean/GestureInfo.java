/*
 * Holds one enabled flag and turns it into JSON under key "ie", either always or only when the
 * flag differs from an earlier snapshot, so that a containing record can send full or incremental
 * updates.
 */
package com.alibaba.ailabs.agui.bean;

import org.json.JSONObject;

public class GestureInfo extends AbstractItemInfo<GestureInfo> {

    private boolean isEnabled = false;

    @Override
    public void getCopy(GestureInfo pKeep) {
        isEnabled = pKeep.isEnabled;
    }

    @Override
    public JSONObject toEventJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("ie", isEnabled);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public JSONObject toEventJson(GestureInfo pBefore) {
        try {
            JSONObject json = new JSONObject();

            // Only a change adds "ie". Equal flags give an empty object, not null. A null pBefore
            // throws inside the try and yields null.
            if (pBefore.isEnabled != isEnabled) {
                json.put("ie", isEnabled);
            }

            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }
}
