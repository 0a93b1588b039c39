package com.taobao.weex.adapter;

import com.taobao.android.nav.UriFilterItemBase;

/**
 * Filter item built from five fixed marker strings, each passed once to e.
 */
class TBWXNavProcessorNodeUriFilterItem0 extends UriFilterItemBase {
	
	public TBWXNavProcessorNodeUriFilterItem0() {
		e("wh_weex");
		e("_wx_tpl");
		e("_wx_devtool");
		e("_wx_f_");
		e("afc_tms_weex");
	}
	
}
