/*
 * Keeps one crop rectangle and preview size for the whole process in static fields, and hands out
 * a single shared CropRecoParams built from them. setParams only records the six values. getParams
 * builds the object the first time it is called, under a class lock, and then keeps returning that
 * same object, so setParams must run before that first call for its values to reach the params.
 */
package com.alibaba.wow.translate.scan.params;

public class CropRectInfoHolder {

    private static int cropLeft = 0;
    private static int cropTop = 0;
    private static int cropWidth = 0;
    private static int cropHeight = 0;
    private static int cropPreviewWidth = 0;
    private static int cropPreviewHeight = 0;
    private static CropRecoParams params;


    public static CropRecoParams getParams() {
        if (params == null) {
            synchronized (CropRectInfoHolder.class) {
                if (params == null) {
                    // The second null check inside the lock stops two threads that both saw null
                    // from each building its own instance.
                    params = new CropRecoParams(cropLeft, cropTop, cropWidth, cropHeight, cropPreviewWidth, cropPreviewHeight);
                }
            }
        }
        return params;
    }

    public static void setParams(int left, int top, int width, int height, int previewWidth, int previewHeight) {
        cropLeft = left;
        cropTop = top;
        cropWidth = width;
        cropHeight = height;
        cropPreviewWidth = previewWidth;
        cropPreviewHeight = previewHeight;
    }
}
