/*
 * Creates a nav processor node for the given owner and registers one URI filter item, for the
 * comment poplist page.
 */
package com.taobao.vividsocial.upgrade;

import com.taobao.android.nav.NavProcessor;
import com.taobao.android.nav.NavProcessorNode;

public class CommentDialogUpgradeNavProcessorNode extends NavProcessorNode{

	public CommentDialogUpgradeNavProcessorNode(NavProcessor owner) {
		super(owner);
		addUriFilterItem(new CommentDialogUpgradeNavProcessorNodeUriFilterItem0());
	}

}
