/*
 * Accepts http, https or taobao URIs on host h5.m.taobao.com with the path exactly
 * /comment/poplist.htm; because all three tests use equals, case and trailing characters must
 * match.
 */
package com.taobao.vividsocial.upgrade;

import com.taobao.android.nav.UriFilterItemBase;

class CommentDialogUpgradeNavProcessorNodeUriFilterItem0 extends UriFilterItemBase {
	@Override
	public boolean acceptScheme(String scheme) {
		return scheme.equals("https") || scheme.equals("http") || scheme.equals("taobao");
	}
	@Override
	public boolean acceptPath(String path) {
		return path.equals("/comment/poplist.htm");
	}
	@Override
	public boolean acceptHost(String host) {
		return host.equals("h5.m.taobao.com");
	}
}
