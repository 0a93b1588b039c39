/*
 * Provider contract for switching animations on or off globally and stopping all of them.
 */
package com.alibaba.wow.commonservice.ui;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface GlobalAnimationService extends IProvider {
    void setEnabled(boolean enable);
    void stopAll();
}
