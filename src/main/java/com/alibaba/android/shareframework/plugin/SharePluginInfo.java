/*
 * Describes a plugin. A non-empty id is required for registration.
 */
package com.alibaba.android.shareframework.plugin;

public class SharePluginInfo {
	public String id;
	public String name;
	public int iconResId;
}
