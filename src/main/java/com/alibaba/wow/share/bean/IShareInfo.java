/*
 * Declares mutable share content as getter and setter pairs covering text fields, an in-memory
 * bitmap, several URLs, a local image path, channel and source tags, and an open map of extra
 * parameters.
 */
package com.alibaba.wow.share.bean;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * ShareInfo接口
 */
public interface IShareInfo {

    String getTitle();

    void setTitle(String title);

    String getDescription();

    void setDescription(String description);

    Bitmap getBitmap();

    void setBitmap(Bitmap bitmap);

    String getUrl();

    void setUrl(String url);

    String getContent();

    void setContent(String content);

    String getImageUrl();

    void setImageUrl(String imageUrl);

    String getChannel();

    void setChannel(String channel);

    String getShareSource();

    void setShareSource(String shareSource);

    String getSubtitle();

    void setSubtitle(String subtitle);

    String getCaption();

    void setCaption(String caption);

    String getPreviewUrl();

    void setPreviewUrl(String previewUrl);

    String getLocalImagePath();

    void setLocalImagePath(String localImagePath);

    /**
     * Values are typed Object, so readers must check and cast each entry themselves.
     */
    Map<String, Object> getExtraParams();

    void setExtraParams(Map<String, Object> params);


}
