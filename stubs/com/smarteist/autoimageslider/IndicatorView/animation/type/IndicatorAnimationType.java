// Stand-in for com.smarteist.autoimageslider (Auto Image Slider library): page indicator styles.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    WORM
}
