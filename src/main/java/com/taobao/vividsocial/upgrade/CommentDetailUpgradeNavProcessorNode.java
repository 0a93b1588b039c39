/*
 * Builds a nav processor node for the given owner and registers two URI filter items, one for
 * comment_detail.htm and one for detail.htm under /comment.
 */
package com.taobao.vividsocial.upgrade;

import com.taobao.android.nav.NavProcessor;
import com.taobao.android.nav.NavProcessorNode;

public class CommentDetailUpgradeNavProcessorNode extends NavProcessorNode{

	public CommentDetailUpgradeNavProcessorNode(NavProcessor owner) {
		super(owner);
		addUriFilterItem(new CommentDetailUpgradeNavProcessorNodeUriFilterItem0());
		addUriFilterItem(new CommentDetailUpgradeNavProcessorNodeUriFilterItem1());
	}

}
