package com.alibaba.android.shareframework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class ShareEntryQueryService implements IQueryShareEntryService {
	private List<ResolveInfo> cachedEntries;
	
	@Override
	public List<ResolveInfo> getShareEntries(Context context) {
		// Loads lazily on the first call. A null context or a failed query leaves the cache null,
		// so later calls retry.
		if ( cachedEntries == null ) {
			loadShareEntries(context);
		}
		return cachedEntries;
	}
	
	public void loadShareEntries(Context context) {
		if ( context != null ) {
			try {
				Intent intent = new Intent(Intent.ACTION_SEND, null);
				intent.setType("image/*");
				PackageManager pm = context.getPackageManager();
				cachedEntries = pm.queryIntentActivities(intent, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
