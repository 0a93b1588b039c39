/*
 * URI filter item whose constructor registers five query parameter names through the inherited
 * addQueryKey; it overrides nothing else.
 */
package com.taobao.weex.adapter;

import com.taobao.android.nav.UriFilterItemBase;

class TBWXNavProcessorNodeUriFilterItem0 extends UriFilterItemBase {
	
	public TBWXNavProcessorNodeUriFilterItem0() {
		addQueryKey("wh_weex");
		addQueryKey("_wx_tpl");
		addQueryKey("_wx_devtool");
		addQueryKey("_wx_f_");
		addQueryKey("afc_tms_weex");
	}
	
}
