/*
 * Nav processor node that, when constructed, registers one UriFilterItemBase with its default
 * settings and no further configuration.
 */
package com.taobao.appbundle.processor;

import com.taobao.android.nav.NavProcessor;
import com.taobao.android.nav.NavProcessorNode;
import com.taobao.android.nav.UriFilterItemBase;

public class NewFeatureNavProcessorNode extends NavProcessorNode {
  public NewFeatureNavProcessorNode(NavProcessor processor) {
    super(processor);
    UriFilterItemBase filterItem = new UriFilterItemBase();
    addUriFilterItem(filterItem);
  }
}
