/*
 * Nav processor node that registers a single component filter when it is constructed; the filter
 * matches one fixed package name and one fixed activity class name.
 */
package com.taobao.android.waitpay;

import com.taobao.android.nav.ComponentFilterItemBase;
import com.taobao.android.nav.NavProcessor;
import com.taobao.android.nav.NavProcessorNode;

public class TBWaitPayNavProcessorNode extends NavProcessorNode {
  public TBWaitPayNavProcessorNode(NavProcessor processor){
    super(processor);
    ComponentFilterItemBase filterItem = new TBWaitPayNavProcessorNodeComponentFilterItem0();
    addComponentFilterItem(filterItem);

  }

}
