// Stand-in for a navigation processor node of a Taobao module that is not part of this app.
package com.taobao.mytaobao.newsetting;

import com.taobao.android.nav.NavProcessor;
import com.taobao.android.nav.NavProcessorNode;

/** Node without filters: its processor applies to no navigation here. */
public class MTbSettingsNavProcessorNode extends NavProcessorNode {
    public MTbSettingsNavProcessorNode(NavProcessor processor) {
        super(processor);
    }
}
