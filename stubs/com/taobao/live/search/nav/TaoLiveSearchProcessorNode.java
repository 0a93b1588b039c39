// Stand-in for a navigation processor node of a Taobao module that is not part of this app.
package com.taobao.live.search.nav;

import com.taobao.android.nav.NavProcessor;
import com.taobao.android.nav.NavProcessorNode;

/** Node without filters: its processor applies to no navigation here. */
public class TaoLiveSearchProcessorNode extends NavProcessorNode {
    public TaoLiveSearchProcessorNode(NavProcessor processor) {
        super(processor);
    }
}
