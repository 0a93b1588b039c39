/*
 * Adds a navigation processor node that registers the shared UriFilterItemBase instance as a URI
 * filter when it is constructed.
 */
package com.alibaba.analytics;

import com.taobao.android.nav.NavProcessor;
import com.taobao.android.nav.NavProcessorNode;
import com.taobao.android.nav.UriFilterItemBase;

public class ABTestNavProcessorNode extends NavProcessorNode
{
    public ABTestNavProcessorNode(NavProcessor navProcessor)
    {
        super(navProcessor);
        addUriFilterItem(UriFilterItemBase.getInstance());
    }
}
