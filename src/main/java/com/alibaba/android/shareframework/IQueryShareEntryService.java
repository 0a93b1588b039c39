/*
 * Contract for supplying the installed activities a plugin can share through.
 */
package com.alibaba.android.shareframework;

import android.content.Context;
import android.content.pm.ResolveInfo;

import java.util.List;

public interface IQueryShareEntryService {
	public List<ResolveInfo> getShareEntries(Context context);
}
