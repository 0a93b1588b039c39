// Stand-in for com.smarteist.autoimageslider (Auto Image Slider library): page transition styles.
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    ZOOMOUTTRANSFORMATION
}
