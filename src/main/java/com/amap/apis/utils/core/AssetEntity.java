/*
 * Holds two strings, stored in package-visible fields by the constructor.
 */
package com.amap.apis.utils.core;

public class AssetEntity {
    String firstValue;
    String secondValue;

    public AssetEntity(String first, String second) {
        firstValue = first;
        secondValue = second;
    }
}
