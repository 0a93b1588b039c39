/*
 * Combines a started flag with one voice record and one gesture record, copying and serializing
 * them together. The JSON always carries "is", with the voice record under "vi" and the gesture
 * record under "gi". The incremental form passes each child its earlier counterpart, so children
 * contribute only changed keys while "is" is always sent.
 */
package com.alibaba.ailabs.agui.mmi;

import com.alibaba.ailabs.agui.bean.AbstractItemInfo;
import com.alibaba.ailabs.agui.bean.GestureInfo;
import com.alibaba.ailabs.agui.bean.VoiceInfo;

import org.json.JSONObject;

/**
 * mmi信息
 */
public class MmiInfo extends AbstractItemInfo<MmiInfo> {

    /**
     * 是否开启
     */
    private boolean isStarted = false;

    /**
     * Final and created once, so getCopy copies into these same instances, and references handed
     * out by the getters remain valid across copies.
     */
    private final VoiceInfo voiceInfo = new VoiceInfo();

    private final GestureInfo gestureInfo = new GestureInfo();

    /**
     * 如果动作变更，就需要在这里调用对应动作的getCopy
     */
    @Override
    public void getCopy(MmiInfo pKeep) {
        isStarted = pKeep.isStarted;
        voiceInfo.getCopy(pKeep.voiceInfo);
        gestureInfo.getCopy(pKeep.gestureInfo);
    }

    /**
     * 如果动作变更，就需要在这里调用对应动作的toEventJson
     */
    @Override
    public JSONObject toEventJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("is", isStarted);

            /**
             * @note 如果有其它处理，就需要考虑是否应该要保持空的JSONObject,还是直接造成null
             */
            JSONObject temp = null;

            temp = voiceInfo.toEventJson();
            // A child that fails returns null and its key is skipped. An empty child object is
            // still included as {}.
            if (temp != null) {
                json.put("vi", temp);
            }

            temp = gestureInfo.toEventJson();
            if (temp != null) {
                json.put("gi", temp);
            }

            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 如果动作变更，就需要在这里调用对应动作的toEventJson
     */
    @Override
    public JSONObject toEventJson(MmiInfo pBefore) {
        try {
            JSONObject json = new JSONObject();
            // "is" is included unconditionally, so even with no changes the command is not empty,
            // for example {"is":true,"vi":{},"gi":{}}.
            json.put("is", isStarted);

            /**
             * @note 如果有其它处理，就需要考虑是否应该要保持空的JSONObject,还是直接造成null
             */
            JSONObject temp = null;

            temp = voiceInfo.toEventJson(pBefore.voiceInfo);
            if (temp != null) {
                json.put("vi", temp);
            }

            temp = gestureInfo.toEventJson(pBefore.gestureInfo);
            if (temp != null) {
                json.put("gi", temp);
            }

            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public GestureInfo getGestureInfo() {
        return gestureInfo;
    }

    public VoiceInfo getVoiceInfo() {
        return voiceInfo;
    }

    public boolean isStarted() {
        return isStarted;
    }

    public void setStarted(boolean isStarted) {
        this.isStarted = isStarted;
    }

}
