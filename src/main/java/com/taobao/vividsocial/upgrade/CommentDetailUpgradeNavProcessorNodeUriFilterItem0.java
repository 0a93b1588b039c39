/*
 * Matches http, https or taobao URIs on host h5.m.taobao.com whose path is exactly
 * /comment/comment_detail.htm; every test uses exact, case-sensitive equality, so a trailing slash
 * fails.
 */
package com.taobao.vividsocial.upgrade;

import com.taobao.android.nav.UriFilterItemBase;

class CommentDetailUpgradeNavProcessorNodeUriFilterItem0 extends UriFilterItemBase {
	@Override
	public boolean acceptScheme(String scheme) {
		return scheme.equals("https") || scheme.equals("http") || scheme.equals("taobao");
	}
	@Override
	public boolean acceptPath(String path) {
		return path.equals("/comment/comment_detail.htm");
	}
	@Override
	public boolean acceptHost(String host) {
		return host.equals("h5.m.taobao.com");
	}
}
