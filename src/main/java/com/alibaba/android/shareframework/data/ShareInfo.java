/*
 * Mutable share payload. The framework rewrites url and link in place before a plugin sees it.
 */
package com.alibaba.android.shareframework.data;

import android.graphics.Bitmap;

public class ShareInfo {
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 描述
	 */
	public String description;
	/**
	 * 图片
	 */
	public Bitmap image;
	/**
	 * 主题
	 */
	public String subject;
	/**
	 * 分享前其中内嵌的所有链接都会被转换
	 */
	public String url;
	/**
	 * 链接，分享前会被转换
	 */
	public String link;
}
