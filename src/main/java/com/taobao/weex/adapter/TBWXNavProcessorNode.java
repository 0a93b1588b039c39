/*
 * Navigation processor node whose constructor registers two URI filters: one keyed on query
 * parameter names, one on a fixed path substring.
 */
package com.taobao.weex.adapter;

import com.taobao.android.nav.NavProcessor;
import com.taobao.android.nav.NavProcessorNode;

public class TBWXNavProcessorNode extends NavProcessorNode {

	public TBWXNavProcessorNode(NavProcessor processor) {
		super(processor);
		addUriFilterItem(new TBWXNavProcessorNodeUriFilterItem0());
		addUriFilterItem(new TBWXNavProcessorNodeUriFilterItem1());
	}

}
