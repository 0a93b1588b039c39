/*
 * Concrete share payload that extends ShareInfo and implements IShareInfo. Six interface
 * properties are kept in inherited ShareInfo fields, sometimes under other names: content in
 * subject, the image URL in link, the bitmap in image, plus title, description and url, so code
 * reading those base fields sees the same values. The other properties live in fields declared
 * here, along with extra data outside IShareInfo: video and image URL lists, tags, a source name
 * and extra text. Setters assign directly, with no validation or copying.
 */
package com.alibaba.wow.share.bean;

import android.graphics.Bitmap;

import com.alibaba.android.shareframework.data.ShareInfo;

import java.util.List;
import java.util.Map;

public class ShareInfoData extends ShareInfo implements IShareInfo {
    /**
     * channel, shareSource, subtitle, previewUrl, localImagePath and extraParams are public, so
     * callers can write them without the setters; caption, sourceName, extraText and the lists are
     * private.
     */
    public String channel;
    public String shareSource;
    private String caption;
    public String subtitle;
    public String previewUrl;
    public String localImagePath;
    public Map<String, Object> extraParams;
    private String sourceName;
    /**
     * extraText starts as an empty string, unlike the other fields here, though setExtraText can
     * still set it to null.
     */
    private String extraText = "";
    private List<String> videoUrls;
    private List<String> imageUrls;
    private List<String> tags;

    /**
     * Stores the caller's list reference, so later edits to that list show through getVideoUrls;
     * image URLs and tags behave the same way.
     */
    public void setVideoUrls(List<String> urls) {
        videoUrls = urls;
    }

    public void setImageUrls(List<String> urls) {
        imageUrls = urls;
    }

    public void setSourceName(String name) {
        sourceName = name;
    }


    public void setExtraText(String text) {
        extraText = text;
    }

    public List<String> getVideoUrls() {
        return this.videoUrls;
    }

    public List<String> getImageUrls() {
        return this.imageUrls;
    }

    public String getSourceName() {
        return this.sourceName;
    }

    public String getExtraText() {
        return this.extraText;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getTags() {
        return tags;
    }


    @Override
    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public void setContent(String content) {
        // Content maps onto the inherited subject field, so setContent and getContent share one
        // value with anything reading subject.
        this.subject = content;

    }

    @Override
    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    @Override
    public String getShareSource() {
        return shareSource;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public Bitmap getBitmap() {
        // The bitmap lives in the inherited image field; setBitmap writes the same field.
        return this.image;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getContent() {
        return this.subject;
    }

    @Override
    public String getImageUrl() {
        // The image URL is held in the inherited link field rather than a field of its own;
        // setImageUrl writes the same field.
        return this.link;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public String getChannel() {
        return this.channel;
    }

    @Override
    public void setExtraParams(Map<String, Object> params) {
        this.extraParams = params;
    }

    @Override
    public void setShareSource(String shareSource) {
        this.shareSource = shareSource;
    }

    @Override
    public String getLocalImagePath() {
        return this.localImagePath;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        this.image = bitmap;
    }

    @Override
    public String getPreviewUrl() {
        return this.previewUrl;
    }

    @Override
    public void setImageUrl(String imageUrl) {
        this.link = imageUrl;
    }

    @Override
    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Override
    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String getCaption() {
        // Caption is private and reachable only through setCaption and this getter.
        return this.caption;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }
}
