/*
 * Matches http or https URIs whose host is exactly litedetail.taobao.com; the path test is not
 * overridden, so the base class decides it.
 */
package com.taobao.ugc.imagecontent.detailpage.nav;

import com.taobao.android.nav.UriFilterItemBase;

class ImageContentDetailFragmentNavProcessorNodeUriFilterItem0 extends UriFilterItemBase {
	@Override
	public boolean acceptScheme(String scheme) {
		// equals is case-sensitive, so HTTPS in capitals does not match here.
		return scheme.equals("https") || scheme.equals("http");
	}
	@Override
	public boolean acceptHost(String host) {
		return host.equals("litedetail.taobao.com");
	}
}
