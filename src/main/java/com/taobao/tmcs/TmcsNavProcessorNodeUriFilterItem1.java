/*
 * URI filter item for cart pages: a path passes on any of three substrings and a host on one of
 * five exact names, while scheme checks stay with the base class.
 */
package com.taobao.tmcs;

import com.taobao.android.nav.UriFilterItemBase;

class TmcsNavProcessorNodeUriFilterItem1 extends UriFilterItemBase {
	@Override
	public boolean acceptPath(String path) {
		// contains is case-sensitive, which is why both my_bag and myBag are listed; any path with
		// cart anywhere in it passes.
		return path.contains("cart") || path.contains("my_bag") || path.contains("myBag");
	}
	@Override
	public boolean acceptHost(String host) {
		return host.equals("cart.m.tmall.com") || host.equals("cart.taobao.com") ||host.equals("main.m.taobao.com")|| host.equals("d.m.taobao.com")|| host.equals("h5.m.taobao.com");
	}
}
