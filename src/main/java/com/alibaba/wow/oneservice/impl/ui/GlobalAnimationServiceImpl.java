/*
 * Routes global animation control to WaveAnimationView. setEnabled forwards its flag to the view's
 * show method, stopAll hides the view, and init does nothing.
 */
package com.alibaba.wow.oneservice.impl.ui;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.wow.commonservice.ui.GlobalAnimationService;
import com.alibaba.wow.commonui.global.WaveAnimationView;

@Route(path = "/ui_service/global_animation")
public class GlobalAnimationServiceImpl implements GlobalAnimationService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void stopAll() {
        WaveAnimationView.hide();
    }

    @Override
    public void setEnabled(boolean enabled) {
        WaveAnimationView.show(enabled);
    }
}
