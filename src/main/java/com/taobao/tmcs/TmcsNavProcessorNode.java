/*
 * Registers two URI filter items on a nav processor node built for the given owner; each item
 * supplies its own host and path tests.
 */
package com.taobao.tmcs;

import com.taobao.android.nav.NavProcessor;
import com.taobao.android.nav.NavProcessorNode;

public class TmcsNavProcessorNode extends NavProcessorNode{

	public TmcsNavProcessorNode(NavProcessor owner) {
		super(owner);
		addUriFilterItem(new TmcsNavProcessorNodeUriFilterItem0());
		addUriFilterItem(new TmcsNavProcessorNodeUriFilterItem1());
	}

}
