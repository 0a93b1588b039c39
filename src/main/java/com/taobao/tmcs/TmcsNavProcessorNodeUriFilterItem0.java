/*
 * URI filter item that accepts paths containing the paysuccess fragment and two exact hosts; the
 * scheme test is left to the base class.
 */
package com.taobao.tmcs;

import com.taobao.android.nav.UriFilterItemBase;

class TmcsNavProcessorNodeUriFilterItem0 extends UriFilterItemBase {
	@Override
	public boolean acceptPath(String path) {
		// A substring test, so extra segments before or after the fragment still match.
		return path.contains("/wow/an/base/paysuccess");
	}
	@Override
	public boolean acceptHost(String host) {
		return host.equals("pages.tmall.com") || host.equals("pre-wormhole.wapa.tmall.com");
	}
}
