/*
 * Holds one compression strategy parsed from a JSON object: an on/off switch, a ratio, a threshold
 * and a highest size, with sizes given in megabytes and exposed in bytes. needCompress requires
 * the switch to be on, a positive ratio and a size above the threshold. parseConfig fills the
 * fields and does nothing on null.
 */
package com.alibaba.wow.oneservice.core.plugins.upload.compress;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.oneservice.core.plugins.upload.listener.ICompressStrategy;

/**
 * OrangeCompressStrategy
 */
public class OrangeCompressStrategy implements ICompressStrategy {

    /**
     * 压缩的开关
     */
    protected boolean switchOn;

    /**
     * 压缩阀值(M)
     */
    private int thresholdMb;

    /**
     * 压缩比率
     */
    private float ratio;

    /**
     * 压缩后的最大值
     */
    private int highestMb;

    /**
     * UI展示使用的上传最大值
     */
    private int uploadHighest;

    @Override
    public boolean isEnabled() {
        return switchOn;
    }

    @Override
    public long getThresholdBytes() {
        // Converts megabytes to bytes; for example, 50 gives 52,428,800.
        return this.thresholdMb * 1024 * 1024;
    }

    @Override
    public boolean needCompress(long size) {
        //考虑压缩的前提：总开关开 + 压缩率大于0 + 压缩前大于阀值
        return switchOn && getRatio() > 0 && size > getThresholdBytes();
    }

    @Override
    public int getUploadHighest() {
        return uploadHighest;
    }

    @Override
    public float getRatio() {
        return ratio;
    }

    @Override
    public long getHighestBytes() {
        return this.highestMb * 1024 * 1024;
    }

    public void parseConfig(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Missing keys read as 0 or false, so a partial config turns off or zeroes those
            // settings.
            this.ratio = jsonObject.getFloatValue(StrategyConstants.COMPRESS_RATIO_KEY);
            this.switchOn = jsonObject.getBooleanValue(StrategyConstants.COMPRESS_SWITCH_KEY);
            this.thresholdMb = jsonObject.getIntValue(StrategyConstants.COMPRESS_THRESHOLD_KEY);
            this.highestMb = jsonObject.getIntValue(StrategyConstants.UPLOAD_HIGHEST_KEY);
            String uiShow = jsonObject.getString(StrategyConstants.VIDEO_SIZE_LIMIT_UI_KEY);
            // Only the exact string false hides the limit. A missing key copies highestMb, while
            // false keeps the previous value.
            if (!"false".equals(uiShow)) {
                this.uploadHighest = highestMb;
            }
        }
    }


}
