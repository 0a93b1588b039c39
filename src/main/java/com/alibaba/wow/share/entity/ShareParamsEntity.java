/*
 * Carries the data for one share request: targets, title, text, link, and lists of image, video
 * and audio items. Instances come from the full constructor, from the setters, or from `fromJson`,
 * which uses fastjson. Getters and setters pass the stored references straight through with no
 * copying or validation, so any field may be null.
 */
package com.alibaba.wow.share.entity;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.List;

/**
 * 分享参数实体类
 */
@Keep
public class ShareParamsEntity {

    /**
     * Log tag used only by the parse-error message in `fromJson`.
     */
    private static final String TAG = "ShareParamsEntity";
    //公共参数（渠道参数）
    private List<String> targets;
    private List<ImageUrlEntity> imageUrl;
    private String title;
    private String content;
    private List<VideoUrlEntity> videoUrl;
    //链接地址
    private String linkUrl;
    private List<String> audioPath;
    /**
     * The no-argument constructor and the setters let JSON.parseObject fill an instance field by
     * field.
     */
    public ShareParamsEntity() {

    }

    /**
     * Stores the given lists by reference, so later changes to them by the caller show through the
     * getters.
     */
    public ShareParamsEntity(List<String> targets, List<ImageUrlEntity> imageUrl, String title, String content, List<VideoUrlEntity> videoUrl, String linkUrl, List<String> audioPath) {
        this.targets = targets;
        this.imageUrl = imageUrl;
        this.title = title;
        this.content = content;
        this.videoUrl = videoUrl;
        this.linkUrl = linkUrl;
        this.audioPath = audioPath;
    }

    /**
     * Parses a JSON string into this type. Any exception thrown while parsing is caught and
     * logged, and null is returned, so callers must check for null before using the result.
     */
    public static ShareParamsEntity fromJson(String json) {
        try {
            return JSON.parseObject(json, ShareParamsEntity.class);
        } catch (Exception e) {
            LogUtils.e(TAG, "ShareParamsEntity fromJson error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this entity.
     */
    public List<String> getAudioPath() {
        return audioPath;
    }

    public String getContent() {
        return content;
    }

    public List<ImageUrlEntity> getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public List<String> getTargets() {
        return targets;
    }

    public String getTitle() {
        return title;
    }

    public List<VideoUrlEntity> getVideoUrl() {
        return videoUrl;
    }

    public void setAudioPath(List<String> audioPath) {
        this.audioPath = audioPath;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageUrl(List<ImageUrlEntity> imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setTargets(List<String> targets) {
        this.targets = targets;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoUrl(List<VideoUrlEntity> videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * The label printed is "ShareData". Lists print through their elements' own toString, and null
     * fields print as "null".
     */
    @Override
    public String toString() {
        return "ShareData{" +
                "targets=" + targets +
                ", imageUrl=" + imageUrl +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", videoUrl=" + videoUrl +
                ", linkUrl='" + linkUrl + '\'' +
                ", audioPath=" + audioPath +
                '}';
    }
}
