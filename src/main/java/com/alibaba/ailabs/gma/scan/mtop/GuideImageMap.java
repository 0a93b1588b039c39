/*
 * Serializable holder for one guide start-image URL that DeviceProductInfo embeds and prints.
 * @Keep stops the Android code shrinker from removing or renaming it.
 */
package com.alibaba.ailabs.gma.scan.mtop;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class GuideImageMap implements Serializable {
    private String startImgUrl;

    public String getStartImgUrl() {
        return startImgUrl;
    }

    public void setStartImgUrl(String startImgUrl) {
        this.startImgUrl = startImgUrl;
    }

    @Override
    public String toString() {
        return "GuideImageMap{" +
                "startImgUrl='" + startImgUrl + '\'' +
                '}';
    }
}
