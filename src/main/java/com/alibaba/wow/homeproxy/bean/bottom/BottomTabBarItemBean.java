/*
 * Serializable-style tab bar item holding seven strings (key, title, images, target URL, two title
 * colours) with getters, setters and value semantics. equals, hashCode and toString all cover the
 * same seven fields, so a new field must be added to all three to keep equal items hashing alike.
 * BottomTabBarListBean compares lists of these items through this equals.
 */
package com.alibaba.wow.homeproxy.bean.bottom;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public class BottomTabBarItemBean {
  private String key;
  private String title;
  private String img;
  private String bgImg;
  private String targetUrl;
  private String unSelectedTitleColour;
  private String selectedTitleColour;

  public BottomTabBarItemBean() {
  }

  public BottomTabBarItemBean(String key, String title, String img, String bgImg, String targetUrl,
                              String unSelectedTitleColour, String selectedTitleColour) {
    this.key = key;
    this.title = title;
    this.img = img;
    this.bgImg = bgImg;
    this.targetUrl = targetUrl;
    this.unSelectedTitleColour = unSelectedTitleColour;
    this.selectedTitleColour = selectedTitleColour;
  }

  @Override
  public boolean equals(@Nullable final Object o) {
    // getClass rather than instanceof makes a subclass instance never equal to a plain item,
    // keeping equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    final BottomTabBarItemBean that = (BottomTabBarItemBean) o;
    // Objects.equals treats two null fields as equal, so two items built by the no-arg constructor
    // compare equal.
    return Objects.equals(key, that.key) &&
            Objects.equals(title, that.title) &&
            Objects.equals(img, that.img) &&
            Objects.equals(bgImg, that.bgImg) &&
            Objects.equals(targetUrl, that.targetUrl) &&
            Objects.equals(unSelectedTitleColour, that.unSelectedTitleColour) &&
            Objects.equals(selectedTitleColour, that.selectedTitleColour);
  }

  @Nullable
  public String getBgImg() {
    return bgImg;
  }

  public String getImg() {
    return img;
  }

  @Nullable
  public String getKey() {
    return key;
  }

  @Nullable
  public String getSelectedTitleColour() {
    return selectedTitleColour;
  }

  public String getTargetUrl() {
    return targetUrl;
  }

  public String getTitle() {
    return title;
  }

  @Nullable
  public String getUnSelectedTitleColour() {
    return unSelectedTitleColour;
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields compared in equals, in any consistent order, so equal items give
    // equal hash codes.
    return Objects.hash(key, title, img, bgImg, targetUrl, unSelectedTitleColour, selectedTitleColour);
  }

  public void setBgImg(final String bgImg) {
    this.bgImg = bgImg;
  }

  public void setImg(final String img) {
    this.img = img;
  }

  public void setKey(final String key) {
    this.key = key;
  }

  public void setSelectedTitleColour(final String selectedTitleColour) {
    this.selectedTitleColour = selectedTitleColour;
  }

  public void setTargetUrl(final String targetUrl) {
    this.targetUrl = targetUrl;
  }

  public void setTitle(final String title) {
    this.title = title;
  }

  public void setUnSelectedTitleColour(final String unSelectedTitleColour) {
    this.unSelectedTitleColour = unSelectedTitleColour;
  }

  @NonNull
  @Override
  public String toString() {
    // Null fields print as 'null' inside the quotes, so an unset key shows as key='null'.
    return "BottomTabBarItemBean{" +
            "key='" + key + '\'' +
            ", title='" + title + '\'' +
            ", img='" + img + '\'' +
            ", bgImg='" + bgImg + '\'' +
            ", targetUrl='" + targetUrl + '\'' +
            ", unSelectedTitleColour='" + unSelectedTitleColour + '\'' +
            ", selectedTitleColour='" + selectedTitleColour + '\'' +
            '}';
  }
}
