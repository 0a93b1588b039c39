/*
 * Creates a nav processor node for the given owner and registers one URI filter item, for the
 * commentReply page.
 */
package com.taobao.vividsocial.upgrade;

import com.taobao.android.nav.NavProcessor;
import com.taobao.android.nav.NavProcessorNode;

public class CommentReplyUpgradeNavProcessorNode extends NavProcessorNode{

	public CommentReplyUpgradeNavProcessorNode(NavProcessor owner) {
		super(owner);
		addUriFilterItem(new CommentReplyUpgradeNavProcessorNodeUriFilterItem0());
	}

}
