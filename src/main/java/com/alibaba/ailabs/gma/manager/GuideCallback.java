/*
 * Declares a single callback receiving one success flag.
 */
package com.alibaba.ailabs.gma.manager;

public interface GuideCallback {
    void onGuideResult(boolean isGuideSucceed);
}
