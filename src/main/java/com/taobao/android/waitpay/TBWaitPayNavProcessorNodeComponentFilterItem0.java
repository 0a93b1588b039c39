/*
 * Component filter that matches by exact, case-sensitive string equality; a null argument throws
 * NullPointerException from equals.
 */
package com.taobao.android.waitpay;

import com.taobao.android.nav.ComponentFilterItemBase;

class TBWaitPayNavProcessorNodeComponentFilterItem0 extends ComponentFilterItemBase {
    @Override
    public boolean matchPackageName(String component){
      return component.equals(
          "com.taobao.taobao");
    }

    @Override
    public boolean matchClassName(String classname){
      return classname.equals("com.taobao.android.waitpay.TBWaitPayActivity");
    }
}
