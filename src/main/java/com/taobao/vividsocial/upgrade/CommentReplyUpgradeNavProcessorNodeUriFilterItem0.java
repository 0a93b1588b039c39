/*
 * Accepts http, https or taobao URIs for path /comment/commentReply.htm on either of two hosts;
 * exact equality means /comment/commentreply.htm in lower case does not match.
 */
package com.taobao.vividsocial.upgrade;

import com.taobao.android.nav.UriFilterItemBase;

class CommentReplyUpgradeNavProcessorNodeUriFilterItem0 extends UriFilterItemBase {
	@Override
	public boolean acceptScheme(String scheme) {
		return scheme.equals("https") || scheme.equals("http") || scheme.equals("taobao");
	}
	@Override
	public boolean acceptPath(String path) {
		return path.equals("/comment/commentReply.htm");
	}
	@Override
	public boolean acceptHost(String host) {
		return host.equals("h5.m.taobao.com") || host.equals("wapp.m.taobao.com");
	}
}
