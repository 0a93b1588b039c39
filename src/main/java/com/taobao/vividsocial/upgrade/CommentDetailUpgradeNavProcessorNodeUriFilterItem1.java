/*
 * Matches the same three schemes for path /comment/detail.htm on either of two hosts; exact
 * equality means /comment/detail.htm/ or any other host is rejected.
 */
package com.taobao.vividsocial.upgrade;

import com.taobao.android.nav.UriFilterItemBase;

class CommentDetailUpgradeNavProcessorNodeUriFilterItem1 extends UriFilterItemBase {
	@Override
	public boolean acceptScheme(String scheme) {
		return scheme.equals("https") || scheme.equals("http") || scheme.equals("taobao");
	}
	@Override
	public boolean acceptPath(String path) {
		return path.equals("/comment/detail.htm");
	}
	@Override
	public boolean acceptHost(String host) {
		return host.equals("h5.m.taobao.com") || host.equals("wapp.m.taobao.com");
	}
}
