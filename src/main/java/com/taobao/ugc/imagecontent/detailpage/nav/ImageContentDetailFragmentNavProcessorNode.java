/*
 * Creates a nav processor node for the given owner and registers its single URI filter item, which
 * matches litedetail links over http or https.
 */
package com.taobao.ugc.imagecontent.detailpage.nav;

import com.taobao.android.nav.NavProcessor;
import com.taobao.android.nav.NavProcessorNode;

public class ImageContentDetailFragmentNavProcessorNode extends NavProcessorNode{

	public ImageContentDetailFragmentNavProcessorNode(NavProcessor owner) {
		super(owner);
		addUriFilterItem(new ImageContentDetailFragmentNavProcessorNodeUriFilterItem0());
	}

}
