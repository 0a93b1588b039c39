/*
 * URI filter item accepting any URI string that contains a fixed host-and-path fragment anywhere,
 * even inside the query.
 */
package com.taobao.weex.adapter;

import com.taobao.android.nav.UriFilterItemBase;

class TBWXNavProcessorNodeUriFilterItem1 extends UriFilterItemBase {
	
	@Override
	public boolean acceptPath(String uriString) {
		return uriString.contains("h5.m.shop.example/weex/viewpage.htm");
	}

}
